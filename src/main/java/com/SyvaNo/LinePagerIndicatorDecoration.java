/*
 * Draws a row of short horizontal lines, one per adapter item, centred in a strip reserved at the
 * bottom of the RecyclerView. onDrawOver paints them after the items, and getItemOffsets reserves
 * the strip under every item.
 */
package com.SyvaNo;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page indicator for a horizontal photo strip: one short line per item along the bottom edge, the
 * line of the first visible item drawn bright. Leaves room under the items for the lines.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Uses the system density, read once when the class loads, so all sizes below are fixed pixel
     * counts for the life of the process.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;
    private static final int INDICATOR_HEIGHT = (int) (DP * 16);
    private static final float INDICATOR_STROKE_WIDTH = DP * 2;
    private static final float INDICATOR_ITEM_LENGTH = DP * 16;
    private static final float INDICATOR_ITEM_PADDING = DP * 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicatorDecoration() {
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(INDICATOR_STROKE_WIDTH);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int itemCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        if (itemCount == 0) return;

        // Example with density 2 and 3 items: the line length is 32 px and the padding 8 px, so
        // the total is 3*32 + 2*8 = 112 px. In a 1080 px wide view the row then starts at x = 484.
        float totalLength = INDICATOR_ITEM_LENGTH * itemCount + INDICATOR_ITEM_PADDING * Math.max(0, itemCount - 1);
        float startX = (parent.getWidth() - totalLength) / 2f;
        float y = parent.getHeight() - INDICATOR_HEIGHT / 2f;

        // With any layout manager other than LinearLayoutManager, or when nothing is visible,
        // activePosition stays NO_POSITION and every line is drawn dim.
        int activePosition = RecyclerView.NO_POSITION;
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            activePosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        }

        for (int i = 0; i < itemCount; i++) {
            float x = startX + i * (INDICATOR_ITEM_LENGTH + INDICATOR_ITEM_PADDING);
            mPaint.setColor(i == activePosition ? Color.WHITE : 0x66FFFFFF);
            c.drawLine(x, y, x + INDICATOR_ITEM_LENGTH, y, mPaint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets the full indicator height as bottom space, and the lines are drawn at
        // the middle of that space.
        outRect.bottom = INDICATOR_HEIGHT;
    }
}
