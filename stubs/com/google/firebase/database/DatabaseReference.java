/* Stand-in for Realtime Database's DatabaseReference (com.google.firebase.database), written for this app: a location
   in the in-memory database that can be written (set, update children, remove) and listened to. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DatabaseReference extends Query {

    /** Called on the main looper when a write has finished (error is null on success). */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null);
    }

    public DatabaseReference child(String pathString) {
        String child = DatabaseStore.normalize(pathString);
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    /** The last part of the location's path, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Replaces the value here with value (a model object, Map, String, number, Boolean, or null to remove it). */
    public Task<Void> setValue(Object value) {
        database.store.set(path, value);
        // The task is already complete when returned, before any listener has been told, whereas
        // the real task waits for the server to accept the write.
        return Tasks.forResult(null);
    }

    /** Writes each entry (keys may be relative paths) and leaves the other children as they are. */
    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        database.store.update(path, update);
        if (listener != null) DatabaseStore.post(() -> listener.onComplete(null, this));
    }

    public Task<Void> removeValue() {
        database.store.set(path, null);
        return Tasks.forResult(null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect();
    }

    @Override
    public String toString() {
        return "DatabaseReference(/" + path + ")";
    }
}
