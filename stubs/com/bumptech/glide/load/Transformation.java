/* Stand-in for Glide's Transformation (com.bumptech.glide.load), written for this app: turns a decoded resource
 * into the displayed one (crop, round, ...). The stand-in works on the resource itself rather than a pooled wrapper. */
package com.bumptech.glide.load;

import android.content.Context;

/**
 * Unlike Glide's Transformation, this interface does not extend Key.
 */
public interface Transformation<T> {
    /**
     * Returns the transformed resource; outWidth/outHeight are the target's size in pixels, or
     * {@link com.bumptech.glide.request.target.Target#SIZE_ORIGINAL} when it is not known.
     */
    T transform(Context context, T resource, int outWidth, int outHeight);
}
