/* Stand-in for Google Maps SDK's PatternItem (com.google.android.gms.maps.model), written for this app: one element
   (dot or gap) of a polyline's stroke pattern. */
package com.google.android.gms.maps.model;

public class PatternItem {

    /** Length in pixels; 0 for a dot. */
    final float length;
    final boolean gap;

    PatternItem(float length, boolean gap) {
        this.length = length;
        this.gap = gap;
    }
}
