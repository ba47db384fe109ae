/* Stand-in for Places SDK's PhotoMetadata (com.google.android.libraries.places.api.model), written for this app:
   a handle to one photo of a place, passed to FetchPhotoRequest to get the bitmap. */
package com.google.android.libraries.places.api.model;

/**
 * Places also exposes the photo's width and height; this stub has only the attributions.
 */
public abstract class PhotoMetadata {

    /** Attribution text to show with the photo ("" when none). */
    public abstract String getAttributions();
}
