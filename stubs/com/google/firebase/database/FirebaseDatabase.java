/* Stand-in for Realtime Database's FirebaseDatabase (com.google.firebase.database), written for this app: one
   in-memory database per URL, shared by the process. */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    final DatabaseStore store = new DatabaseStore();

    private FirebaseDatabase() {
    }

    /**
     * Any string is accepted here; the real class throws DatabaseException when the URL cannot be
     * parsed.
     */
    public static synchronized FirebaseDatabase getInstance(String url) {
        String key = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        FirebaseDatabase db = INSTANCES.get(key);
        if (db == null) {
            db = new FirebaseDatabase();
            INSTANCES.put(key, db);
        }
        return db;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseStore.normalize(path));
    }
}
