/* Stand-in for Realtime Database's ValueEventListener (com.google.firebase.database), written for this app: told of the value at a location, first as it is and then on every change. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
