/*
 * Receives the failure callback of the comment reaction write started in ReactionSelectListener,
 * and keeps that listener so the write's context stays reachable.
 */
package com.SyvaNo;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

class ReactionFailureListener implements OnFailureListener {
    final ReactionSelectListener selectListener;
    ReactionFailureListener(ReactionSelectListener selectListener)
    {
        this.selectListener = selectListener;
    }
    @Override
    public void onFailure(@NonNull Exception e) {

    }
}
