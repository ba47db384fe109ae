/* Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase.auth), written for this app: the sign-in state.
   Nobody is signed in until a test calls signInTestUser. */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /**
     * Sign-in is held only in memory here and ends with the process; the real one persists it.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** For tests: signs in a user with the given uid, email and display name, and returns it. */
    public synchronized FirebaseUser signInTestUser(String uid, String email, String displayName) {
        currentUser = new FirebaseUser(uid, email, displayName);
        return currentUser;
    }
}
