/* Stand-in for Play services' GoogleAuthUtil (com.google.android.gms.auth), written for this app (called by the
   YouTube client's GoogleAccountCredential): issues an OAuth token only for a Google account that the device's
   AccountManager holds (type "com.google", which on this host only a test or a run adds), and refuses any other. */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * The scope is never checked and no server is asked: any account that AccountManager lists under
 * "com.google" gets a fresh random token, and calls from the main thread are not refused as in
 * Play services.
 */
public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /** A new token for the device's Google account of this name; a GoogleAuthException for any other name. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (context == null || accountName == null || scope == null) {
            throw new IllegalArgumentException("context, account name and scope are required");
        }
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) return "ya29." + UUID.randomUUID();
        }
        throw new GoogleAuthException("BadUsername");
    }

    /** Nothing is kept of an issued token, so there is nothing to clear. */
    public static void clearToken(Context context, String token)
            throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
        if (context == null) throw new IllegalArgumentException("context is required");
    }
}
