/* Stand-in for Play services' GoogleApiAvailability (com.google.android.gms.common), written for this app: the
   stand-in services are always present, so the check answers SUCCESS; the error dialog explains any other code. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Availability is always SUCCESS. getErrorDialog ignores requestCode and gives only an OK button,
 * where the Play services dialog offers to install, update or enable the services and reports back
 * under that request code.
 */
public class GoogleApiAvailability {

    private static final int SERVICE_MISSING = 1;
    private static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    private static final int SERVICE_DISABLED = 3;
    private static final int SERVICE_INVALID = 9;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        if (context == null) throw new NullPointerException("context must not be null");
        return ConnectionResult.SUCCESS;
    }

    /** Codes the user can fix by installing, updating or enabling Play services. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == SERVICE_MISSING || errorCode == SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == SERVICE_DISABLED || errorCode == SERVICE_INVALID;
    }

    /** Null for SUCCESS; otherwise a dialog saying what is wrong (not shown yet). */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) return null;
        String message;
        switch (errorCode) {
            case SERVICE_MISSING:
                message = "This app won't run without Google Play services, which are missing from your phone.";
                break;
            case SERVICE_VERSION_UPDATE_REQUIRED:
                message = "This app won't run unless you update Google Play services.";
                break;
            case SERVICE_DISABLED:
                message = "This app won't work unless you enable Google Play services.";
                break;
            default:
                message = "There is a problem with Google Play services (error " + errorCode + ").";
                break;
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
