/* Stand-in for Glide's RequestBuilder (com.bumptech.glide), written for this app: one load being set up — its model
 * (resource id, File, Uri, byte[], URL/String address, Bitmap, Drawable or a model with a registered loader), options,
 * listeners — and started by into(ImageView) or into(Target). Decoding runs on Glide's loader threads; results,
 * listeners and targets are handled on the main thread. */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RequestBuilder<TranscodeType> extends BaseRequestOptions<RequestBuilder<TranscodeType>> {
    private final Glide glide;
    private final RequestManager requestManager;
    private final Class<TranscodeType> transcodeClass;
    private final Context context;
    private Object model;
    private ArrayList<RequestListener<TranscodeType>> requestListeners;

    protected RequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                             Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.context = context;
        apply(glide.getDefaultRequestOptions());
    }

    /** Replaces the listeners with this one (null removes them). */
    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        requestListeners = null;
        return addListener(requestListener);
    }

    public RequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        if (requestListener != null) {
            if (requestListeners == null) requestListeners = new ArrayList<>();
            requestListeners.add(requestListener);
        }
        return this;
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return load((Object) bitmap);
    }

    public RequestBuilder<TranscodeType> load(Drawable drawable) {
        return load((Object) drawable);
    }

    public RequestBuilder<TranscodeType> load(String string) {
        return load((Object) string);
    }

    public RequestBuilder<TranscodeType> load(Uri uri) {
        return load((Object) uri);
    }

    public RequestBuilder<TranscodeType> load(File file) {
        return load((Object) file);
    }

    public RequestBuilder<TranscodeType> load(Integer resourceId) {
        return load((Object) resourceId);
    }

    public RequestBuilder<TranscodeType> load(URL url) {
        return load((Object) url);
    }

    /**
     * Glide also turns off disk caching and memory caching for byte arrays unless they are already
     * set; this stub applies no such options.
     */
    public RequestBuilder<TranscodeType> load(byte[] model) {
        return load((Object) model);
    }

    @Override
    public RequestBuilder<TranscodeType> clone() {
        RequestBuilder<TranscodeType> c = super.clone();
        if (requestListeners != null) c.requestListeners = new ArrayList<>(requestListeners);
        return c;
    }

    /** Starts the load into {@code target}, replacing the load it had. */
    public <Y extends Target<TranscodeType>> Y into(Y target) {
        if (target == null) throw new IllegalArgumentException("You must pass in a non null Target");
        // Always clears the old request, where Glide first asserts the main thread and reuses an
        // equivalent earlier request instead of replacing it.
        requestManager.clear(target);
        List<RequestListener<TranscodeType>> listeners =
                requestListeners == null ? new ArrayList<>() : new ArrayList<>(requestListeners);
        Request request = new SingleRequest<>(glide, context, model, transcodeClass, clone(), listeners, target);
        target.setRequest(request);
        request.begin();
        return target;
    }

    /** Starts the load into the view, which shows the placeholder, the result or the error drawable. */
    @SuppressWarnings("unchecked")
    public ViewTarget<ImageView, TranscodeType> into(ImageView view) {
        // Glide also applies a crop or fit transformation from the view's scale type when none is
        // set; this stub does not.
        if (view == null) throw new NullPointerException("Argument must not be null");
        ViewTarget<ImageView, ?> target;
        if (Bitmap.class.equals(transcodeClass)) {
            target = new BitmapImageViewTarget(view);
        } else if (Drawable.class.isAssignableFrom(transcodeClass)) {
            target = new DrawableImageViewTarget(view);
        } else {
            throw new IllegalArgumentException(
                    "Unhandled class: " + transcodeClass + ", try .as*(Class).transcode(ResourceTranscoder)");
        }
        return into((ViewTarget<ImageView, TranscodeType>) target);
    }
}
