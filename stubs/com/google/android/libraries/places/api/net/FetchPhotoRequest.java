/* Stand-in for Places SDK's FetchPhotoRequest (com.google.android.libraries.places.api.net), written for this app:
   which photo to fetch and the largest size wanted (0 = no limit). */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PhotoMetadata;

public final class FetchPhotoRequest {

    private final PhotoMetadata photoMetadata;
    private final int maxWidth;
    private final int maxHeight;

    private FetchPhotoRequest(Builder builder) {
        this.photoMetadata = builder.photoMetadata;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
    }

    public static Builder builder(PhotoMetadata photoMetadata) {
        return new Builder(photoMetadata);
    }

    public PhotoMetadata getPhotoMetadata() {
        return photoMetadata;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public static final class Builder {
        private final PhotoMetadata photoMetadata;
        private int maxWidth;
        private int maxHeight;

        Builder(PhotoMetadata photoMetadata) {
            this.photoMetadata = photoMetadata;
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        /**
         * No cancellation token or session token can be set on this builder, unlike in Places.
         */
        public FetchPhotoRequest build() {
            return new FetchPhotoRequest(this);
        }
    }
}
