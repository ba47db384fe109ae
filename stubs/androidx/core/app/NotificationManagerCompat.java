/* Stand-in for AndroidX Core's NotificationManagerCompat (androidx.core.app), written for this app: the
 * packages of the enabled notification listeners, read from the secure setting that lists them. */
package androidx.core.app;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

public final class NotificationManagerCompat {

    private static final String SETTING_ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    private NotificationManagerCompat() {
    }

    /**
     * Only this static lookup exists here; the AndroidX class also offers from(context) with
     * notify, cancel and areNotificationsEnabled.
     */
    public static Set<String> getEnabledListenerPackages(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), SETTING_ENABLED_NOTIFICATION_LISTENERS);
        Set<String> packages = new HashSet<>();
        if (enabled != null && !enabled.isEmpty()) {
            for (String component : enabled.split(":", -1)) {
                ComponentName cn = ComponentName.unflattenFromString(component);
                if (cn != null) packages.add(cn.getPackageName());
            }
        }
        return packages;
    }
}
