/* Stand-in for Google Maps SDK's PolylineOptions (com.google.android.gms.maps.model), written for this app: the
   points and look (colour, width in pixels, caps, joints, stroke pattern, z-index, visibility) of a polyline. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This stub has no getters and no clickable setting, unlike the SDK's PolylineOptions, which
 * offers both.
 */
public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();
    int color = 0xff000000;
    float width = 10.0f;
    float zIndex;
    boolean visible = true;
    boolean geodesic;
    /**
     * Both caps start as null in this stub, unlike the SDK's PolylineOptions, which starts with a
     * ButtCap at each end.
     */
    Cap startCap;
    Cap endCap;
    int jointType;
    List<PatternItem> pattern;

    public PolylineOptions() {
    }

    public PolylineOptions add(LatLng... points) {
        Collections.addAll(this.points, points);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) this.points.add(p);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public PolylineOptions startCap(Cap startCap) {
        if (startCap == null) throw new NullPointerException("startCap must not be null");
        this.startCap = startCap;
        return this;
    }

    public PolylineOptions endCap(Cap endCap) {
        if (endCap == null) throw new NullPointerException("endCap must not be null");
        this.endCap = endCap;
        return this;
    }

    public PolylineOptions jointType(int jointType) {
        this.jointType = jointType;
        return this;
    }

    /** A null pattern means a solid line. */
    public PolylineOptions pattern(List<PatternItem> pattern) {
        this.pattern = pattern == null ? null : new ArrayList<>(pattern);
        return this;
    }
}
