/* Stand-in for Firestore's FirebaseFirestore (com.google.firebase.firestore), written for this app: the entry point to
   a Firestore database kept in memory and shared by the whole process. */
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private FirebaseFirestore() {
    }

    /**
     * Needs no initialized FirebaseApp here; the real getInstance throws IllegalStateException
     * without one.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, FirestoreStore.checkPath(collectionPath, true));
    }
}
