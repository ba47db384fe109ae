/*
 * Drives the map screen through the live-share flows under Robolectric and checks the results in
 * the Firebase databases, in static fields of the app's managers, and in the intents the screen
 * starts. Each test signs a test user in, or leaves none, and builds the map screen with a first
 * location fix through mapScreen. It then taps buttons and picks popup-menu items with
 * chooseMenuItem, which idles the clock so the handlers run. Room state is read back with read,
 * and roomDb scans DB_URLS to find which database holds a host's room. The rewarded-ad tests
 * decide whether the next ad fills by calling RewardedAd.fillNextLoad, or by leaving it out.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Live share: host, host controls, guest join, and the rewarded-ad time extension / ad-free session. */
@RunWith(RobolectricTestRunner.class)
public class LiveShareTest {

    /**
     * These are the databases a host's room may land in, tried in this order by roomDb. The guest
     * test seeds DB_URLS[1] directly and names it with EXTRA_DB_ID "001".
     */
    static final String[] DB_URLS = {"https://live-share-db.example/", "https://live-share-db-001.example/",
            "https://live-share-db-002.example/", "https://live-share-db-003.example/", "https://live-share-db-004.example/",
            "https://live-share-db-005.example/", "https://live-share-db-006.example/", "https://live-share-db-007.example/"};

    /**
     * These statics outlive one activity and one test, so they are cleared here. Signing out means
     * each test starts with no user unless it signs one in. SharedPreference.init points the
     * preference store at this test's application before any test reads or writes it.
     */
    @Before
    public void resetStatics() {
        cwoodGlobalMethod.isShownFlag = false;
        cwoodGlobalMethod.mDialogView = null;
        MainActivity.nowSlideInFlag = false;
        FirebaseAuth.getInstance().signOut();
        SharedPreference.init(RuntimeEnvironment.getApplication());
    }

    /**
     * A null uid keeps the signed-out state left by resetStatics. Otherwise the test user's email
     * and display name are both built from the uid. firstFix gives the screen a position before
     * any tap.
     */
    static MainActivity mapScreen(String uid) {
        if (uid != null) FirebaseAuth.getInstance().signInTestUser(uid, uid + "@example.com", "Driver " + uid);
        MainActivity main = AppHarness.mainScreen();
        ReviewFitnessAreaTest.firstFix(main);
        return main;
    }

    /** Taps the live-share button on the map (the handler runs 250 ms later). */
    static void tapLiveShare(MainActivity main) {
        AppHarness.click(main, R.id.live_share_m_service);
    }

    /** Picks the item with this id in the popup menu that is showing. */
    static void chooseMenuItem(int itemId) {
        // Robolectric records the most recent ListPopupWindow the app showed; null means no menu
        // opened, and the test fails with that message.
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        assertNotNull("no popup menu", popup);
        ListView list = popup.getListView();
        // Items are matched by item id rather than by position. The id is also passed as the third
        // argument, so the app's listener sees the same id it would get from a real tap.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == itemId) {
                list.performItemClick(null, i, itemId);
                // The 3 s idle lets the item's handler, and anything it posts, run before the
                // caller asserts.
                AppHarness.idle(Duration.ofSeconds(3));
                return;
            }
        }
        // Reached when no adapter row carries the id, for example when a different menu is the one
        // showing.
        throw new AssertionError("menu item missing");
    }

    /**
     * Reads one database path once and returns its raw value, such as a Map for a node or null
     * when nothing is stored there. The result goes into a one-element array because an anonymous
     * class can only capture effectively final locals. onCancelled does nothing, so a cancelled
     * read also returns null.
     */
    static Object read(String url, String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance(url).getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        // The single-value callback runs on the looper, so the clock is idled 100 ms before the
        // array is read; if the callback has not run by then, the result is null.
        AppHarness.idle(Duration.ofMillis(100));
        return value[0];
    }

    /** The database that holds the host's room, or null. */
    static String roomDb(String roomId) {
        // Returns the first URL under which GR_online_users/<roomId> exists. With eight URLs this
        // can cost eight reads of 100 ms idle each. A null result lets tests assert that no room
        // was made.
        for (String url : DB_URLS) if (read(url, "GR_online_users/" + roomId) != null) return url;
        return null;
    }

    /**
     * Signs uid in and walks the host path: the live-share button, the notice's OK, the start
     * item, then the friends target. The room is keyed by the host's uid, which is why roomDb(uid)
     * can find it afterwards. The closing 3 s idle lets the room write and the share chooser
     * happen before callers assert.
     */
    static MainActivity hostFriendRoom(String uid) {
        MainActivity main = mapScreen(uid);
        tapLiveShare(main);
        AppHarness.click(main, R.id.OK_button);              // the live-share notice
        chooseMenuItem(R.id.start_live_share);
        // the target dialog: its exit and each choice show an image or their word; friends is picked by its word
        assertTrue(CommunityTest.showsWithin(main, (ViewGroup) main.findViewById(R.id.live_share_friends).getParent()));
        assertTrue(CommunityTest.showsSomething(main.findViewById(R.id.live_share_target_select_exit)));
        // The friends choice is a group whose first child must be a TextView carrying the friends
        // word.
        assertEquals(main.getString(R.string.live_share_target_friends),
                ((android.widget.TextView) ((ViewGroup) main.findViewById(R.id.live_share_friends)).getChildAt(0)).getText().toString());
        AppHarness.tap(main, R.id.live_share_friends);
        AppHarness.idle(Duration.ofSeconds(3));
        return main;
    }

    @Test
    public void signedInHostStartsARoomWithTimerAndShareLink() {
        MainActivity main = hostFriendRoom("host-1");
        // The test does not know which database the app picked, so it searches all of them.
        String db = roomDb("host-1");
        assertNotNull("room node written", db);
        assertNotNull(read(db, "GR_online_users/host-1/GR_host/GR_host_info"));
        assertNotNull(read(db, "GR_online_users/host-1/GR_host/GR_host_location"));
        // The live-share button's tag holds the drawable resource it shows, so comparing it with
        // live_share_on checks the on state.
        assertEquals(R.drawable.live_share_on, PlaceRouteDriveManager.mLiveShareMService.getTag());
        // The timer must show two digits, a colon and two digits, for example "45:00".
        assertTrue(PlaceRouteDriveManager.mLiveShareTimerTV.getText().toString().matches("\\d\\d:\\d\\d"));
        // Starting a room opens a share chooser for result, and the real share intent sits inside
        // it as EXTRA_INTENT. Its text must contain the URI-encoded query that carries the host's
        // uid as id, followed by a db parameter.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(android.net.Uri.encode("?id=host-1&db=")));
    }

    @Test
    public void hostStopsTheRoomFromItsMenu() {
        MainActivity main = hostFriendRoom("host-2");
        String db = roomDb("host-2");
        assertNotNull(db);
        // Tapping the running timer opens the host's menu, which holds the stop item.
        AppHarness.click(main, R.id.live_share_timer_tv);
        chooseMenuItem(R.id.stop_live_share_host);
        // Stopping must remove the whole room node under the host's uid, not only the host's
        // children.
        assertNull("room removed", read(db, "GR_online_users/host-2"));
        assertEquals(R.drawable.live_share_off, PlaceRouteDriveManager.mLiveShareMService.getTag());
        // mFirebaseDBHostService is static, so null here means the host service was released
        // rather than left running.
        assertNull(MainActivity.mFirebaseDBHostService);
    }

    @Test
    public void afterTheShareEndsEveryQuickMenuIconTakesTheFingerAndOpensItsService() {
        // The share is started and then stopped first, so the quick menu is checked in the state a
        // finished share leaves behind.
        MainActivity main = hostFriendRoom("host-8");
        AppHarness.click(main, R.id.live_share_timer_tv);
        chooseMenuItem(R.id.stop_live_share_host);

        AppHarness.tap(main, R.id.navi_home_search_bar_grid_button);
        ViewGroup icons = main.findViewById(R.id.quick_menu_service_icons);
        for (int i = 0; i < icons.getChildCount(); i++) {
            View icon = icons.getChildAt(i);
            // Each icon is scrolled to the scroller's left edge before the reach check, so icons
            // beyond the visible width are tested too. The icon's resource entry name becomes the
            // failure message.
            main.findViewById(R.id.quick_menu_horizontal_scroller).scrollTo(icon.getLeft(), 0);
            assertTrue(main.getResources().getResourceEntryName(icon.getId()), AppHarness.reaches(main, icon));
        }
        CommunityTest.tapTab(main, R.id.quick_menu_path_review);
        // mCurrentMainService holds the name of the service the controller switched to.
        assertEquals("path_review", AppHarness.controller(main).mCurrentMainService);
    }

    /** Started from the on-drive menu on a small phone: the block slides in at the right, clear of both columns. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void aShareStartedWhileDrivingLeavesEveryMapButtonToTheFinger() throws Exception {
        // The user is signed in before the routes are built, so the share started during the drive
        // belongs to host-9.
        FirebaseAuth.getInstance().signInTestUser("host-9", "host-9@example.com", "Driver host-9");
        MainActivity main = DriveTest.routesFound();
        DriveTest.tapRouteCard(main, R.id.go_routecard_button);
        AppHarness.tap(main, R.id.OK_button);                // the drive-mode tip
        AppHarness.tap(main, R.id.navi_info_menu_button);
        // Row 3 of the on-drive menu is tapped by position. If another row sits there, the popup
        // that follows lacks start_live_share and chooseMenuItem fails.
        AppHarness.tap(main, ((ListView) main.findViewById(R.id.on_drive_menu_listview)).getChildAt(3));
        chooseMenuItem(R.id.start_live_share);
        AppHarness.tap(main, R.id.live_share_friends);
        assertTrue(PlaceRouteDriveManager.mLiveShareOnMapBlock.isShown());

        int[] buttons = {R.id.navi_bulb_button, R.id.navi_sound_button, R.id.live_share_on_map_proxy_button_block,
                R.id.chat_balloon_depth_button, R.id.map_traffic_button, R.id.map_type_button, R.id.map_tilt_button,
                R.id.my_location_button, R.id.zoom_in_button, R.id.zoom_out_button, R.id.clear_icons_button,
                R.id.live_share_m_service, R.id.live_share_timer_tv};
        // At 360 dp width, every listed map button, the block's proxy button and the timer must
        // still be reachable while the share block is shown.
        AppHarness.assertReach(main, buttons);

        // the Chat button brings the four messages in front, beside the block, whose buttons still take the finger;
        // a second tap gives the map buttons back to the finger, and a third brings the messages in front again
        ViewGroup layer = main.findViewById(R.id.NaviTopLayout);
        View chat = main.findViewById(R.id.live_share_chat_recyclerView);
        for (int tap = 0; tap < 3; tap++) {
            AppHarness.tap(main, R.id.chat_balloon_depth_button);
            boolean chatInFront = tap != 1;
            // In front means being the last child of NaviTopLayout, which is drawn last.
            // chatInFront is true for taps 0 and 2 and false for tap 1, and only on tap 1 are the
            // map buttons checked.
            assertEquals(chatInFront, layer.getChildAt(layer.getChildCount() - 1) == chat);
            if (!chatInFront) AppHarness.assertReach(main, R.id.navi_bulb_button, R.id.navi_sound_button, R.id.zoom_out_button);
            AppHarness.assertReach(main, R.id.live_share_on_map_proxy_button_block, R.id.chat_balloon_depth_button);
        }
        assertTrue(chat.isShown());
        assertEquals(4, ((ViewGroup) chat).getChildCount());
    }

    @Test
    public void notSignedInAsksToSignInAndMakesNoRoom() {
        MainActivity main = mapScreen(null);
        // Activities the screen started while opening are cleared, so the final assert sees only
        // what the OK tap starts.
        shadowOf(main).clearNextStartedActivities();
        tapLiveShare(main);
        // Without a user, the tap shows the sign-in dialog, whose title is checked here, and
        // creates no host service.
        assertEquals(main.getString(R.string.gr_auth_title),
                ReviewFitnessAreaTest.text(main, R.id.route_finish_title));
        assertNull(MainActivity.mFirebaseDBHostService);
        AppHarness.click(main, R.id.OK_button);
        assertNotNull("the sign-in screen opens", shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void suspendedLiveShareOnlyTellsSo() {
        MainActivity main = mapScreen("host-3");
        // With this value in the static, the tap must show only the suspend text, open no popup
        // menu and write no room in any database.
        ImageButtonClickListener.clickCount_liveShareEnableMagicNumber = 555;   // the remote config's value
        tapLiveShare(main);
        assertEquals(main.getString(R.string.live_share_suspend_content),
                ReviewFitnessAreaTest.text(main, R.id.route_finish_text));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow());
        assertNull(roomDb("host-3"));
    }

    /** On a small phone: the guest's block at the right edge leaves the live-share offer beside it to the finger. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void guestFromALinkJoinsTheHostsRoomAndSeesTheHost() {
        // The host's room as FirebaseDBHostService writes it in database 001.
        Map<String, Object> info = new HashMap<>();
        info.put("name", "Host Seven");
        info.put("mode", "drive");
        Map<String, Object> location = new HashMap<>();
        location.put("latitude", 37.60);
        location.put("longitude", 127.05);
        location.put("accuracy", 5.0);
        Map<String, Object> host = new HashMap<>();
        host.put("GR_host_info", info);
        host.put("GR_host_location", location);
        // setValue replaces the whole GR_host node with the info and location maps, which are the
        // children the guest reads.
        FirebaseDatabase.getInstance(DB_URLS[1]).getReference("GR_online_users/host-7/GR_host").setValue(host);

        Application app = AppHarness.device();
        AppHarness.grantAll(app);
        FirebaseAuth.getInstance().signInTestUser("guest-1", "guest@example.com", "Guest One");
        // The link carries the database id, the room id (the host's uid) and an empty notice id.
        // The guest node is then expected in DB_URLS[1], under that host.
        Intent link = new Intent(app, MainActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("EXTRA_DB_ID", "001").putExtra("EXTRA_DB_REF_ID", "host-7").putExtra("EXTRA_NOTICE_ID", "");
        // setup() brings the activity to resumed with this intent, so the link is handled at
        // start; the 2 s idle lets that settle before the location fix.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        AppHarness.idle(Duration.ofSeconds(2));
        ReviewFitnessAreaTest.firstFix(main);

        tapLiveShare(main);
        // With a link pending, the menu offers enter_share_room. Picking it must write the guest
        // under GR_guests, keyed by the guest's uid, and switch the drive mode to live share.
        chooseMenuItem(R.id.enter_share_room);
        assertNotNull("guest node written",
                read(DB_URLS[1], "GR_online_users/host-7/GR_guests/guest-1/GR_guest_info"));
        assertNotNull(MainActivity.mFirebaseDBGuestService);
        assertEquals(DriveModeManager.CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE, DriveModeManager.mCurrentDriveMode);
        // The host drives on: the guest's car marker follows the host's position.
        location.put("latitude", 37.61);
        location.put("speed", 3.0);
        location.put("elapsedRealtimeNanos", android.os.SystemClock.elapsedRealtimeNanos());
        FirebaseDatabase.getInstance(DB_URLS[1]).getReference("GR_online_users/host-7/GR_host/GR_host_location").setValue(location);
        // Five seconds let the change reach the guest and let the marker move.
        AppHarness.idle(Duration.ofSeconds(5));
        com.google.android.gms.maps.model.LatLng marker = DriveModeManager.mCurrDriveMarker.getPosition();
        // The car marker leaves the guest's own fix (37.5665, 126.9780) and runs toward the host.
        assertTrue(marker.toString(), marker.latitude > 37.57 && marker.latitude <= 37.61);
        assertTrue(marker.toString(), marker.longitude > 126.99 && marker.longitude <= 127.05);
        AppHarness.assertReach(main, R.id.live_share_on_map_proxy_button_block, R.id.chat_balloon_depth_button,
                R.id.live_share_promotion_button, R.id.navi_sound_button);
    }

    @Test
    public void rewardedTimeExtensionWithNoFillGrantsNothing() {
        MainActivity main = mapScreen("host-4");
        // The left time and the timer text are captured first, so each can be compared after the
        // ad gets no fill.
        long before = ImageButtonClickListener.clickCount_liveShareLeftTime;
        String timer = PlaceRouteDriveManager.mLiveShareTimerTV.getText().toString();
        tapLiveShare(main);
        AppHarness.click(main, R.id.OK_button);
        // No RewardedAd.fillNextLoad call comes before this, so the load gets no fill and watching
        // must grant nothing.
        chooseMenuItem(R.id.show_host_reward_video_ad);
        AppHarness.click(main, R.id.ok_button);                 // watch the ad
        AppHarness.idle(Duration.ofSeconds(5));

        // The loading spinner must be hidden again after the failed load.
        assertEquals(View.GONE, main.findViewById(R.id.reward_ad_loading_progress_bar).getVisibility());
        assertEquals(before, ImageButtonClickListener.clickCount_liveShareLeftTime);
        assertEquals(timer, PlaceRouteDriveManager.mLiveShareTimerTV.getText().toString());
        // The default passed to readLong equals before, so this holds both when nothing was stored
        // and when before itself was stored.
        assertEquals(before, (long) SharedPreference.readLong(SharedPreference.LIVE_SHARE_LEFT_TIME, before));
    }

    @Test
    public void adFreeSessionWithNoFillStaysWithAds() {
        MainActivity main = mapScreen("host-5");
        AppHarness.click(main, R.id.quick_menu_ad_free_session);
        AppHarness.click(main, R.id.OK_button);                 // about the ad-free session
        AppHarness.click(main, R.id.ok_button);                 // watch the ad
        AppHarness.idle(Duration.ofSeconds(5));

        assertFalse(main.isFinishing());
        // -1 is the default here, so this checks that the ad-free extra was never put on the
        // screen's intent.
        assertEquals(-1, main.getIntent().getIntExtra(main.getString(R.string.gr_reward_ad_free_session), -1));
        assertFalse(PlaceRouteDriveManager.mAdFreeSessionMService_rewardFlag);
        assertEquals(View.GONE, main.findViewById(R.id.reward_ad_loading_progress_bar).getVisibility());
    }

    @Test
    public void aWatchedRewardedAdAddsItsMinutesUpToAnHour() {
        MainActivity main = mapScreen("host-6");
        // This is 30 minutes in milliseconds. Each primed ad carries 15, so the first watch gives
        // 45 minutes and the second gives 45 + 15 = 60, which is 3600000 ms.
        ImageButtonClickListener.clickCount_liveShareLeftTime = 30 * 60000L;
        watchHostRewardAd(main);
        assertEquals(45 * 60000L, ImageButtonClickListener.clickCount_liveShareLeftTime);
        assertEquals("45:00", PlaceRouteDriveManager.mLiveShareTimerTV.getText().toString());

        watchHostRewardAd(main);
        assertEquals(3600000L, ImageButtonClickListener.clickCount_liveShareLeftTime);
        assertEquals("60:00", PlaceRouteDriveManager.mLiveShareTimerTV.getText().toString());
        // The final left time must also be written to the preference, not only held in the static.
        assertEquals(3600000L, (long) SharedPreference.readLong(SharedPreference.LIVE_SHARE_LEFT_TIME, 0L));
    }

    /**
     * Primes the next rewarded load to fill with 15 under live_share_time, then walks the host
     * menu to the reward item and confirms watching. The notice's OK is skipped when its view is
     * absent, which lets one test call this helper twice.
     */
    static void watchHostRewardAd(MainActivity main) {
        RewardedAd.fillNextLoad("live_share_time", 15);
        tapLiveShare(main);
        if (main.findViewById(R.id.OK_button) != null) AppHarness.click(main, R.id.OK_button);   // the notice, the first time
        chooseMenuItem(R.id.show_host_reward_video_ad);
        AppHarness.click(main, R.id.ok_button);
        AppHarness.idle(Duration.ofSeconds(5));
    }

    @Test
    public void aWatchedRewardedAdGivesAnAdFreeSessionThatEndsAfterItsMinutes() {
        // The session length is published as 1 minute. The finally block publishes an empty map,
        // so later tests do not inherit this value.
        FirebaseRemoteConfig.getInstance().publishServerValues(Collections.singletonMap("GR_ad_free_session_minutes", "1"));
        try {
            FirebaseAuth.getInstance().signInTestUser("host-8", "host-8@example.com", "Driver host-8");
            // The controller is kept, not just the activity, because the session start makes the
            // screen anew and screen.get() then returns the new instance. The controller also
            // drives the pause and resume below.
            ActivityController<MainActivity> screen = AppHarness.mainScreenController();
            MainActivity main = screen.get();
            ReviewFitnessAreaTest.firstFix(main);
            RewardedAd.fillNextLoad("live_share_time", 15);
            AppHarness.click(main, R.id.quick_menu_ad_free_session);
            AppHarness.click(main, R.id.OK_button);                 // about the ad-free session
            AppHarness.click(main, R.id.ok_button);                 // watch the ad
            AppHarness.idle(Duration.ofSeconds(5));
            AppHarness.click(main, R.id.OK_button);                 // the session starts: the screen is made anew
            AppHarness.idle(Duration.ofSeconds(2));

            MainActivity adFree = screen.get();
            assertTrue(adFree != main);
            // The session number is read from a string resource and must equal both the static
            // counter and MainActivity.mADFreeSessionNum.
            int session = Integer.parseInt(adFree.getString(R.string.gr_inapp_purchase_800));
            assertEquals(session, ImageButtonClickListener.clickCount_inApp800);
            assertEquals(session, MainActivity.mADFreeSessionNum);
            assertFalse("granted once", PlaceRouteDriveManager.mAdFreeSessionMService_rewardFlag);

            // 61 s passes the 1-minute session. After a pause and resume, the counter and the
            // intent extra must both read -1.
            AppHarness.idle(Duration.ofSeconds(61));
            screen.pause().resume();
            assertEquals(-1, ImageButtonClickListener.clickCount_inApp800);
            assertEquals(-1, adFree.getIntent().getIntExtra(adFree.getString(R.string.gr_reward_ad_free_session), 0));
        } finally {
            FirebaseRemoteConfig.getInstance().publishServerValues(Collections.emptyMap());
        }
    }
}
