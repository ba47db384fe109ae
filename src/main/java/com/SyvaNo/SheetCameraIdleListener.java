/*
 * One-shot idle listener used by SheetCameraResetRunnable. When the 800 ms move to the overview
 * position settles, it removes itself and animates to the same camPosition again over 400 ms.
 */
package com.SyvaNo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class SheetCameraIdleListener implements GoogleMap.OnCameraIdleListener {
    final SheetCameraResetRunnable resetRunnable;
    /**
     * A local copy of the position, independent of the shared GoogleMapClient.camPosition.
     */
    final CameraPosition camPosition;

    SheetCameraIdleListener(SheetCameraResetRunnable resetRunnable,
                            CameraPosition camPosition) {
        this.resetRunnable = resetRunnable;
        this.camPosition = camPosition;
    }

    @Override
    public void onCameraIdle() {
        // Remove this listener before animating again
        resetRunnable.slideRunnable.actionHandler.searchManager.mGoogleMap.setOnCameraIdleListener(null);

        // With the listener already cleared, the end of this 400 ms animation triggers nothing
        // further.
        resetRunnable.slideRunnable.actionHandler.searchManager.mGoogleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(camPosition),
                400,
                null);
    }
}
