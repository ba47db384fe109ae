/*
 * Route-search counterpart of ExitCleanupRunnable, posted 510 ms after RouteSearchHideRunnable
 * starts the slide-out. It frees the photo adapter's ads and list, tears down the photo
 * RecyclerView and banner ad, and removes the sheet frame from the content view.
 */
package com.SyvaNo;

class RouteSearchCleanupRunnable implements Runnable {
    final RouteSearchHideRunnable hideRunnable;

    RouteSearchCleanupRunnable(RouteSearchHideRunnable runnable) {
        this.hideRunnable = runnable;
    }

    @Override
    public void run() {
        if (hideRunnable.routeSearchClick.detailManager.mNearbyDetailPhotoAdapter != null) {
            hideRunnable.routeSearchClick.detailManager.mNearbyDetailPhotoAdapter.clearAdapterAds();
            hideRunnable.routeSearchClick.detailManager.mNearbyDetailPhotoAdapter.clearList();
        }
        hideRunnable.routeSearchClick.detailManager.clearRecyclerView();
        hideRunnable.routeSearchClick.detailManager.destroyMediumRectangleBannerAD();
        hideRunnable.routeSearchClick.group.removeView(hideRunnable.routeSearchClick.detailManager.mNearbyPlaceDetailFrame);
    }
}
