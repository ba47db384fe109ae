/* Stand-in for FirebaseUI's ObservableSnapshotArray (com.firebase.ui.firestore), written for this app: the live
   documents of a listened query, in order, as model objects (each parsed once and kept until its document changes). */
package com.firebase.ui.firestore;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes no change-event listeners, unlike FirebaseUI's array, which notifies added listeners; only
 * the owning adapter updates it.
 */
public class ObservableSnapshotArray<T> extends AbstractList<T> {

    private final Class<T> modelClass;
    private final List<DocumentSnapshot> snapshots = new ArrayList<>();
    private final List<T> models = new ArrayList<>();

    ObservableSnapshotArray(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    public DocumentSnapshot getSnapshot(int index) {
        return snapshots.get(index);
    }

    @Override
    public T get(int index) {
        T model = models.get(index);
        if (model == null) {
            model = snapshots.get(index).toObject(modelClass);
            models.set(index, model);
        }
        return model;
    }

    @Override
    public int size() {
        return snapshots.size();
    }

    void insert(int index, DocumentSnapshot snapshot) {
        snapshots.add(index, snapshot);
        models.add(index, null);
    }

    void removeAt(int index) {
        snapshots.remove(index);
        models.remove(index);
    }

    void replace(int index, DocumentSnapshot snapshot) {
        snapshots.set(index, snapshot);
        models.set(index, null);
    }

    void reset() {
        snapshots.clear();
        models.clear();
    }
}
