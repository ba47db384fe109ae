package com.SyvaNo;

import android.view.View;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * A bottom sheet with an anchor state between collapsed and expanded. The states keep the values
 * of BottomSheetBehavior: 3 expanded, 4 collapsed, 5 hidden, 6 anchored (half expanded). The sheet
 * is moved down by translationY: 0 when expanded, the anchor offset when anchored, all but the
 * peek height when collapsed, and its whole height when hidden. A state that is disabled gives way
 * to the anchor state.
 */
public class AnchorBottomSheetBehavior {

    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_ANCHORED = 6;

    private static final WeakHashMap<View, AnchorBottomSheetBehavior> sBehaviors = new WeakHashMap<>();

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

    private AnchorBottomSheetBehavior(View bottomSheet) {
        mBottomSheet = bottomSheet;
        mPeekHeight = (int) cwoodGlobalMethod.convertDpToPixel(64f, bottomSheet.getContext());
    }

    /** The behaviour of a sheet view; the first call makes it. */
    public static AnchorBottomSheetBehavior from(View bottomSheet) {
        AnchorBottomSheetBehavior behavior = sBehaviors.get(bottomSheet);
        if (behavior == null) {
            behavior = new AnchorBottomSheetBehavior(bottomSheet);
            sBehaviors.put(bottomSheet, behavior);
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
        boolean changed = state != mState;
        mState = state;
        if (mBottomSheet.getHeight() == 0) {
            // not laid out yet: place the sheet once it has a height
            mBottomSheet.post(this::placeSheet);
        } else {
            placeSheet();
        }
        if (changed) {
            for (BottomSheetCallback callback : new ArrayList<>(mCallbacks)) callback.onStateChanged(mBottomSheet, state);
        }
    }

    private void placeSheet() {
        int height = mBottomSheet.getHeight();
        float top;
        switch (mState) {
            case STATE_EXPANDED: top = 0; break;
            case STATE_ANCHORED: top = mAnchorOffset; break;
            case STATE_HIDDEN: top = height; break;
            default: top = Math.max(0, height - mPeekHeight); break;
        }
        mBottomSheet.setTranslationY(top);
        float slideOffset = height == 0 ? 0f : 1f - top / height;
        for (BottomSheetCallback callback : new ArrayList<>(mCallbacks)) callback.onSlide(mBottomSheet, slideOffset);
    }

    public int getAnchorOffset() {
        return mAnchorOffset;
    }

    public void setAnchorOffset(int anchorOffset) {
        mAnchorOffset = anchorOffset;
        if (mState == STATE_ANCHORED) placeSheet();
    }

    public void setDisableExpanded(boolean disableExpanded) {
        mDisableExpanded = disableExpanded;
    }

    public void setDisableCollapsed(boolean disableCollapsed) {
        mDisableCollapsed = disableCollapsed;
    }
}
