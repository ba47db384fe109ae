/*
 * Map idle listener that, once the camera stops, removes itself from the map reached through the
 * translation callback's TranslateOnCameraIdle and animates to a stored position over 400
 * milliseconds.
 */
package com.SyvaNo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class ShoutInfoCameraIdle implements GoogleMap.OnCameraIdleListener{

    final ShoutPostTranslationResultCallback translationResultCallback;
    final CameraPosition camPosition;

    ShoutInfoCameraIdle(ShoutPostTranslationResultCallback translationResultCallback, CameraPosition position) {
        this.translationResultCallback = translationResultCallback;
        camPosition = position;
    }

    @Override
    public void onCameraIdle() {
        // Cleared first so the idle event that ends this animation does not call this again.
        translationResultCallback.translateOnCameraIdle.handler.manager.mGoogleMap.setOnCameraIdleListener(null);
        translationResultCallback.translateOnCameraIdle.handler.manager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition),400,null);
    }
}
