/*
 * One-shot camera idle listener. Like NewShoutCameraIdleListener, it carries the photo view, text
 * view and zoom that the manager's info window animation needs.
 */
package com.SyvaNo;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

    /**
     * 카메라를 camPosition으로 이동한 다음, UsersShoutManager.shoutWordWinInfoCamAnimation 호출.
     */
    class TextBlockCameraIdleListener implements GoogleMap.OnCameraIdleListener{

        ImageView userPhotoImage;
        TextView sourceText;
        CameraPosition camPosition;
        float zoomValue;
        ShoutWordEventHandler handler;

        TextBlockCameraIdleListener(ShoutWordEventHandler handler, CameraPosition camPosition, ImageView userPhotoImage, TextView sourceText, float zoomValue){
            this.handler = handler;
            this.camPosition = camPosition;
            this.userPhotoImage = userPhotoImage;
            this.sourceText = sourceText;
            this.zoomValue = zoomValue;
        }

        @Override
        public void onCameraIdle() {
            // Detaching before animateCamera keeps the idle event that ends the 400 ms move from
            // running this again.
            handler.manager.mGoogleMap.setOnCameraIdleListener(null);
            handler.manager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 400, null);
            // The animation starts at once with the stored zoom; it does not wait for the 400 ms
            // move to end.
            handler.manager.shoutWordWinInfoCamAnimation(userPhotoImage, sourceText, zoomValue);
        }
    }
