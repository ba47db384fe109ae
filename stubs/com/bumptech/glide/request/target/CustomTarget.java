/* Stand-in for Glide's CustomTarget (com.bumptech.glide.request.target), written for this app: a target not bound to a
 * view; subclasses receive the resource in onResourceReady and release it in onLoadCleared. */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;

public abstract class CustomTarget<T> implements Target<T> {
    private final int width;
    private final int height;
    private Request request;

    /** Loads at the resource's original size. */
    public CustomTarget() {
        this(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    public CustomTarget(int width, int height) {
        if (!(width > 0 || width == SIZE_ORIGINAL) || !(height > 0 || height == SIZE_ORIGINAL)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                    + " width: " + width + " and height: " + height);
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        cb.onSizeReady(width, height);
    }

    @Override
    public final void removeCallback(SizeReadyCallback cb) {
    }

    @Override
    public final void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public final Request getRequest() {
        return request;
    }
}
