/*
 * Shrinks the distance overlay toward the center of the search mode view, then after 400 ms posts
 * SaveDistanceRunnable to save the distance and remove the overlay.
 */
package com.SyvaNo;

import android.graphics.Rect;

class ShrinkDialogRunnable implements Runnable
{
    final OkClickListener okListener;

    ShrinkDialogRunnable(OkClickListener okListener)
    {
        this.okListener = okListener;
    }

    @Override
    public void run()
    {
        Rect dialogTextRect = new Rect();
        Rect mSearchModeEmojiRect = new Rect();
        okListener.diagDistControlDialog.getGlobalVisibleRect(dialogTextRect);
        okListener.restrictionRunnable.searchListener.placeSearchActivity.mSearchModeEmojiTextView.getGlobalVisibleRect(mSearchModeEmojiRect);

        okListener.diagDistControlDialog.setPivotX(0);
        okListener.diagDistControlDialog.setPivotY(0);
        // The target is the center of the search mode view's on-screen rectangle, e.g. left 100
        // and right 140 give x 120. Pivot 0,0 anchors the scaling at the overlay's top-left
        // corner.
        animateHelper.ShrinkOutAnim(okListener.diagDistControlDialog, ((mSearchModeEmojiRect.left + mSearchModeEmojiRect.right)/2), ((mSearchModeEmojiRect.top + mSearchModeEmojiRect.bottom)/2), 380);
        okListener.diagDistControlDialog.postDelayed(new SaveDistanceRunnable(this), (380 + 20));
    }
}
