/* Stand-in for Play services Tasks' Tasks (com.google.android.gms.tasks), written for this app: ready-made tasks, waiting for a task, and combining tasks. */
package com.google.android.gms.tasks;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }

    /** Blocks (not on the main thread) until the task finishes or the time runs out. */
    public static <TResult> TResult await(Task<TResult> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on the main application thread");
        }
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (!task.isComplete()) {
            if (System.nanoTime() >= deadline) throw new TimeoutException("Timed out waiting for Task");
            Thread.sleep(5);
        }
        if (task.isSuccessful()) return task.getResult();
        throw new ExecutionException(task.getException());
    }

    /** A task that succeeds with the given tasks once all of them have finished, however they ended. */
    public static Task<List<Task<?>>> whenAllComplete(Collection<? extends Task<?>> tasks) {
        TaskCompletionSource<List<Task<?>>> source = new TaskCompletionSource<>();
        List<Task<?>> list = new ArrayList<>(tasks);
        if (list.isEmpty()) {
            source.setResult(list);
            return source.getTask();
        }
        int[] left = {list.size()};
        for (Task<?> t : list) {
            addDone(t, () -> {
                if (--left[0] == 0) source.setResult(list);
            });
        }
        return source.getTask();
    }

    private static <T> void addDone(Task<T> task, Runnable done) {
        task.addOnCompleteListener(t -> done.run());
    }
}
