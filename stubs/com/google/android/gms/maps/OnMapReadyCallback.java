/* Stand-in for Google Maps SDK's OnMapReadyCallback (com.google.android.gms.maps), written for this app: told when a
   map fragment's GoogleMap can be used. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
