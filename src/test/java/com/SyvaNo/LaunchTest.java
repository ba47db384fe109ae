/*
 * Drives the app's launch path under Robolectric. Each test builds SplashActivity,
 * PermissionReqActivity or MainActivity from a chosen Intent and lets the main looper run through
 * AppHarness.idle. It then checks which screen the shadow records as started next, and which
 * extras or stored preferences travel with it. Intents are passed from one screen to the next, so
 * one test can follow a notification from the splash through the permission gate into the map
 * screen. Ad behaviour is read from private fields through AppHarness.field, so these tests depend
 * on those field names.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launch: the splash screen, the permission gate and the map screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void resetStatics() {
        // The flag is static and lives as long as the test process, so a value set by an earlier
        // test would otherwise carry into this one.
        cwoodGlobalMethod.isShownFlag = false;
        // Signs out so each test starts with no Firebase user, whatever an earlier test signed in.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void firstRunGoesToThePermissionScreenWithoutStartAd() {
        Application app = AppHarness.device();
        // Launched the way the home-screen launcher does, with ACTION_MAIN and CATEGORY_LAUNCHER;
        // setup() drives the activity through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // One second of looper time lets the splash's posted work run. No permissions were
        // granted, so the permission gate is the expected next screen.
        AppHarness.idle(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionReqActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // unpaid and with default settings, no start ad is loaded
        assertNull(AppHarness.field(splash, "mAdInterstitial_start"));
    }

    @Test
    public void grantedPermissionsReachTheMapScreenAndItsController() {
        Application app = AppHarness.device();
        // Permissions are granted before setup and no idle comes before the check, so the gate
        // must forward to MainActivity during setup() itself.
        AppHarness.grantAll(app);
        PermissionReqActivity gate = Robolectric.buildActivity(PermissionReqActivity.class,
                new Intent(app, PermissionReqActivity.class)).setup().get();
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // A fresh map screen from AppHarness.mainScreen, separate from the intent just checked;
        // its controller must exist once the screen is up.
        MainActivity main = AppHarness.mainScreen();
        assertNotNull(AppHarness.controller(main));
    }

    @Test
    public void liveShareLinkIsHandedOnToTheNextScreen() {
        AppHarness.device();
        // The link's query carries db=2 and id=ROOM7, and both must arrive unchanged as string
        // extras on the next screen.
        Intent link = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("https://driveshare.example/live_share?db=2&id=ROOM7"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        AppHarness.idle(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("EXTRA_DB_ID"));
        assertEquals("ROOM7", next.getStringExtra("EXTRA_DB_REF_ID"));
    }

    @Test
    public void notificationNoticeIsCarriedThroughThePermissionScreenAndSaved() {
        Application app = AppHarness.device();
        // Custom action plus four extras; the notice_page value must reach the map screen renamed
        // as EXTRA_NOTICE_ID.
        Intent notification = new Intent("NOTIFICATION_VIEW").putExtra("notice_page", "https://notice.example/7")
                .putExtra("notice_type", "event").putExtra("title", "Road closed").putExtra("message", "Bridge shut");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, notification).setup().get();
        AppHarness.idle(Duration.ofSeconds(1));
        Intent toGate = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionReqActivity.class.getName(), toGate.getComponent().getClassName());

        AppHarness.grantAll(app);
        // The gate is built from the splash's own outgoing intent, so it sees exactly what the
        // splash copied forward.
        PermissionReqActivity gate = Robolectric.buildActivity(PermissionReqActivity.class, toGate).setup().get();
        Intent toMain = shadowOf(gate).getNextStartedActivity();
        assertEquals("NOTIFICATION_VIEW", toMain.getAction());
        assertEquals("https://notice.example/7", toMain.getStringExtra("EXTRA_NOTICE_ID"));

        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        // Two seconds let MainActivity store the notice before the preference is read.
        AppHarness.idle(Duration.ofSeconds(2));
        // With the "empty" default, a missing entry fails the contains check, and the stored text
        // becomes the failure message.
        String saved = SharedPreference.read(SharedPreference.SAVED_NOTICE_LIST, "empty");
        assertTrue(saved, saved.contains("Road closed") && saved.contains("https://notice.example/7"));
    }

    /** On a device with every permission and the start ad switched on, the launcher's splash. */
    private static SplashActivity splashWithStartAdOn() {
        Application app = AppHarness.device();
        AppHarness.grantAll(app);
        // init comes before write so the preference store is ready while no activity exists yet.
        SharedPreference.init(app);
        // The same trailing 5 is passed when this key is read back in
        // remoteConfigDefaultsReachPreferencesAndBulletinBoard.
        SharedPreference.write(SharedPreference.INTRO_AD_ENABLE, 777, 5);
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    @Test
    public void startAdIsAskedForOnlyWhenEnabledUnpaidAndWithoutLink() {
        // enabled and unpaid: the ad is asked for, has no fill, and the map screen still follows
        SplashActivity splash = splashWithStartAdOn();
        AppHarness.idle(Duration.ofSeconds(1));
        // A shown ad can't be observed here, so the failure flag is the evidence that the request
        // was made.
        assertTrue(AppHarness.<Boolean>field(splash, "ADFailedFlag"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // a live-share link goes on without the ad
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://driveshare.example/live_share?db=1&id=R1"));
        // The enable value written by splashWithStartAdOn is still stored, so only the link
        // differs from the first case.
        splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        AppHarness.idle(Duration.ofSeconds(1));
        assertTrue(AppHarness.<Boolean>field(splash, "ADSkippedFlag"));

        // ad removal bought (stored as BillingManager stores a verified purchase): no ad
        SharedPreference.write(SharedPreference.GR_AD_REMOVE_800, 800, 5);
        // The enable value is still set, so the purchase alone is what turns the ad off.
        splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        AppHarness.idle(Duration.ofSeconds(1));
        assertTrue(AppHarness.<Boolean>field(splash, "ADSkippedFlag"));
        // ADFailedFlag staying false shows no request was made at all, which tells a skip apart
        // from a failed ad.
        assertFalse(AppHarness.<Boolean>field(splash, "ADFailedFlag"));
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aStartAdAnsweringAfterTheTimeoutStartsNoSecondScreen() {
        SplashActivity splash = splashWithStartAdOn();
        // Running one task at a time lets the test hold the ad's answer in the queue and fire the
        // timeout first.
        org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        looper.runOneTask();   // the ad is asked for; its answer waits in the queue, as on a slow network
        assertFalse(AppHarness.<Boolean>field(splash, "ADFailedFlag"));
        ((Runnable) AppHarness.field(splash, "mTimeOutRunnable")).run();   // the 8 s timeout goes on without it
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        AppHarness.idle(Duration.ofSeconds(1));   // the late answer
        assertTrue(AppHarness.<Boolean>field(splash, "ADFailedFlag"));
        // The earlier getNextStartedActivity call consumed the timeout's start, so null here means
        // the late failure started nothing more.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** On a phone's screen the board lies below the search bar and left of the map's columns. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void remoteConfigDefaultsReachPreferencesAndBulletinBoard() {
        MainActivity main = AppHarness.mainScreen();
        android.graphics.Rect board = new android.graphics.Rect(), bar = new android.graphics.Rect(), columns = new android.graphics.Rect();
        ((android.view.View) main.findViewById(R.id.bulletin_board_title_text).getParent()).getGlobalVisibleRect(board);
        main.findViewById(R.id.navi_home_search_bar_block).getGlobalVisibleRect(bar);
        main.findViewById(R.id.map_traffic_button).getGlobalVisibleRect(columns);   // the left column
        // All three rectangles go into the message, so a failing layout reports the actual
        // positions.
        assertTrue(board + " " + bar + " " + columns, board.top >= bar.bottom && board.right <= columns.left);

        // These are values the app sets as Remote Config defaults, read back from SharedPreference
        // to show they were copied there.
        assertEquals(555, (int) SharedPreference.read(SharedPreference.INTRO_AD_ENABLE, 0, 5));
        assertEquals(100, (int) SharedPreference.read(SharedPreference.SHOUT_WORD_QUERY_LIMIT, 0));
        assertEquals("wise_saying", SharedPreference.read(SharedPreference.BULLETIN_BOARD_MODE, ""));
        assertEquals("Golden Rooster", text(main, R.id.bulletin_board_title_text));
        assertEquals("Drive safely and take a break every two hours.", text(main, R.id.bulletin_board_content_text));
        assertEquals("Welcome to Golden Rooster.", text(main, R.id.bulletin_notice_content_text));
    }

    @Test
    public void exitButtonAsksThenShowsTheExitSplashAndFinishes() {
        MainActivity main = AppHarness.mainScreen();

        // The first click only opens the OK/cancel dialog, so the activity must still be running.
        AppHarness.click(main, R.id.exitButton);
        assertEquals(main.getString(R.string.app_exit_title), text(main, R.id.ok_cancel_title));
        assertFalse(main.isFinishing());

        AppHarness.click(main, R.id.ok_button);
        // the exit interstitial has no fill, so the exit splash follows with the remote-config phrase
        assertEquals("See you again!", text(main, R.id.splash_exit_phrase));
        // Two seconds of looper time let the exit splash's delayed finish run.
        AppHarness.idle(Duration.ofSeconds(2));
        assertTrue(main.isFinishing());
    }

    /**
     * Fails with the resource entry name when the view is absent from the current layout, instead
     * of a bare NullPointerException.
     */
    private static String text(android.app.Activity activity, int id) {
        TextView view = activity.findViewById(id);
        assertNotNull(activity.getResources().getResourceEntryName(id), view);
        return view.getText().toString();
    }
}
