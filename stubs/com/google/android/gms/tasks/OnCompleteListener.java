/* Stand-in for Play services Tasks' OnCompleteListener (com.google.android.gms.tasks), written for this app: called with the task once it has finished, either way. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
