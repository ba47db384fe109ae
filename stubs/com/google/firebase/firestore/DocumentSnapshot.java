/* Stand-in for Firestore's DocumentSnapshot (com.google.firebase.firestore), written for this app: the data of one document at the time it was read. */
package com.google.firebase.firestore;

import com.google.firebase.internal.BeanMapper;

import java.util.Map;

public class DocumentSnapshot {

    final FirebaseFirestore firestore;
    final String path;
    /** The document's fields, or null if it does not exist. */
    final Map<String, Object> data;

    DocumentSnapshot(FirebaseFirestore firestore, String path, Map<String, Object> data) {
        this.firestore = firestore;
        this.path = path;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The field at a field path ("a.b" reaches into maps) converted to valueType, or null if absent. */
    public <T> T get(String field, Class<T> valueType) {
        return BeanMapper.deserialize(FirestoreStore.field(data, field), valueType);
    }

    public Long getLong(String field) {
        Object v = FirestoreStore.field(data, field);
        if (v == null) return null;
        if (!(v instanceof Number)) throw wrongType(field, "Number", v);
        return ((Number) v).longValue();
    }

    public String getString(String field) {
        Object v = FirestoreStore.field(data, field);
        if (v == null) return null;
        if (!(v instanceof String)) throw wrongType(field, "String", v);
        return (String) v;
    }

    /** The document converted to valueType (a model class), or null if it does not exist. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : BeanMapper.deserialize(data, valueType);
    }

    private static RuntimeException wrongType(String field, String type, Object v) {
        return new RuntimeException("Field '" + field + "' is not a " + type + ", but " + v.getClass().getName());
    }

    /**
     * Compares path and data only; the real equals also compares the Firestore instance and the
     * snapshot metadata.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DocumentSnapshot)) return false;
        DocumentSnapshot other = (DocumentSnapshot) o;
        return path.equals(other.path) && (data == null ? other.data == null : data.equals(other.data));
    }

    @Override
    public int hashCode() {
        return path.hashCode() * 31 + (data == null ? 0 : data.hashCode());
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + path + ", data=" + data + "}";
    }
}
