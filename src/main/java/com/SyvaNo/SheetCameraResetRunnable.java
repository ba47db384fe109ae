/*
 * Runs after the result sheet slides in. It clears MainActivity.nowSlideInFlag and, if a page
 * adapter exists, pulls the camera back to the stored own location at zoom 3 and fades the search
 * button in. The idle step is handed to SheetCameraIdleListener, which repeats the move once.
 */
package com.SyvaNo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;

class SheetCameraResetRunnable implements Runnable {
    final YoutubeSearchSheetSlideInRunnable slideRunnable;

    SheetCameraResetRunnable(YoutubeSearchSheetSlideInRunnable slideRunnable) {
        this.slideRunnable = slideRunnable;
    }

    @Override
    public void run() {
        // Cleared before the adapter check, so the flag resets even when the rest is skipped. The
        // save button in YoutubeSearchManager sets it before each new list request.
        MainActivity.nowSlideInFlag = false;

        // The adapter is null until setupYoutubeQueryAndPageAdapter has run at the end of the
        // constructor's delayed camera setup.
        if (slideRunnable.actionHandler.searchManager.mYoutubeSearchPageAdapter == null) {
            return;
        }

        // mCurrMyLocation is the location captured when the manager was built, not a live fix.
        CameraPosition camPosition = new CameraPosition.Builder()
                .target(slideRunnable.actionHandler.searchManager.mCurrMyLocation)
                .bearing(0f)
                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                .zoom(3.0f)
                .build();
        slideRunnable.actionHandler.searchManager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 800, null);
        // Set after starting the 800 ms animation, so it fires when that animation settles.
        slideRunnable.actionHandler.searchManager.mGoogleMap
                .setOnCameraIdleListener(new SheetCameraIdleListener(this, camPosition));

        animateHelper.ClickIconFadeInView(
                slideRunnable.actionHandler.searchManager.mYoutubeSearchFAB,
                1.0f,
                1.0f,
                100,
                300
        );
    }
}
