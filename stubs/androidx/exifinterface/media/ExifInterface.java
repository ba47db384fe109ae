/* Stand-in for AndroidX ExifInterface (androidx.exifinterface.media), written for this app: reads an image's
 * EXIF data through the platform ExifInterface and turns its orientation tag into a rotation in degrees. */
package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;

public class ExifInterface {

    private final android.media.ExifInterface mExif;

    public ExifInterface(String filename) throws IOException {
        if (filename == null) throw new NullPointerException("filename cannot be null");
        mExif = new android.media.ExifInterface(filename);
    }

    public ExifInterface(InputStream inputStream) throws IOException {
        if (inputStream == null) throw new NullPointerException("inputStream cannot be null");
        // The stream is read through the platform class, whose stream constructor exists only from
        // API 24. AndroidX parses the data itself on every API level.
        mExif = new android.media.ExifInterface(inputStream);
    }

    /** 0, 90, 180 or 270 from the orientation tag (flipped orientations count by their rotation). */
    public int getRotationDegrees() {
        int orientation = mExif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION,
                android.media.ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case android.media.ExifInterface.ORIENTATION_ROTATE_90:
            case android.media.ExifInterface.ORIENTATION_TRANSVERSE:
                return 90;
            case android.media.ExifInterface.ORIENTATION_ROTATE_180:
            case android.media.ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case android.media.ExifInterface.ORIENTATION_ROTATE_270:
            case android.media.ExifInterface.ORIENTATION_TRANSPOSE:
                return 270;
            default:
                return 0;
        }
    }
}
