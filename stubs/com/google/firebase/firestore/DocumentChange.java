/* Stand-in for Firestore's DocumentChange (com.google.firebase.firestore), written for this app: one change between two results of a listened query, with the positions involved. */
package com.google.firebase.firestore;

public class DocumentChange {

    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;
    private final int oldIndex;
    private final int newIndex;

    DocumentChange(Type type, QueryDocumentSnapshot document, int oldIndex, int newIndex) {
        this.type = type;
        this.document = document;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    /** Position before this change (after the earlier changes of the same snapshot), -1 for ADDED. */
    public int getOldIndex() {
        return oldIndex;
    }

    /** Position after this change, -1 for REMOVED. */
    public int getNewIndex() {
        return newIndex;
    }
}
