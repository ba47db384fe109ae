/* Stand-in for Play services Tasks' OnSuccessListener (com.google.android.gms.tasks), written for this app: called with a task's result when it succeeds. */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
