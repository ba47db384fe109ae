/*
 * Draws object-detection results on a camera overlay: a rounded box around each detection and,
 * above it, the first category's label and score. updateObjects stores a new detection list
 * through a synchronized setter and asks the overlay to redraw. doAction later reads the list
 * through the synchronized getter and paints it onto the canvas. The list reference is the only
 * state the two paths share.
 */
package com.SyvaNo;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

import org.tensorflow.lite.support.label.Category;
import org.tensorflow.lite.task.vision.detector.Detection;

public class TFObjectOverlayDraw extends CameraOverlay.OverlayGraphic {

  private static final String TAG = "TFInfoOverlay";
  private static final int[] COLOR_CHOICES = {
    Color.GREEN
  };
  /**
   * Static, so it is shared by every instance, and each construction moves it one step, modulo the
   * array length. With the single color present, (0 + 1) % 1 = 0, so every box is green.
   */
  private static int mCurrentColorIndex = 0;

  /**
   * The label is painted twice, first with this fill paint and then with mStrokeText on top, both
   * in green at the same size.
   */
  private final Paint mFillText;
  private final Paint mStrokeText;
  private final Paint mObjectBoxPaint;

  private static final float ID_TEXT_SIZE = 50.0f;
  private static final float ID_Y_OFFSET = 50.0f;
  private static final float ID_X_OFFSET = -50.0f;
  private static final float OBJECT_POSITION_RADIUS = 10.0f;

  private static final float TEXT_STROKE_WIDTH = 1.2f;
  private static final float BOX_STROKE_WIDTH = 3.0f;
  /**
   * Null until the first non-null update, and doAction draws nothing while it is null.
   */
  private List<Detection> mDetectedObjects;

  public TFObjectOverlayDraw(final CameraOverlay overlay) {
    super(overlay);
    mCurrentColorIndex = (mCurrentColorIndex + 1) % COLOR_CHOICES.length;
    final int selectedColor = COLOR_CHOICES[mCurrentColorIndex];

    mFillText = new Paint();
    mFillText.setColor(Color.GREEN);
    mFillText.setTextSize(ID_TEXT_SIZE);
    mFillText.setStyle(Paint.Style.FILL);
    mFillText.setStrokeWidth(1.0f);

    mStrokeText = new Paint();
    mStrokeText.setColor(Color.GREEN);
    mStrokeText.setTextSize(ID_TEXT_SIZE);
    mStrokeText.setStyle(Paint.Style.STROKE);
    mStrokeText.setStrokeWidth(TEXT_STROKE_WIDTH);

    mObjectBoxPaint = new Paint();
    mObjectBoxPaint.setColor(selectedColor);
    mObjectBoxPaint.setStyle(Paint.Style.STROKE);
    mObjectBoxPaint.setStrokeWidth(BOX_STROKE_WIDTH);
  }

  private synchronized List<Detection> getObjects() { return mDetectedObjects; }

  private synchronized void setObjects(List<Detection> mDetectedObjects) { this.mDetectedObjects = mDetectedObjects; }

  @SuppressLint("DefaultLocale")
  @Override
  public void doAction(final Canvas canvas) {
    // Read once into a local so the whole loop draws one consistent list, even if updateObjects
    // swaps the reference during drawing.
    final List<Detection> localObjects = getObjects();

    if ((localObjects == null) || (localObjects.size() == 0)) {
      return;
    }

    for (Detection detectedObj : localObjects) {
      final RectF box = detectedObj.getBoundingBox();                   // get Box
      List<Category> mCategoryList = detectedObj.getCategories();       // Category List
      // Only the first category is drawn, so each detection must carry at least one category or
      // get(0) throws.
      final String objLabel = mCategoryList.get(0).getLabel();          // Category Label
      final float likelihood = mCategoryList.get(0).getScore();

      // Each box corner is mapped from detector coordinates into overlay coordinates through the
      // parent's translateX and translateY.
      final float leftBoxXPt = translateX(box.left);                    // Left Top X  Point
      final float topBoxYPt = translateY(box.top);                      // Left Top Y Point
      final float rightBoxXPt = translateX(box.right);                  // Right Bottom X Point
      final float bottomBoxYPt = translateY(box.bottom);                // Right Bottom Y Point

      // Draw a box.
      canvas.drawRoundRect(leftBoxXPt, topBoxYPt, rightBoxXPt, bottomBoxYPt, 17.0f, 17.0f, mObjectBoxPaint);

      final float labelTopX = leftBoxXPt;
      final float labelTopY = topBoxYPt;

      // Draw a label at the top of the box.
      String ID_Text = objLabel + String.format("%.2f",likelihood);
      // The baseline sits 10 px above the box top and is clamped at 0. For example, a top of 4
      // gives max(0, -6) = 0.
      canvas.drawText(ID_Text, labelTopX, Math.max(0.0f, labelTopY - OBJECT_POSITION_RADIUS),mFillText);
      ID_Text = objLabel + String.format("%.2f",likelihood);
      canvas.drawText(ID_Text, labelTopX, Math.max(0.0f, labelTopY - OBJECT_POSITION_RADIUS),mStrokeText); // Print Text
    }
  }

  void updateObjects(List<Detection> updatedObjects) {
    // A null list is ignored and the previous boxes stay on screen. An empty list is stored and
    // clears the drawing on the next frame.
    if(updatedObjects == null) {
      return;
    }
    setObjects(updatedObjects);
    postInvalidate();
  }
}
