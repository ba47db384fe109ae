/*
 * Handles a click by animating the activity's car marker select icon and posting
 * MarkerDialogRunnable on that view 250 ms later, so the dialog opens after the press effect.
 */
package com.SyvaNo;

import android.view.View;
import android.widget.ImageView;

class MarkerIconClickListener implements View.OnClickListener {
    final ConfigurationActivity activity;
    final ImageView markerIcon;

    MarkerIconClickListener(ConfigurationActivity activity, ImageView markerIcon) {
        this.activity = activity;
        this.markerIcon = markerIcon;
    }

    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(activity.mCarMarkerSelectIcon);
        activity.mCarMarkerSelectIcon.postDelayed(new MarkerDialogRunnable(MarkerIconClickListener.this), 250);
                    }
                }
