/* Stand-in for Glide's RoundedCorners (com.bumptech.glide.load.resource.bitmap), written for this app: rounds the
 * image's corners by a radius in pixels. */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public final class RoundedCorners extends BitmapTransformation {
    private final int roundingRadius;

    public RoundedCorners(int roundingRadius) {
        if (roundingRadius <= 0) throw new IllegalArgumentException("roundingRadius must be greater than 0.");
        this.roundingRadius = roundingRadius;
    }

    @Override
    protected Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(toTransform, roundingRadius);
    }
}
