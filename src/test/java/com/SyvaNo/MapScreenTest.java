/*
 * Checks the map screen's controls, location handling and sensor-driven walk mode under
 * Robolectric. Tests tap views, feed location fixes and sensor events, then read the map's state,
 * the app's static managers and the stored preferences. Map internals such as the map type, style
 * colour and marker list are read with AppHarness.field from the map the controller holds. The
 * compass tests call compassPhone before the screen is built, use hold to feed steady readings,
 * and use heading to turn a magnetic bearing into the expected true one for Seoul. The last test
 * walks the view tree with wordless to list clickable controls that show no word.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;

/** The map screen's own controls, location tracking and the compass, tilt-to-move and bubble level. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    @Before
    public void resetStatics() {
        // This static dialog flag outlives a single test, so it is cleared before each one.
        cwoodGlobalMethod.isShownFlag = false;
    }

    private static GoogleMap map(MainActivity activity) {
        return AppHarness.controller(activity).mGoogleMap;
    }

    @Test
    public void mapTypeButtonShowsSatelliteAndStoresTheChoice() {
        MainActivity main = AppHarness.mainScreen();
        AppHarness.click(main, R.id.map_type_button);

        // One tap must switch the map to hybrid, after which the stored map-type preference reads
        // 1.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, ((Integer) AppHarness.field(map(main), "mapType")).intValue());
        assertEquals(1, (int) SharedPreference.read(SharedPreference.MAP_TYPE_CONF, 0));
    }

    /** The map's ground colour under the style it got, 0 (black) to 1 (white). */
    private static float ground(MainActivity main) {
        // luminance turns the style's colour into a value from 0 to 1, so the night check expects
        // under 0.2 and the day check over 0.8.
        return android.graphics.Color.luminance((Integer) AppHarness.field(map(main), "styleColor"));
    }

    @Test
    public void nightModeDarkensTheMapAndDayModeKeepsItLight() {
        // The preference is written before each screen is built, and a new screen is built for
        // each mode, so every screen picks up the mode as it starts.
        SharedPreference.init(RuntimeEnvironment.getApplication());
        SharedPreference.write(SharedPreference.MAP_DAY_NIGHT, 2);   // night, as the settings store it
        assertTrue(ground(AppHarness.mainScreen()) < 0.2f);

        SharedPreference.write(SharedPreference.MAP_DAY_NIGHT, 0);   // day
        assertTrue(ground(AppHarness.mainScreen()) > 0.8f);
    }

    @Test
    public void trafficAndTiltButtonsChangeTheMapAndAreStoredWhenItCloses() {
        ActivityController<MainActivity> screen = AppHarness.mainScreenController();
        MainActivity main = screen.get();
        AppHarness.tap(main, R.id.map_traffic_button);
        AppHarness.tap(main, R.id.map_tilt_button);

        assertTrue(map(main).isTrafficEnabled());
        assertEquals(GoogleMapClient.CAM_TILT_ANGLE, map(main).getCameraPosition().tilt, 0.01f);
        // Besides the tilt, the camera must be at zoom 17.1 after the tilt tap.
        assertEquals(17.1f, map(main).getCameraPosition().zoom, 0.01f);

        // Both settings are checked only after pause, stop and destroy, because the test expects
        // them to be stored when the screen closes.
        screen.pause().stop().destroy();
        assertTrue(SharedPreference.read(SharedPreference.MAP_TRAFFIC_CONF, false));
        assertEquals(GoogleMapClient.CAM_TILT_ANGLE, SharedPreference.readFloat(SharedPreference.MAP_TILT_CONF, 0f), 0.01f);
    }

    @Test
    public void mapButtonsShowAnImageAndZoomByFingerWhileTheHalfMapOnesWaitForAVideo() {
        MainActivity main = AppHarness.mainScreen();
        for (int id : new int[]{R.id.my_location_button, R.id.zoom_in_button, R.id.zoom_out_button, R.id.navi_sound_button, R.id.giftBoxAdButton_drv}) {
            assertNotNull(main.getResources().getResourceEntryName(id), ((ImageView) main.findViewById(id)).getDrawable());
        }
        float before = map(main).getCameraPosition().zoom;
        AppHarness.tap(main, R.id.zoom_in_button);
        AppHarness.tap(main, R.id.zoom_in_button);
        AppHarness.tap(main, R.id.zoom_out_button);
        // Two zoom-ins and one zoom-out must leave the camera one level above where it started, so
        // 15 would become 16.
        assertEquals(before + 1f, map(main).getCameraPosition().zoom, 0.01f);

        for (int id : new int[]{R.id.half_map_zoom_out_button, R.id.half_map_zoom_in_button, R.id.half_map_max_zoom_button}) {
            assertFalse(main.findViewById(id).isShown());
        }
    }

    @Test
    public void aSystemFixReachesTheAppAsNewLocationAndPlacesTheCar() {
        MainActivity main = AppHarness.mainScreen();
        final List<String> messages = new ArrayList<>();
        // The receiver collects, in arrival order, the message extra of every NEW_LOCATION local
        // broadcast.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("com.SyvaNo.NEW_LOCATION"));

        AppHarness.fix(main, 37.5665, 126.978);
        AppHarness.fix(main, 37.5666, 126.978);

        // The first location fix is announced as first_fix and the second as new_location.
        assertEquals("first_fix", messages.get(0));
        assertEquals("new_location", messages.get(1));
        assertTrue(DriveModeManager.first_fix_flag);
        assertNotNull(DriveModeManager.mCurrDriveMarker);
        // The 1e-6 tolerance puts the marker at the first fix, not at the second one at 37.5666.
        assertEquals(37.5665, DriveModeManager.mCurrDriveMarker.getPosition().latitude, 1e-6);
        // no NMEA fix quality reported: the GPS icon is red
        View icon = main.findViewById(R.id.gps_satellite_icon);
        // The icon's tag holds the drawable resource it shows.
        assertEquals(R.drawable.satellite_red, ((Integer) icon.getTag()).intValue());
    }

    @Test
    public void theFirstFixPutsTheStartMarkerOnTheMapAtTheFix() {
        MainActivity main = AppHarness.mainScreen();
        AppHarness.fix(main, 37.5665, 126.978);

        Marker start = AppHarness.controller(main).mRouteLocationManager.mStart.mMarker;
        // Reading the map's marker list proves the start marker was added to the map, not merely
        // created.
        assertTrue("start marker not on the map", AppHarness.<List<Marker>>field(map(main), "markers").contains(start));
        assertTrue(start.isVisible());
        assertEquals(new LatLng(37.5665, 126.978), start.getPosition());
    }

    @Test
    public void myLocationButtonBeforeTheFirstFixExplainsTheWait() {
        MainActivity main = AppHarness.mainScreen();
        // The marker is cleared so the button sees no fix yet. The tap must then show a dialog and
        // leave first_fix_flag unset.
        DriveModeManager.mCurrDriveMarker = null;
        AppHarness.click(main, R.id.my_location_button);

        assertTrue(cwoodGlobalMethod.isShowDialog());
        assertFalse(DriveModeManager.first_fix_flag);
    }

    // ---- compass ----

    /** Portrait phone lying flat, its top to the east: what the accelerometer and the magnetometer (field north and down) read. */
    static final float[] FLAT_GRAVITY = {0f, 0f, 9.81f};
    /**
     * With the top to the east, magnetic north lies along the phone's negative x axis and the
     * field's downward part along negative z; the tests expect a magnetic bearing of 90 from these
     * readings.
     */
    static final float[] FIELD_TOP_EAST = {-25f, 0f, -40f};

    /** A phone with an accelerometer and a magnetometer (before the screen starts, as the app looks for them once). */
    static void compassPhone() {
        // Robolectric's SensorManager offers no sensors until they are added, so both are
        // registered here.
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** The phone held still for a while: its two sensors report these readings, then 2 s (five compass ticks) pass. */
    static void hold(float[] gravity, float[] field) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        for (int i = 0; i < 10; i++) {
            // Each event gets a cloned array, so a listener that keeps or changes the values
            // cannot alter the next event.
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(gravity.clone()).build(), acc);
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mag).setValues(field.clone()).build(), mag);
        }
        AppHarness.idle(Duration.ofSeconds(2));
    }

    /** The map screen with its first fix at RouteTest.START, walk mode switched on by its on-map button. */
    static MainActivity walking() {
        MainActivity main = RouteTest.screenAtStart();
        AppHarness.click(main, R.id.walk_mode_button);
        return main;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void inWalkModeTheSoundButtonOpensTheVolumeDialogAndTheTiltLockButtonTogglesTheLock() {
        compassPhone();
        MainActivity main = walking();
        // The flag's starting value is kept so the check works either way: one lock tap must
        // invert it, and the sound tap must leave it inverted.
        boolean traverse = GoogleMapClient.clickCount_mapTraverse;
        while (main.findViewById(R.id.OK_button) != null) AppHarness.click(main, R.id.OK_button);   // the notices on top
        AppHarness.tap(main, R.id.device_tilt_lock_unlock_button);
        assertEquals(!traverse, GoogleMapClient.clickCount_mapTraverse);
        // The volume-dialog flag must stay false after the lock tap. It turns true only after the
        // sound tap, and then the dialog's title view must be in the layout.
        assertFalse(SystemAudioManager.mVolumeDialogShown);

        AppHarness.tap(main, R.id.navi_sound_button);
        assertTrue(SystemAudioManager.mVolumeDialogShown);
        assertNotNull(main.findViewById(R.id.volume_control_title));
        assertEquals(!traverse, GoogleMapClient.clickCount_mapTraverse);
    }

    /** The true heading in Seoul of this magnetic heading. */
    private static float heading(float magneticBearing) {
        // Adds Seoul's magnetic declination for the current time. The extra 360 before the modulo
        // wraps a negative sum into 0 to 360, so 90 with a declination of -8 gives 82.
        return (magneticBearing + new GeomagneticField(37.5665f, 126.978f, 35f, System.currentTimeMillis()).getDeclination() + 360f) % 360f;
    }

    @Test
    public void aFlatPhoneTurnsTheWalkerAndTheMapToItsCompassHeading() {
        compassPhone();
        MainActivity main = walking();
        hold(FLAT_GRAVITY, FIELD_TOP_EAST);
        AppHarness.idle(Duration.ofSeconds(3));

        // The walker marker and the camera bearing must each match the true heading within 1
        // degree.
        assertEquals(heading(90f), DriveModeManager.mCurrDriveMarker.getRotation(), 1f);
        assertEquals(heading(90f), map(main).getCameraPosition().bearing, 1f);
        // lying flat: the compass bar, not the upright compass
        assertTrue(DriveModeManager.mCompassMarkerBar.isVisible());
        assertFalse(DriveModeManager.mCompassMarker.isVisible());
    }

    @Test
    public void onA2DMapTheCompassWidgetIsDrawnAndTheBubbleLevelShowsWhileThePhoneLiesFlat() {
        compassPhone();
        MainActivity main = walking();
        // Over a 2D map the compass views turn every tick without end: frames come at the display's
        // pace (by default Robolectric runs each at once and moves the clock, so idling never ends).
        ShadowChoreographer.setPaused(true);
        AppHarness.click(main, R.id.map_tilt_button);
        hold(FLAT_GRAVITY, FIELD_TOP_EAST);

        View bubble = main.findViewById(R.id.water_level_meter_center_bubble);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertNotNull(((ImageView) main.findViewById(R.id.walk_mode_info_widget)).getDrawable());

        // picked up, upright: no level
        hold(new float[]{0f, 9.81f, 0f}, new float[]{0f, -25f, -40f});
        // The upright readings must leave the bubble INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, bubble.getVisibility());
    }

    @Test
    public void withMapTraverseOnAnUprightPhoneMovesTheWalkerAwayFromItsHeading() {
        SharedPreference.init(RuntimeEnvironment.getApplication());
        // Traverse is switched on and the virtual compass off before the screen is built, so walk
        // mode starts with these settings.
        SharedPreference.write(SharedPreference.MAP_TRAVERSE, true);
        SharedPreference.write(SharedPreference.VIRTUAL_COMPASS, false);
        compassPhone();
        MainActivity main = walking();
        // upright, screen to the user, facing north: pitch 0, under the 5-35 degree rest window
        hold(new float[]{0f, 9.81f, 0f}, new float[]{0f, -25f, -40f});
        LatLng at = DriveModeManager.mCurrDriveMarker.getPosition();
        // 20 m a tick (400 ms) backwards
        assertEquals((heading(0f) + 180f) % 360f, DriveModeManager.mCompassTiltMoveDirMarker.getRotation(), 0.5f);
        assertTrue(DriveModeManager.mCompassTiltMoveDirMarker.isVisible());
        // The walker must end more than 60 m from START, and south of it. At 20 m a tick, that
        // takes at least four ticks.
        assertTrue(at.toString(), SphericalUtil.computeDistanceBetween(RouteTest.START, at) > 60);
        assertTrue(at.toString(), at.latitude < RouteTest.START.latitude);
    }

    /** On a phone screen: every control the finger can reach on the map and in the quick menu shows a word. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void everyPlaceholderControlOnTheMapScreenShowsItsWord() throws Exception {
        MainActivity main = AppHarness.mainScreen();
        ReviewFitnessAreaTest.firstFix(main);
        List<String> blank = new ArrayList<>();
        // The whole window is scanned first, then the quick menu's icons once the grid button has
        // opened it. blank collects the entry names of controls that fail.
        wordless(main.getWindow().getDecorView(), blank);
        AppHarness.tap(main, R.id.navi_home_search_bar_grid_button);
        wordless(main.findViewById(R.id.quick_menu_service_icons), blank);
        assertTrue("no word: " + blank, blank.isEmpty());
    }

    /** Adds the ids of the shown controls under root that show no word: no text in or beside them, an image without one. */
    private static void wordless(View root, List<String> blank) throws Exception {
        // Hidden or zero-width views are skipped along with their whole subtree, as are adapter
        // views, edit fields and compound buttons.
        if (!root.isShown() || root.getWidth() == 0 || root instanceof android.widget.AdapterView
                || root instanceof android.widget.EditText || root instanceof android.widget.CompoundButton) return;
        // Only views with a click listener, an id, and a class from the android.widget package
        // count as controls. Subclasses from other packages, such as androidx, are never checked.
        boolean control = root.hasOnClickListeners() && root.getId() != View.NO_ID
                && root.getClass().getPackage().getName().startsWith("android.widget");
        // A control passes with text of its own, with a shown TextView among its parent's children
        // that has text, or with images that each have more than one colour.
        if (control && !hasText(root) && !(root.getParent() instanceof android.view.ViewGroup && labelBeside((android.view.ViewGroup) root.getParent()))
                && !imagesHaveWords(root)) {
            blank.add(root.getResources().getResourceEntryName(root.getId()));
        }
        // Children are visited whether or not the parent is a control, so nested controls are
        // checked too.
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) wordless(((android.view.ViewGroup) root).getChildAt(i), blank);
    }

    private static boolean hasText(View view) {
        if (!view.isShown()) return false;
        // Hidden and empty text views count as having no text. A group has text when any shown
        // descendant does.
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText().length() > 0;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) if (hasText(((android.view.ViewGroup) view).getChildAt(i))) return true;
        return false;
    }

    private static boolean labelBeside(android.view.ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++)
            if (parent.getChildAt(i) instanceof android.widget.TextView && hasText(parent.getChildAt(i))) return true;
        return false;
    }

    /** The control shows an image, and each image it shows is more than its one solid colour: its word is on it. */
    private static boolean imagesHaveWords(View view) throws Exception {
        List<ImageView> images = new ArrayList<>();
        collectImages(view, images);
        for (ImageView image : images) {
            // Decodes the drawable's source resource with ImageIO and counts its distinct pixel
            // colours. One image with a single colour fails the whole control.
            int id = shadowOf(image.getDrawable()).getCreatedFromResId();
            java.awt.image.BufferedImage png = javax.imageio.ImageIO.read(view.getResources().openRawResource(id));
            java.util.Set<Integer> colours = new java.util.HashSet<>();
            for (int y = 0; y < png.getHeight(); y++) for (int x = 0; x < png.getWidth(); x++) colours.add(png.getRGB(x, y));
            if (colours.size() < 2) return false;
        }
        // A control with no shown image does not count as having words on its images.
        return !images.isEmpty();
    }

    private static void collectImages(View view, List<ImageView> images) {
        // Hidden subtrees are skipped, and only image views that have a drawable are collected.
        if (!view.isShown()) return;
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) images.add((ImageView) view);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collectImages(((android.view.ViewGroup) view).getChildAt(i), images);
    }
}
