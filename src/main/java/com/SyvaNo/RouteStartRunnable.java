/*
 * Last step of route search from the detail sheet. It sets the route start to the current device
 * location and the destination to the selected nearby place, then asks PlaceRouteDriveManager to
 * find the route.
 */
package com.SyvaNo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

class RouteStartRunnable implements Runnable {
    final RouteSearchHideRunnable hideRunnable;

    RouteStartRunnable(RouteSearchHideRunnable runnable) {
        this.hideRunnable = runnable;
    }

    @Override
    public void run() {
        // Requires GoogleMapClient.getCurrLocation to return a location; a null result throws here
        // before any route state changes.
        final Location currLocation = GoogleMapClient.getCurrLocation();
        final LatLng start = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());

        hideRunnable.routeSearchClick.detailManager.mRouteLocationManager.mStart.setRouteLocation(start, "Start", R.mipmap.gmap_location_start, 12.0f);
        hideRunnable.routeSearchClick.detailManager.mRouteLocationManager.mDestination.setRouteLocation(
                (hideRunnable.routeSearchClick.detailManager.mNearbyElement.place_id),
                (hideRunnable.routeSearchClick.detailManager.mNearbyElement.place_latlng),
                (hideRunnable.routeSearchClick.detailManager.mNearbyElement.place_name),
                (hideRunnable.routeSearchClick.detailManager.mNearbyElement.place_vicinity),
                "Destination",
                R.mipmap.gmap_location_destination,
                13.0f
        );

        // Both markers are set to -100 before findRouteAndAdjust, which is called last so it sees
        // the endpoints just set.
        hideRunnable.routeSearchClick.detailManager.mPlaceRouteDriveManager.mRoutePanelStartType = -100;
        hideRunnable.routeSearchClick.detailManager.mPlaceRouteDriveManager.mRecentDestPlaceType = -100;
        hideRunnable.routeSearchClick.detailManager.mPlaceRouteDriveManager.findRouteAndAdjust();
    }
}
