/* Stand-in for Google Maps SDK's Polygon (com.google.android.gms.maps.model), written for this app: a filled area
   drawn on the map until it is removed. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final MapOverlayRenderer.Host host;
    final List<LatLng> points;
    final int fillColor;
    final int strokeColor;
    final float strokeWidth;
    boolean removed;

    Polygon(PolygonOptions o, MapOverlayRenderer.Host host) {
        this.host = host;
        this.points = new ArrayList<>(o.points);
        this.fillColor = o.fillColor;
        this.strokeColor = o.strokeColor;
        this.strokeWidth = o.strokeWidth;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        host.onRemoved(this);
    }
}
