/* Stand-in for Play services' UserRecoverableAuthException (com.google.android.gms.auth), written for this app (read
   by GoogleAccountCredential): a token failure the user can resolve through the activity of the given intent. */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /** A copy of the intent that lets the user resolve the failure, or null. */
    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
