/* Stand-in for Firestore's ListenerRegistration (com.google.firebase.firestore), written for this app: stops a snapshot listener. */
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
