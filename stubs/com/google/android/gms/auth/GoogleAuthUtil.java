/* Stand-in for Play services' GoogleAuthUtil (com.google.android.gms.auth), written for this app (called by the
   YouTube client's GoogleAccountCredential): there is no account service behind this stand-in, so no OAuth token is
   ever issued and there is none to clear. */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /** Always refuses with a GoogleAuthException: no account service can issue a token. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (context == null || accountName == null || scope == null) {
            throw new IllegalArgumentException("context, account name and scope are required");
        }
        throw new GoogleAuthException("ServiceUnavailable");
    }

    /** Nothing to do: no token was ever issued. */
    public static void clearToken(Context context, String token)
            throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
        if (context == null) throw new IllegalArgumentException("context is required");
    }
}
