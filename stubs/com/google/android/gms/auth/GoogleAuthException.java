/* Stand-in for Play services' GoogleAuthException (com.google.android.gms.auth), written for this app (the YouTube
   client's GoogleAccountCredential catches it): a failure to get an OAuth token. */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
