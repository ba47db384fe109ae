/* Stand-in for Play services' LocationListener (com.google.android.gms.location), written for this app: receives the
   fixes requested through LocationServices.FusedLocationApi. */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
