/* Stand-in for Firebase Auth's MultiFactor (com.google.firebase.auth), written for this app: a user's second-factor settings (none are enrolled here). */
package com.google.firebase.auth;

public class MultiFactor {

    MultiFactor() {
    }
}
