/* Stand-in for Google Maps SDK's Dot (com.google.android.gms.maps.model), written for this app: a round dot, as wide
   as the line, in a stroke pattern. */
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {

    public Dot() {
        super(0.0f, false);
    }
}
