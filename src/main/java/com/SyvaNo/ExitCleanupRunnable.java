/*
 * Final exit step, posted by ExitSlideOutRunnable 510 ms after a 500 ms slide-out starts. It frees
 * the photo adapter's ads and list, tears down the photo RecyclerView and banner ad, then detaches
 * the sheet frame from the content view.
 */
package com.SyvaNo;

class ExitCleanupRunnable implements Runnable {
    final ExitSlideOutRunnable slideOutRunnable;

    ExitCleanupRunnable(ExitSlideOutRunnable exitRunnable) {
        this.slideOutRunnable = exitRunnable;
    }

    @Override
    public void run() {
        if (slideOutRunnable.exitClick.detailManager.mNearbyDetailPhotoAdapter != null) {
            slideOutRunnable.exitClick.detailManager.mNearbyDetailPhotoAdapter.clearAdapterAds();
            slideOutRunnable.exitClick.detailManager.mNearbyDetailPhotoAdapter.clearList();
        }
        slideOutRunnable.exitClick.detailManager.clearRecyclerView();
        slideOutRunnable.exitClick.detailManager.destroyMediumRectangleBannerAD();
        slideOutRunnable.exitClick.group.removeView(slideOutRunnable.exitClick.detailManager.mNearbyPlaceDetailFrame);
    }
}
