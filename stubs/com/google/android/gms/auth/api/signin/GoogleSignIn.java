/* Stand-in for Play services' GoogleSignIn (com.google.android.gms.auth.api.signin), written for this app: a sign-in
   service with no signed-in account until a test's own call (signInTestAccount) signs one in; revoking access
   through a GoogleSignInClient signs it out again. A signed-in test account holds every permission; asking for
   them opens the consent screen (ConsentActivity), where Back refuses. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * hasPermissions ignores the extension, so any signed-in account passes where Play services checks
 * the granted scopes. getClient and requestPermissions ignore the options, account and extension.
 * The signed-in account lives only in a static field, so it is gone when the process ends.
 */
public final class GoogleSignIn {

    private static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        if (context == null || options == null) throw new NullPointerException("context and options are required");
        return new GoogleSignInClient();
    }

    /** The signed-in account, or null when nobody is signed in. */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        if (context == null) throw new NullPointerException("context must not be null");
        return signedIn;
    }

    /** For tests: signs in an account with this e-mail address and name, replacing any signed-in one. */
    public static synchronized GoogleSignInAccount signInTestAccount(String email, String displayName) {
        signedIn = new GoogleSignInAccount(email, displayName);
        return signedIn;
    }

    /** Whether the account may use what the extension asks for: any signed-in account may. */
    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null;
    }

    /** Shows the consent screen; its result comes back to the activity with this request code. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
                                          GoogleSignInOptionsExtension extension) {
        activity.startActivityForResult(new Intent(activity, ConsentActivity.class), requestCode);
    }

    static synchronized void signOut() {
        signedIn = null;
    }
}
