/* Stand-in for Google Maps SDK's CustomCap (com.google.android.gms.maps.model), written for this app: a polyline end
   drawn as an image, scaled by the line width relative to the reference width (in pixels). */
package com.google.android.gms.maps.model;

public final class CustomCap extends Cap {

    final BitmapDescriptor bitmapDescriptor;
    final float refWidth;

    public CustomCap(BitmapDescriptor bitmapDescriptor, float refWidth) {
        if (bitmapDescriptor == null) throw new NullPointerException("bitmapDescriptor must not be null");
        if (refWidth <= 0.0f) throw new IllegalArgumentException("refWidth must be positive");
        this.bitmapDescriptor = bitmapDescriptor;
        this.refWidth = refWidth;
    }
}
