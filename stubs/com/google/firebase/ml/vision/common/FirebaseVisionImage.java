/* Stand-in for Firebase ML Vision's FirebaseVisionImage (com.google.firebase.ml.vision.common), written for this app: an image handed to a detector. */
package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;

public class FirebaseVisionImage {

    private final Bitmap bitmap;

    private FirebaseVisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        if (bitmap == null) throw new NullPointerException("bitmap must not be null");
        return new FirebaseVisionImage(bitmap);
    }
}
