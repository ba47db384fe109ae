/* Stand-in for Google Maps SDK's Polyline (com.google.android.gms.maps.model), written for this app: a line drawn on
   the map through its points; it can be hidden or removed. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final MapOverlayRenderer.Host host;
    final List<LatLng> points;
    final int color;
    final float width;
    final float zIndex;
    boolean visible;
    final boolean geodesic;
    final Cap startCap;
    final Cap endCap;
    final int jointType;
    final List<PatternItem> pattern;
    boolean removed;

    Polyline(PolylineOptions o, MapOverlayRenderer.Host host) {
        this.host = host;
        this.points = new ArrayList<>(o.points);
        this.color = o.color;
        this.width = o.width;
        this.zIndex = o.zIndex;
        this.visible = o.visible;
        this.geodesic = o.geodesic;
        this.startCap = o.startCap;
        this.endCap = o.endCap;
        this.jointType = o.jointType;
        this.pattern = o.pattern;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        host.onChanged();
    }

    public void remove() {
        if (removed) return;
        removed = true;
        host.onRemoved(this);
    }
}
