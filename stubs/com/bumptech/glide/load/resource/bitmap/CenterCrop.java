/* Stand-in for Glide's CenterCrop (com.bumptech.glide.load.resource.bitmap), written for this app: scales the image to fill the target and crops the overflow. */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public class CenterCrop extends BitmapTransformation {

    public CenterCrop() {
    }

    @Override
    protected Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(toTransform, outWidth, outHeight);
    }
}
