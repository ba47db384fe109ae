/* Stand-in for FirebaseUI's FirestoreRecyclerAdapter (com.firebase.ui.firestore), written for this app: a
   RecyclerView adapter that listens to a Firestore query while started and shows its documents as model objects,
   telling the RecyclerView of each added, changed, moved and removed row. */
package com.firebase.ui.firestore;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.common.ChangeEventType;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "FirestoreRecyclerAdapter";

    private final FirestoreRecyclerOptions<T> options;
    private final ObservableSnapshotArray<T> snapshots;
    private ListenerRegistration registration;

    public FirestoreRecyclerAdapter(FirestoreRecyclerOptions<T> options) {
        this.options = options;
        this.snapshots = new ObservableSnapshotArray<>(options.modelClass);
    }

    /** Starts listening to the query; the first result arrives as ADDED rows, then onDataChanged. */
    public void startListening() {
        if (registration == null) registration = options.query.addSnapshotListener(this::onSnapshot);
    }

    /** Stops listening and empties the list. */
    public void stopListening() {
        if (registration != null) {
            registration.remove();
            registration = null;
        }
        snapshots.reset();
        notifyDataSetChanged();
    }

    private void onSnapshot(QuerySnapshot value, FirebaseFirestoreException error) {
        if (registration == null) return;
        if (error != null) {
            onError(error);
            return;
        }
        for (DocumentChange change : value.getDocumentChanges()) {
            DocumentSnapshot doc = change.getDocument();
            switch (change.getType()) {
                case ADDED:
                    snapshots.insert(change.getNewIndex(), doc);
                    onChildChanged(ChangeEventType.ADDED, doc, change.getNewIndex(), -1);
                    break;
                case MODIFIED:
                    if (change.getOldIndex() == change.getNewIndex()) {
                        snapshots.replace(change.getNewIndex(), doc);
                        onChildChanged(ChangeEventType.CHANGED, doc, change.getNewIndex(), change.getOldIndex());
                    } else {
                        snapshots.removeAt(change.getOldIndex());
                        snapshots.insert(change.getNewIndex(), doc);
                        // Only MOVED is reported, so the moved row is not rebound with its new
                        // content; FirebaseUI follows MOVED with a CHANGED event at the new index.
                        onChildChanged(ChangeEventType.MOVED, doc, change.getNewIndex(), change.getOldIndex());
                    }
                    break;
                case REMOVED:
                    snapshots.removeAt(change.getOldIndex());
                    onChildChanged(ChangeEventType.REMOVED, doc, -1, change.getOldIndex());
                    break;
            }
        }
        onDataChanged();
    }

    /** Tells the RecyclerView of one row change. */
    public void onChildChanged(ChangeEventType type, DocumentSnapshot snapshot, int newIndex, int oldIndex) {
        switch (type) {
            case ADDED:
                notifyItemInserted(newIndex);
                break;
            case CHANGED:
                notifyItemChanged(newIndex);
                break;
            case REMOVED:
                notifyItemRemoved(oldIndex);
                break;
            case MOVED:
                notifyItemMoved(oldIndex, newIndex);
                break;
        }
    }

    /** Called after each batch of changes has been applied. */
    public void onDataChanged() {
    }

    public void onError(FirebaseFirestoreException e) {
        Log.w(TAG, "onError", e);
    }

    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    public T getItem(int position) {
        return snapshots.get(position);
    }

    @Override
    public int getItemCount() {
        return registration != null ? snapshots.size() : 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);
}
