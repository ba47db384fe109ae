/*
 * Walks through the app's screens as a real launch would. It starts SplashActivity from a launcher
 * or link intent, runs the main looper, prints each screen's visible view tree and builds whatever
 * in-app activity the current one started next. On the permission screen it grants everything
 * asked for. A screen opened for a result is printed, backed out of, and its result handed to its
 * caller. Settings screens and device state are set up first so those starts resolve, and the link
 * and click system properties choose the launch intent and a final click.
 */
package com.SyvaNo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as the launcher does and prints each screen it reaches; the host's part, run on
 * demand (surefire's default patterns leave it out):
 *   mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false [-Dlink='https://...?db=1&id=ROOM'] [-Dclick=view_id]
 * On the permission screen it grants what a user grants there: the runtime permissions, then
 * Do Not Disturb access and notification-listener access on the system settings screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Without these registrations, the permission screen's implicit intents to the
        // notification settings would not resolve in Robolectric's package manager.
        registerSettingsScreens(app);
        deviceState(app);

        String link = System.getProperty("link");
        // A missing or empty link means a plain launcher start; otherwise the link arrives as
        // ACTION_VIEW data.
        Intent launch = (link == null || link.isEmpty())
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setClass makes the intent explicit, so SplashActivity receives it whatever its action
        // and data.
        launch.setClass(app, SplashActivity.class);

        Activity activity = start(SplashActivity.class, launch);
        // At most ten screens are followed, which ends a chain of screens that keep starting one
        // another.
        for (int step = 0; step < 10 && activity != null; step++) {
            // Nine seconds of looper time let delayed work, such as timed screen changes, run
            // before the screen is printed and its next start read.
            runLooper(Duration.ofSeconds(9));
            printScreen(activity);
            Intent next = (activity instanceof PermissionReqActivity)
                    ? grantOnPermissionScreen((PermissionReqActivity) activity, app)
                    : shadowOf(activity).getNextStartedActivity();
            // The walk ends when nothing was started, when the start has no explicit component, or
            // when the component is in another package, since only the app's own classes can be
            // built here.
            if (next == null || next.getComponent() == null) break;
            if (!next.getComponent().getPackageName().equals(app.getPackageName())) break;
            ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
            Activity started = start(activityClass(next), next);
            // The for-result request is read before the new screen starts. It counts only when
            // filterEquals matches the started intent: action, data, type, component and
            // categories, not extras. Otherwise the new screen simply becomes current.
            if (forResult == null || forResult.requestCode < 0 || !forResult.intent.filterEquals(next)) {
                activity = started;
                continue;
            }
            // a screen opened for a result, such as sign-in: the user looks, then goes back
            runLooper(Duration.ofSeconds(2));
            printScreen(started);
            System.out.println("== user presses Back on " + started.getClass().getSimpleName());
            started.onBackPressed();
            runLooper(Duration.ofSeconds(1));
            // The caller stays current, so the next pass continues from it once it has received
            // the code and data the backed-out screen set.
            shadowOf(activity).receiveResult(forResult.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        }

        String click = System.getProperty("click");
        if (activity != null && click != null && !click.isEmpty()) {
            // getIdentifier returns 0 for an unknown name, and findViewById(0) gives null, which
            // leads to the message below.
            int id = activity.getResources().getIdentifier(click, "id", activity.getPackageName());
            View view = activity.findViewById(id);
            System.out.println("== click " + click + (view == null ? ": no such view on this screen" : ""));
            if (view != null) {
                view.performClick();
                runLooper(Duration.ofSeconds(3));
                Intent next = shadowOf(activity).getNextStartedActivity();
                // A click that opens another screen makes that screen the one printed.
                if (next != null && next.getComponent() != null) activity = start(activityClass(next), next);
                runLooper(Duration.ofSeconds(3));
                printScreen(activity);
            }
        }
    }

    /** What a device has that the test host does not: a screen brightness, and media that play. */
    private static void deviceState(Application app) {
        // 128 lies inside the 0 to 255 brightness range of Settings.System.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        // Every media source reports a 1000 ms length and prepares with no delay, so players can
        // prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The settings screens the permission screen opens exist on a device: register them. */
    private static void registerSettingsScreens(Application app) {
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        for (String action : new String[]{Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS}) {
            IntentFilter filter = new IntentFilter(action);
            // An implicit start only resolves to an activity whose filter includes
            // CATEGORY_DEFAULT.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        }
    }

    /** What a user does on the permission screen and the two settings screens it opens. */
    private static Intent grantOnPermissionScreen(PermissionReqActivity activity, Application app) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            System.out.println("== user allows: " + String.join(", ", request.requestedPermissions));
            // The grant goes both to the shadow application and, as an all-granted result, through
            // onRequestPermissionsResult, so a permission check and the callback agree.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            runLooper(Duration.ofSeconds(1));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes up to four for-result starts. One with another action is consumed and skipped;
        // either settings action grants both accesses and answers RESULT_OK.
        for (int screen = 0; screen < 4; screen++) {
            ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
            if (settings == null) break;
            String action = settings.intent.getAction();
            if (!Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS.equals(action)
                    && !Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(action)) continue;
            System.out.println("== settings screen " + settings.intent.getAction() + ": user allows");
            shadowOf(nm).setNotificationPolicyAccessGranted(true);
            shadowOf(nm).setNotificationListenerAccessGranted(new ComponentName(app, SymsNLS.class), true);
            shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
            runLooper(Duration.ofSeconds(1));
        }
        // Starts outside the app's package, such as the settings screens, are drained. Null comes
        // back when no app screen was started.
        Intent next = shadow.getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName()))) {
            next = shadow.getNextStartedActivity();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The component's class must be on the test class path; if it is absent, the failure
            // surfaces as an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity start(Class<? extends Activity> cls, Intent intent) {
        System.out.println("== start " + cls.getSimpleName() + " " + intent);
        // setup takes the activity through create, start, resume and being made visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    private static void runLooper(Duration duration) {
        // Advances the paused main looper's clock by the duration and runs each task that falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void printScreen(Activity activity) {
        System.out.println("== screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        printView(activity.getWindow().getDecorView(), activity, "  ");
    }

    private static void printView(View view, Activity activity, String indent) {
        // Views that are INVISIBLE or GONE are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // For ids with no resource behind them, such as generated ones, getResourceEntryName
        // throws, so the name is added only when it is found.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(activity.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // a view id that is no resource
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printView(group.getChildAt(i), activity, indent + "  ");
        }
    }
}
