/* Stand-in for Google Maps SDK's Marker (com.google.android.gms.maps.model), written for this app: a marker placed on
   the map; it keeps its position, icon, anchors, rotation, alpha, visibility, z-index, title/snippet and tag, and
   tells its map when it changes, is removed, or opens/closes its info window. */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MapOverlayRenderer.Host host;
    LatLng position;
    String title;
    String snippet;
    transient BitmapDescriptor icon; // not part of what Gson writes of an object holding a marker
    float anchorU;
    float anchorV;
    final float infoWindowAnchorU;
    final float infoWindowAnchorV;
    final boolean draggable;
    boolean visible;
    boolean flat;
    float rotation;
    float alpha = 1.0f;
    float zIndex;
    private Object tag;
    boolean removed;

    /**
     * Markers start unrotated, fully opaque and not flat, because this MarkerOptions carries no
     * rotation, alpha or flat setting, all of which the SDK's MarkerOptions has.
     */
    Marker(MarkerOptions options, MapOverlayRenderer.Host host) {
        this.host = host;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.infoWindowAnchorU = options.infoWindowAnchorU;
        this.infoWindowAnchorV = options.infoWindowAnchorV;
        this.draggable = options.draggable;
        this.visible = options.visible;
        this.zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        if (latLng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = latLng;
        host.onChanged();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        host.onChanged();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        host.onChanged();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.onChanged();
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        host.onChanged();
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
        host.onChanged();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        host.onChanged();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        host.onChanged();
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        host.onChanged();
    }

    public boolean isVisible() {
        return visible;
    }

    /** A hidden marker also closes its info window. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) host.hideInfoWindow(this);
        host.onChanged();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Opens this marker's info window (closing any other); nothing happens for a removed or hidden marker. */
    public void showInfoWindow() {
        if (!removed && visible) host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public void remove() {
        if (removed) return;
        removed = true;
        host.hideInfoWindow(this);
        host.onRemoved(this);
    }
}
