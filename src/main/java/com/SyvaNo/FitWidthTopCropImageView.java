/*
 * Image view that scales its drawable to fill the padded width and pins the scaled image's bottom
 * edge to the bottom of the padded area, so a tall image loses its top. Every constructor forces
 * the MATRIX scale type, and the matrix is rebuilt on each frame change and layout pass.
 */
package com.SyvaNo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class FitWidthTopCropImageView extends ImageView {

    private static final String TAG = "CwoodTopCropImage";

    public FitWidthTopCropImageView(Context context) {
        super(context);
        init();
    }

    public FitWidthTopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FitWidthTopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FitWidthTopCropImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // MATRIX is needed for the custom image matrix set below to take effect.
        setScaleType(ScaleType.MATRIX);
    }

    private void recomputeImgMatrix() {
        final Drawable d = getDrawable();
        if (d == null) {
            return;
        }

        final Matrix matrix = getImageMatrix();
        final float boundsWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final float boundsHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        final float imgWidth = d.getIntrinsicWidth();
        final float imgHeight = d.getIntrinsicHeight();

        // Uniform scale from width alone: a 540x1200 image in a 1080x1920 area gives scale 2, a
        // scaled height of 2400 and a vertical shift of 1920-2400 = -480, hiding the top 480
        // pixels, while the horizontal shift works out to 0.
        final float scale = boundsWidth / imgWidth;

        matrix.setScale(scale, scale);
        matrix.postTranslate((boundsWidth - imgWidth * scale) / 2, boundsHeight - imgHeight * scale);
        setImageMatrix(matrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        recomputeImgMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Runs before the new frame is stored, so it still sees the previous size; onLayout
        // repeats it with the final size.
        recomputeImgMatrix();
        return super.setFrame(l, t, r, b);
    }
}
