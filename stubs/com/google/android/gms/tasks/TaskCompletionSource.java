/* Stand-in for Play services Tasks' TaskCompletionSource (com.google.android.gms.tasks), written for this app: creates a Task and finishes it with a result or an exception. */
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {

    private final TaskImpl<TResult> task = new TaskImpl<>();

    public TaskCompletionSource() {
    }

    public Task<TResult> getTask() {
        return task;
    }

    /** Finishes the task successfully; throws IllegalStateException if it already finished. */
    public void setResult(TResult result) {
        if (!task.trySetResult(result)) throw new IllegalStateException("Task is already complete");
    }

    /** Finishes the task with a failure; throws IllegalStateException if it already finished. */
    public void setException(Exception e) {
        if (!task.trySetException(e)) throw new IllegalStateException("Task is already complete");
    }
}
