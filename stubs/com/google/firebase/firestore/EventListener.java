/* Stand-in for Firestore's EventListener (com.google.firebase.firestore), written for this app: receives snapshot updates of a listened query. */
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
