/*
 * Closes the sheet before a route search, and does nothing when the selected place has no
 * coordinates. Otherwise it sets MainActivity.nowSlideInFlag, cancels downloads and starts the
 * slide-out with cleanup at 510 ms. It then calls onNearByRouteClickViewResClear and posts
 * RouteStartRunnable 750 ms later.
 */
package com.SyvaNo;

class RouteSearchHideRunnable implements Runnable {
    final RouteSearchClickListener routeSearchClick;

    RouteSearchHideRunnable(RouteSearchClickListener routeSearchClickListener) {
        this.routeSearchClick = routeSearchClickListener;
    }

    @Override
    public void run() {
        if (routeSearchClick.detailManager.mNearbyElement.place_latlng == null) return;
        MainActivity.nowSlideInFlag = true;
        routeSearchClick.detailManager.PhotoAndIconDownloadCancel();
        animateHelper.SlideInOut(routeSearchClick.detailManager.mNearbyPlaceDetailFrame, false, 0, 500L);
        routeSearchClick.detailManager.mNearbyPlaceDetailFrame.postDelayed(new RouteSearchCleanupRunnable(this), 510L);
        routeSearchClick.detailManager.mPlaceRouteDriveManager.onNearByRouteClickViewResClear();
        routeSearchClick.detailManager.mPlaceRouteDriveManager.mNearbyPlaceListSheet.postDelayed(new RouteStartRunnable(this), 750L);
    }
}
