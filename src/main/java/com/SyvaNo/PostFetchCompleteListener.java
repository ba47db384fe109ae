/*
 * Finishes the post-document read started by GiftSentCallback. On success with an existing
 * document it reads the author's nickname, photo URI and user ID and passes them to
 * ProxyRegisterWithDefaultUserInfo; on failure it shows a toast.
 */
package com.SyvaNo;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

class PostFetchCompleteListener implements OnCompleteListener<DocumentSnapshot> {
    final GiftSentCallback callback;

    PostFetchCompleteListener(GiftSentCallback giftSentCallback) {
        this.callback = giftSentCallback;
    }

    @Override
    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot documentSnapshot = task.getResult();
            // A successful read of a missing document does nothing, and any author field absent
            // from the document comes back as null.
            if (documentSnapshot.exists()) {
                String authorNickname = documentSnapshot.getString("author.nickname");
                String authorPhotoURI = documentSnapshot.getString("author.photoURI");
                String authorUserID = documentSnapshot.getString("author.userID");
                callback.handler.outer.ProxyRegisterWithDefaultUserInfo(authorNickname, authorPhotoURI, authorUserID);
            }
        }
        else {
            // The toast is skipped while the activity is finishing or when mToast has not been
            // created.
            if (!callback.handler.outer.mActivity.isFinishing() && callback.handler.outer.mToast != null) {
                callback.handler.outer.mToast.setText("GL Post Fetch Failed.");
                callback.handler.outer.mToast.show();
            }
        }
    }
}
