/* Stand-in for Google Maps SDK's MapsInitializer (com.google.android.gms.maps), written for this app: initialising
   always succeeds with the (only) renderer of this stand-in, reported on the main looper. */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    /**
     * Only LATEST exists in this stub; the SDK's Renderer enum also has LEGACY.
     */
    public enum Renderer {
        LATEST
    }

    private MapsInitializer() {
    }

    /** Returns ConnectionResult.SUCCESS; the callback, if any, then gets Renderer.LATEST on the main looper. */
    public static synchronized int initialize(Context context, Renderer preferredRenderer,
            final OnMapsSdkInitializedCallback callback) {
        if (context == null) throw new NullPointerException("Context is null");
        // preferredRenderer is ignored, so LATEST is always reported, unlike the SDK, which may
        // report LEGACY.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapsSdkInitialized(Renderer.LATEST));
        }
        return ConnectionResult.SUCCESS;
    }
}
