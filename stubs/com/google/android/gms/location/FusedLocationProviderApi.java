/* Stand-in for Play services' FusedLocationProviderApi (com.google.android.gms.location), written for this app:
   location updates for a connected GoogleApiClient (see LocationServices.FusedLocationApi). */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    /**
     * This returns void here; Play services returns a PendingResult<Status>.
     */
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
