/* Stand-in for Glide's GlideBuilder (com.bumptech.glide), written for this app: the options an AppGlideModule may set
 * before Glide starts (default request options, log level). */
package com.bumptech.glide;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class GlideBuilder {
    private RequestOptions defaultRequestOptions = new RequestOptions();
    private int logLevel = Log.INFO;

    public GlideBuilder() {
    }

    /** Options applied first to every request (each request's own options win). */
    public GlideBuilder setDefaultRequestOptions(RequestOptions requestOptions) {
        this.defaultRequestOptions = requestOptions == null ? new RequestOptions() : requestOptions;
        return this;
    }

    public GlideBuilder setLogLevel(int logLevel) {
        // Glide rejects levels outside Log.VERBOSE to Log.ERROR; this stub stores any value.
        this.logLevel = logLevel;
        return this;
    }

    Glide build(Context context) {
        final AtomicInteger n = new AtomicInteger();
        // Fixed at four threads, where Glide sizes this pool by the device's core count.
        ExecutorService source = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "glide-source-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        return new Glide(context, new Registry(), source, defaultRequestOptions, logLevel);
    }
}
