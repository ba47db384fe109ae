/* Stand-in for Glide's ImageViewTarget (com.bumptech.glide.request.target), written for this app: shows placeholders,
 * the loaded resource and the error drawable in an ImageView. */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

public abstract class ImageViewTarget<Z> extends ViewTarget<ImageView, Z> {

    public ImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        // Unlike Glide, the transition is ignored and an Animatable resource is not started; the
        // resource is set directly.
        setResource(resource);
    }

    protected abstract void setResource(Z resource);
}
