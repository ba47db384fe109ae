/* Stand-in for Firestore's DocumentReference (com.google.firebase.firestore), written for this app: one document of the in-memory store; set (with merge), update and get. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.internal.BeanMapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, FirestoreStore.checkPath(path + "/" + collectionPath, true));
    }

    /**
     * Completes at once from the in-memory store; the real get reads the server or cache
     * asynchronously and can fail.
     */
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(firestore, path, FirestoreStore.get().read(path)));
    }

    /** Replaces the document with data (a Map or a model object). */
    public Task<Void> set(Object data) {
        FirestoreStore.get().set(path, toMap(data), false);
        return Tasks.forResult(null);
    }

    public Task<Void> set(Object data, SetOptions options) {
        FirestoreStore.get().set(path, toMap(data), options.isMerge());
        return Tasks.forResult(null);
    }

    /** Updates fields given by field paths ("a.b" reaches into maps); fails if the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) fields.put(e.getKey(), BeanMapper.serialize(e.getValue(), true));
        return doUpdate(fields);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(). There must be an even number of arguments");
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, BeanMapper.serialize(value, true));
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], BeanMapper.serialize(moreFieldsAndValues[i + 1], true));
        }
        return doUpdate(fields);
    }

    /**
     * NOT_FOUND is reported at once here; the real client learns it from the server.
     */
    private Task<Void> doUpdate(Map<String, Object> fields) {
        if (!FirestoreStore.get().update(path, fields)) {
            return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path,
                    FirebaseFirestoreException.Code.NOT_FOUND));
        }
        return Tasks.forResult(null);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toMap(Object data) {
        Object converted = BeanMapper.serialize(data, true);
        if (!(converted instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object");
        }
        return (Map<String, Object>) converted;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && path.equals(((DocumentReference) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
