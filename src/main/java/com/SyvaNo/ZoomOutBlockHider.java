/*
 * Final step after MovingMapButtonHider: hides the map zoom-out block, a static view held by
 * GoogleMapClient.
 */
package com.SyvaNo;

import android.view.View;

class ZoomOutBlockHider implements Runnable{

    final MovingMapButtonHider movingMapButtonHider;

    ZoomOutBlockHider(MovingMapButtonHider hider) {
        movingMapButtonHider = hider;
    }

    @Override
    public void run() {
        GoogleMapClient.mShoutMapZoomOutBlock.setVisibility(View.GONE);
    }
}
