/* Stand-in for Play services Tasks' OnFailureListener (com.google.android.gms.tasks), written for this app: called with a task's exception when it fails. */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
