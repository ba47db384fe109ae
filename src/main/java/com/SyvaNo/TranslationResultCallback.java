/*
 * Receives the translation result for the post held by TranslateCameraIdleListener and reaches the
 * manager through it. On success, it refreshes the selected marker's info window and schedules it
 * to hide after 7 seconds. It writes the translation into the text view when the window text is
 * long. It also shifts the camera so that the window's middle becomes the map centre.
 */
package com.SyvaNo;

import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

    /**
     * 구글 맵에서 shout word postString을 번역한 결과 콜백.
     * 실패 시 토스트로 알림. 성공 시 translatedString을 UsersShoutManager.mShoutWinInfoData에 할당하고 info window를 표시함.
     */
    class TranslationResultCallback implements TranslateResultListener {

        /**
         * The untranslated text as it was sent, kept so it can be shown together with the result.
         */
        String postString;

        TranslateCameraIdleListener listener;

        TranslationResultCallback(TranslateCameraIdleListener listener, String postString){
            this.listener = listener;
            this.postString = postString;
        }

        @Override
        public void translateFailure() {
            if(!listener.handler.manager.mActivity.isFinishing()) {
                if (listener.handler.manager.mToast != null) {
                    listener.handler.manager.mToast.setText("Translation Failure.");
                    listener.handler.manager.mToast.show();
                }
            }
        }

        @Override
        public void translateSuccess(String LangCode, String translatedString) {
            final String translateResult = translatedString;
            listener.handler.manager.mShoutWinInfoData = /*shoutWinInfoData 객체는 UsersShoutManager의 비정적 inner class임.*/
                    listener.handler.manager.new shoutWinInfoData(listener.userPhotoImage.getDrawable(), translateResult);
            listener.handler.manager.mCurrSelMarker.setTag(listener.handler.manager.mShoutWinInfoData);
            listener.handler.manager.mCurrSelMarker.showInfoWindow();

            if(listener.handler.manager.mInfoWinHandler != null && listener.handler.manager.mInfoWinRunnable != null){
                //이미 대기 중인 handler.postDelayed runnable 객체가 있으면, removeCallbacks를 이용하여 handler에서 runnable 객체 제거.
                //그 다음 mInfoWinHandler, mInfoWinRunnable 변수를 null로 세팅함.
                listener.handler.manager.mInfoWinHandler.removeCallbacks(listener.handler.manager.mInfoWinRunnable);
                listener.handler.manager.mInfoWinHandler = null;
                listener.handler.manager.mInfoWinRunnable = null;
            }
            // Only one hide timer is kept. Any earlier timer is cancelled above, then a new
            // Handler on the current thread's looper posts HideInfoWindowRunnable after 7000 ms.
            // The runnable is stored for the next cancellation.
            listener.handler.manager.mInfoWinHandler = new Handler();
            listener.handler.manager.mInfoWinHandler.postDelayed(listener.handler.manager.mInfoWinRunnable = new HideInfoWindowRunnable(this), 7000);


            TextView infoWinTV = listener.handler.manager.mPRDMan.mGoogleMapUnifiedInfoWinAdatper.getFocusedTextView();
            // Only when the focused window text reaches 8 or more lines is the translation written
            // below the original, after a blank line. The view is then tagged translated so later
            // idle events send no new request.
            if(infoWinTV != null && infoWinTV.getLineCount() >= 8){
                listener.sourceText.setText(postString + "\n\n" + translateResult);
                listener.sourceText.setTag("translated");
            }

            View mView = listener.handler.manager.mPRDMan.mGoogleMapUnifiedInfoWinAdatper.getInflatedView();
            if(mView != null) {
                // Uses the inflated view's last measured size; only the height is used below.
                int winWidth = mView.getMeasuredWidth();
                int winHeight = mView.getMeasuredHeight();

                Projection projection = listener.handler.manager.mGoogleMap.getProjection();
                Point screenPos = projection.toScreenLocation(listener.handler.manager.mCurrSelMarker.getPosition());
                Point winCenterPos = null;
                // The target is half the window height above the marker on screen. For example, a
                // marker at (540, 1200) with a 400 px window gives (540, 1000), which is then
                // converted back to map coordinates.
                winCenterPos = new Point(screenPos.x, screenPos.y - winHeight / 2);
                LatLng winCenterLatLng = projection.fromScreenLocation(winCenterPos);
                // Keeps the idle listener's zoom so that only the centre moves.
                CameraPosition winCenterPosCamPosition = new CameraPosition.Builder().target(winCenterLatLng).bearing(0).tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(listener.zoomValue).build();

                listener.handler.manager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(winCenterPosCamPosition), 800, null);
                // When the 800 ms move ends, ResetCameraIdleListener re-targets the same position
                // once.
                listener.handler.manager.mGoogleMap.setOnCameraIdleListener(new ResetCameraIdleListener(this, winCenterPosCamPosition));
            }
        }
    }
