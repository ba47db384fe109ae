/*
 * Handles the sheet's exit button. Unless mExitButtonProxyClickFlag is set, it plays a press
 * animation. After 280 ms it posts ExitSlideOutRunnable, which slides the sheet out and removes
 * it.
 */
package com.SyvaNo;

import android.view.View;
import android.view.ViewGroup;

class ExitButtonClickListener implements View.OnClickListener {
    final NearbyPlaceDetailManager detailManager;
    final ViewGroup group;

    ExitButtonClickListener(NearbyPlaceDetailManager mDetailManager, ViewGroup viewGroup) {
        this.detailManager = mDetailManager;
        this.group = viewGroup;
    }

    @Override
    public void onClick(View view) {
        if (!detailManager.mExitButtonProxyClickFlag)
            animateHelper.ClickIconScaleUpDownAlpha(detailManager.mNearbyDetailExitButton,
                    1.2f, 1.0f, 20L, 100L);
        detailManager.mNearbyDetailExitButton.postDelayed(new ExitSlideOutRunnable(this), 280L);
    }
}
