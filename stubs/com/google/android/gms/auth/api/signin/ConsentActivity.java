/* Stand-in for Play services' consent screen that GoogleSignIn.requestPermissions opens (com.google.android.gms.auth.api.signin),
   written for this app: no sign-in service can be reached, so going back ends it with RESULT_CANCELED; only a
   test's own call (grant) picks an account and allows what was asked. (Needs an <activity> entry in the manifest.) */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

/**
 * No content view is set, so the consent screen is blank, and leaving it any way but a test's
 * grant call reports RESULT_CANCELED.
 */
public class ConsentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
    }

    /** For a test's own use only: the user allows the access with this account, which is then signed in. */
    public void grant(String email, String displayName) {
        GoogleSignIn.signInTestAccount(email, displayName);
        setResult(RESULT_OK);
        finish();
    }
}
