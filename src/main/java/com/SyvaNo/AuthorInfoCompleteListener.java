/*
 * Handles the Firestore read started by AuthorGiftSentCallback.noUserRegistraion and reaches the
 * manager through that callback's handler. A successful read of an existing document passes the
 * nested author fields to the manager. A successful read of a missing document is ignored. A
 * failed read shows a toast.
 */
package com.SyvaNo;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

    /**
     *  AuthorGiftSentCallback.noUserRegistraion에서 조회한 shout word 문서의 작성자 정보로 ProxyRegisterWithDefaultUserInfo를 호출함.
     *  조회에 실패하면 토스트로 알림.
     */
    class AuthorInfoCompleteListener implements OnCompleteListener<DocumentSnapshot>{

        AuthorGiftSentCallback mCallback;

        AuthorInfoCompleteListener(AuthorGiftSentCallback callback){mCallback = callback;}

        @Override
        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
            if(task.isSuccessful()){
                DocumentSnapshot document = task.getResult();
                if(document.exists()){
                    // Dotted paths read fields inside the author map. Firestore's getString
                    // returns null for an absent field, and any such null is passed on as it is.
                    String nickName = document.getString("author.nickname");
                    String photoURI = document.getString("author.photoURI");
                    String userID = document.getString("author.userID");
                    mCallback.handler.manager.ProxyRegisterWithDefaultUserInfo(nickName, photoURI, userID);
                }
            }else{
                // No toast is shown once the activity is finishing, or when the shared toast was
                // never created.
                if(!mCallback.handler.manager.mActivity.isFinishing()){
                    if(mCallback.handler.manager.mToast != null) {
                        mCallback.handler.manager.mToast.setText("Shout Word Access Failed.");
                        mCallback.handler.manager.mToast.show();
                    }
                }
            }
        }
    }
