/* Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper), written for this app: a view that
 * shows the image to crop; the crop stand-in keeps the whole image. Also holds the crop shape and guideline options
 * and the result type. */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CropImageView extends FrameLayout {

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private final ImageView imageView;
    private Uri imageUri;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the image at once on the calling thread through ImageView.setImageURI; the library
     * decodes it in the background.
     */
    public void setImageUriAsync(Uri uri) {
        imageUri = uri;
        imageView.setImageURI(uri);
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /** The outcome of a crop: the source image, the cropped image's Uri, or the error. */
    public static class CropResult {
        private final Uri mOriginalUri;
        private final Uri mUri;
        private final Exception mError;
        private final Bitmap mBitmap;

        CropResult(Bitmap bitmap, Uri originalUri, Uri uri, Exception error) {
            mBitmap = bitmap;
            mOriginalUri = originalUri;
            mUri = uri;
            mError = error;
        }

        public boolean isSuccessful() {
            return mError == null;
        }

        public Uri getOriginalUri() {
            return mOriginalUri;
        }

        /** The cropped image; the stand-in keeps the whole source image, so this is the source's Uri. */
        public Uri getUri() {
            return mUri;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public Exception getError() {
            return mError;
        }
    }
}
