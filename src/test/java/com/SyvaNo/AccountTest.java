/*
 * Robolectric tests of the app's entry flow. PermissionReqActivity makes its runtime request, then
 * opens the notification-policy and notification-listener settings screens in that order.
 * MainActivity's sign-in then creates or reads the user's profile under GR_users in the realtime
 * database. Screens are built through AppHarness, whose device() resets process-wide statics, and
 * the @Before hook clears the rest of the shared state. Outcomes are read from activity shadows
 * (started intents, results, finishing) and from profile(), which advances the main looper until
 * the database listener has answered.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.firebase.ui.auth.KickoffActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The permission screen (runtime grants, Do Not Disturb and listener settings) and sign-in with the user profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Database URL used both to seed and to read profiles, so these reads see the same instance
     * MainActivity writes to.
     */
    private static final String PROFILES = "https://user-profiles.example/";

    @Before
    public void resetStatics() {
        // A static flag, so without this reset it would keep the value the previous test left.
        cwoodGlobalMethod.isShownFlag = false;
        // Every test starts as a guest; tests that need a user sign one in before the screen
        // starts or during the flow.
        FirebaseAuth.getInstance().signOut();
    }

    // ---- permission screen ----

    @Test
    public void refusedPermissionEndsInTheFinishDialog() {
        // Only the device setup; no grants are given, so the new screen requests every runtime
        // permission.
        AppHarness.device();
        PermissionReqActivity gate = Robolectric.buildActivity(PermissionReqActivity.class, new Intent()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        // All of RUNTIME_PERMISSIONS go out in one request; only the count is compared, so order
        // does not matter here.
        assertEquals(AppHarness.RUNTIME_PERMISSIONS.length, request.requestedPermissions.length);

        // the user refuses the camera and may be asked again
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA, true);
        // results() marks only CAMERA denied; with the rationale flag true, the expected dialog is
        // the refusal text, not the settings hint.
        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results(request, android.Manifest.permission.CAMERA));
        assertEquals(gate.getString(R.string.permission_deny_content), text(gate, R.id.route_finish_text));
        // The helper drains the whole queue of started intents, so a start of MainActivity at any
        // point fails the test.
        assertNoMapScreen(gate);

        AppHarness.click(gate, R.id.OK_button);
        assertTrue(gate.isFinishing());

        // "don't ask again": the dialog points to the app settings instead
        PermissionReqActivity again = Robolectric.buildActivity(PermissionReqActivity.class, new Intent()).setup().get();
        ShadowActivity.PermissionsRequest second = shadowOf(again).getLastRequestedPermission();
        // No rationale flag is set for RECORD_AUDIO, so shouldShowRequestPermissionRationale
        // reports false, the state a permanently refused permission leaves, and the dialog
        // switches to the settings hint.
        again.onRequestPermissionsResult(second.requestCode, second.requestedPermissions, results(second, android.Manifest.permission.RECORD_AUDIO));
        assertEquals(again.getString(R.string.app_setting_permission), text(again, R.id.route_finish_text));
    }

    @Test
    public void settingsScreensGrantDoNotDisturbAndListenerThenTheMapScreenStarts() {
        Application app = AppHarness.device();
        // Without these, the settings intents would resolve to no activity.
        registerSettingsScreens(app);
        // With the runtime grants already given, the first screen started is the policy access
        // settings.
        shadowOf(app).grantPermissions(AppHarness.RUNTIME_PERMISSIONS);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        PermissionReqActivity gate = Robolectric.buildActivity(PermissionReqActivity.class, new Intent()).setup().get();
        ShadowActivity.IntentForResult policy = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, policy.intent.getAction());

        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        // Set to NONE before the result comes back, so the later check shows that the screen
        // restored ALL rather than leaving a default value in place.
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
        shadowOf(gate).receiveResult(policy.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult listener = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, listener.intent.getAction());

        shadowOf(nm).setNotificationListenerAccessGranted(new ComponentName(app, SymsNLS.class), true);
        shadowOf(gate).receiveResult(listener.intent, Activity.RESULT_OK, null);
        // Both accesses granted: the interruption filter is back to ALL before the map screen
        // starts.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.getCurrentInterruptionFilter());
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void refusalOnASettingsScreenEndsInTheFinishDialog() {
        Application app = AppHarness.device();
        registerSettingsScreens(app);
        shadowOf(app).grantPermissions(AppHarness.RUNTIME_PERMISSIONS);

        // Do Not Disturb access refused
        PermissionReqActivity gate = Robolectric.buildActivity(PermissionReqActivity.class, new Intent()).setup().get();
        ShadowActivity.IntentForResult policy = shadowOf(gate).getNextStartedActivityForResult();
        // Cancelled while policy access is still not granted, which must end in the refusal
        // dialog.
        shadowOf(gate).receiveResult(policy.intent, Activity.RESULT_CANCELED, null);
        assertEquals(gate.getString(R.string.permission_deny_title), text(gate, R.id.route_finish_title));
        AppHarness.click(gate, R.id.OK_button);
        assertTrue(gate.isFinishing());

        // Do Not Disturb allowed, notification listener refused: asked once, then the dialog
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Granted before the next screen is built, so that screen skips the policy settings and
        // opens the listener settings first.
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        PermissionReqActivity again = Robolectric.buildActivity(PermissionReqActivity.class, new Intent()).setup().get();
        ShadowActivity.IntentForResult listener = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, listener.intent.getAction());
        shadowOf(again).receiveResult(listener.intent, Activity.RESULT_CANCELED, null);
        assertEquals(again.getString(R.string.permission_deny_content), text(again, R.id.route_finish_text));
        assertNoMapScreen(again);
    }

    // ---- sign-in and profile ----

    @Test
    public void firstRunSignInCreatesTheProfileWithSignInPoints() {
        // A guest with no stored language, so MainActivity starts the sign-in screen for a result.
        MainActivity main = AppHarness.mainScreen();
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(KickoffActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(MainActivity.RC_SIGN_IN, signIn.requestCode);

        // the user signs in on the FirebaseUI screen, which returns RESULT_OK
        FirebaseAuth.getInstance().signInTestUser("uid-first", "first@mail.example", "First");
        // The result carries an empty intent; the user was signed in just before, as the sign-in
        // screen would do.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        // Two seconds of looper time let the profile write and the UI updates that follow it run.
        AppHarness.idle(Duration.ofSeconds(2));

        Map<String, Object> profile = profile("uid-first");
        // Read through Number so the check does not depend on the integer type the database hands
        // back; 80 is the balance a new profile starts with, and the route screen's point view
        // shows the same value.
        assertEquals(80L, ((Number) profile.get("points")).longValue());
        assertEquals("80", PlaceRouteDriveManager.mNavRewardPointTV.getText().toString());
        assertEquals(main.getString(R.string.gr_auth_success_content), text(main, R.id.route_finish_text));
        // The signed-in user's string form is checked for verificationSent=true, showing that a
        // verification mail was requested.
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().toString().contains("verificationSent=true"));
        assertNotNull(MainActivity.mBillMan);
    }

    @Test
    public void leavingTheSignInScreenShowsTheFailureAndStoresNoProfile() {
        MainActivity main = AppHarness.mainScreen();
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();

        // The sign-in screen is built from the very intent MainActivity started; tapping its
        // Google button finishes it, as leaving would.
        KickoffActivity screen = Robolectric.buildActivity(KickoffActivity.class, signIn.intent).setup().get();
        AppHarness.click(screen, R.id.google_account_sign_in_button);
        assertTrue(screen.isFinishing());
        // Its own result code and data are handed back unchanged, so MainActivity sees exactly
        // what that screen returned.
        shadowOf(main).receiveResult(signIn.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppHarness.idle(Duration.ofSeconds(2));

        assertEquals(main.getString(R.string.gr_auth_fail_content), text(main, R.id.route_finish_text));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(MainActivity.mFBUserProfileMan);
    }

    @Test
    public void returningUserKeepsPointsAndIsNotAskedToSignIn() {
        Map<String, Object> stored = new HashMap<>();
        // Stored as Integer 150; the test expects the same balance back, plus a lastLogin entry
        // added at start-up.
        stored.put("points", 150);
        FirebaseDatabase.getInstance(PROFILES).getReference("GR_users/uid-back").setValue(stored);
        // Signed in before the screen starts, which is why no sign-in screen is expected.
        FirebaseAuth.getInstance().signInTestUser("uid-back", "back@mail.example", "Back");

        MainActivity main = AppHarness.mainScreen();

        assertNull(shadowOf(main).getNextStartedActivityForResult());
        Map<String, Object> profile = profile("uid-back");
        assertEquals(150L, ((Number) profile.get("points")).longValue());
        assertNotNull(profile.get("lastLogin"));
        assertEquals(150, MainActivity.mFBUserCurrPoint);
        assertEquals("150", PlaceRouteDriveManager.mNavRewardPointTV.getText().toString());
    }

    @Test
    public void chosenLanguageMeansNoSignInPromptForAGuest() {
        Application app = AppHarness.device();
        // Initialised on the application before the write, so the locale is in place when
        // MainActivity starts.
        SharedPreference.init(app);
        SharedPreference.write(SharedPreference.APPLICATION_LOCALE, "en_US");  // as the language setting stores it

        MainActivity main = AppHarness.mainScreen();

        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNull(MainActivity.mFBUserProfileMan);
    }

    // ---- helpers ----

    private static void assertNoMapScreen(Activity activity) {
        // Pops started intents until the queue is empty and fails on any aimed at MainActivity;
        // implicit intents, which have no component, pass.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), started.getComponent() != null
                    && MainActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    /** The settings screens the permission screen opens exist on a device. */
    private static void registerSettingsScreens(Application app) {
        // Any component works; it only has to exist so the two settings actions resolve to it.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        for (String action : new String[]{Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS}) {
            IntentFilter filter = new IntentFilter(action);
            // Implicit intents given to startActivity only match filters with CATEGORY_DEFAULT, so
            // without it neither action would resolve.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        }
    }

    /** Grant results for the request, with the one permission refused. */
    private static int[] results(ShadowActivity.PermissionsRequest request, String refused) {
        // Indexed like requestedPermissions: for [CAMERA, RECORD_AUDIO] with CAMERA refused, the
        // result is [DENIED, GRANTED]; a name not in the request leaves every entry granted.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = request.requestedPermissions[i].equals(refused) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> profile(String uid) {
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local, yet it must hand a value out.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance(PROFILES).getReference("GR_users/" + uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        // The listener is delivered through the main looper, so it runs only while the looper is
        // advanced here.
        AppHarness.idle(Duration.ofMillis(100));
        // Null means no data at the path or no answer within the idle time; onCancelled leaves it
        // null too.
        assertNotNull("no profile for " + uid, value[0]);
        return (Map<String, Object>) value[0];
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        assertNotNull(activity.getResources().getResourceEntryName(id), view);
        return view.getText().toString();
    }
}
