/*
 * Each sheet view gets at most one behaviour, which from() keeps in a weak map and installs on the
 * view's CoordinatorLayout layout params so the layout passes touches to it. setState, drag and
 * settle all end in moveSheet, which sets the view's translationY and tells every callback the new
 * slide offset. A gesture uses state shared across calls: startTouch records the down point, drag
 * starts moving only after the touch slop and clamps the sheet between its highest and lowest
 * stop, and the release calls settle, which picks a stop by the finger's last direction and hands
 * it to setState.
 */
package com.SyvaNo;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * A bottom sheet with an anchor state between collapsed and expanded. The states keep the values
 * of BottomSheetBehavior: 3 expanded, 4 collapsed, 5 hidden, 6 anchored (half expanded). The sheet
 * is moved down by translationY: 0 when expanded, the anchor offset when anchored, all but the
 * peek height when collapsed, and its whole height when hidden. A state that is disabled gives way
 * to the anchor state. In a CoordinatorLayout the sheet follows a vertical drag of the finger and
 * settles at collapsed, anchored or expanded when it is let go.
 */
public class AnchorBottomSheetBehavior extends CoordinatorLayout.Behavior<View> {

    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_ANCHORED = 6;

    /**
     * Keys are weak and the values are WeakReferences because the behaviour holds its sheet
     * strongly; a strong value would keep the key reachable. The behaviour itself lives only as
     * long as something else, such as the layout params, holds it.
     */
    private static final WeakHashMap<View, WeakReference<AnchorBottomSheetBehavior>> sBehaviors = new WeakHashMap<>();

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);
        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    private final View mBottomSheet;
    private final ArrayList<BottomSheetCallback> mCallbacks = new ArrayList<>();
    private int mState = STATE_COLLAPSED;
    private int mAnchorOffset;
    private int mPeekHeight;
    private boolean mDisableExpanded;
    private boolean mDisableCollapsed;
    private final int mTouchSlop;
    /**
     * mTouchingSheet is true from a down event inside the shown sheet until the gesture ends;
     * mDragging becomes true once drag has taken the gesture over.
     */
    private boolean mTouchingSheet, mDragging;
    private float mDownX, mDownY, mLastY, mDragStartTop;
    /**
     * -1 when the finger last moved up, 1 when it moved down, and 0 before any movement; settle
     * treats 0 like a downward move.
     */
    private int mLastDirection;

    private AnchorBottomSheetBehavior(View bottomSheet) {
        mBottomSheet = bottomSheet;
        // The peek height is what cwoodGlobalMethod.convertDpToPixel returns for 64 with the
        // sheet's context, and it is fixed once built.
        mPeekHeight = (int) cwoodGlobalMethod.convertDpToPixel(64f, bottomSheet.getContext());
        mTouchSlop = ViewConfiguration.get(bottomSheet.getContext()).getScaledTouchSlop();
    }

    /** The behaviour of a sheet view; the first call makes it. */
    public static AnchorBottomSheetBehavior from(View bottomSheet) {
        WeakReference<AnchorBottomSheetBehavior> ref = sBehaviors.get(bottomSheet);
        AnchorBottomSheetBehavior behavior = ref == null ? null : ref.get();
        // When the earlier behaviour has been collected, a new one with default settings takes its
        // place.
        if (behavior == null) {
            behavior = new AnchorBottomSheetBehavior(bottomSheet);
            sBehaviors.put(bottomSheet, new WeakReference<>(behavior));
            // the sheet's CoordinatorLayout hands it the touches
            if (bottomSheet.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).setBehavior(behavior);
            }
        }
        return behavior;
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        mCallbacks.add(callback);
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        if ((state == STATE_EXPANDED && mDisableExpanded) || (state == STATE_COLLAPSED && mDisableCollapsed)) {
            state = STATE_ANCHORED;
        }
        // The comparison runs after a disabled state has been replaced, so asking for a disabled
        // stop while anchored reports no change.
        boolean changed = state != mState;
        mState = state;
        if (mBottomSheet.getHeight() == 0) {
            // not laid out yet: place the sheet once it has a height
            mBottomSheet.post(this::placeSheet);
        } else {
            placeSheet();
        }
        if (changed) {
            // The list is copied so a callback may add callbacks while they are being called.
            for (BottomSheetCallback callback : new ArrayList<>(mCallbacks)) callback.onStateChanged(mBottomSheet, state);
        }
    }

    private void placeSheet() {
        moveSheet(topOf(mState));
    }

    private float topOf(int state) {
        int height = mBottomSheet.getHeight();
        switch (state) {
            case STATE_EXPANDED: return 0;
            case STATE_ANCHORED: return mAnchorOffset;
            case STATE_HIDDEN: return height;
            // Collapsed and any unknown state leave the peek height showing: height 1000 and peek
            // 200 give a top of 800, and a sheet shorter than its peek stays at 0.
            default: return Math.max(0, height - mPeekHeight);
        }
    }

    private void moveSheet(float top) {
        int height = mBottomSheet.getHeight();
        mBottomSheet.setTranslationY(top);
        // The offset is the shown share of the sheet: top 800 of height 1000 gives 0.2, expanded
        // gives 1 and hidden gives 0.
        float slideOffset = height == 0 ? 0f : 1f - top / height;
        for (BottomSheetCallback callback : new ArrayList<>(mCallbacks)) callback.onSlide(mBottomSheet, slideOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // A move returns drag's answer, so the parent starts intercepting once the sheet drags and
        // the rest of the gesture comes to onTouchEvent; up and cancel end the gesture without
        // settling.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) startTouch(ev);
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) return drag(ev);
        else mTouchingSheet = mDragging = false;
        return false;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        boolean touching = mTouchingSheet;
        // Returning true on a down inside the sheet asks the layout to send the rest of the
        // gesture here.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) return startTouch(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) drag(ev);
        else {
            if (mDragging) settle();
            mTouchingSheet = mDragging = false;
        }
        // The value is read before the reset, so the up event of a gesture that began on the sheet
        // is reported as consumed.
        return touching;
    }

    /** A touch on the shown sheet may become a drag; true when it is on the sheet. */
    private boolean startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = mLastY = ev.getY();
        mDragging = false;
        mLastDirection = 0;
        // getX and getY include the translation, so the test uses where the sheet is drawn now.
        mTouchingSheet = mState != STATE_HIDDEN && mBottomSheet.isShown()
                && ev.getX() >= mBottomSheet.getX() && ev.getX() < mBottomSheet.getX() + mBottomSheet.getWidth()
                && ev.getY() >= mBottomSheet.getY() && ev.getY() < mBottomSheet.getY() + mBottomSheet.getHeight();
        return mTouchingSheet;
    }

    /**
     * Moves the sheet with the finger once it has gone past the touch slop, between its highest and
     * lowest stop. At its highest stop the sheet leaves a drag to content where the finger went down
     * that can scroll that way. True while the sheet is dragged.
     */
    private boolean drag(MotionEvent ev) {
        float y = ev.getY();
        // With the expanded state disabled, the anchor is the highest the finger can pull the
        // sheet.
        float highest = topOf(mDisableExpanded ? STATE_ANCHORED : STATE_EXPANDED);
        if (!mDragging) {
            if (!mTouchingSheet || Math.abs(y - mDownY) <= mTouchSlop) return false;
            // At the top stop, a finger moving up (direction 1) leaves the drag to content under
            // the down point that can still scroll down, and a finger moving down leaves it to
            // content that is not at its top.
            if (mBottomSheet.getTranslationY() <= highest
                    && canScroll(mBottomSheet, mDownX - mBottomSheet.getX(), mDownY - mBottomSheet.getY(), y < mDownY ? 1 : -1)) return false;
            mDragging = true;
            mDragStartTop = mBottomSheet.getTranslationY();
        }
        if (y != mLastY) mLastDirection = y < mLastY ? -1 : 1;
        mLastY = y;
        float lowest = topOf(mDisableCollapsed ? STATE_ANCHORED : STATE_COLLAPSED);
        // The finger's travel is measured from the down point: a drag that starts at top 400 and
        // is now 150 px below the down point puts the sheet at 550, clamped to the stops.
        moveSheet(Math.max(highest, Math.min(lowest, mDragStartTop + y - mDownY)));
        return true;
    }

    /** Whether a view under the point (in the view's own coordinates) can scroll vertically in the direction. */
    private static boolean canScroll(View view, float x, float y, int direction) {
        if (view.canScrollVertically(direction)) return true;
        if (!(view instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The point moves into the child's coordinates by adding the group's scroll and taking
            // off the child's position, which includes its translation.
            float cx = x + group.getScrollX() - child.getX(), cy = y + group.getScrollY() - child.getY();
            if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                    && canScroll(child, cx, cy, direction)) return true;
        }
        return false;
    }

    /**
     * The stop the sheet settles at when let go, by the finger's last direction: moving up, the
     * anchor if the sheet is still below it, else expanded; moving down, the anchor if it is still
     * above it, else collapsed. setState gives a disabled stop up for the anchor.
     */
    private void settle() {
        float top = mBottomSheet.getTranslationY();
        // With the anchor at 400: let go at 600 moving up gives anchored, at 300 moving up gives
        // expanded, at 300 moving down gives anchored, and at 600 moving down gives collapsed.
        if (mLastDirection < 0) setState(top > mAnchorOffset ? STATE_ANCHORED : STATE_EXPANDED);
        else setState(top < mAnchorOffset ? STATE_ANCHORED : STATE_COLLAPSED);
    }

    public int getAnchorOffset() {
        return mAnchorOffset;
    }

    public void setAnchorOffset(int anchorOffset) {
        mAnchorOffset = anchorOffset;
        // Only an anchored sheet moves at once; in any other state the new offset takes effect at
        // the next anchor.
        if (mState == STATE_ANCHORED) placeSheet();
    }

    public void setDisableExpanded(boolean disableExpanded) {
        // The sheet is not moved here; setState and the next drag apply the flag.
        mDisableExpanded = disableExpanded;
    }

    public void setDisableCollapsed(boolean disableCollapsed) {
        mDisableCollapsed = disableCollapsed;
    }
}
