/* Stand-in for Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging), written for this app: the service the app extends to get incoming messages and new tokens (nothing delivers them in-process; a test may call them). */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
