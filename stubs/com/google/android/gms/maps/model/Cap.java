/* Stand-in for Google Maps SDK's Cap (com.google.android.gms.maps.model), written for this app: the shape drawn at
   a polyline's start or end. */
package com.google.android.gms.maps.model;

public class Cap {

    Cap() {
    }
}
