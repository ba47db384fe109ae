/* Stand-in for FirebaseUI Auth's AuthMethodPickerLayout (com.firebase.ui.auth), written for this app: the app's own layout for the sign-in method screen and which of its buttons picks which provider. */
package com.firebase.ui.auth;

public class AuthMethodPickerLayout {

    final int mainLayout;
    final int googleButtonId;
    final int emailButtonId;

    private AuthMethodPickerLayout(int mainLayout, int googleButtonId, int emailButtonId) {
        this.mainLayout = mainLayout;
        this.googleButtonId = googleButtonId;
        this.emailButtonId = emailButtonId;
    }

    public static class Builder {
        private final int mainLayout;
        private int googleButtonId;
        private int emailButtonId;

        public Builder(int mainLayout) {
            this.mainLayout = mainLayout;
        }

        public Builder setGoogleButtonId(int googleButton) {
            this.googleButtonId = googleButton;
            return this;
        }

        public Builder setEmailButtonId(int emailButton) {
            this.emailButtonId = emailButton;
            return this;
        }

        public AuthMethodPickerLayout build() {
            if (googleButtonId == 0 && emailButtonId == 0) {
                throw new IllegalStateException("Must configure at least one button.");
            }
            return new AuthMethodPickerLayout(mainLayout, googleButtonId, emailButtonId);
        }
    }
}
