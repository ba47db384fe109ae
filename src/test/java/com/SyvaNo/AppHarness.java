package com.SyvaNo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part for the tests: device state, granted access, the running map screen. */
final class AppHarness {

    static final String[] RUNTIME_PERMISSIONS = {
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACTIVITY_RECOGNITION};

    private AppHarness() {
    }

    /** What a device has that the test host lacks: a screen brightness, and media that play. */
    static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return app;
    }

    /** The grants a user gives on the permission screen and the two settings screens. */
    static void grantAll(Application app) {
        shadowOf(app).grantPermissions(RUNTIME_PERMISSIONS);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        shadowOf(nm).setNotificationListenerAccessGranted(new ComponentName(app, SymsNLS.class), true);
    }

    /** The map screen as PermissionReqActivity starts it, with its map ready. */
    static MainActivity mainScreen() {
        Application app = device();
        grantAll(app);
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("EXTRA_DB_ID", "").putExtra("EXTRA_DB_REF_ID", "").putExtra("EXTRA_NOTICE_ID", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(Duration.ofSeconds(2));
        return activity;
    }

    static PlaceRouteDriveManager controller(MainActivity activity) {
        GoogleMapClient client = field(activity, "mGoogleMapClient");
        return client.mPlaceRouteDriveManager;
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** A tap on the view with this id, and the time its delayed handlers take. */
    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        idle(Duration.ofSeconds(2));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name);
    }
}
