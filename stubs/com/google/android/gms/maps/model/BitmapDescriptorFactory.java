/* Stand-in for Google Maps SDK's BitmapDescriptorFactory (com.google.android.gms.maps.model), written for this app:
   makes marker images from a bitmap (copied, so the caller may recycle its own) or a drawable resource id. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * This stub offers only fromBitmap and fromResource, unlike the SDK, which also has defaultMarker,
 * fromAsset, fromFile, fromPath and the HUE_ constants.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new NullPointerException("image must not be null");
        Bitmap.Config config = image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888;
        if (config == Bitmap.Config.HARDWARE) config = Bitmap.Config.ARGB_8888;
        return new BitmapDescriptor(image.copy(config, false), 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
