/* Stand-in for Glide's CircleCrop (com.bumptech.glide.load.resource.bitmap), written for this app: centre-crops the image and masks it with a circle. */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public class CircleCrop extends BitmapTransformation {

    public CircleCrop() {
    }

    @Override
    protected Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(toTransform, outWidth, outHeight);
    }
}
