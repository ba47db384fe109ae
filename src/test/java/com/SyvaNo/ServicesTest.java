/*
 * Runs one case per quick-menu service: each row pairs an icon id, the name the controller stores
 * in mCurrentMainService, and the controller field that holds that service's manager. Setup resets
 * the statics the screen reads, signs in a test user and serves a canned nearby-search reply. The
 * test gives the screen a fix, dismisses the weather notice, opens the quick menu and taps the
 * icon. It then waits for the manager and the end of the slide-in, presses back, and checks both
 * the controller's state and the home search bar.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

/**
 * On the running map screen each quick-menu service opens from its icon with the manager
 * that PlaceRouteDriveManager creates, and the back key (MainActivity.onBackPressed →
 * mainServiceBackKeyAction) returns from it to the map.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ServicesTest {

    /**
     * {1} makes each case's test name its service string.
     */
    @Parameters(name = "{1}")
    public static Collection<Object[]> services() {
        // A null manager field means the manager is read from MainActivity.mGrShoutManager
        // instead, as manager() does for global_life and shout_word.
        return Arrays.asList(new Object[][]{
                {R.id.quick_menu_my_place, "my_place", "mMyPlaceInfoManager"},
                {R.id.quick_menu_nearby, "nearby", "mNearbyPlaceAdapter"},
                {R.id.quick_menu_area_calc, "area_calc", "mPlaceAreaCalMan"},
                {R.id.quick_menu_video_search, "video_search", "mYoutubeSearchMan"},
                {R.id.quick_menu_translation, "translation", "mTranslateMan"},
                {R.id.quick_menu_global_life, "global_life", null},
                {R.id.quick_menu_shout_word, "shout_word", null},
                {R.id.quick_menu_path_review, "path_review", "mDrivePathInfoManager"},
                {R.id.quick_menu_daily_fitness, "daily_fitness", "mDailyFitnessInfoManager"},
                {R.id.quick_menu_bluetooth_board, "bluetooth", "mBluetoothServerMan"},
        });
    }

    private final int icon;
    private final String service;
    private final String managerField;

    public ServicesTest(int icon, String service, String managerField) {
        this.icon = icon;
        this.service = service;
        this.managerField = managerField;
    }

    @Before
    public void signedInWithAFix() {
        // Each case starts with no slide-in in progress, no shout manager and a click count of
        // zero. The nearby-search URL prefix is answered with one result, Gas One, close to the
        // fix used below.
        cwoodGlobalMethod.isShownFlag = false;
        MainActivity.nowSlideInFlag = false;
        MainActivity.mGrShoutManager = null;
        ImageButtonClickListener.clickCount_medalConsumeCountForNearbySearch = 0;
        FirebaseAuth.getInstance().signInTestUser("uid-map", "map@example.com", "Map Tester");
        GoogleSignIn.signInTestAccount("map@example.com", "Map Tester");
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/nearbysearch/", "{\"status\":\"OK\",\"results\":["
                + "{\"name\":\"Gas One\",\"place_id\":\"n1\",\"geometry\":{\"location\":{\"lat\":37.567,\"lng\":126.979}}}]}");
    }

    @After
    public void stopServing() {
        AppHarness.stopServing();
    }

    private Object manager(PlaceRouteDriveManager prd) {
        return managerField == null ? MainActivity.mGrShoutManager : AppHarness.field(prd, managerField);
    }

    @Test
    public void opensFromItsIconAndTheBackKeyReturnsToTheMap() {
        MainActivity main = AppHarness.mainScreen();
        AppHarness.fix(main, 37.5665, 126.978);
        // the first fix asks for the weather, which fails offline: its notice is closed as a user would
        AppHarness.await(() -> main.findViewById(R.id.OK_button) != null);
        AppHarness.click(main, R.id.OK_button);
        PlaceRouteDriveManager prd = AppHarness.controller(main);

        // by finger: the quick menu shows above the home grids, its row swiped to the icon
        AppHarness.tap(main, R.id.navi_home_search_bar_grid_button);
        CommunityTest.tapTab(main, icon);
        // Waits until the manager exists and the slide-in flag has cleared, so the service is
        // fully open before mCurrentMainService is read.
        AppHarness.await(() -> manager(prd) != null && !MainActivity.nowSlideInFlag);
        assertEquals(service, AppHarness.field(prd, "mCurrentMainService"));

        // onBackPressed is called directly, and the two-second idle lets the posted closing work
        // run before the checks.
        main.onBackPressed();
        AppHarness.idle(java.time.Duration.ofSeconds(2));
        if (service.equals("translation")) {
            // the translator closes its own view, then tells the controller
            assertNull(prd.mTranslateMan);
        } else {
            assertEquals("", AppHarness.field(prd, "mCurrentMainService"));
        }
        assertTrue(main.findViewById(R.id.navi_home_search_bar_block).isShown());
    }
}
