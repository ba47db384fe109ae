/*
 * Handles the Ok button of the distance overlay. It animates the distance icon and the button
 * together, then after 280 ms starts ShrinkDialogRunnable, which shrinks the overlay and later
 * saves the distance. The later runnables read their views and unit from these fields.
 */
package com.SyvaNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class OkClickListener implements View.OnClickListener
{
    final RestrictionDialogRunnable restrictionRunnable;
    final ImageView diagDistIcon;
    final TextView okButton;
    final View diagDistControlDialog;
    final String distanceUnit;
    final ViewGroup vGroup;

    OkClickListener(RestrictionDialogRunnable restrictionRunnable, ImageView diagDistIcon, TextView okButton, View diagDistControlDialog, String distanceUnit, ViewGroup vGroup)
    {
        this.restrictionRunnable = restrictionRunnable;
        this.diagDistIcon = diagDistIcon;
        this.okButton = okButton;
        this.diagDistControlDialog = diagDistControlDialog;
        this.distanceUnit = distanceUnit;
        this.vGroup = vGroup;
    }

    @Override
    public void onClick(View v)
    {
        animateHelper.ClickIconScaleUpDownAlpha(diagDistIcon, 1.40f, 1.00f, 10, 80);
        animateHelper.ClickIconScaleUpDownAlpha(okButton, 0.8f, 1.00f, 20, 100);
        // Nothing is saved here; the chosen distance is already in the static field written by the
        // seek bar listener.
        okButton.postDelayed(new ShrinkDialogRunnable(this), (20 + 100 + 100 + 60));
    }
}
