/* Stand-in for AndroidX Core's NestedScrollView (androidx.core.widget), written for this app: a vertical scroll
 * container for one child; the child is measured at full height, scrolling (by code or by dragging) is
 * clamped to it, and the scroll change listener is told each change. */
package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class NestedScrollView extends FrameLayout {

    private OnScrollChangeListener mOnScrollChangeListener;
    private final int mTouchSlop;
    private float mLastY, mDownY;
    private boolean mDragging;

    public NestedScrollView(Context context) {
        this(context, null);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setVerticalScrollBarEnabled(true);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        mOnScrollChangeListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 0) return;
        View child = getChildAt(0);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
        child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int childWidthSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        scrollTo(getScrollX(), getScrollY());
    }

    private int getScrollRange() {
        if (getChildCount() == 0) return 0;
        View child = getChildAt(0);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int childSize = child.getHeight() + lp.topMargin + lp.bottomMargin;
        int parentSpace = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, childSize - parentSpace);
    }

    /** The child's full height, so that canScrollVertically tells whether there is more to see either way. */
    @Override
    protected int computeVerticalScrollRange() {
        return getScrollRange() + computeVerticalScrollExtent();
    }

    /** Scrolls to y, clamped to the child's height. */
    @Override
    public void scrollTo(int x, int y) {
        if (getChildCount() == 0) return;
        // Only y is clamped here and x passes through unchanged. AndroidX clamps both axes to the
        // child's size.
        int clampedY = Math.max(0, Math.min(y, getScrollRange()));
        if (x != getScrollX() || clampedY != getScrollY()) super.scrollTo(x, clampedY);
    }

    /**
     * This jumps straight to the clamped position with no animation. AndroidX scrolls there over
     * time with a scroller.
     */
    public final void smoothScrollTo(int x, int y) {
        scrollTo(x, y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) mOnScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop && getScrollRange() > 0) {
                    mDragging = true;
                    mLastY = ev.getY();
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                return mDragging;
            default:
                mDragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return getScrollRange() > 0;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) mDragging = true;
                if (mDragging) scrollTo(getScrollX(), getScrollY() + (int) (mLastY - ev.getY()));
                mLastY = ev.getY();
                return true;
            // Up and cancel only end the drag, with no fling. AndroidX keeps scrolling with the
            // lift-off velocity.
            default:
                mDragging = false;
                return true;
        }
    }

    /** Told whenever the scroll position of the NestedScrollView changes. */
    public interface OnScrollChangeListener {
        void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
