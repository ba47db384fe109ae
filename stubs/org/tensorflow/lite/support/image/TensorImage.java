/* Stand-in for TensorFlow Lite Support's TensorImage (org.tensorflow.lite.support.image), written for this app:
   an image handed to a vision model. */
package org.tensorflow.lite.support.image;

import android.graphics.Bitmap;

public class TensorImage {

    private Bitmap bitmap;

    public TensorImage() {
    }

    public static TensorImage fromBitmap(Bitmap bitmap) {
        TensorImage image = new TensorImage();
        image.load(bitmap);
        return image;
    }

    public void load(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("Cannot load null bitmap.");
        }
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        if (bitmap == null) {
            throw new IllegalStateException("No image has been loaded yet.");
        }
        return bitmap;
    }
}
