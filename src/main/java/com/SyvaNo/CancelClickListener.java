/*
 * Handles the Cancel button of the distance overlay. It animates the button, then after 280 ms
 * hands off to DismissDialogRunnable, which restores the saved distance and removes the overlay.
 */
package com.SyvaNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class CancelClickListener implements View.OnClickListener
{
    final RestrictionDialogRunnable restrictionRunnable;
    final TextView cancelButton;
    /**
     * This is the static distance captured when the overlay opened. The seek bar may overwrite the
     * static value during a drag, so Cancel restores this copy.
     */
    final int prevHalfDiagDist;
    final ViewGroup vGroup;
    final View diagDistControlDialog;

    CancelClickListener(RestrictionDialogRunnable restrictionRunnable, TextView cancelButton, int prevHalfDiagDist, ViewGroup vGroup, View diagDistControlDialog)
    {
        this.restrictionRunnable = restrictionRunnable;
        this.cancelButton = cancelButton;
        this.prevHalfDiagDist = prevHalfDiagDist;
        this.vGroup = vGroup;
        this.diagDistControlDialog = diagDistControlDialog;
    }

    @Override
    public void onClick(View v)
    {
        animateHelper.ClickIconScaleUpDownAlpha(cancelButton, 0.8f, 1.00f, 20, 100);
        cancelButton.postDelayed(new DismissDialogRunnable(this), (20 + 100 + 100 + 60));
    }
}
