/* Stand-in for Realtime Database's DataSnapshot (com.google.firebase.database), written for this app: the value at a location when it was read. */
package com.google.firebase.database;

import com.google.firebase.internal.BeanMapper;

import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), DatabaseStore.valueAt(value, DatabaseStore.normalize(path)));
    }

    /**
     * Counts map children only; unlike the real snapshot, there is no getChildren() to iterate
     * them.
     */
    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The value as String, Long, Double, Boolean, Map or List, or null. */
    public Object getValue() {
        return DatabaseStore.toJava(value);
    }

    /** The value converted to valueType (a model class or a boxed/primitive type), or null if there is none. */
    public <T> T getValue(Class<T> valueType) {
        return BeanMapper.deserialize(DatabaseStore.toJava(value), valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
