/*
 * Camera animation callback: once the animation finishes, it waits 610 ms on a Handler and then
 * runs ShoutMarkerRunnable to add the marker.
 */
package com.SyvaNo;

import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;

class CameraFinishCallback implements GoogleMap.CancelableCallback {

    final TargetCameraIdleListener idleListener;

    CameraFinishCallback(TargetCameraIdleListener idleListener) {
        this.idleListener = idleListener;
    }

    @Override
    public void onFinish() {

        new Handler().postDelayed(new ShoutMarkerRunnable(this), 610);

    }

    /**
     * A cancelled animation posts nothing, so no marker is added.
     */
    @Override
    public void onCancel() {

    }
}
