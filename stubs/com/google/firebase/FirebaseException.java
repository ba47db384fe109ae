/* Stand-in for Firebase's FirebaseException (com.google.firebase), written for this app: base of the Firebase stand-ins' exceptions. */
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }

    public FirebaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
