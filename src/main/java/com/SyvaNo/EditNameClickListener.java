/*
 * Remembers the adapter, the row holder and the list index fixed at bind time, so the rename flow
 * reads and writes mPlaceAreaList at that index. A tap animates the row icon and opens the rename
 * box 250 ms later.
 */
package com.SyvaNo;

import android.view.View;

class EditNameClickListener implements View.OnClickListener {
    final PlaceAreaCalcListAdapter adapter;
    final PlaceAreaCalcListAdapter.AreaCalcViewHolder areaViewHolder;
    /**
     * Index into mPlaceAreaList, not the RecyclerView position, which also counts banner rows.
     */
    final int adjustedPosition;

    EditNameClickListener(final PlaceAreaCalcListAdapter placeAreaCalcListAdapter, final PlaceAreaCalcListAdapter.AreaCalcViewHolder areaViewHolder, final int adjustedPosition) {
        this.adapter = placeAreaCalcListAdapter;
        this.areaViewHolder = areaViewHolder;
        this.adjustedPosition = adjustedPosition;
    }

    @Override
    public void onClick(View view) {
        animateHelper.ClickIconScaleUpDownAlpha(areaViewHolder.mFrontIcon);
        areaViewHolder.mFrontIcon.postDelayed(new EditDialogRunnable(this), 250L);
    }
}
