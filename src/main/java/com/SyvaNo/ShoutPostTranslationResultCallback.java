/*
 * Handles the result of translating a shout post shown in a map info window. On failure it shows a
 * toast if the activity is still running. On success it puts the translation into the selected
 * marker's info window, may write the original and the translation into the source text view, and
 * animates the camera so the window is fully in view. It then installs ShoutInfoCameraIdle for the
 * end of that move.
 */
package com.SyvaNo;

import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

class ShoutPostTranslationResultCallback implements TranslateResultListener{

    final TranslateOnCameraIdle translateOnCameraIdle;
    /**
     * The untranslated post text. It is kept so that the success path can show it above the
     * translation.
     */
    final String postString;

    ShoutPostTranslationResultCallback(TranslateOnCameraIdle translateOnCameraIdle, String postString) {
        this.translateOnCameraIdle = translateOnCameraIdle;
        this.postString = postString;
    }

    @Override
    public void translateFailure() {
        // No toast is shown once the activity is finishing. A missing toast is skipped without
        // notice.
        if(!translateOnCameraIdle.handler.manager.mActivity.isFinishing()) {
            // The manager's single toast is reused, so repeated failures change its text instead
            // of queuing new toasts.
            if (translateOnCameraIdle.handler.manager.mToast != null) {
                translateOnCameraIdle.handler.manager.mToast.setText("Translation Failure.");
                translateOnCameraIdle.handler.manager.mToast.show();
            }
        }
    }

    @Override
    public void translateSuccess(String originText, String translatetText) {
        //1. Display translated text info window
        //info window
        translateOnCameraIdle.handler.manager.mShoutWinInfoData = translateOnCameraIdle.handler.manager.new shoutWinInfoData(translateOnCameraIdle.userPhotoDrawable,translatetText);
        // The marker tag carries the info window data, so it must be set before showInfoWindow
        // renders the window.
        translateOnCameraIdle.handler.manager.mCurrSelMarker.setTag(translateOnCameraIdle.handler.manager.mShoutWinInfoData);
        // The window data pairs translateOnCameraIdle.userPhotoDrawable with the translated text,
        // replacing whatever data the marker carried before.
        translateOnCameraIdle.handler.manager.mCurrSelMarker.showInfoWindow();
        //2. change current text view text to translated text.
        TextView sourceText = translateOnCameraIdle.handler.manager.mPRDMan.mGoogleMapUnifiedInfoWinAdatper.getFocusedTextView();
        // With no focused text view the text is left as it is, but the camera step below still
        // runs.
        if(sourceText!=null) {
            // Original and translation are joined only when the focused view has 8 or more lines.
            // The tag then stops later camera idles from translating this text again.
            if(sourceText.getLineCount()>=8)
            {
                // The original stays on top, followed by a blank line and then the translation;
                // for example "Hola" and "Hello" give Hola, an empty line, and Hello.
                translateOnCameraIdle.sourceText.setText(postString+"\n\n"+translatetText);
                translateOnCameraIdle.sourceText.setTag("translated");
            }
        }
        //3. Animate camera re-adjust to view the translated text view completely
        //view, this marker's inforwindow.
        View inflatedWindowView = translateOnCameraIdle.handler.manager.mPRDMan.mGoogleMapUnifiedInfoWinAdatper.getInflatedView();
        // Without an inflated window, neither the camera move nor the idle listener change
        // happens.
        if(inflatedWindowView!=null){
            // Measured sizes come from the last layout pass of the window view. A height of 0
            // leaves the target at the marker itself.
            int infoWinWidth = inflatedWindowView.getMeasuredWidth();
            int infoWinHeight = inflatedWindowView.getMeasuredHeight();
            //target screen location
            Point screenPoint = translateOnCameraIdle.handler.manager.mGoogleMap.getProjection().toScreenLocation(translateOnCameraIdle.handler.manager.mCurrSelMarker.getPosition());
            // Moves the target up by half the window height, so the camera centers on the window,
            // not the marker. For example, marker at y=900 and window height 400 gives y=700.
            Point targetScreenLocation = new Point(screenPoint.x,screenPoint.y - (infoWinHeight/2));

            //convert back to lat-lng location
            LatLng infoWindowArrLatLng = translateOnCameraIdle.handler.manager.mGoogleMap.getProjection().fromScreenLocation(targetScreenLocation);
            // Zoom comes from translateOnCameraIdle.zoomValue and not from the current camera, and
            // the bearing is reset to 0.
            CameraPosition camPositionSrc = new CameraPosition.Builder().target(infoWindowArrLatLng)
                    .bearing(0).tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(translateOnCameraIdle.zoomValue).build();
            // The 800 ms move has no completion callback, so its end is handled by the idle
            // listener set next.
            translateOnCameraIdle.handler.manager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPositionSrc),800,null);
            // Set after the 800 ms move starts, so when that move ends, its idle event settles on
            // the same position with a 400 ms animation.
            translateOnCameraIdle.handler.manager.mGoogleMap.setOnCameraIdleListener(new ShoutInfoCameraIdle(this,camPositionSrc));
        }
    }
}
