/* Stand-in for the Permissions library's PermissionHandler (com.nabinbhandari.android.permissions), written for this
 * app: told whether the permissions asked for were granted or refused. */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public abstract class PermissionHandler {

    public PermissionHandler() {
    }

    /** Called when every permission asked for is granted. */
    public abstract void onGranted();

    /** Called when some permissions were refused; shows a short toast unless overridden. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Toast.makeText(context, "Permission Denied.", Toast.LENGTH_SHORT).show();
    }
}
