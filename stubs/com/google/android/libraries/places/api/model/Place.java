/* Stand-in for Places SDK's Place (com.google.android.libraries.places.api.model), written for this app:
   a place as returned by PlacesClient.fetchPlace; getters answer null for fields that were not requested. */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Only the location and photo getters exist here; Places also has getId, getName, getAddress and
 * many more fields.
 */
public abstract class Place {

    /** The place fields a request can ask for. */
    public enum Field {
        ID,
        LAT_LNG,
        PHOTO_METADATAS
    }

    public abstract LatLng getLatLng();

    public abstract List<PhotoMetadata> getPhotoMetadatas();
}
