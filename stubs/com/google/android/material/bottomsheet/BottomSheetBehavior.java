/* Stand-in for Material Components' BottomSheetBehavior (com.google.android.material.bottomsheet), written for
 * this app: a CoordinatorLayout behaviour that places its sheet child at the offset of its state (expanded,
 * half expanded, collapsed at the peek height, or hidden) and tells the callbacks about state changes and the
 * slide offset. */
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;

    public static final int PEEK_HEIGHT_AUTO = -1;

    private int mState = STATE_COLLAPSED;
    private int mPeekHeight = PEEK_HEIGHT_AUTO;
    private boolean mHideable;
    private float mHalfExpandedRatio = 0.5f;
    private final ArrayList<BottomSheetCallback> mCallbacks = new ArrayList<>();
    private WeakReference<V> mViewRef;
    private int mParentHeight;

    public BottomSheetBehavior() {
    }

    /**
     * The XML attributes (peek height, hideable, half-expanded ratio) are not read here, unlike in
     * Material, so a sheet set up in layout XML keeps the defaults.
     */
    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The BottomSheetBehavior of a CoordinatorLayout child. */
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        return (BottomSheetBehavior<V>) behavior;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        mViewRef = new WeakReference<>(child);
        parent.onLayoutChild(child, layoutDirection);
        mParentHeight = parent.getHeight();
        child.offsetTopAndBottom(offsetForState(mState, child) - child.getTop());
        return true;
    }

    private int resolvedPeekHeight(V child) {
        if (mPeekHeight != PEEK_HEIGHT_AUTO) return mPeekHeight;
        int minPeek = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                child.getResources().getDisplayMetrics());
        // The auto peek height uses the parent's height in the 9/16 term, where Material uses the
        // parent's width; for a 1600-pixel-tall parent this gives 1600 - 900 = 700 before the 64dp
        // minimum and the cap at the child's height.
        return Math.min(child.getHeight(), Math.max(minPeek, mParentHeight - mParentHeight * 9 / 16));
    }

    private int expandedOffset(V child) {
        return Math.max(0, mParentHeight - child.getHeight());
    }

    private int collapsedOffset(V child) {
        return Math.max(expandedOffset(child), mParentHeight - resolvedPeekHeight(child));
    }

    private int offsetForState(int state, V child) {
        switch (state) {
            case STATE_EXPANDED:
                return expandedOffset(child);
            case STATE_HALF_EXPANDED:
                return Math.max(expandedOffset(child), (int) (mParentHeight * (1 - mHalfExpandedRatio)));
            case STATE_HIDDEN:
                return mParentHeight;
            default:
                return collapsedOffset(child);
        }
    }

    public void setState(int state) {
        if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            throw new IllegalArgumentException("STATE_" + (state == STATE_DRAGGING ? "DRAGGING" : "SETTLING")
                    + " should not be set externally.");
        }
        if (state == STATE_HIDDEN && !mHideable) return;
        if (state == mState) return;
        mState = state;
        V child = mViewRef == null ? null : mViewRef.get();
        if (child == null) return;
        // The sheet jumps straight to its new offset, with one onSlide and then one
        // onStateChanged; Material animates through STATE_SETTLING, and since this stub handles no
        // touches, STATE_DRAGGING and STATE_SETTLING are never reached.
        child.offsetTopAndBottom(offsetForState(state, child) - child.getTop());
        float slide = slideOffset(child);
        for (BottomSheetCallback cb : new ArrayList<>(mCallbacks)) cb.onSlide(child, slide);
        for (BottomSheetCallback cb : new ArrayList<>(mCallbacks)) cb.onStateChanged(child, state);
    }

    /** 1 expanded, 0 collapsed, -1 hidden, linear in between. */
    private float slideOffset(V child) {
        int top = child.getTop();
        int collapsed = collapsedOffset(child), expanded = expandedOffset(child);
        if (top > collapsed) {
            int range = mParentHeight - collapsed;
            return range == 0 ? 0f : (float) (collapsed - top) / range;
        }
        int range = collapsed - expanded;
        return range == 0 ? 1f : (float) (collapsed - top) / range;
    }

    public int getState() {
        return mState;
    }

    public void setPeekHeight(int peekHeight) {
        // Any negative value turns on the auto height here; Material treats only PEEK_HEIGHT_AUTO
        // that way and clamps other negative values to 0.
        mPeekHeight = peekHeight < 0 ? PEEK_HEIGHT_AUTO : peekHeight;
        V child = mViewRef == null ? null : mViewRef.get();
        if (child != null && mState == STATE_COLLAPSED) child.requestLayout();
    }

    public int getPeekHeight() {
        return mPeekHeight;
    }

    public void setHideable(boolean hideable) {
        mHideable = hideable;
        if (!hideable && mState == STATE_HIDDEN) setState(STATE_COLLAPSED);
    }

    public boolean isHideable() {
        return mHideable;
    }

    public void setHalfExpandedRatio(float ratio) {
        if (ratio <= 0 || ratio >= 1) throw new IllegalArgumentException("ratio must be a float value between 0 and 1");
        mHalfExpandedRatio = ratio;
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    public void removeBottomSheetCallback(BottomSheetCallback callback) {
        mCallbacks.remove(callback);
    }

    /** Told when the sheet's state changes and as it slides. */
    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }
}
