/* Stand-in for Firebase Auth's UserInfo (com.google.firebase.auth), written for this app: profile data of a user as one sign-in provider knows it. */
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {
    String getUid();

    String getProviderId();

    String getDisplayName();

    Uri getPhotoUrl();

    String getEmail();

    String getPhoneNumber();

    boolean isEmailVerified();
}
