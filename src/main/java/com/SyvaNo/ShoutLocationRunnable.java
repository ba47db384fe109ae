/*
 * Second step of the shout word display chain, posted by ShoutPostLayoutRunnable 510 ms after the
 * post sheet starts sliding in. It keeps that runnable as postLayout to reach the handler, the
 * manager and the selected word's data. It passes itself to the FAB listener, the list toggle, the
 * camera idle listener and the ad runnable, and all of them read the manager through it.
 */
package com.SyvaNo;

import android.os.Handler;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.firestore.GeoPoint;

    /**
     * post sheet가 올라온 다음 shout FAB과 리스트 버튼을 설정하고,
     * 선택된 shout word 위치에 마커를 찍고 카메라를 그 위치로 이동함.
     */
    class ShoutLocationRunnable implements Runnable{

        ShoutPostLayoutRunnable postLayout;

        ShoutLocationRunnable(ShoutPostLayoutRunnable postLayout){
            this.postLayout = postLayout;
        }

        @Override
        public void run() {
            // post sheet 슬라이드 애니메이션이 끝난 다음 실행됨.
            MainActivity.nowSlideInFlag = false;

            // This return also skips the FAB and list button setup, but nowSlideInFlag has already
            // been cleared above.
            if(postLayout.handler.manager.mShoutWordListAdapter == null) return; // 어댑터가 없으면 아무것도 하지 않음.
            animateHelper.ClickIconFadeInView(postLayout.handler.manager.mShoutFAB, 1.0f, 1.0f, 100, 300);
            postLayout.handler.manager.mShoutFAB.setOnClickListener(new ShoutFabClickListener(this));

            postLayout.handler.manager.clearMarkersAndPlaceMarkers("shout_word");


            if(postLayout.shoutWordLocation != null){
                String mCountryCode = postLayout.shoutWordLocation.getCountryCode();

                GeoPoint gp = null;
                if((gp = postLayout.shoutWordLocation.getPosition()) != null){

                    // The old selection and camera-action markers are removed before
                    // mCurrSelMarker is reassigned, so they do not stay on the map once the
                    // reference is replaced.
                    if(postLayout.handler.manager.mCurrSelMarker != null) postLayout.handler.manager.mCurrSelMarker.remove();
                    if(postLayout.handler.manager.mCamActionMarker != null) postLayout.handler.manager.mCamActionMarker.remove();

                    postLayout.handler.manager.selLatLng = new LatLng(gp.getLatitude(), gp.getLongitude());

                    // A fixed zoom of 3.0 is used both for the camera move and for the idle
                    // listener's info window animation.
                    float pointZoomLevel = 3.0f;
                    // A null shoutType falls to the red marker. Any type containing report or
                    // place takes the report marker.
                    if(postLayout.shoutType != null && (postLayout.shoutType.contains("report") || postLayout.shoutType.contains("place"))) {
                        /**
                         * report, place 타입이면 report 마커 출력.
                         */

                        String query = postLayout.shoutType.replace("report_", "");

                        // The shared options object is modified in place, so its position is left
                        // at whatever the latest selection set.
                        MarkerOptions camActionMarkerOptions = postLayout.handler.manager.mCamActionShoutReportMarkerOptions;
                        camActionMarkerOptions.position(postLayout.handler.manager.selLatLng);

                        postLayout.handler.manager.mCurrSelMarker = postLayout.handler.manager.mGoogleMap.addMarker(camActionMarkerOptions);
                    }else{ // 그 외에는 빨간 마커 출력.
                        postLayout.handler.manager.mRedMarkerOptions.position(postLayout.handler.manager.selLatLng);

                        postLayout.handler.manager.mCurrSelMarker = postLayout.handler.manager.mGoogleMap.addMarker(postLayout.handler.manager.mRedMarkerOptions);
                    }

                    CameraPosition mCurrSelPosCamPosition = new CameraPosition.Builder().target(postLayout.handler.manager.selLatLng).bearing(0).tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(pointZoomLevel).build();
                    postLayout.handler.manager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCurrSelPosCamPosition), 800, null);

                    // Registered after the animation starts, so it fires when that 800 ms move
                    // ends.
                    postLayout.handler.manager.mGoogleMap.setOnCameraIdleListener(new ShoutLocationCameraIdleListener(this, mCurrSelPosCamPosition, pointZoomLevel));
                }
            }

            // The button fades in with the timing value 180 + 200, compared with 100 for the FAB.
            // Its tag is reset to word_list, the state ReportListToggleClickListener reads on its
            // first click.
            animateHelper.ClickIconFadeInView(postLayout.handler.manager.mShoutReportListButton, 1.0f, 1.0f, 180 + 200, 300);
            postLayout.handler.manager.mShoutReportListButton.setTag("word_list");
            postLayout.handler.manager.mShoutReportListButtonIV.setImageResource(R.mipmap.shout_list_report_show);
            postLayout.handler.manager.mShoutReportListButton.setOnClickListener(new ReportListToggleClickListener(this));

            // Only for these two popup numbers is the existing medium-rect banner destroyed and a
            // new show request posted 30 ms later.
            if(ImageButtonClickListener.AD_POPUP_NUMBER == 333 || ImageButtonClickListener.AD_POPUP_NUMBER == 888) {
                cwoodGlobalMethod.destroyMediumRectBannerAD();
                new Handler().postDelayed(new ShowMediumRectAdRunnable(this), 30);
            }
        }
    }
