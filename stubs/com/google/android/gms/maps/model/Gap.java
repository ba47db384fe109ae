/* Stand-in for Google Maps SDK's Gap (com.google.android.gms.maps.model), written for this app: a gap of the given
   length in pixels in a stroke pattern. */
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    public Gap(float length) {
        super(Math.max(0.0f, length), true);
    }
}
