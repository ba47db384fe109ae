/*
 * Handles the outcome of a gift send for one shout word document, reaching the shared manager
 * through the handler. A finished send flags the document in the list adapter and in the given
 * row. A failed send does nothing. When noUserRegistraion is reported, it reads the document from
 * Firestore and hands the result to AuthorInfoCompleteListener.
 */
package com.SyvaNo;

    /**
     *  선물 전송 결과 콜백.
     *  전송이 끝나면 해당 문서의 선물 전송 플래그를 세팅하고, 등록된 유저가 없으면 문서의 작성자 정보를 조회함.
     */
    class AuthorGiftSentCallback implements cwoodGlobalMethod.giftSentClickListener{

        ShoutWordEventHandler handler;
        String docId;
        UsersShoutWordListAdapter.SingleShoutWord singleShoutWord;

        AuthorGiftSentCallback(ShoutWordEventHandler handler, String docId, UsersShoutWordListAdapter.SingleShoutWord singleShoutWord){
            this.handler = handler;
            this.docId = docId;
            this.singleShoutWord = singleShoutWord;
        }

        @Override
        public void giftSentFinished() {
            // The adapter may be null; in that case only the row object is flagged.
            if(handler.manager.mShoutWordListAdapter != null) {
                handler.manager.mShoutWordListAdapter.setGiftSentFlagInAppOnlyForThisDoc(docId);
            }
            singleShoutWord.setGiftSentFlag();
        }

        @Override
        public void giftSentFailed() {}

        @Override
        public void noUserRegistraion() {
            handler.manager.fbWordsCollectionRef.document(docId).get().addOnCompleteListener(new AuthorInfoCompleteListener(this));
        }
    }
