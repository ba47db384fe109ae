/* Stand-in for Cloud Storage's FileDownloadTask (com.google.firebase.storage), written for this app: a download from the in-memory bucket into a local file. */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    /** The state of a finished download. */
    public static class TaskSnapshot extends StorageTask.SnapshotBase {
        TaskSnapshot() {
        }
    }

    FileDownloadTask(Task<TaskSnapshot> task) {
        super(task);
    }
}
