/* Stand-in for Google Maps SDK's CameraUpdate (com.google.android.gms.maps), written for this app: a camera move made
   by CameraUpdateFactory, worked out against the map's camera, size and padding when the map applies it. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Transform {
        CameraPosition apply(GoogleMap map);
    }

    final Transform transform;

    CameraUpdate(Transform transform) {
        this.transform = transform;
    }
}
