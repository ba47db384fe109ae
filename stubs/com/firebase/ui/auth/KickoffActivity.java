/* Stand-in for FirebaseUI Auth's sign-in screen (com.firebase.ui.auth), written for this app: shows the app's
   method-picker layout; no sign-in service can be reached, so picking a method or going back ends the flow with
   RESULT_CANCELED and nobody signed in. (Needs an <activity> entry in the manifest, as the library's own does.) */
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class KickoffActivity extends Activity {

    static final String EXTRA_LAYOUT = "com.firebase.ui.auth.layout";
    static final String EXTRA_GOOGLE_BUTTON = "com.firebase.ui.auth.google_button";
    static final String EXTRA_EMAIL_BUTTON = "com.firebase.ui.auth.email_button";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        int layout = getIntent().getIntExtra(EXTRA_LAYOUT, 0);
        // With no layout extra the flow ends at once, cancelled; FirebaseUI goes straight into the
        // single provider's sign-in instead.
        if (layout == 0) {
            finish();
            return;
        }
        setContentView(layout);
        for (String extra : new String[]{EXTRA_GOOGLE_BUTTON, EXTRA_EMAIL_BUTTON}) {
            View button = findViewById(getIntent().getIntExtra(extra, 0));
            if (button != null) button.setOnClickListener(v -> finish());
        }
    }
}
