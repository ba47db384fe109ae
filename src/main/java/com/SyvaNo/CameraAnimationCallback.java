/*
 * Receives the end of the 900 ms zoom started by CameraZoomIdleListener and schedules
 * AddMarkerRunnable 610 ms later. A cancelled zoom runs nothing, so no marker is added.
 */
package com.SyvaNo;

import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;

class CameraAnimationCallback
        implements GoogleMap.CancelableCallback {
    final CameraZoomIdleListener zoomListener;

    CameraAnimationCallback(CameraZoomIdleListener listener) {
        this.zoomListener = listener;
    }

    @Override
    public void onFinish() {
        // Handler() binds to the calling thread's looper, so the marker is added on the same
        // thread.
        new Handler().postDelayed(new AddMarkerRunnable(this), 610);
    }

    @Override
    public void onCancel() {

    }
}
