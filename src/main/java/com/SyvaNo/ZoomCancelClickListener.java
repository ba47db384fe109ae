/*
 * Handles the cancel button of the zoom dialog. It plays a press animation, then after 280 ms runs
 * ZoomCancelDismissRunnable, which reads this object's fields. It keeps the zoom value captured
 * when the dialog opened so that cancelling can restore it.
 */
package com.SyvaNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class ZoomCancelClickListener implements View.OnClickListener {
    final ZoomSelectDialogRunnable zoomRunnable;
    final TextView cancelButton;
    final int prevPostZoomValue;
    final ViewGroup viewGroup;
    final View diagZoomSelectDialog;
    ZoomCancelClickListener(ZoomSelectDialogRunnable zoomRunnable, TextView cancelButton, int prevPostZoomValue, ViewGroup viewGroup, View diagZoomSelectDialog) {
        this.zoomRunnable = zoomRunnable;
        this.cancelButton = cancelButton;
        this.prevPostZoomValue = prevPostZoomValue;
        this.viewGroup = viewGroup;
        this.diagZoomSelectDialog = diagZoomSelectDialog;
    }
    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(cancelButton, 0.80f, 1.0f, 20, 100);
        cancelButton.postDelayed(new ZoomCancelDismissRunnable(this), 280);
    }
}
