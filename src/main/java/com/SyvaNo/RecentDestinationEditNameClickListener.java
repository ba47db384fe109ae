/*
 * Handles a tap on a recent-destination row's edit icon. It plays the icon animation, then posts a
 * runnable that reads this listener's adapter, holder and index to build the rename overlay.
 */
package com.SyvaNo;

import android.view.View;

/**
 * Pencil-button handler for one row. It keeps the list index captured when the row was bound.
 */
class RecentDestinationEditNameClickListener implements View.OnClickListener {
    final RecentDestinationAdapter adapter;
    final RecentDestinationAdapter.DestinationViewHolder placeViewHolder;
    /**
     * Index into the adapter's mResultRecentDestinationList, which the runnable reads later to
     * pre-fill the name field.
     */
    final int adjustedPosition;

    RecentDestinationEditNameClickListener(final RecentDestinationAdapter adapter, RecentDestinationAdapter.DestinationViewHolder placeViewHolder, final int adjustedPosition) {
        this.adapter = adapter;
        this.placeViewHolder = placeViewHolder;
        this.adjustedPosition = adjustedPosition;
    }

    @Override
    public void onClick(View view) {

        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mFrontIcon);

        // The 250 ms delay lets the icon animation finish before the overlay appears.
        placeViewHolder.mFrontIcon.postDelayed(new RecentDestinationShowEditDialogRunnable(this), 250);
    }
}
