/*
 * Tracks the distance seek bar. While the user drags, it only updates the label; when the drag
 * ends, it writes the rounded value to the shared static distance, which Ok later saves or Cancel
 * reverts.
 */
package com.SyvaNo;

import android.widget.SeekBar;
import android.widget.TextView;

class DistanceSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final RestrictionDialogRunnable restrictionRunnable;
    final String distanceUnit;
    final TextView diagDistTextView;

    DistanceSeekBarListener(RestrictionDialogRunnable restrictionRunnable, String distanceUnit, TextView diagDistTextView)
    {
        this.restrictionRunnable = restrictionRunnable;
        this.distanceUnit = distanceUnit;
        this.diagDistTextView = diagDistTextView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar,
                                  int progress,
                                  boolean fromUser)
    {
        // Rounds down to a multiple of 5 and raises 0 to 4 up to 5, e.g. 0 gives 5, 37 gives 35
        // and 1000 stays 1000.
        int tempDiagDist = Math.max(((progress / 5) * 5), 5); // Increment by 5, with min of 5.
        String distanceString = String.valueOf(tempDiagDist) + distanceUnit;
        diagDistTextView.setText(distanceString);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Do settings here
        int newDiagDist = Math.max(((seekBar.getProgress() / 5) * 5), 5); // Increment by 5, with min of 5.
        // The stored value is written only here, not on each progress step, so it changes once per
        // drag.
        ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance = newDiagDist;
    }
}
