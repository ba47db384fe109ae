/* Stand-in for Google Maps SDK's UiSettings (com.google.android.gms.maps), written for this app: which of the map's
   own controls are shown (zoom buttons, compass, my-location button) and which touch gestures the map follows. */
package com.google.android.gms.maps;

/**
 * Unlike the SDK's UiSettings, this stub has no public isXxxEnabled getters; the flags are
 * package-private fields that only code in this package can read.
 */
public final class UiSettings {

    private final GoogleMap map;
    boolean zoomControlsEnabled;
    boolean compassEnabled = true;
    boolean myLocationButtonEnabled = true;
    boolean mapToolbarEnabled = true;
    boolean scrollGesturesEnabled = true;
    boolean zoomGesturesEnabled = true;
    boolean tiltGesturesEnabled = true;
    boolean rotateGesturesEnabled = true;
    boolean scrollGesturesEnabledDuringRotateOrZoom = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        if (zoomControlsEnabled == enabled) return;
        zoomControlsEnabled = enabled;
        map.updateControls();
    }

    public void setCompassEnabled(boolean enabled) {
        if (compassEnabled == enabled) return;
        compassEnabled = enabled;
        map.updateControls();
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        if (myLocationButtonEnabled == enabled) return;
        myLocationButtonEnabled = enabled;
        map.updateControls();
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabledDuringRotateOrZoom(boolean enabled) {
        scrollGesturesEnabledDuringRotateOrZoom = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
        zoomGesturesEnabled = enabled;
        tiltGesturesEnabled = enabled;
        rotateGesturesEnabled = enabled;
    }
}
