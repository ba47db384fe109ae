/* Stand-in for FirebaseUI Auth's IdpResponse (com.firebase.ui.auth), written for this app: the outcome a sign-in screen returns; null when the flow was left without signing in (the only outcome here). */
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    static final String EXTRA_IDP_RESPONSE = "extra_idp_response";

    private IdpResponse() {
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        // Returns a fresh empty response, not FirebaseUI's parcelled one.
        return resultIntent != null && resultIntent.hasExtra(EXTRA_IDP_RESPONSE) ? new IdpResponse() : null;
    }
}
