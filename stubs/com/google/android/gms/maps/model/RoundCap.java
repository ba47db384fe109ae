/* Stand-in for Google Maps SDK's RoundCap (com.google.android.gms.maps.model), written for this app: a half-circle
   polyline end. */
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {

    public RoundCap() {
    }
}
