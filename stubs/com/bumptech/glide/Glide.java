/* Stand-in for Glide's Glide (com.bumptech.glide), written for this app: the process-wide image loader. It holds the
 * component Registry, a small pool of loader threads and the main-thread handler, and hands out RequestManagers. The
 * stand-in keeps no memory or disk cache: every load decodes its source again. */
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutorService;

public class Glide {
    private static final String TAG = "Glide";
    private static final String GENERATED_MODULE = "com.bumptech.glide.GeneratedAppGlideModuleImpl";
    private static volatile Glide glide;

    private final Context context;
    private final Registry registry;
    private final ExecutorService sourceExecutor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RequestOptions defaultRequestOptions;
    private final int logLevel;

    Glide(Context context, Registry registry, ExecutorService sourceExecutor, RequestOptions defaultRequestOptions,
          int logLevel) {
        this.context = context;
        this.registry = registry;
        this.sourceExecutor = sourceExecutor;
        this.defaultRequestOptions = defaultRequestOptions;
        this.logLevel = logLevel;
    }

    /** The singleton, started on first use with the app's generated module (if any). */
    public static Glide get(Context context) {
        if (glide == null) {
            synchronized (Glide.class) {
                if (glide == null) {
                    initialize(context, new GlideBuilder(), findGeneratedModule(context));
                }
            }
        }
        return glide;
    }

    /** Starts Glide with the given builder (replacing any earlier instance). */
    public static synchronized void init(Context context, GlideBuilder builder) {
        tearDown();
        initialize(context, builder, findGeneratedModule(context));
    }

    /** Stops the loader threads and forgets the singleton. */
    public static synchronized void tearDown() {
        if (glide != null) {
            glide.sourceExecutor.shutdownNow();
            glide = null;
        }
    }

    private static void initialize(Context context, GlideBuilder builder, GeneratedAppGlideModule module) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (module != null) module.applyOptions(app, builder);
        Glide g = builder.build(app);
        if (module != null) module.registerComponents(app, g, g.registry);
        glide = g;
    }

    private static GeneratedAppGlideModule findGeneratedModule(Context context) {
        try {
            Class<?> c = Class.forName(GENERATED_MODULE);
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return (GeneratedAppGlideModule) c.getDeclaredConstructor(Context.class).newInstance(app);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "No " + GENERATED_MODULE + " found; starting without the app's Glide module.");
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("GeneratedAppGlideModuleImpl could not be created", e);
        }
    }

    public static RequestManager with(Context context) {
        if (context == null) throw new NullPointerException("You cannot start a load on a null Context");
        // Returns a new RequestManager on every call, tied to no lifecycle. Real Glide returns one
        // per Activity or Fragment and pauses and clears its loads with that lifecycle.
        return new RequestManager(get(context), context);
    }

    public static RequestManager with(Activity activity) {
        return with((Context) activity);
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }

    public static RequestManager with(androidx.fragment.app.Fragment fragment) {
        Context c = fragment.getContext();
        if (c == null) {
            throw new NullPointerException("You cannot start a load on a fragment before it is attached");
        }
        return with(c);
    }

    public Context getContext() {
        return context;
    }

    public Registry getRegistry() {
        return registry;
    }

    RequestOptions getDefaultRequestOptions() {
        return defaultRequestOptions;
    }

    ExecutorService getSourceExecutor() {
        return sourceExecutor;
    }

    Handler getMainHandler() {
        return mainHandler;
    }

    int getLogLevel() {
        return logLevel;
    }
}
