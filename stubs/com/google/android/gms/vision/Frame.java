/* Stand-in for Mobile Vision's Frame (com.google.android.gms.vision), written for this app: one camera image
   (a bitmap or raw image bytes) with its size, id, time and rotation, as fed to a Detector. */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Frame {

    private final Metadata metadata;
    private final Bitmap bitmap;
    private final ByteBuffer imageData;

    private Frame(Metadata metadata, Bitmap bitmap, ByteBuffer imageData) {
        this.metadata = metadata;
        this.bitmap = bitmap;
        this.imageData = imageData;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    /** The bitmap the frame was built from, or null if it was built from image bytes. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Size, id, time stamp and rotation of a frame. */
    public static class Metadata {
        private int width;
        private int height;
        private int id;
        private long timestampMillis;
        private int rotation;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getId() {
            return id;
        }

        public long getTimestampMillis() {
            return timestampMillis;
        }

        public int getRotation() {
            return rotation;
        }
    }

    public static class Builder {
        private final Metadata metadata = new Metadata();
        private Bitmap bitmap;
        private ByteBuffer imageData;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.imageData = null;
            metadata.width = bitmap.getWidth();
            metadata.height = bitmap.getHeight();
            return this;
        }

        /**
         * format is never checked or kept here, while the Mobile Vision builder throws
         * IllegalArgumentException for a format other than NV16, NV21 or YV12.
         */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            if (data == null) {
                throw new IllegalArgumentException("Null image data supplied.");
            }
            if (data.capacity() < width * height) {
                throw new IllegalArgumentException("Invalid image data size.");
            }
            this.imageData = data;
            this.bitmap = null;
            metadata.width = width;
            metadata.height = height;
            return this;
        }

        public Builder setId(int id) {
            metadata.id = id;
            return this;
        }

        public Builder setTimestampMillis(long timestampMillis) {
            metadata.timestampMillis = timestampMillis;
            return this;
        }

        public Builder setRotation(int rotation) {
            metadata.rotation = rotation;
            return this;
        }

        public Frame build() {
            if (bitmap == null && imageData == null) {
                throw new IllegalStateException("Missing image data. Call either setBitmap or setImageData to specify the image");
            }
            Metadata copy = new Metadata();
            copy.width = metadata.width;
            copy.height = metadata.height;
            copy.id = metadata.id;
            copy.timestampMillis = metadata.timestampMillis;
            copy.rotation = metadata.rotation;
            return new Frame(copy, bitmap, imageData);
        }
    }
}
