/*
 * Finish callback for the place zoom animation: waits 610 ms on a Handler, then runs
 * PlaceMarkerRunnable to add the marker; cancellation does nothing.
 */
package com.SyvaNo;

import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;

class PlaceMarkerCallback implements GoogleMap.CancelableCallback {

    final PlaceCameraIdleListener idleListener;

    PlaceMarkerCallback(PlaceCameraIdleListener idleListener) {
        this.idleListener = idleListener;
    }

    @Override
    public void onFinish() {
        new Handler().postDelayed(new PlaceMarkerRunnable(this), 610);
    }

    @Override
    public void onCancel() {
    }
}
