/*
 * Sizes the camera preview's texture view to the largest rectangle with the ratio set by
 * setAspectRatio that fits the measure spec's sizes, or to the whole offered size until a ratio is
 * set.
 */
package com.SyvaNo;

import android.content.Context;
import android.view.TextureView;

/**
 * The camera preview's TextureView. Once Camera2Source has told it the preview's aspect ratio, it
 * measures itself to the largest size of that ratio that fits the space it is offered.
 */
public class AutoFitTextureView extends TextureView {
    private static final String TAG = "AutoFitTextureView";

    // 0 means no ratio is known yet, and the view takes the whole space offered.
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        super(context);
    }

    /**
     * Only the ratio of the two values matters, so 1280x720 and 16x9 give the same result.
     * Negative values are refused.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        // A new ratio only takes effect through the layout pass that requestLayout schedules.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A zero on either side means no ratio yet, so the view takes the full offered size.
        if (mRatioWidth == 0 || mRatioHeight == 0) {
            setMeasuredDimension(width, height);
        } else if (width < height * mRatioWidth / mRatioHeight) {
            // The width is the tighter side: keep it and shorten the height.
            setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
        } else {
            setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
        }
    }
}
