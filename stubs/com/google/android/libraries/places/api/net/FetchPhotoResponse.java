/* Stand-in for Places SDK's FetchPhotoResponse (com.google.android.libraries.places.api.net), written for this app:
   the bitmap of a fetched place photo. */
package com.google.android.libraries.places.api.net;

import android.graphics.Bitmap;

public abstract class FetchPhotoResponse {

    public abstract Bitmap getBitmap();
}
