/*
 * Opens the rename dialog for one bookmark row. A tap animates the row's front icon, and 250 ms
 * later posts a PlaceBookmarkEditDialogRunnable built from this listener, which holds the adapter,
 * the holder and the list index.
 */
package com.SyvaNo;

import android.view.View;

// 点击编辑event
class PlaceEditClickListener implements View.OnClickListener{
    final PlaceBookmarkedAdapter adapter;
    final PlaceBookmarkedAdapter.PlaceViewHolder placeViewHolder;
    final int adjustedPosition;
    PlaceEditClickListener(PlaceBookmarkedAdapter adapter1, PlaceBookmarkedAdapter.PlaceViewHolder placeViewHolder1, int position){
        adapter = adapter1;
        placeViewHolder = placeViewHolder1;
        adjustedPosition = position;
    }

    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mFrontIcon);
        placeViewHolder.mFrontIcon.postDelayed(new PlaceBookmarkEditDialogRunnable(this), 250);
    }
}
