/* Stand-in for Cloud Storage's UploadTask (com.google.firebase.storage), written for this app: an upload into the in-memory bucket. */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    /** The state of a finished upload. */
    public static class TaskSnapshot extends StorageTask.SnapshotBase {
        TaskSnapshot() {
        }
    }

    UploadTask(Task<TaskSnapshot> task) {
        super(task);
    }
}
