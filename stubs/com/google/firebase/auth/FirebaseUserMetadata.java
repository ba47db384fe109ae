/* Stand-in for Firebase Auth's FirebaseUserMetadata (com.google.firebase.auth), written for this app: when the account was created and last signed in (ms since the epoch). */
package com.google.firebase.auth;

public interface FirebaseUserMetadata {
    long getCreationTimestamp();

    long getLastSignInTimestamp();
}
