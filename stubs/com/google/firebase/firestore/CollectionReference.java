/* Stand-in for Firestore's CollectionReference (com.google.firebase.firestore), written for this app: a collection of the in-memory store; makes document references and adds documents. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    /** A reference to a new document with a generated id. */
    public DocumentReference document() {
        return new DocumentReference(firestore, collectionPath + "/" + FirestoreStore.autoId());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, FirestoreStore.checkPath(collectionPath + "/" + documentPath, false));
    }

    /** Writes data as a new document with a generated id. */
    public Task<DocumentReference> add(Object data) {
        DocumentReference ref = document();
        ref.set(data);
        // The task has already completed here; the real task completes only after the backend
        // accepts the write.
        return Tasks.forResult(ref);
    }
}
