/* Stand-in for the Permissions library's Permissions (com.nabinbhandari.android.permissions), written for this app:
 * checks runtime permissions and, for those not yet granted, asks through the activity (after a rationale dialog when
 * the system says one should be shown), then calls the handler's onGranted or onDenied. */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public final class Permissions {
    private static final String FRAGMENT_TAG = "com.nabinbhandari.android.permissions.request";

    private Permissions() {
    }

    /**
     * Calls handler.onGranted() at once when all permissions are granted; otherwise asks for the missing ones through
     * {@code context} (which must be an Activity) and reports the answer to the handler.
     */
    @SuppressWarnings("deprecation")
    public static void check(final Context context, String[] permissions, String rationale, Options options,
                             final PermissionHandler handler) {
        final Options opts = options == null ? new Options() : options;
        final ArrayList<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        // A context that is not an Activity, or an activity that is finishing, gets onDenied here
        // without being asked; the real library starts its own activity to ask, so it accepts any
        // context.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            handler.onDenied(context, missing);
            return;
        }
        final Activity activity = (Activity) context;
        boolean explain = false;
        for (String p : missing) explain |= activity.shouldShowRequestPermissionRationale(p);
        if (rationale != null && explain) {
            new AlertDialog.Builder(activity)
                    .setTitle(opts.rationaleDialogTitle)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (d, w) -> request(activity, missing, handler))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> handler.onDenied(activity, missing))
                    .setOnCancelListener(d -> handler.onDenied(activity, missing))
                    .show();
        } else {
            request(activity, missing, handler);
        }
    }

    @SuppressWarnings("deprecation")
    private static void request(Activity activity, ArrayList<String> missing, PermissionHandler handler) {
        RequestFragment f = new RequestFragment();
        f.permissions = missing.toArray(new String[0]);
        f.handler = handler;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(f, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** A view-less fragment that asks for the permissions and receives the answer. */
    @SuppressWarnings("deprecation")
    public static final class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 6937;
        String[] permissions;
        PermissionHandler handler;

        public RequestFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (handler == null || permissions == null) {
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE || handler == null) return;
            ArrayList<String> denied = new ArrayList<>();
            for (int i = 0; i < perms.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(perms[i]);
                }
            }
            if (perms.length == 0) {
                for (String p : permissions) denied.add(p);
            }
            Activity activity = getActivity();
            PermissionHandler h = handler;
            handler = null;
            remove();
            if (denied.isEmpty()) h.onGranted();
            else h.onDenied(activity, denied);
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    /** Titles for the rationale and settings dialogs. */
    public static class Options {
        String rationaleDialogTitle = "Permissions Required";
        /**
         * No settings dialog is ever shown here, so this title is never used; the real library
         * offers one for permissions the user has blocked.
         */
        String settingsDialogTitle = "Permissions Required";

        public Options() {
        }

        public Options setRationaleDialogTitle(String rationaleDialogTitle) {
            this.rationaleDialogTitle = rationaleDialogTitle;
            return this;
        }

        public Options setSettingsDialogTitle(String settingsDialogTitle) {
            this.settingsDialogTitle = settingsDialogTitle;
            return this;
        }
    }
}
