/* Stand-in for Glide's BaseRequestOptions (com.bumptech.glide.request), written for this app: the chained load options
 * (placeholders, transformations, size, timeout, priority, caching) shared by RequestOptions and RequestBuilder. Each
 * setter changes this object and returns it. */
package com.bumptech.glide.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> implements Cloneable {
    private int placeholderId;
    private Drawable placeholderDrawable;
    private int errorId;
    private Drawable errorPlaceholder;
    private int fallbackId;
    private Drawable fallbackDrawable;
    private Priority priority = Priority.NORMAL;
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    private boolean skipMemoryCache;
    private int timeoutMs = 2500;
    private int overrideWidth = -1;
    private int overrideHeight = -1;
    private boolean animate = true;
    private ArrayList<Transformation<Bitmap>> transformations = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T placeholder(int resourceId) {
        placeholderId = resourceId;
        placeholderDrawable = null;
        return self();
    }

    public T placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        placeholderId = 0;
        return self();
    }

    public T error(int resourceId) {
        errorId = resourceId;
        errorPlaceholder = null;
        return self();
    }

    public T error(Drawable drawable) {
        errorPlaceholder = drawable;
        errorId = 0;
        return self();
    }

    /** Shown instead of loading when the model is null. */
    public T fallback(int resourceId) {
        fallbackId = resourceId;
        fallbackDrawable = null;
        return self();
    }

    public T fallback(Drawable drawable) {
        fallbackDrawable = drawable;
        fallbackId = 0;
        return self();
    }

    /**
     * Glide rejects null here and in diskCacheStrategy with NullPointerException, while this stub
     * stores the null.
     */
    public T priority(Priority priority) {
        this.priority = priority;
        return self();
    }

    public T diskCacheStrategy(DiskCacheStrategy strategy) {
        this.diskCacheStrategy = strategy;
        return self();
    }

    public T skipMemoryCache(boolean skip) {
        this.skipMemoryCache = skip;
        return self();
    }

    /** Timeout in milliseconds for network fetches. */
    public T timeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return self();
    }

    public T override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return self();
    }

    public T override(int size) {
        return override(size, size);
    }

    public T dontAnimate() {
        animate = false;
        return self();
    }

    /**
     * Glide's centerCrop, fitCenter and circleCrop also set a matching DownsampleStrategy. These
     * stub methods only set the transformation.
     */
    public T centerCrop() {
        return transform(new CenterCrop());
    }

    public T fitCenter() {
        return transform(new FitCenter());
    }

    public T circleCrop() {
        return transform(new CircleCrop());
    }

    /** Replaces the transformations with this one. */
    public T transform(Transformation<Bitmap> transformation) {
        transformations = new ArrayList<>();
        transformations.add(transformation);
        return self();
    }

    /** Replaces the transformations with these, applied in the given order. */
    @SuppressWarnings({"unchecked", "varargs"})
    public T transform(Transformation<Bitmap>... transformations) {
        // With no arguments, Glide keeps the current transformation, while this stub clears the
        // list.
        this.transformations = new ArrayList<>(Arrays.asList(transformations));
        return self();
    }

    public T dontTransform() {
        transformations = new ArrayList<>();
        return self();
    }

    /** Copies every option that was set on {@code o} onto this object. */
    public T apply(BaseRequestOptions<?> o) {
        // Glide copies every option that was set on o, even one set to its default value. This
        // stub copies only values that differ from the defaults. So priority(NORMAL),
        // skipMemoryCache(false) or dontTransform() on o leave this object unchanged here.
        if (o.placeholderId != 0 || o.placeholderDrawable != null) {
            placeholderId = o.placeholderId;
            placeholderDrawable = o.placeholderDrawable;
        }
        if (o.errorId != 0 || o.errorPlaceholder != null) {
            errorId = o.errorId;
            errorPlaceholder = o.errorPlaceholder;
        }
        if (o.fallbackId != 0 || o.fallbackDrawable != null) {
            fallbackId = o.fallbackId;
            fallbackDrawable = o.fallbackDrawable;
        }
        if (o.priority != Priority.NORMAL) priority = o.priority;
        if (o.diskCacheStrategy != DiskCacheStrategy.AUTOMATIC) diskCacheStrategy = o.diskCacheStrategy;
        if (o.skipMemoryCache) skipMemoryCache = true;
        if (o.timeoutMs != 2500) timeoutMs = o.timeoutMs;
        if (o.overrideWidth != -1 || o.overrideHeight != -1) {
            overrideWidth = o.overrideWidth;
            overrideHeight = o.overrideHeight;
        }
        if (!o.animate) animate = false;
        if (!o.transformations.isEmpty()) transformations = new ArrayList<>(o.transformations);
        return self();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T clone() {
        try {
            BaseRequestOptions<?> c = (BaseRequestOptions<?>) super.clone();
            c.transformations = new ArrayList<>(transformations);
            return (T) c;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public final int getPlaceholderId() {
        return placeholderId;
    }

    public final Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public final int getErrorId() {
        return errorId;
    }

    public final Drawable getErrorPlaceholder() {
        return errorPlaceholder;
    }

    public final int getFallbackId() {
        return fallbackId;
    }

    public final Drawable getFallbackDrawable() {
        return fallbackDrawable;
    }

    public final Priority getPriority() {
        return priority;
    }

    public final DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public final boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    /** Network timeout in milliseconds. */
    public final int getTimeout() {
        return timeoutMs;
    }

    public final int getOverrideWidth() {
        return overrideWidth;
    }

    public final int getOverrideHeight() {
        return overrideHeight;
    }

    public final boolean isAnimated() {
        return animate;
    }

    /** The bitmap transformations in the order they are applied. */
    public final List<Transformation<Bitmap>> getTransformations() {
        return Collections.unmodifiableList(transformations);
    }
}
