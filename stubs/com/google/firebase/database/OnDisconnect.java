/* Stand-in for Realtime Database's OnDisconnect (com.google.firebase.database), written for this app: writes the
   database would do when this client disconnects; the in-memory database stays connected for the process's life,
   so they are accepted and kept but never run. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class OnDisconnect {

    OnDisconnect() {
    }

    /**
     * Queues nothing here; the real call removes the value once this client disconnects.
     */
    public Task<Void> removeValue() {
        return Tasks.forResult(null);
    }
}
