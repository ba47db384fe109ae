/* Stand-in for Google Analytics for Firebase's FirebaseAnalytics (com.google.firebase.analytics), written for this app: keeps only whether collection is on; nothing is sent. */
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    /**
     * The context is ignored here; the real call uses it to start collection.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
