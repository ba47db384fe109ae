/* Stand-in for Cloud Storage's StorageTask (com.google.firebase.storage), written for this app: a Task for an upload or download whose add*Listener methods return the StorageTask. */
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public abstract class StorageTask<ResultT extends StorageTask.SnapshotBase> extends Task<ResultT> {

    /** Base of the snapshots that upload and download tasks finish with. */
    public static class SnapshotBase {
        SnapshotBase() {
        }
    }

    private final Task<ResultT> task;

    StorageTask(Task<ResultT> task) {
        this.task = task;
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public ResultT getResult() {
        return task.getResult();
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        task.addOnCompleteListener(t -> listener.onComplete(this));
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(Activity activity, OnCompleteListener<ResultT> listener) {
        // The activity is ignored here; the real method removes the listener when that activity
        // stops.
        return addOnCompleteListener(listener);
    }

    @Override
    public <ContinuationResultT> Task<ContinuationResultT> continueWithTask(
            Continuation<ResultT, Task<ContinuationResultT>> continuation) {
        return task.continueWithTask(t -> continuation.then(this));
    }
}
