/* Stand-in for Play services Tasks' Continuation (com.google.android.gms.tasks), written for this app: turns a finished task into the next result (used with Task.continueWithTask). */
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
