/*
 * Robolectric tests of driving: route guidance, the on-drive menu, preview playback, the free-run
 * HUD that answers to road-server replies, speed cameras and chargers in Korea, and walk mode.
 * routesFound builds a screen whose route search was answered with RouteTest's canned routes,
 * tapRouteCard starts guidance or preview from the first card, and tapDialogOk, openOnDriveMenu
 * and tapMenuRow work the dialogs and the menu that follow. Network replies are held and answered
 * by the tests through RouteTest.answer, and location fixes come from RouteTest.fix, whose last
 * two arguments are speed in m/s and bearing. The assertions read static state on DriveModeManager
 * and PlaceRouteDriveManager directly, along with the spoken text that the TTS shadow records.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Driving: guidance, the on-drive menu, preview, walk mode, speed cameras, path recording, road data. */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {

    /** The map screen after a route search answered with RouteTest's routes. */
    static MainActivity routesFound() throws Exception {
        MainActivity activity = RouteTest.screenAtStart();
        // The route search goes through the screen's PlaceRouteDriveManager, like a search made by
        // the user.
        PlaceRouteDriveManager prdm = AppHarness.controller(activity);
        RouteTest.searchRouteTo(prdm, RouteTest.DEST);
        RouteTest.answerRouteSearch(RouteTest.directionsResponse());
        return activity;
    }

    /** A tap on "go" or "preview" of the first route card. */
    static void tapRouteCard(MainActivity activity, int buttonId) {
        View card = RouteTest.routeList(activity).getLayoutManager().findViewByPosition(0);
        card.findViewById(buttonId).performClick();
        // Three idle seconds let guidance or preview start and show its first dialog.
        AppHarness.idle(Duration.ofSeconds(3));
    }

    private static List<String> spoken() {
        // The shadow keeps every text handed to the shared TTS engine, in order, so tests can
        // check what was said.
        return shadowOf(SystemAudioManager.mTTS).getSpokenTextList();
    }

    /** OK on the dialog shown last. */
    private static void tapDialogOk(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Children are searched from last to first, so the dialog added most recently wins;
        // dialogs use either the OK_button or the ok_button id, so both are tried.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View ok = content.getChildAt(i).findViewById(R.id.OK_button);
            if (ok == null) ok = content.getChildAt(i).findViewById(R.id.ok_button);
            if (ok != null) {
                ok.performClick();
                AppHarness.idle(Duration.ofSeconds(2));
                return;
            }
        }
        // With no dialog on screen, the test fails here rather than going on in the wrong state.
        throw new AssertionError("no dialog");
    }

    /** The last screen started of this class (the sign-in screen the launch starts comes first). */
    private static Intent started(MainActivity activity, Class<?> screen) {
        Intent found = null;
        // This drains the whole queue of started intents and keeps the last one that matches, so
        // the sign-in screen launched first is skipped; afterwards the queue is empty.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found = i;
        }
        return found;
    }

    /** Guidance started from "go", with the drive-mode tip closed; the on-drive menu opened. */
    private static ListView openOnDriveMenu(MainActivity activity) throws Exception {
        // The menu button belongs to the drive-mode display manager, which only exists once
        // guidance has started.
        DriveInfoDisplaySpeechManager ddMan = AppHarness.controller(activity).mDriveModeManager.ddMan;
        ddMan.mNaviInfoMenuButton.performClick();
        AppHarness.idle(Duration.ofSeconds(1));
        return activity.findViewById(R.id.on_drive_menu_listview);
    }

    private static void tapMenuRow(ListView menu, int position) {
        // Child views are counted from the first visible row, so position 4 with row 0 at the top
        // is child 4; a row scrolled off screen gives null and fails the assert.
        View row = menu.getChildAt(position - menu.getFirstVisiblePosition());
        assertNotNull("row " + position + " not on screen, rows: " + menu.getChildCount(), row);
        // The position is passed both as the row's position and as its id.
        menu.performItemClick(row, position, position);
        AppHarness.idle(Duration.ofSeconds(2));
    }

    /** A device used in Korea before, with the camera and charger data its download stored, at its first fix in Seoul. */
    private static MainActivity inKoreaWithStored(List<KoreaSpeedCamJSONParser.speedCamera> cams,
            List<KoreaElectricChargerJSONParser.electricCharger> chargers) {
        SharedPreference.init(RuntimeEnvironment.getApplication());
        // The device is marked as used in Korea, so the stored camera and charger data apply.
        SharedPreference.write(SharedPreference.DEVICE_IN_KOREA, true, 3);
        SharedPreference.write(SharedPreference.SPEED_CAMERA_LIST, new Gson().toJson(cams), 3);
        // The counts are stored beside the JSON lists so they match what was serialized.
        SharedPreference.write(SharedPreference.SPEED_CAMERA_NUMBER, (Integer) cams.size(), 3);
        SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_LIST, new Gson().toJson(chargers), 4);
        SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_NUMBER, (Integer) chargers.size(), 4);
        // Downloads are held, so the screen works from the stored lists rather than fresh replies.
        RouteTest.holdDownloads();
        cwoodGlobalMethod.isShownFlag = false;
        MainActivity activity = AppHarness.mainScreen();
        // A fix at the start, standing still and facing east.
        RouteTest.fix(activity, RouteTest.START.latitude, RouteTest.START.longitude, 0f, 90f);
        return activity;
    }

    /** The markers on the map whose tag is of this kind (cameras and chargers carry their data). */
    private static int markersOf(MainActivity activity, Class<?> kind) {
        int n = 0;
        for (Marker m : AppHarness.<List<Marker>>field(AppHarness.controller(activity).mGoogleMap, "markers")) {
            // isInstance is false for a null tag, so only markers that carry data of this kind are
            // counted.
            if (kind.isInstance(m.getTag())) n++;
        }
        return n;
    }

    @Test
    public void goOnARouteCardStartsGuidanceSpeaksAndShowsTheFirstTurn() throws Exception {
        MainActivity activity = routesFound();

        // A tap on go must switch DriveModeManager into guide-driving mode.
        tapRouteCard(activity, R.id.go_routecard_button);

        assertEquals(DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE, DriveModeManager.mCurrentDriveMode);
        String intro = activity.getString(R.string.guide_driving_intro_speech);
        // Guidance opens by speaking its intro followed by the first step's instruction.
        assertTrue(spoken().toString(), spoken().contains(intro + " Head east on Sejong-daero"));
        TextView nextTurn = activity.findViewById(R.id.turn_by_turn_now_instruction);
        // The turn shown next is the second step, because the first step is the one the car is
        // already on.
        assertEquals("Turn left onto Jong-ro", nextTurn.getText().toString());
        // the chosen route is drawn step by step: an underlay and three step lines
        assertEquals(4, RouteTest.polylines(AppHarness.field(AppHarness.controller(activity), "mGoogleMap")).size());
        // Guidance starts a path recorder as well.
        assertNotNull(PlaceRouteDriveManager.mDrivePathRecorder);
    }

    @Test
    public void onDriveMenuListsItsItemsAndSettingsOpensNavigationSettingsFromTheDrive() throws Exception {
        MainActivity activity = routesFound();
        tapRouteCard(activity, R.id.go_routecard_button);
        // The drive-mode tip has to be closed before the menu button can be reached.
        tapDialogOk(activity);

        ListView menu = openOnDriveMenu(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.on_drive_menu_container).getVisibility());
        // The on-drive menu has six rows; row 4 opens the settings.
        assertEquals(6, menu.getAdapter().getCount());
        tapMenuRow(menu, 4);

        Intent next = started(activity, ConfigurationActivity.class);
        assertNotNull("settings not started", next);
        // The settings screen is told it was opened from a drive.
        assertEquals("navigation_from_on_drive", next.getStringExtra("conf_selector"));
        // Opening the settings also closes the menu.
        assertEquals(View.GONE, activity.findViewById(R.id.on_drive_menu_container).getVisibility());
    }

    @Test
    public void onDriveMenuCancelEndsTheDriveAfterConfirmationAndKeepsItsRecording() throws Exception {
        MainActivity activity = routesFound();
        tapRouteCard(activity, R.id.go_routecard_button);
        tapDialogOk(activity);
        // Legs A and B are driven with 17 fixes each at 10 m/s, one second apart, heading north
        // (0°) on B and east (90°) otherwise.
        for (double[][] leg : new double[][][]{RouteTest.A, RouteTest.B}) {
            for (double[] p : RouteTest.line(leg, 17)) {
                RouteTest.fix(activity, p[0], p[1], 10f, leg == RouteTest.B ? 0f : 90f);
                AppHarness.idle(Duration.ofSeconds(1));
            }
        }

        // Row 5 is the cancel row, and guidance keeps going until the confirmation dialog is
        // answered.
        tapMenuRow(openOnDriveMenu(activity), 5);
        assertEquals(DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE, DriveModeManager.mCurrentDriveMode);
        tapDialogOk(activity);

        assertEquals(DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE, DriveModeManager.mCurrentDriveMode);
        assertEquals(PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_MAP_MODE, PlaceRouteDriveManager.mCurrentGoldenRoosterMode);
        // Ending the drive removes every route line from the map.
        assertEquals(0, RouteTest.polylines(AppHarness.field(AppHarness.controller(activity), "mGoogleMap")).size());
        // over a minute driven: the recording is kept
        assertEquals(null, PlaceRouteDriveManager.mDrivePathRecorder);
        // The finished recording is handed off and counted, so one saved drive path is expected.
        assertEquals(1, (int) SharedPreference.read(SharedPreference.DRIVE_PATH_NUMBER, 0, 2));

        // the destination of the drive is the first of the recent ones on the home grid
        AppHarness.click(activity, R.id.navi_home_search_bar_grid_button);
        assertTrue(HomeGridTest.shows(activity.findViewById(R.id.recent_dest_grid_container), "Jongno Tower"));
    }

    /** In guidance a new route search shows the card again; its exit asks first, and Cancel keeps the card as it was. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void cancellingTheRouteCardsExitDuringGuidanceKeepsTheAddedWaypoint() throws Exception {
        // This test runs on a 411 × 891 dp screen.
        MainActivity activity = routesFound();
        tapRouteCard(activity, R.id.go_routecard_button);
        tapDialogOk(activity);
        // A second search made during guidance brings the route card back.
        RouteTest.searchRouteTo(AppHarness.controller(activity), RouteTest.DEST);
        RouteTest.answerRouteSearch(RouteTest.directionsResponse());
        AppHarness.tap(activity, activity.findViewById(R.id.include_destination).findViewById(R.id.back_icon));   // add a waypoint
        View waypoint = activity.findViewById(R.id.include_waypoint1);
        // Tapping the destination's back icon adds a waypoint row, which is now shown.
        assertTrue(waypoint.isShown());

        AppHarness.tap(activity, R.id.exit_start_dest_card);
        // Cancel on the exit prompt must keep guidance running and the added waypoint in place.
        AppHarness.tap(activity, R.id.cancel_button);

        assertEquals(DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE, DriveModeManager.mCurrentDriveMode);
        assertTrue(waypoint.isShown());
    }

    @Test
    public void exitToTheMapFromTheSettingsStartsAFreeRunThatRecords() {
        RouteTest.holdDownloads();
        cwoodGlobalMethod.isShownFlag = false;
        // The recorder is cleared first, so the assert that comes later proves the free run
        // created a new one.
        PlaceRouteDriveManager.mDrivePathRecorder = null;
        ActivityController<MainActivity> screen = AppHarness.mainScreenController();
        MainActivity activity = screen.get();
        RouteTest.fix(activity, RouteTest.START.latitude, RouteTest.START.longitude, 0f, 90f);
        // Earlier launches are cleared, so the next request for a result is the settings screen.
        shadowOf(activity).clearNextStartedActivities();

        // Drawer row 0 opens the settings and waits for a result.
        ToolsTest.drawerRow(activity, 0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The settings screen is built from the same intent the main screen sent.
        ConfigurationActivity conf = Robolectric.buildActivity(ConfigurationActivity.class, request.intent).setup().get();
        AppHarness.click(conf, R.id.conf_exit_enter_mapbutton);
        // Pausing, handing back the result and resuming follows the lifecycle a real return from
        // settings would go through.
        screen.pause();
        shadowOf(activity).receiveResult(request.intent, shadowOf(conf).getResultCode(), shadowOf(conf).getResultIntent());
        screen.resume();
        AppHarness.idle(Duration.ofSeconds(2));

        // Leaving for the map by this button puts the screen in drive mode.
        assertEquals(PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE, PlaceRouteDriveManager.mCurrentGoldenRoosterMode);
        assertNotNull(PlaceRouteDriveManager.mDrivePathRecorder);
        // Three fixes along leg A must land in the new recorder's location list.
        for (double[] p : RouteTest.line(RouteTest.A, 3)) RouteTest.fix(activity, p[0], p[1], 10f, 90f);
        assertFalse(AppHarness.<List<?>>field(PlaceRouteDriveManager.mDrivePathRecorder, "mLocationArray").isEmpty());
    }

    @Test
    public void previewPlaysSimulatedLocationsAlongTheRoute() throws Exception {
        MainActivity activity = routesFound();
        // The preview button starts preview mode and not guidance.
        tapRouteCard(activity, R.id.preview_routecard_button);
        assertEquals(DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE, DriveModeManager.mCurrentDriveMode);
        tapDialogOk(activity);
        LatLng before = DriveModeManager.mCurrDriveMarker.getPosition();

        // The auto button plays simulated locations, and 20 idle seconds let the car marker move.
        AppHarness.click(activity, R.id.drive_test_auto_button);
        AppHarness.idle(Duration.ofSeconds(20));

        LatLng after = DriveModeManager.mCurrDriveMarker.getPosition();
        assertNotEquals(before, after);
        // still on the first leg east along Sejong-daero, or past it
        assertTrue(after.toString(), after.longitude > RouteTest.START.longitude + 0.001);
        assertEquals(RouteTest.START.latitude, after.latitude, 0.0005);
    }

    @Test
    public void previewNextTurnMovesToTheNextStepEvenWhenItsAddressLookupFails() throws Exception {
        MainActivity activity = routesFound();
        tapRouteCard(activity, R.id.preview_routecard_button);
        tapDialogOk(activity);

        // The next-turn button moves the car, and its address lookup is answered with an HTML
        // error page instead of data.
        AppHarness.tap(activity, R.id.drive_test_next_turn_button);
        RouteTest.answer("NominatimDownloadTask", "<html><body>503 Service Unavailable</body></html>");

        // the car stands at the start of the second step, the turn onto Jong-ro
        assertEquals(new LatLng(RouteTest.B[0][0], RouteTest.B[0][1]), DriveModeManager.mCurrDriveMarker.getPosition());
    }

    @Test
    public void freeRunHudShowsSpeedThenRoadNameAndSpeedLimitFromTheRoadServers() throws Exception {
        MainActivity activity = RouteTest.screenAtStart();

        // 10 m/s × 3.6 = 36 km/h, which is the speed text expected.
        RouteTest.fix(activity, 37.5665, 126.9790, 10f, 90f);
        assertEquals("36", ((TextView) activity.findViewById(R.id.navi_curr_speed_text)).getText().toString());
        // The nearest-road request puts longitude before latitude, as OSRM expects.
        assertTrue(RouteTest.heldRequest("OsrmDownloadTask").startsWith("https://router.project-osrm.org/nearest/v1/driving/126.979,37.5665?"));

        // The reply names the road and lists node ids, which the next step uses.
        RouteTest.answer("OsrmDownloadTask", "{\"code\":\"Ok\",\"waypoints\":[{\"nodes\":[4242424242,4242424243],"
                + "\"distance\":4.2,\"name\":\"Sejong-daero\",\"location\":[126.9791,37.56652]}]}");
        // The next fix shows the road name and sends an Overpass query for the reply's node id.
        RouteTest.fix(activity, 37.5665, 126.9801, 10f, 90f);
        assertEquals("Sejong-daero", ((TextView) activity.findViewById(R.id.navi_info_road_name_text)).getText().toString());
        assertTrue(RouteTest.heldRequest("OverpassDownloadTask"), RouteTest.heldRequest("OverpassDownloadTask").contains("4242424242"));

        // The way carries a maxspeed tag of "50 mph", and the HUD is expected to show just the
        // number, "50".
        RouteTest.answer("OverpassDownloadTask", "{\"elements\":[{\"type\":\"node\",\"id\":4242424242},"
                + "{\"type\":\"way\",\"id\":55,\"nodes\":[4242424242],\"tags\":{\"maxspeed\":\"50 mph\",\"name\":\"Sejong-daero\"}}]}");
        assertEquals("50", ((TextView) activity.findViewById(R.id.way_speed_limit_text)).getText().toString());
    }

    @Test
    public void speedCamerasWithin7KmOfAFixInKoreaAreListed() throws Exception {
        // Of the three cameras, the second has no lmttVe and the third lies far to the east.
        JSONObject data = new JSONObject().put("response", new JSONObject().put("body", new JSONObject()
                .put("totalCount", 3).put("items", new JSONArray()
                        .put(new JSONObject().put("latitude", 37.5700).put("longitude", 126.9800).put("lmttVe", 50).put("itlpc", "Sejong-daero"))
                        .put(new JSONObject().put("latitude", 37.6000).put("longitude", 126.9780).put("itlpc", "Bukak"))
                        .put(new JSONObject().put("latitude", 37.5665).put("longitude", 127.0780).put("lmttVe", 80)))));
        List<KoreaSpeedCamJSONParser.speedCamera> cams = new KoreaSpeedCamJSONParser().parse(data);
        // A camera with no lmttVe parses with a speed limit of 0.
        assertEquals(0, (int) cams.get(1).getSpeedLimit());

        MainActivity activity = inKoreaWithStored(cams, new ArrayList<>());

        DriveInfoDisplaySpeechManager ddMan = AppHarness.controller(activity).mDriveModeManager.ddMan;
        // All three stored cameras are loaded, but only two fall within 7 km of the start fix,
        // with the Sejong-daero camera listed first.
        assertEquals(3, ddMan.mSpeedCamListAll.size());
        assertEquals(2, ddMan.mSpeedCamListIn7KmRadius.size());
        assertEquals("Sejong-daero", ddMan.mSpeedCamListIn7KmRadius.get(0).getInstallPlace());
    }

    @Test
    public void guidanceToTheDestinationSpeaksTheTurnArrivesAndKeepsTheRecording() throws Exception {
        MainActivity activity = routesFound();
        tapRouteCard(activity, R.id.go_routecard_button);
        tapDialogOk(activity);

        // All three legs are driven in turn, heading north on B and east on A and C, with 17 fixes
        // per leg one second apart.
        double[][][] legs = {RouteTest.A, RouteTest.B, RouteTest.C};
        for (double[][] leg : legs) {
            float bearing = leg == RouteTest.B ? 0f : 90f;
            for (double[] p : RouteTest.line(leg, 17)) {
                RouteTest.fix(activity, p[0], p[1], 10f, bearing);
                AppHarness.idle(Duration.ofSeconds(1));
            }
        }

        // The turn warning is formatted with its distance, "80 m", and the turn's instruction.
        String turn = activity.getString(R.string.guide_turn_in_distance_speech, "80 m", "Turn left onto Jong-ro");
        assertTrue(spoken().toString(), spoken().contains(turn));
        assertTrue(spoken().toString(), spoken().contains(activity.getString(R.string.guide_arrived_destination_speech)));
        // This OK closes the arrival dialog, which ends the guidance.
        tapDialogOk(activity);

        assertEquals(DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE, DriveModeManager.mCurrentDriveMode);
        // the recording ends with the guidance; this drive took over a minute, so it is kept
        assertEquals(null, PlaceRouteDriveManager.mDrivePathRecorder);
        assertEquals(1, (int) SharedPreference.read(SharedPreference.DRIVE_PATH_NUMBER, 0, 2));
        // the next route starts where this one arrived
        assertEquals(RouteTest.DEST, AppHarness.controller(activity).mRouteLocationManager.mStart.mLatLng);
    }

    @Test
    public void speedCameraAndChargerButtonsPutTheirMarkersOnTheMapAndTakeThemOff() throws Exception {
        // Bare camera and charger objects with only a position are enough to become markers.
        KoreaSpeedCamJSONParser.speedCamera near = new KoreaSpeedCamJSONParser.speedCamera();
        near.latLng = new LatLng(37.5700, 126.9800);
        KoreaSpeedCamJSONParser.speedCamera far = new KoreaSpeedCamJSONParser.speedCamera();
        far.latLng = new LatLng(37.5665, 127.0780);
        KoreaElectricChargerJSONParser.electricCharger charger = new KoreaElectricChargerJSONParser.electricCharger();
        charger.latLng = new LatLng(37.5680, 126.9790);
        MainActivity activity = inKoreaWithStored(Arrays.asList(near, far), Arrays.asList(charger));
        // No camera markers are shown before the button is pressed.
        assertEquals(0, markersOf(activity, KoreaSpeedCamJSONParser.speedCamera.class));

        // Each button shows only what lies within 7 km of the fix, so the far camera at 127.0780
        // gets no marker.
        AppHarness.click(activity, R.id.speed_cam_button);
        AppHarness.click(activity, R.id.electric_charger_button);
        // only what is within 7 km
        assertEquals(1, markersOf(activity, KoreaSpeedCamJSONParser.speedCamera.class));
        assertEquals(1, markersOf(activity, KoreaElectricChargerJSONParser.electricCharger.class));

        // A second press takes the camera markers off and leaves the charger markers on the map.
        AppHarness.click(activity, R.id.speed_cam_button);
        assertEquals(0, markersOf(activity, KoreaSpeedCamJSONParser.speedCamera.class));
        assertEquals(1, markersOf(activity, KoreaElectricChargerJSONParser.electricCharger.class));
    }

    @Test
    public void walkButtonSwitchesToWalkingWithTheCompassAndTheCarButtonBack() {
        // The device is given a compass, which walk mode requires.
        MapScreenTest.compassPhone();
        MainActivity activity = MapScreenTest.walking();
        assertEquals(DriveModeManager.CURR_DRIVE_MODE.WALK_MODE, DriveModeManager.mCurrentDriveMode);
        assertEquals("Walking Marker", DriveModeManager.mCurrDriveMarker.getTitle());
        assertTrue(DriveModeManager.mCompassMarker.isVisible());
        assertEquals(R.drawable.car, PlaceRouteDriveManager.mWalkModeButton.getTag());
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Walk mode registers the compass listener; going back to the car must unregister it.
        assertTrue(shadowOf(sm).hasListener(GoogleMapClient.mSensorCompass));

        AppHarness.click(activity, R.id.walk_mode_button);
        assertEquals(DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE, DriveModeManager.mCurrentDriveMode);
        assertEquals("Driving Marker", DriveModeManager.mCurrDriveMarker.getTitle());
        assertFalse(DriveModeManager.mCompassMarker.isVisible());
        assertEquals(R.drawable.walk, PlaceRouteDriveManager.mWalkModeButton.getTag());
        assertFalse(shadowOf(sm).hasListener(GoogleMapClient.mSensorCompass));
    }

    @Test
    public void walkButtonOnAPhoneWithoutACompassSaysSoAndKeepsTheCar() {
        // Without a compass, the walk button shows a failure dialog and the car marker stays.
        MainActivity activity = MapScreenTest.walking();

        assertEquals(DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE, DriveModeManager.mCurrentDriveMode);
        assertEquals(R.drawable.walk, PlaceRouteDriveManager.mWalkModeButton.getTag());
        TextView title = activity.findViewById(R.id.route_finish_title);
        assertNotNull("no dialog", title);
        assertEquals(activity.getString(R.string.compass_fail_title), title.getText().toString());
    }
}
