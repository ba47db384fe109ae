/*
 * Routes the gift dialog's results for one post: a finished send sets the post's gift flag, a
 * missing registration reads the post document and passes it to PostFetchCompleteListener, and a
 * failed send does nothing.
 */
package com.SyvaNo;

class GiftSentCallback implements cwoodGlobalMethod.giftSentClickListener {
    final ShoutPostPageHandler handler;
    final UsersShoutPostPageAdapter.SinglePost singlePost;
    final String docId;

    GiftSentCallback(ShoutPostPageHandler shoutPostPageHandler, UsersShoutPostPageAdapter.SinglePost post, String postDocId) {
        this.handler = shoutPostPageHandler;
        this.singlePost = post;
        this.docId = postDocId;
    }

    @Override
    public void giftSentFinished() {
        singlePost.setGiftSentFlag();
    }

    @Override
    public void noUserRegistraion() {
        handler.outer.fbPostsCollectionRef.document(docId).get()
            .addOnCompleteListener(new PostFetchCompleteListener(this));
    }

    @Override
    public void giftSentFailed() { }
}
