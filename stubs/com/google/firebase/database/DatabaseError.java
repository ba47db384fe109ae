/* Stand-in for Realtime Database's DatabaseError (com.google.firebase.database), written for this app: why an operation or listener failed (the in-memory database does not refuse anything). */
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
