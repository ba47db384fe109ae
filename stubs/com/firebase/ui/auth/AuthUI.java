/* Stand-in for FirebaseUI Auth's AuthUI (com.firebase.ui.auth), written for this app: builds the sign-in screen's
   intent and signs out / deletes the account through the Auth stand-in. */
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    private static AuthUI instance;

    private AuthUI() {
    }

    public static synchronized AuthUI getInstance() {
        if (instance == null) instance = new AuthUI();
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Context context) {
        // Only Firebase Auth is signed out here, and the task is already complete when returned;
        // FirebaseUI also signs out of the providers used, such as Google sign-in, before its task
        // completes.
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    /** Deletes the signed-in account (signing it out); fails if nobody is signed in. */
    public Task<Void> delete(Context context) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() == null) {
            return Tasks.forException(new IllegalStateException("No currently signed in user."));
        }
        // Only signs out here, and the account itself stays; FirebaseUI deletes the Firebase user.
        auth.signOut();
        return Tasks.forResult(null);
    }

    /** A sign-in provider offered on the sign-in screen. */
    public static class IdpConfig {
        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class EmailBuilder {
            public EmailBuilder() {
            }

            public IdpConfig build() {
                return new IdpConfig("password");
            }
        }

        public static class GoogleBuilder {
            public GoogleBuilder() {
            }

            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }
    }

    public class SignInIntentBuilder {
        private final List<IdpConfig> providers = new ArrayList<>();
        private AuthMethodPickerLayout pickerLayout;
        private boolean alwaysShowMethodScreen;

        SignInIntentBuilder() {
        }

        /** Smart Lock (saved credentials) is not offered by this sign-in screen either way. */
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public SignInIntentBuilder setAlwaysShowSignInMethodScreen(boolean alwaysShow) {
            this.alwaysShowMethodScreen = alwaysShow;
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            for (IdpConfig c : idpConfigs) {
                for (IdpConfig p : providers) {
                    if (p.providerId.equals(c.providerId)) {
                        throw new IllegalArgumentException("Each provider can only be set once. " + c.providerId + " was set twice.");
                    }
                }
                providers.add(c);
            }
            return this;
        }

        public SignInIntentBuilder setAuthMethodPickerLayout(AuthMethodPickerLayout authMethodPickerLayout) {
            this.pickerLayout = authMethodPickerLayout;
            return this;
        }

        /** The intent that starts the sign-in screen. */
        public Intent build() {
            Intent intent = new Intent(FirebaseApp.getInstance().getApplicationContext(), KickoffActivity.class);
            // Only the picker layout is passed on, not the providers; FirebaseUI sends its whole
            // sign-in configuration.
            if (pickerLayout != null && (alwaysShowMethodScreen || providers.size() > 1)) {
                intent.putExtra(KickoffActivity.EXTRA_LAYOUT, pickerLayout.mainLayout);
                intent.putExtra(KickoffActivity.EXTRA_GOOGLE_BUTTON, pickerLayout.googleButtonId);
                intent.putExtra(KickoffActivity.EXTRA_EMAIL_BUTTON, pickerLayout.emailButtonId);
            }
            return intent;
        }
    }
}
