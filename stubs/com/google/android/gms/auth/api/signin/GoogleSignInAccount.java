/* Stand-in for Play services' GoogleSignInAccount (com.google.android.gms.auth.api.signin), written for this app: the
   Google account that is signed in (only ever one a test signed in through GoogleSignIn.signInTestAccount). */
package com.google.android.gms.auth.api.signin;

/**
 * Unlike Play services' class, this stub has no getters, so the e-mail and name appear only in
 * toString.
 */
public final class GoogleSignInAccount {

    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{" + displayName + " <" + email + ">}";
    }
}
