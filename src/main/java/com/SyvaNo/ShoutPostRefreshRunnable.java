/*
 * Runs 510 ms after the post sheet slides in and rebuilds the map for the loaded posts. It clears
 * the global slide-in flag and copies each loaded post's postLoc into the adapter's location list.
 * It then re-places markers, selects the first marker or the device location, and animates there
 * at zoom 3. NicknameCameraIdleListener finishes the work once the camera settles, and the banner
 * ad may be reshown.
 */
package com.SyvaNo;

import android.os.Handler;

import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.firestore.DocumentSnapshot;

class ShoutPostRefreshRunnable implements Runnable {

    final SheetSlideInRunnable sheetRunnable;

    ShoutPostRefreshRunnable(SheetSlideInRunnable sheetRunnable) {this.sheetRunnable = sheetRunnable;}

    @Override
    public void run() {

        MainActivity.nowSlideInFlag = false;
        PagedListAdapter pageAdapter = sheetRunnable.pageHandler.shoutManager.mShoutPostPageAdapter ;

        // With no adapter, nothing else runs: no markers, no camera move, no ad.
        if (pageAdapter != null) {

            PagedList loadingList = pageAdapter.getCurrentList();
            DocumentSnapshot tempDocSnapshot;
            if (loadingList != null) {
                // Copies at most 500 items: 120 loaded posts copy indices 0–119, while 800 copy
                // 0–499. set() replaces existing slots, so mPostLocList must already hold at least
                // that many entries.
                int k = Math.min(500, loadingList.size());
                for (int i = 0 ; i < k ; i++) {
                    tempDocSnapshot = (DocumentSnapshot)loadingList.get(i);
                    sheetRunnable.pageHandler.shoutManager.mShoutPostPageAdapter.mPostLocList.set(i, tempDocSnapshot.get("postLoc", UsersShoutPostPageAdapter.PostLocation.class));
                }
            }
            //place markers
            sheetRunnable.pageHandler.shoutManager.clearMarkersAndPlaceMarkers("global_life");

            // animate to the first marker, or to the current location if there is none.
            sheetRunnable.pageHandler.shoutManager.selLatLng = !sheetRunnable.pageHandler.shoutManager.mMarkerArray.isEmpty() ? sheetRunnable.pageHandler.shoutManager.mMarkerArray.get(0).getPosition() : new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());

            // True while the stored nickname still equals the hint text.
            // NicknameCameraIdleListener reads it, and so does the ad check below.
            sheetRunnable.pageHandler.shoutManager.mNoNickname = ImageButtonClickListener.clickCount_shoutUserNickName.equals(sheetRunnable.pageHandler.shoutManager.mContext.getResources().getString(R.string.nickname_hint));

            CameraPosition camPosition = new CameraPosition.Builder().target(sheetRunnable.pageHandler.shoutManager.selLatLng).bearing(0).tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(3).build();

            //slightly zoom out to see the target pointer
            sheetRunnable.pageHandler.shoutManager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 800, null);

            // Registered after the 800 ms animation starts, so the nickname and bell steps run
            // once the camera settles.
            sheetRunnable.pageHandler.shoutManager.mGoogleMap.setOnCameraIdleListener(new NicknameCameraIdleListener(ShoutPostRefreshRunnable.this, camPosition));

            // 如果點擊進來的人沒有登記暱稱就不秀廣告 -- 重點在這邊的nickname海豹hint文字.
            if (!sheetRunnable.pageHandler.shoutManager.mNoNickname) {
                // Only these two values reshow the ad: the banner is destroyed first, and
                // AdDelayRunnable shows it again 30 ms later.
                if (ImageButtonClickListener.AD_POPUP_NUMBER == 555 || ImageButtonClickListener.AD_POPUP_NUMBER == 888) {
                    cwoodGlobalMethod.destroyMediumRectBannerAD();
                    new Handler().postDelayed(new AdDelayRunnable(ShoutPostRefreshRunnable.this), 30); //short delay after destroying the banner ad.
                }
            }
        }
    }
}
