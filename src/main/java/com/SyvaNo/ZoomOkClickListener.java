/*
 * Handles the OK button of the zoom dialog. It pulses the front icon and the button, then after
 * 280 ms starts ZoomOkAnimRunnable. It does not change the zoom itself: the seek bar's release
 * already wrote the chosen value to ImageButtonClickListener.clickCount_shoutPostZoomValue.
 */
package com.SyvaNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class ZoomOkClickListener implements View.OnClickListener {
    final ZoomSelectDialogRunnable zoomRunnable;
    final ImageView zoomSelectFrontIcon;
    final TextView okButton;
    final View diagZoomSelectDialog;
    final ViewGroup viewGroup;
    ZoomOkClickListener(ZoomSelectDialogRunnable zoomRunnable, ImageView zoomSelectFrontIcon, TextView okButton, View diagZoomSelectDialog, ViewGroup viewGroup) {
        this.zoomRunnable = zoomRunnable;
        this.zoomSelectFrontIcon = zoomSelectFrontIcon;
        this.okButton = okButton;
        this.diagZoomSelectDialog = diagZoomSelectDialog;
        this.viewGroup = viewGroup;
    }
    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(zoomSelectFrontIcon, 1.4f, 1.0f, 10, 80);
        animateHelper.ClickIconScaleUpDownAlpha(okButton, 0.80f, 1.0f, 20, 100);
        okButton.postDelayed(new ZoomOkAnimRunnable(this), 280);
    }
}
