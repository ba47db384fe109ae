/*
 * Receives a failed reaction write and takes no action, so the row and its uid map keep their
 * state from before the tap.
 */
package com.SyvaNo;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

class ShoutPostReactionFailureListener implements OnFailureListener{

    final ShoutPostReactionClickListener reactionClickListener;

    ShoutPostReactionFailureListener(ShoutPostReactionClickListener r) {
        reactionClickListener = r;
    }

    /**
     * A failed write is ignored; the row and the local map stay as they were.
     */
    @Override
    public void onFailure(@NonNull Exception e) {

    }
}
