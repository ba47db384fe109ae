/*
 * Registered by TranslationResultCallback after it animates toward the info window's centre. On
 * the first idle event, it detaches itself and re-targets the same position over 400 ms. It
 * reaches the map through the callback's listener chain.
 */
package com.SyvaNo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * 카메라가 멈추면 리스너를 해제하고 camPosition으로 다시 카메라를 이동함.
 */

class ResetCameraIdleListener implements GoogleMap.OnCameraIdleListener{

    CameraPosition camPosition;
    TranslationResultCallback callback;

    ResetCameraIdleListener(TranslationResultCallback callback, CameraPosition camPosition){
        this.callback = callback;
        this.camPosition = camPosition;
    }

    @Override
    public void onCameraIdle() {
        callback.listener.handler.manager.mGoogleMap.setOnCameraIdleListener(null);
        callback.listener.handler.manager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 400, null);
    }
}
