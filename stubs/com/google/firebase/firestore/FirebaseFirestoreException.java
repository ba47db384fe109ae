/* Stand-in for Firestore's FirebaseFirestoreException (com.google.firebase.firestore), written for this app: a failed Firestore operation with its error code. */
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {

    /**
     * Only NOT_FOUND exists here; the real Code enum has every gRPC status.
     */
    public enum Code {
        NOT_FOUND
    }

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
