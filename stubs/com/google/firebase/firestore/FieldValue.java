/* Stand-in for Firestore's FieldValue (com.google.firebase.firestore), written for this app: write-time markers (server time, increment, array union, delete) applied by the store. */
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.List;

public final class FieldValue {

    enum Kind { SERVER_TIMESTAMP, DELETE, INCREMENT, ARRAY_UNION }

    final Kind kind;
    final Object operand;

    private FieldValue(Kind kind, Object operand) {
        this.kind = kind;
        this.operand = operand;
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue(Kind.SERVER_TIMESTAMP, null);
    }

    public static FieldValue delete() {
        return new FieldValue(Kind.DELETE, null);
    }

    public static FieldValue increment(long l) {
        return new FieldValue(Kind.INCREMENT, l);
    }

    public static FieldValue arrayUnion(Object... elements) {
        List<Object> list = Arrays.asList(elements);
        return new FieldValue(Kind.ARRAY_UNION, list);
    }
}
