/*
 * Handles the route button on the detail sheet. It plays the button's press animation, then after
 * 280 ms posts RouteSearchHideRunnable, which closes the sheet and starts a route to the selected
 * place.
 */
package com.SyvaNo;

import android.view.View;
import android.view.ViewGroup;

class RouteSearchClickListener implements View.OnClickListener {
    final NearbyPlaceDetailManager detailManager;
    final ViewGroup group;

    RouteSearchClickListener(NearbyPlaceDetailManager nearbyPlaceDetailManager, ViewGroup mViewGroup) {
        this.detailManager = nearbyPlaceDetailManager;
        this.group = mViewGroup;
    }

    @Override
    public void onClick(View view) {
        animateHelper.ClickIconScaleUpDownAlpha(detailManager.mNearbyRouteSearchButton, 0.7f, 1.0f, 20L, 100L);
        detailManager.mNearbyRouteSearchButton.postDelayed(new RouteSearchHideRunnable(this), 280L);
    }
}
