/* Stand-in for Google Maps SDK's CameraUpdateFactory (com.google.android.gms.maps), written for this app: camera moves
   to a position, a target (keeping or setting the zoom), a zoom level, or the fit of a bounds box with padding. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        if (cameraPosition == null) throw new NullPointerException("cameraPosition must not be null");
        return new CameraUpdate(map -> cameraPosition);
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition.Builder().target(latLng).zoom(c.zoom).tilt(c.tilt).bearing(c.bearing).build();
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition.Builder().target(latLng).zoom(zoom).tilt(c.tilt).bearing(c.bearing).build();
        });
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit inside the map view less its padding and the
     * given padding (pixels on each side); bearing and tilt become 0. Applying it before the map view has a size
     * throws IllegalStateException.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(map -> map.cameraForBounds(bounds, padding));
    }

    /** Keeps target, tilt and bearing; sets the zoom level. */
    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition.Builder().target(c.target).zoom(zoom).tilt(c.tilt).bearing(c.bearing).build();
        });
    }

    /** Zoom change by the map's own zoom buttons. */
    static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition.Builder().target(c.target).zoom(c.zoom + amount).tilt(c.tilt).bearing(c.bearing)
                    .build();
        });
    }
}
