/* Stand-in for Glide's FitCenter (com.bumptech.glide.load.resource.bitmap), written for this app: scales the image to fit inside the target. */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public class FitCenter extends BitmapTransformation {

    public FitCenter() {
    }

    @Override
    protected Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.fitCenter(toTransform, outWidth, outHeight);
    }
}
