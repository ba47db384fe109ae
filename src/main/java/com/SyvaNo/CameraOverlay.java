/*
 * Keeps a lock-guarded set of graphics and draws them over a camera preview, mapping preview
 * coordinates onto the view. setCameraInfo stores the preview size and lens facing. onDraw then
 * derives the scale factors from the view size and calls each graphic's doAction in the same
 * locked pass. There the graphic reads those factors through scaleX/scaleY/translateX/translateY.
 * Every mutator releases the lock before posting a redraw.
 */
package com.SyvaNo;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A transparent view laid over the camera preview that holds the graphics of the detectors (the
 * face box of DrowsinessFaceOverlay, the object boxes of TFObjectOverlayDraw). The graphics work in
 * the coordinates of the camera preview; setCameraInfo tells the overlay that size and the lens
 * facing, and each graphic maps its points onto the view with scaleX/scaleY and
 * translateX/translateY. A front camera image is mirrored, as the user sees it on the preview.
 *
 * add, remove and clear may be called from the detector threads; the view redraws itself on the UI
 * thread.
 */
public class CameraOverlay extends View {
    private static final String TAG = "CameraOverlay";

    /**
     * Guards the graphic set and the preview fields; onDraw holds it while iterating, so add or
     * remove from another thread cannot change the set mid-loop.
     */
    private final Object mLock = new Object();
    private int mPreviewWidth;
    /**
     * Written only by onDraw and read by graphics during that same locked draw, so doAction always
     * sees factors matching the current view size; 1.0 until a preview size is known.
     */
    private float mWidthScaleFactor = 1.0f;
    private int mPreviewHeight;
    private float mHeightScaleFactor = 1.0f;
    /**
     * Defaults to the back lens, so nothing is mirrored before setCameraInfo is called.
     */
    private int mFacing = CameraCharacteristics.LENS_FACING_BACK;
    // A set, because the face tracker adds its graphic again on every frame.
    private final Set<OverlayGraphic> mGraphics = new LinkedHashSet<>();

    /**
     * One item drawn on the overlay. doAction is called on the UI thread each time the overlay
     * draws; a graphic whose data changed calls postInvalidate to get drawn again.
     */
    public static abstract class OverlayGraphic {
        /**
         * The nested class reads the overlay's private scale fields and facing directly through
         * this reference.
         */
        private CameraOverlay mOverlay;

        public OverlayGraphic(CameraOverlay overlay) {
            mOverlay = overlay;
        }

        /**
         * Draws the graphic on the canvas, with its preview coordinates turned into view
         * coordinates through the methods below.
         */
        public abstract void doAction(Canvas canvas);

        /** A horizontal length in preview pixels, in view pixels. */
        public float scaleX(float horizontal) {
            return horizontal * mOverlay.mWidthScaleFactor;
        }

        /** A vertical length in preview pixels, in view pixels. */
        public float scaleY(float vertical) {
            return vertical * mOverlay.mHeightScaleFactor;
        }

        /** An x of the preview on the view; mirrored for the front camera. */
        public float translateX(float x) {
            if (mOverlay.mFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                // With a 1080-pixel-wide view and a 480-pixel preview the factor is 2.25, so x=100
                // becomes 225, then 1080-225=855 from the left.
                return mOverlay.getWidth() - scaleX(x);
            } else {
                return scaleX(x);
            }
        }

        /** A y of the preview on the view. */
        public float translateY(float y) {
            return scaleY(y);
        }

        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public CameraOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Removes every graphic. */
    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
        }
        // postInvalidate may be called off the UI thread, which lets detector threads request a
        // redraw after releasing the lock.
        postInvalidate();
    }

    /** Adds a graphic; a graphic already on the overlay stays there once. */
    public void add(OverlayGraphic graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(OverlayGraphic graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    /**
     * The size of the preview the graphics' coordinates refer to (already swapped by the caller in
     * portrait) and the lens facing (CameraCharacteristics.LENS_FACING_*).
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            mFacing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (mLock) {
            // Until the preview size is known the graphics are drawn unscaled.
            if ((mPreviewWidth != 0) && (mPreviewHeight != 0)) {
                // Width and height are scaled independently, so the view and preview aspect ratios
                // can differ. For example, a 1080x1920 view over a 480x640 preview gives 2.25 and
                // 3.0.
                mWidthScaleFactor = (float) getWidth() / (float) mPreviewWidth;
                mHeightScaleFactor = (float) getHeight() / (float) mPreviewHeight;
            }

            // Insertion order decides stacking, so later graphics paint over earlier ones. Adding
            // an already present graphic keeps its original position.
            for (OverlayGraphic graphic : mGraphics) {
                graphic.doAction(canvas);
            }
        }
    }
}
