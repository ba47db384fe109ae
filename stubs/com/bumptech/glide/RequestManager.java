/* Stand-in for Glide's RequestManager (com.bumptech.glide), written for this app: starts RequestBuilders for a Context.
 * A GlideRequests class (the app's generated API) extends it and overrides as(Class) to build its own RequestBuilder
 * subclass; asBitmap/asDrawable/asFile and the load overloads all go through as(Class). */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.net.URL;

public class RequestManager {
    protected final Glide glide;
    protected final Context context;

    /**
     * Glide's RequestManager also binds to a Lifecycle and pauses, resumes and clears its loads
     * with it; this stub tracks no requests and no lifecycle.
     */
    public RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }

    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new RequestBuilder<>(glide, this, resourceClass, context);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return as(Bitmap.class);
    }

    public RequestBuilder<Drawable> asDrawable() {
        return as(Drawable.class);
    }

    /** Loads the source into a File (a local file as is; other sources are saved under the cache directory). */
    public RequestBuilder<File> asFile() {
        // Glide also sets skipMemoryCache here; this stub adds no options.
        return as(File.class);
    }

    public RequestBuilder<Drawable> load(Bitmap bitmap) {
        return asDrawable().load(bitmap);
    }

    public RequestBuilder<Drawable> load(Drawable drawable) {
        return asDrawable().load(drawable);
    }

    public RequestBuilder<Drawable> load(String string) {
        return asDrawable().load(string);
    }

    public RequestBuilder<Drawable> load(Uri uri) {
        return asDrawable().load(uri);
    }

    public RequestBuilder<Drawable> load(File file) {
        return asDrawable().load(file);
    }

    public RequestBuilder<Drawable> load(Integer resourceId) {
        return asDrawable().load(resourceId);
    }

    public RequestBuilder<Drawable> load(URL url) {
        return asDrawable().load(url);
    }

    public RequestBuilder<Drawable> load(byte[] model) {
        return asDrawable().load(model);
    }

    /** Any other model, loaded through the model loaders registered for its class. */
    public RequestBuilder<Drawable> load(Object model) {
        return asDrawable().load(model);
    }

    /** Cancels the target's load and clears it. */
    public void clear(Target<?> target) {
        if (target == null) return;
        Request request = target.getRequest();
        if (request != null) {
            request.clear();
            target.setRequest(null);
        }
    }
}
