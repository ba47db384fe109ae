/*
 * Registered by ShoutLocationRunnable after its 800 ms camera move to the selected shout word. On
 * the next idle event, it settles the camera on the same position over 400 ms. It then runs the
 * info window animation with the post layout's photo, text and zoom.
 */
package com.SyvaNo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

    class ShoutLocationCameraIdleListener implements GoogleMap.OnCameraIdleListener{
        CameraPosition camPosition;
        float zoomValue;
        ShoutLocationRunnable locationRunnable;

        ShoutLocationCameraIdleListener(ShoutLocationRunnable locationRunnable, CameraPosition camPosition, float zoomValue){
            this.locationRunnable = locationRunnable;
            this.camPosition = camPosition;
            this.zoomValue = zoomValue;
        }

        @Override
        public void onCameraIdle() {
            // Removing the listener first keeps the idle event that ends the 400 ms move from
            // calling this again.
            locationRunnable.postLayout.handler.manager.mGoogleMap.setOnCameraIdleListener(null);
            locationRunnable.postLayout.handler.manager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 400, null);
            locationRunnable.postLayout.handler.manager.shoutWordWinInfoCamAnimation(locationRunnable.postLayout.userPhotoImage, locationRunnable.postLayout.sourceText, zoomValue);
        }
    }
