/*
 * Completion callback for the zoom started by PlaceFocusZoomListener. It posts
 * AddPlaceMarkerRunnable 610 ms after the zoom finishes, and a cancelled zoom adds no marker.
 */
package com.SyvaNo;

import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;

class PlaceFocusCallback
        implements GoogleMap.CancelableCallback {
    final PlaceFocusZoomListener zoomListener;

    PlaceFocusCallback(PlaceFocusZoomListener listener) {
        this.zoomListener = listener;
    }

    @Override
    public void onFinish() {
        // Uses the looper of the thread that runs the map callback.
        new Handler().postDelayed(new AddPlaceMarkerRunnable(this), 610);
    }

    @Override
    public void onCancel() {

    }
}
