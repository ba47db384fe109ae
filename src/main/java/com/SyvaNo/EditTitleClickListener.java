/*
 * Starts a card title edit: tapping the edit icon animates it and, after 250 ms, posts
 * ShowEditDialogRunnable. The adapter, holder and list index captured at bind time pass through
 * this object to the dialog and save steps.
 */
package com.SyvaNo;

import android.view.View;

class EditTitleClickListener implements View.OnClickListener {

    final DailyFitnessListAdapter adapter;
    final DailyFitnessListAdapter.WalkPathViewHolder walkPathViewHolder;
    final int adjustedPosition;

    EditTitleClickListener(DailyFitnessListAdapter adapter,
                           DailyFitnessListAdapter.WalkPathViewHolder walkPathViewHolder, int adjustedPosition) {
        this.adapter = adapter;
        this.walkPathViewHolder = walkPathViewHolder;
        this.adjustedPosition = adjustedPosition;
    }

    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(walkPathViewHolder.mWalkTitleEditButton);

        walkPathViewHolder.mWalkTitleEditButton.postDelayed(new ShowEditDialogRunnable(this), 250); //animation ends
    }
}
