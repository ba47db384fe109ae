/* Stand-in for Google Maps SDK's BitmapDescriptor (com.google.android.gms.maps.model), written for this app: the
   image of a marker or cap, either a private copy of a bitmap or a drawable resource read when the map draws it. */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

    private Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The image; a resource is loaded (and kept) on first use. Null if the resource cannot be read. */
    Bitmap resolve(Context context) {
        if (bitmap == null && context != null) {
            try {
                Drawable d = context.getResources().getDrawable(resourceId, context.getTheme());
                float density = context.getResources().getDisplayMetrics().density;
                int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.round(48 * density);
                int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.round(48 * density);
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                d.setBounds(0, 0, w, h);
                d.draw(new Canvas(b));
                bitmap = b;
            } catch (RuntimeException e) {
                return null;
            }
        }
        return bitmap;
    }
}
