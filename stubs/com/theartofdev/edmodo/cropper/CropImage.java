/* Stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo.cropper), written for this app: starts
 * CropImageActivity for a result (which lets the user pick an image when no source is given) and reads the result back.
 * The crop stand-in keeps the whole source image: the result's Uri is the source's. */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    /** A builder for the crop activity on {@code uri}; with a null uri the user is asked to pick an image. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result carried by the crop activity's result Intent, or null. */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    public static final class ActivityBuilder {
        private final Uri mSource;
        private final Bundle mOptions = new Bundle();

        private ActivityBuilder(Uri source) {
            mSource = source;
            mOptions.putString("guidelines", CropImageView.Guidelines.ON_TOUCH.name());
            mOptions.putString("cropShape", CropImageView.CropShape.RECTANGLE.name());
            mOptions.putBoolean("showCropOverlay", true);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            mOptions.putString("guidelines", guidelines.name());
            return this;
        }

        public ActivityBuilder setShowCropOverlay(boolean showCropOverlay) {
            mOptions.putBoolean("showCropOverlay", showCropOverlay);
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            mOptions.putString("cropShape", cropShape.name());
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, mSource);
            intent.putExtra(CROP_IMAGE_EXTRA_OPTIONS, mOptions);
            return intent;
        }

        /** Starts the crop activity; its result arrives in onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The crop result as carried in the activity's result Intent. */
    public static final class ActivityResult extends CropImageView.CropResult implements Parcelable {

        public ActivityResult(Uri originalUri, Uri uri, Exception error) {
            super(null, originalUri, uri, error);
        }

        private ActivityResult(Parcel in) {
            this((Uri) in.readParcelable(Uri.class.getClassLoader()),
                    (Uri) in.readParcelable(Uri.class.getClassLoader()),
                    (Exception) in.readSerializable());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the two Uris and the error cross the parcel; the library's result also carries
            // the crop points, crop rectangle, rotation and sample size.
            dest.writeParcelable(getOriginalUri(), flags);
            dest.writeParcelable(getUri(), flags);
            dest.writeSerializable(getError());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
