/* Stand-in for Realtime Database's Query (com.google.firebase.database), written for this app: a location, optionally
   ordered by a child, that value and child listeners can watch. */
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase database;
    final String path;
    /** Child key the children are ordered by, or null for key order. */
    final String orderByChild;

    Query(FirebaseDatabase database, String path, String orderByChild) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
    }

    /**
     * A second orderBy call replaces the order here; the real Query throws
     * IllegalArgumentException when orders are combined.
     */
    public Query orderByChild(String path) {
        return new Query(database, this.path, DatabaseStore.normalize(path));
    }

    /** Tells the listener of the current value and of every change, on the main looper. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.store.addValueListener(this, listener, false);
        return listener;
    }

    /** Tells the listener of the current value once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.store.addValueListener(this, listener, true);
    }

    /** Tells the listener of the existing children and of later changes among them, on the main looper. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.store.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.store.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.store.removeListener(path, listener);
    }
}
