/* Stand-in for Glide's BitmapTransformation (com.bumptech.glide.load.resource.bitmap), written for this app: base of the
 * Canvas-drawn bitmap transformations; fills in the original size when the target's size is unknown. */
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.target.Target;

public abstract class BitmapTransformation implements Transformation<Bitmap> {

    public BitmapTransformation() {
    }

    @Override
    public final Bitmap transform(Context context, Bitmap resource, int outWidth, int outHeight) {
        // Glide rejects a size that is neither positive nor SIZE_ORIGINAL with
        // IllegalArgumentException. Here such a size falls back to the bitmap's own size.
        int w = outWidth == Target.SIZE_ORIGINAL || outWidth <= 0 ? resource.getWidth() : outWidth;
        int h = outHeight == Target.SIZE_ORIGINAL || outHeight <= 0 ? resource.getHeight() : outHeight;
        return transform(resource, w, h);
    }

    /** Draws {@code toTransform} into the result for an output of outWidth x outHeight pixels. */
    protected abstract Bitmap transform(Bitmap toTransform, int outWidth, int outHeight);

    static Bitmap.Config configOf(Bitmap b) {
        return b.getConfig() != null ? b.getConfig() : Bitmap.Config.ARGB_8888;
    }
}
