/*
 * When the map camera stops, removes itself, animates to a stored position and starts translating
 * a post's text unless it is already translated. The result callback gets this listener and the
 * original text, and ShoutInfoCameraIdle later reaches the map through this listener's handler.
 */
package com.SyvaNo;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class TranslateOnCameraIdle implements GoogleMap.OnCameraIdleListener{

    final ShoutPostPageHandler handler;
    final CameraPosition camPosition;
    final TextView sourceText;
    final Drawable userPhotoDrawable;
    final float zoomValue;

    TranslateOnCameraIdle(ShoutPostPageHandler h, CameraPosition position, TextView txtView,Drawable photo, float latLngZoom) {
        handler = h;
        camPosition = position;
        sourceText = txtView;
        userPhotoDrawable = photo;
        zoomValue = latLngZoom;
    }

    @Override
    public void onCameraIdle() {
        handler.manager.mGoogleMap.setOnCameraIdleListener(null);
        handler.manager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition),400,null);

        // The text view must carry a tag; when it equals "translated", the camera still moves but
        // no translation request is sent.
        if(sourceText.getTag().equals("translated")){ return;}

        //start translation process
        final String postString = sourceText.getText().toString();
        GoogleCloudTranslationHTTPMan.translatePost(handler.manager.mActivity,handler.manager.mContext, postString, null,ImageButtonClickListener.clickCount_TranslationTargetLang, new ShoutPostTranslationResultCallback(this, postString));
    }
}
