/*
 * One-shot camera idle listener. When the map stops moving, it unregisters itself, eases the
 * camera to the stored position over 400 ms, and starts the manager's info window animation for
 * the given photo and text at the stored zoom.
 */
package com.SyvaNo;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

    class NewShoutCameraIdleListener implements GoogleMap.OnCameraIdleListener{

        ImageView userPhotoImage;
        float zoomValue;
        CameraPosition camPosition;
        TextView sourceText;
        ShoutWordEventHandler handler;

        NewShoutCameraIdleListener(ShoutWordEventHandler handler, CameraPosition camPosition, ImageView userPhotoImage, TextView sourceText, float zoomValue){
            this.handler = handler;
            this.camPosition = camPosition;
            this.userPhotoImage = userPhotoImage;
            this.sourceText = sourceText;
            this.zoomValue = zoomValue;
        }

        @Override
        public void onCameraIdle() {
            // The listener is cleared first so that the idle event ending the animateCamera below
            // does not run this method again.
            handler.manager.mGoogleMap.setOnCameraIdleListener(null);
            handler.manager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 400, null);
            handler.manager.shoutWordWinInfoCamAnimation(userPhotoImage, sourceText, zoomValue);
        }
    }
