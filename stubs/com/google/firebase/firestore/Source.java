/* Stand-in for Firestore's Source (com.google.firebase.firestore), written for this app: where a read comes from; the in-memory store answers all three alike. */
package com.google.firebase.firestore;

public enum Source {
    DEFAULT,
    SERVER,
    CACHE
}
