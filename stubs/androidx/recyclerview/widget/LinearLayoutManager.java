/* Stand-in for AndroidX RecyclerView's LinearLayoutManager (androidx.recyclerview.widget), written for this app:
 * lays the rows out one after another (or in lines of spans for GridLayoutManager) along its orientation,
 * keeps a scroll offset, scrolls to positions and reports which positions are (completely) visible. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private static final int INVALID_OFFSET = Integer.MIN_VALUE;

    int mOrientation;
    boolean mReverseLayout;
    boolean mStackFromEnd;

    /** Scroll offset in pixels along the orientation, from the start of the content. */
    int mScrollOffset;
    private int mPendingScrollPosition = RecyclerView.NO_POSITION;
    private int mPendingScrollOffset = INVALID_OFFSET;
    private boolean mPinnedToEnd = true;

    /** Per line: start along the orientation (content coordinates) and size. */
    private int[] mLineStart = new int[0];
    private int[] mLineSize = new int[0];
    private int mContentSize;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        mStackFromEnd = stackFromEnd;
        mPinnedToEnd = true;
        if (mRecyclerView != null) mRecyclerView.requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return mOrientation == HORIZONTAL
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    int getSpanCount() {
        return 1;
    }

    // ------------------------------------------------------------------ scrolling to positions

    @Override
    public void scrollToPosition(int position) {
        mPendingScrollPosition = position;
        mPendingScrollOffset = INVALID_OFFSET;
        applyPendingScroll();
    }

    /** Puts the item's start edge offset pixels from the start of the list. */
    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingScrollPosition = position;
        mPendingScrollOffset = offset;
        applyPendingScroll();
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // Jumps in one step to the smallest offset that shows the position, unlike the real
        // manager, which animates there with a LinearSmoothScroller.
        recyclerView.startSmoothScroll(new Runnable() {
            @Override public void run() {
                if (mRecyclerView != recyclerView) return;
                int before = mScrollOffset;
                mPendingScrollPosition = position;
                mPendingScrollOffset = INVALID_OFFSET;
                if (computeLines()) {
                    int target = targetOffsetFor(position, INVALID_OFFSET);
                    mPendingScrollPosition = RecyclerView.NO_POSITION;
                    setOffset(target);
                    placeChildren();
                    int moved = mScrollOffset - before;
                    if (moved != 0) {
                        recyclerView.dispatchOnScrolled(mOrientation == HORIZONTAL ? moved : 0,
                                mOrientation == VERTICAL ? moved : 0);
                    }
                } else {
                    recyclerView.requestLayout();
                }
            }
        });
    }

    private void applyPendingScroll() {
        RecyclerView rv = mRecyclerView;
        if (rv == null) return;
        if (rv.isLaidOut() && !rv.isLayoutRequested() && computeLines()) {
            int before = mScrollOffset;
            int target = targetOffsetFor(mPendingScrollPosition, mPendingScrollOffset);
            mPendingScrollPosition = RecyclerView.NO_POSITION;
            setOffset(target);
            placeChildren();
            int moved = mScrollOffset - before;
            if (moved != 0) {
                rv.dispatchOnScrolled(mOrientation == HORIZONTAL ? moved : 0, mOrientation == VERTICAL ? moved : 0);
            }
        }
        rv.requestLayout();
    }

    /** Offset that shows the position: with an explicit offset at that distance from the start, otherwise minimally. */
    private int targetOffsetFor(int position, int offset) {
        int count = getItemCount();
        if (count == 0 || position < 0) return mScrollOffset;
        if (position >= count) position = count - 1;
        int line = position / getSpanCount();
        int start = mLineStart[line];
        int end = start + mLineSize[line];
        if (offset != INVALID_OFFSET) return start - offset;
        int viewport = viewportSize();
        if (start < mScrollOffset) return start;
        if (end > mScrollOffset + viewport) return Math.min(start, end - viewport);
        return mScrollOffset;
    }

    private void setOffset(int offset) {
        int max = Math.max(0, mContentSize - viewportSize());
        mScrollOffset = Math.max(0, Math.min(offset, max));
        mPinnedToEnd = mScrollOffset >= max;
    }

    @Override
    int[] scrollContentBy(int dx, int dy) {
        int[] consumed = new int[2];
        if (mRecyclerView == null || !computeLines()) return consumed;
        int delta = mOrientation == HORIZONTAL ? dx : dy;
        if (mReverseLayout) delta = -delta;
        int before = mScrollOffset;
        setOffset(mScrollOffset + delta);
        int moved = mScrollOffset - before;
        if (mReverseLayout) moved = -moved;
        if (mOrientation == HORIZONTAL) consumed[0] = moved; else consumed[1] = moved;
        placeChildren();
        return consumed;
    }

    @Override
    void onAdapterChanged() {
        mScrollOffset = 0;
        mPinnedToEnd = true;
    }

    // ------------------------------------------------------------------ visible positions

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }

    private int findVisible(boolean first, boolean completely) {
        RecyclerView rv = mRecyclerView;
        if (rv == null) return RecyclerView.NO_POSITION;
        List<RecyclerView.ViewHolder> holders = rv.mHolders;
        int viewStart = mOrientation == HORIZONTAL ? rv.getPaddingLeft() : rv.getPaddingTop();
        int viewEnd = mOrientation == HORIZONTAL ? rv.getWidth() - rv.getPaddingRight() : rv.getHeight() - rv.getPaddingBottom();
        int n = holders.size();
        for (int k = 0; k < n; k++) {
            int i = first ? k : n - 1 - k;
            View v = holders.get(i).itemView;
            if (v.getParent() != rv) continue;
            int s = mOrientation == HORIZONTAL ? v.getLeft() : v.getTop();
            int e = mOrientation == HORIZONTAL ? v.getRight() : v.getBottom();
            boolean visible = completely ? (s >= viewStart && e <= viewEnd && e > s) : (e > viewStart && s < viewEnd);
            // Returns the index within mHolders, unlike the real method, which returns the child's
            // adapter position.
            if (visible) return i;
        }
        return RecyclerView.NO_POSITION;
    }

    // ------------------------------------------------------------------ measure and layout

    private int viewportSize() {
        RecyclerView rv = mRecyclerView;
        return mOrientation == HORIZONTAL
                ? rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight()
                : rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom();
    }

    @Override
    void measureChildren(int widthSpec, int heightSpec) {
        RecyclerView rv = mRecyclerView;
        int padH = rv.getPaddingLeft() + rv.getPaddingRight();
        int padV = rv.getPaddingTop() + rv.getPaddingBottom();
        int widthSize = View.MeasureSpec.getSize(widthSpec), widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec), heightMode = View.MeasureSpec.getMode(heightSpec);
        boolean horizontal = mOrientation == HORIZONTAL;
        int crossSize = Math.max(0, (horizontal ? heightSize - padV : widthSize - padH));
        int crossMode = horizontal ? heightMode : widthMode;
        int span = getSpanCount();
        int spanSize = span > 1 ? crossSize / span : crossSize;
        int spanMode = span > 1 && crossMode == View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.AT_MOST : crossMode;
        int mainSize = Math.max(0, horizontal ? widthSize - padH : heightSize - padV);
        int mainMode = horizontal ? widthMode : heightMode;

        // Every holder in mHolders is measured here and given a line in computeLines, whereas the
        // real manager measures and keeps only the children that fill the viewport.
        int count = rv.mHolders.size();
        int lines = (count + span - 1) / span;
        int content = 0, crossContent = 0;
        for (int line = 0; line < lines; line++) {
            int lineMain = 0, lineCross = 0;
            for (int i = line * span; i < Math.min(count, (line + 1) * span); i++) {
                View child = rv.mHolders.get(i).itemView;
                if (child.getVisibility() == View.GONE) continue;
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                Rect insets = rv.getItemDecorInsets(child);
                int hUsed = lp.leftMargin + lp.rightMargin + insets.left + insets.right;
                int vUsed = lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
                int crossUsed = horizontal ? vUsed : hUsed;
                int mainUsed = horizontal ? hUsed : vUsed;
                int crossSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(spanSize, spanMode),
                        crossUsed, horizontal ? lp.height : lp.width);
                int mainDim = horizontal ? lp.width : lp.height;
                int mainSpec;
                if (mainDim >= 0) {
                    mainSpec = View.MeasureSpec.makeMeasureSpec(mainDim, View.MeasureSpec.EXACTLY);
                } else if (mainDim == ViewGroup.LayoutParams.MATCH_PARENT && mainMode != View.MeasureSpec.UNSPECIFIED) {
                    mainSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, mainSize - mainUsed), mainMode);
                } else {
                    mainSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                }
                if (horizontal) child.measure(mainSpec, crossSpec); else child.measure(crossSpec, mainSpec);
                int m = (horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight()) + mainUsed;
                int c = (horizontal ? child.getMeasuredHeight() : child.getMeasuredWidth()) + crossUsed;
                lineMain = Math.max(lineMain, m);
                lineCross += span > 1 ? spanSize : c;
                if (span == 1) lineCross = c;
            }
            content += lineMain;
            crossContent = Math.max(crossContent, lineCross);
        }
        int wantW = (horizontal ? content : crossContent) + padH;
        int wantH = (horizontal ? crossContent : content) + padV;
        wantW = Math.max(wantW, rv.getMinimumWidthForLayout());
        wantH = Math.max(wantH, rv.getMinimumHeightForLayout());
        rv.setMeasuredSize(View.resolveSize(wantW, widthSpec), View.resolveSize(wantH, heightSpec));
    }

    /** Computes line starts and sizes from the measured children; false when there is nothing to lay out. */
    private boolean computeLines() {
        RecyclerView rv = mRecyclerView;
        if (rv == null) return false;
        int count = rv.mHolders.size();
        int span = getSpanCount();
        int lines = (count + span - 1) / span;
        mLineStart = new int[lines];
        mLineSize = new int[lines];
        boolean horizontal = mOrientation == HORIZONTAL;
        int pos = 0;
        for (int line = 0; line < lines; line++) {
            int size = 0;
            for (int i = line * span; i < Math.min(count, (line + 1) * span); i++) {
                View child = rv.mHolders.get(i).itemView;
                if (child.getVisibility() == View.GONE) continue;
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                Rect insets = rv.getItemDecorInsets(child);
                int s = horizontal
                        ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + insets.left + insets.right
                        : child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
                size = Math.max(size, s);
            }
            mLineStart[line] = pos;
            mLineSize[line] = size;
            pos += size;
        }
        mContentSize = pos;
        return count > 0;
    }

    @Override
    void layoutChildren() {
        if (!computeLines()) return;
        int max = Math.max(0, mContentSize - viewportSize());
        if (mPendingScrollPosition != RecyclerView.NO_POSITION) {
            int target = targetOffsetFor(mPendingScrollPosition, mPendingScrollOffset);
            mPendingScrollPosition = RecyclerView.NO_POSITION;
            setOffset(target);
        } else if (mStackFromEnd && mPinnedToEnd) {
            setOffset(max);
        } else {
            setOffset(mScrollOffset);
        }
        placeChildren();
    }

    private void placeChildren() {
        RecyclerView rv = mRecyclerView;
        boolean horizontal = mOrientation == HORIZONTAL;
        int viewport = viewportSize();
        int base = (mStackFromEnd && mContentSize < viewport) ? viewport - mContentSize : 0;
        int span = getSpanCount();
        int crossAvail = horizontal
                ? rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom()
                : rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight();
        int spanSize = span > 1 ? crossAvail / span : crossAvail;
        int count = rv.mHolders.size();
        for (int i = 0; i < count && i / span < mLineStart.length; i++) {
            View child = rv.mHolders.get(i).itemView;
            if (child.getVisibility() == View.GONE || child.getParent() != rv) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect insets = rv.getItemDecorInsets(child);
            int line = i / span;
            int logical = base + mLineStart[line] - mScrollOffset;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int crossStart = (span > 1 ? (i % span) * spanSize : 0);
            int left, top;
            if (horizontal) {
                int itemMain = w + lp.leftMargin + lp.rightMargin + insets.left + insets.right;
                int start = mReverseLayout ? viewport - logical - itemMain : logical;
                left = rv.getPaddingLeft() + start + lp.leftMargin + insets.left;
                top = rv.getPaddingTop() + crossStart + lp.topMargin + insets.top;
            } else {
                int itemMain = h + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
                int start = mReverseLayout ? viewport - logical - itemMain : logical;
                top = rv.getPaddingTop() + start + lp.topMargin + insets.top;
                left = rv.getPaddingLeft() + crossStart + lp.leftMargin + insets.left;
            }
            child.layout(left, top, left + w, top + h);
        }
        rv.invalidate();
    }
}
