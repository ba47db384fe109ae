/* Stand-in for toastcompatwrapper's ToastHandler (com.toastfix.toastcompatwrapper), written for this app: makes a text
 * Toast for an activity that is safe to show on Android versions that throw a "bad token" failure. */
package com.toastfix.toastcompatwrapper;

import android.app.Activity;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;

public final class ToastHandler {

    private ToastHandler() {
    }

    public static Toast getToastInstance(Activity activity, String text, int duration) {
        return ToastCompat.makeText(activity, text, duration);
    }
}
