/*
 * One-shot camera idle listener. Unless the text view is tagged translated, it sends the view's
 * current text to the translation helper with the selected target language.
 * TranslationResultCallback keeps a reference back to this object to reach the manager, photo
 * view, text view and zoom.
 */
package com.SyvaNo;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

    /**
     * 카메라가 멈추면 camPosition으로 이동하고, 아직 번역되지 않은 shout word의 postString을 번역함.
     */
    class TranslateCameraIdleListener implements GoogleMap.OnCameraIdleListener {

        ImageView userPhotoImage;
        float zoomValue;
        CameraPosition camPosition;
        TextView sourceText;
        ShoutWordEventHandler handler;

        TranslateCameraIdleListener(ShoutWordEventHandler handler, CameraPosition camPosition, TextView sourceText, ImageView userPhotoImage, float zoomValue){
            this.handler = handler;
            this.camPosition = camPosition;
            this.sourceText = sourceText;
            this.userPhotoImage = userPhotoImage;
            this.zoomValue = zoomValue;
        }

        @Override
        public void onCameraIdle() {
            handler.manager.mGoogleMap.setOnCameraIdleListener(null);
            handler.manager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 400, null);
            // An already translated post still gets the camera move; only the request is skipped.
            // TranslationResultCallback is what sets the translated tag.
            if (sourceText.getTag().equals("translated")) return;

            String postString = sourceText.getText().toString();

            // The original text travels with the callback so that a long result can be shown
            // beneath it.
            GoogleCloudTranslationHTTPMan.translatePost(handler.manager.mActivity, handler.manager.mContext, postString, null, ImageButtonClickListener.clickCount_TranslationTargetLang, new TranslationResultCallback(this, postString));
        }
    }
