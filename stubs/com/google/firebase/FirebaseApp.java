/* Stand-in for Firebase's FirebaseApp (com.google.firebase), written for this app: the default app, which gives the other Firebase stand-ins the application Context. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** The default app, bound to the running application (as Firebase's start-up provider would do). */
    public static synchronized FirebaseApp getInstance() {
        // Binds lazily on first call to the running application; there is no initializeApp, and
        // there are no options or app names.
        if (instance == null) {
            Context app;
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                app = (Context) activityThread.getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                app = null;
            }
            if (app == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
            }
            instance = new FirebaseApp(app);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
