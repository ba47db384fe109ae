package com.SyvaNo;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

class ReactionFailureListener implements OnFailureListener{

    final ReactionClickListener reactionClickListener;

    ReactionFailureListener(ReactionClickListener r) {
        reactionClickListener = r;
    }

    /**
     * A failed write is ignored; the row and the local map stay as they were.
     */
    @Override
    public void onFailure(@NonNull Exception e) {

    }
}
