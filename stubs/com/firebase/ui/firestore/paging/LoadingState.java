/* Stand-in for FirebaseUI's LoadingState (com.firebase.ui.firestore.paging), written for this app: where a FirestorePagingAdapter is in loading its pages. */
package com.firebase.ui.firestore.paging;

public enum LoadingState {
    /** The first page is being loaded. */
    LOADING_INITIAL,
    /** A further page is being loaded. */
    LOADING_MORE,
    /** A page has been loaded. */
    LOADED,
    /** The last page has been loaded; there is nothing more. */
    FINISHED,
    /** A load failed. */
    ERROR
}
