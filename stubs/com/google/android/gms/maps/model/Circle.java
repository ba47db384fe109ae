/* Stand-in for Google Maps SDK's Circle (com.google.android.gms.maps.model), written for this app: a circle of a
   radius in metres drawn on the map until it is removed. */
package com.google.android.gms.maps.model;

/**
 * Unlike the SDK's Circle, this stub has no getters or setters; its values stay as they were when
 * it was added.
 */
public final class Circle {

    private final MapOverlayRenderer.Host host;
    final LatLng center;
    final double radius;
    final int fillColor;
    final int strokeColor;
    final float strokeWidth;
    final float zIndex;
    boolean removed;

    Circle(CircleOptions o, MapOverlayRenderer.Host host) {
        if (o.center == null) throw new NullPointerException("center must not be null.");
        if (o.radius < 0) throw new IllegalArgumentException("radius must be non-negative");
        this.host = host;
        this.center = o.center;
        this.radius = o.radius;
        this.fillColor = o.fillColor;
        this.strokeColor = o.strokeColor;
        this.strokeWidth = o.strokeWidth;
        this.zIndex = o.zIndex;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        host.onRemoved(this);
    }
}
