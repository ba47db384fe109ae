/*
 * Drives the map screen's route search under Robolectric with no real downloads. holdDownloads
 * swaps the AsyncTask executor so that parse tasks run at once and every other task is parked in
 * HELD. heldRequest reads the URL a parked task was started with, and answer feeds a hand-built
 * body to that task's onPostExecute. Directions bodies are assembled from segments A, B and C,
 * with their points packed by encode in the encoded-polyline scheme. Each test calls screenAtStart
 * before searching, so the executor is already swapped and the first fix sits at START; it then
 * answers the request and checks cards, lines, camera and dialogs.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Route search: the request, the route cards and lines from a directions response, and the parser's rules. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    /** The route used by these tests and DriveTest, in Seoul: east, north (turn left), east (turn right). */
    static final double[][] A = {{37.5665, 126.9780}, {37.5665, 126.9830}};
    /**
     * B starts where A ends and C starts where B ends, so the three steps join into one path;
     * START is A's first point and DEST is C's last.
     */
    static final double[][] B = {{37.5665, 126.9830}, {37.5700, 126.9830}};
    static final double[][] C = {{37.5700, 126.9830}, {37.5700, 126.9880}};
    static final LatLng START = new LatLng(37.5665, 126.9780);
    static final LatLng DEST = new LatLng(37.5700, 126.9880);

    /** AsyncTasks the app starts: parse tasks run, all others (the downloads) are held, never sent. */
    static final List<AsyncTask<?, ?, ?>> HELD = new ArrayList<>();

    /**
     * Clears tasks left by an earlier call, then sends every AsyncTask submission through this
     * executor. A task whose simple class name ends in ParseTask runs inline, and anything else is
     * added to HELD and never run. A runnable whose task cannot be found is held as null, which
     * the lookups below skip.
     */
    static void holdDownloads() {
        HELD.clear();
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            AsyncTask<?, ?, ?> task = taskOf(r);
            if (task != null && task.getClass().getSimpleName().endsWith("ParseTask")) r.run();
            else HELD.add(task);
        });
    }

    /**
     * Recovers the AsyncTask behind an executor runnable by scanning the runnable's declared
     * fields for the one whose name starts with this$0, the reference to the enclosing task.
     * Returns null when no such field exists.
     */
    private static AsyncTask<?, ?, ?> taskOf(Runnable future) {
        for (Field f : future.getClass().getDeclaredFields()) {
            if (f.getName().startsWith("this$0")) {
                f.setAccessible(true);
                try {
                    return (AsyncTask<?, ?, ?>) f.get(future);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    /** The first parameter the held task of this class was started with (its URL). */
    static String heldRequest(String simpleName) throws Exception {
        // Returns the first matching held task's first parameter, read through AsyncTask's mWorker
        // and its mParams. Returns null when no task of that class is held, which the offline test
        // relies on.
        for (AsyncTask<?, ?, ?> task : HELD) {
            if (task != null && task.getClass().getSimpleName().equals(simpleName)) {
                Object worker = AppHarness.field(task, "mWorker");
                Object[] params = AppHarness.field(worker, "mParams");
                return (String) params[0];
            }
        }
        return null;
    }

    /** A GPS fix (with an NMEA fix sentence first, as a receiver sends it). */
    static void fix(Activity activity, double lat, double lng, float speed, float bearing) {
        // The NMEA sentence goes out before the location, in the order a receiver delivers them.
        // The fix has 5 m accuracy and the current wall and elapsed-realtime clocks, and the
        // one-second idle lets listeners on the main looper handle it.
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateNmeaMessage("$GPGGA,120000.00,3734.0,N,12658.7,E,1,08,0.9,35.0,M,,,,*47", System.currentTimeMillis());
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5f);
        l.setSpeed(speed);
        l.setBearing(bearing);
        l.setAltitude(35.0);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        AppHarness.idle(Duration.ofMillis(1000));
    }

    /** The map screen with its first fix at the route start, downloads held. */
    static MainActivity screenAtStart() {
        // holdDownloads comes first so that any task the screen starts while opening is already
        // held. The statics below are set before the screen is built, so it starts from known
        // values.
        holdDownloads();
        cwoodGlobalMethod.isShownFlag = false;
        PlaceRouteDriveManager.mIsGoogle = true;
        PlaceRouteDriveManager.mDrivePathRecorder = null;
        MainActivity activity = AppHarness.mainScreen();
        // Speed 0 and bearing 90: standing at START, facing east along segment A.
        fix(activity, START.latitude, START.longitude, 0f, 90f);
        return activity;
    }

    /** A tap on a recent destination: the route search as the home grid starts it. */
    static void searchRouteTo(PlaceRouteDriveManager prdm, LatLng dest) {
        // Builds a one-entry recent-destination list and clicks position 0, the path a tap on the
        // home grid takes. The idle lets the search start its download task, which then waits in
        // HELD.
        RecentDestinationAdapter.RecentDesination place = new RecentDestinationAdapter.RecentDesination();
        place.placeLatLng = dest;
        place.placePrimaryText = "Jongno Tower";
        place.placeSecondaryText = "Jong-ro, Seoul";
        place.placeType = -100;
        ArrayList<RecentDestinationAdapter.RecentDesination> list = new ArrayList<>();
        list.add(place);
        prdm.onRecentDestGridClick(list, 0, 0);
        AppHarness.idle(Duration.ofSeconds(1));
    }

    /** The server's answer to the held request of this task class arrives. */
    static void answer(String taskName, String body) throws Exception {
        // Unlike heldRequest, this loop keeps the last matching task, so the newest request of
        // that class is the one answered. Removing it from HELD means later lookups see only newer
        // tasks.
        AsyncTask<?, ?, ?> held = null;
        for (AsyncTask<?, ?, ?> task : HELD) if (task != null && task.getClass().getSimpleName().equals(taskName)) held = task;
        assertNotNull("no request of " + taskName, held);
        HELD.remove(held);
        // Calls onPostExecute(String) directly, as if the background work had returned body, so
        // the task's own result handling runs on the main thread; the idle lets posted UI work
        // finish.
        Method done = held.getClass().getDeclaredMethod("onPostExecute", String.class);
        done.setAccessible(true);
        done.invoke(held, body);
        AppHarness.idle(Duration.ofSeconds(1));
    }

    static void answerRouteSearch(String body) throws Exception {
        answer("DownloadRouteTask", body);
    }

    static RecyclerView routeList(MainActivity activity) {
        return activity.findViewById(R.id.found_route_recyclerview);
    }

    static List<Polyline> polylines(GoogleMap map) {
        List<Polyline> lines = new ArrayList<>();
        // Reads the map's overlays list and keeps only the Polyline entries, so markers and other
        // overlays are not counted.
        for (Object o : AppHarness.<List<Object>>field(map, "overlays")) if (o instanceof Polyline) lines.add((Polyline) o);
        return lines;
    }

    // ---- directions responses ----

    static String encode(double[]... points) {
        // Each point is scaled by 1e5 and rounded, and only the difference from the previous point
        // is written, lat before lng; the first point is measured from 0,0. For A's start, 37.5665
        // gives 3756650 and 126.978 gives 12697800.
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - pLat, sb);
            encodeValue(lng - pLng, sb);
            pLat = lat;
            pLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        // Zigzag step: the value is doubled, and a negative one is also bit-inverted, so the sign
        // ends up in the low bit; 1 becomes 2 and -1 becomes 1.
        v = v < 0 ? ~(v << 1) : (v << 1);
        // Writes five bits at a time from the low end, marking every chunk but the last with 0x20
        // and adding 63 to reach printable ASCII. For example, 40 zigzags to 80 and is written as
        // 'o' (16|32=48, +63=111), then 'A' (80>>5=2, +63=65).
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    /** Points from a to b, n in all. */
    static double[][] line(double[][] ab, int n) {
        // t runs from 0 to 1 in n-1 equal steps, so the first and last points are exactly a and b.
        // With n=6, as step uses, t takes the values 0, 0.2, 0.4, 0.6, 0.8 and 1.
        double[][] pts = new double[n][];
        for (int i = 0; i < n; i++) {
            double t = i / (double) (n - 1);
            pts[i] = new double[]{ab[0][0] + (ab[1][0] - ab[0][0]) * t, ab[0][1] + (ab[1][1] - ab[0][1]) * t};
        }
        return pts;
    }

    static JSONObject step(String html, String maneuver, double[][] ab, int meters, int seconds) throws Exception {
        // Distance and duration carry both a text and a numeric value, and the step's polyline
        // holds six points along ab. maneuver is added only when given; the first step of each
        // route has none.
        JSONObject s = new JSONObject()
                .put("html_instructions", html)
                .put("distance", new JSONObject().put("text", meters + " m").put("value", meters))
                .put("duration", new JSONObject().put("text", (seconds / 60) + " mins").put("value", seconds))
                .put("start_location", new JSONObject().put("lat", ab[0][0]).put("lng", ab[0][1]))
                .put("end_location", new JSONObject().put("lat", ab[1][0]).put("lng", ab[1][1]))
                .put("polyline", new JSONObject().put("points", encode(line(ab, 6))))
                .put("travel_mode", "DRIVING");
        if (maneuver != null) s.put("maneuver", maneuver);
        return s;
    }

    static JSONObject route(JSONArray steps, int meters, int seconds, double[][] overview) throws Exception {
        // Builds a single leg holding the given steps and totals. The leg's duration text is just
        // x, so the card's "1 hrs 1 min " cannot have been copied from it. Bounds are fixed to the
        // box of START and DEST, whatever the steps are.
        JSONObject leg = new JSONObject().put("steps", steps)
                .put("distance", new JSONObject().put("text", meters + " m").put("value", meters))
                .put("duration", new JSONObject().put("text", "x").put("value", seconds));
        return new JSONObject()
                .put("bounds", new JSONObject()
                        .put("northeast", new JSONObject().put("lat", 37.5700).put("lng", 126.9880))
                        .put("southwest", new JSONObject().put("lat", 37.5665).put("lng", 126.9780)))
                .put("overview_polyline", new JSONObject().put("points", encode(overview)))
                .put("legs", new JSONArray().put(leg));
    }

    /** Two routes: the three-step one (1,270 m, 1 h 1 min 30 s) and a one-step one (500 m, 59 s). */
    static String directionsResponse() throws Exception {
        // Step times 1200+1200+1290 give 3690 s, the 1 h 1 min 30 s total, and distances
        // 440+390+440 give 1270 m. The second route runs straight from A's start to C's end in one
        // step.
        JSONArray steps = new JSONArray()
                .put(step("Head <b>east</b> on Sejong-daero", null, A, 440, 1200))
                .put(step("Turn <b>left</b> onto Jong-ro", "turn-left", B, 390, 1200))
                .put(step("Turn <b>right</b> at Jongno Tower", "turn-right", C, 440, 1290));
        JSONArray other = new JSONArray().put(step("Head north", null, new double[][]{A[0], C[1]}, 500, 59));
        return new JSONObject().put("status", "OK").put("routes", new JSONArray()
                .put(route(steps, 1270, 3690, new double[][]{A[0], B[0], C[0], C[1]}))
                .put(route(other, 500, 59, new double[][]{A[0], C[1]}))).toString();
    }

    @Before
    public void setUp() {
        // mIsGoogle is set true both before and after each test, so a test that changes it leaves
        // the next one on the same setting.
        PlaceRouteDriveManager.mIsGoogle = true;
    }

    @After
    public void tearDown() {
        PlaceRouteDriveManager.mIsGoogle = true;
    }

    @Test
    public void routeSearchAsksForRoutesThenShowsACardAndLineForEachRoute() throws Exception {
        MainActivity activity = screenAtStart();
        PlaceRouteDriveManager prdm = AppHarness.controller(activity);

        searchRouteTo(prdm, DEST);
        String url = heldRequest("DownloadRouteTask");
        assertNotNull("no directions request", url);
        // The origin is START as Java prints doubles, so 126.9780 shows as 126.978; DEST likewise
        // prints as 37.57,126.988.
        assertTrue(url, url.startsWith("https://maps.googleapis.com/maps/api/directions/json?origin=37.5665,126.978&destination=37.57,126.988"));
        // ferries and indoor are avoided by default, tolls and highways are not
        assertTrue(url, url.contains("&alternatives=true&avoid=ferries|indoor&"));
        assertTrue(prdm.mRouteLocationManager.mRouteSearchCardView.isShown());

        answerRouteSearch(directionsResponse());

        RecyclerView list = routeList(activity);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One card per route in the response. 1270 m shows as 1.3 Km, and 3690 s shows as 1 hrs 1
        // min, seconds dropped and with a trailing space.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("1.3 Km", ((TextView) first.findViewById(R.id.distance_total_routeCard)).getText().toString());
        assertEquals("1 hrs 1 min ", ((TextView) first.findViewById(R.id.duration_total_routeCard)).getText().toString());
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("500 m", ((TextView) second.findViewById(R.id.distance_total_routeCard)).getText().toString());
        // under a minute: no duration text
        assertEquals("", ((TextView) second.findViewById(R.id.duration_total_routeCard)).getText().toString());
        // an underlay and a coloured line for each route
        assertEquals(4, polylines(AppHarness.<GoogleMap>field(prdm, "mGoogleMap")).size());
    }

    /** The start row's button, which lies under the on-map icons' corner, takes the finger and swaps the two ends. */
    @Test
    public void theRouteCardsSwapButtonTakesAFingerAndSwapsStartAndDestination() throws Exception {
        MainActivity activity = screenAtStart();
        RouteLocationManager card = AppHarness.controller(activity).mRouteLocationManager;
        searchRouteTo(AppHarness.controller(activity), DEST);
        answerRouteSearch(directionsResponse());

        AppHarness.tap(activity, R.id.back_icon);   // the start row's, the first on the card
        // After the swap, the start holds DEST's position and the destination holds START's.
        assertEquals(DEST, card.mStart.mLatLng);
        assertEquals(START, card.mDestination.mLatLng);
    }

    /** The card's camera button frames the destination's street, then the whole route again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void theDestinationAreaButtonFramesTheDestinationThenTheWholeRoute() throws Exception {
        // Runs on a fixed 411 by 891 dp screen, the size the camera framing and its zoom are
        // worked out against.
        MainActivity activity = screenAtStart();
        PlaceRouteDriveManager prdm = AppHarness.controller(activity);
        LatLng dest = new LatLng(37.5554, 126.972);   // its points 600 m north and south lie a rounding west of it
        searchRouteTo(prdm, dest);
        answerRouteSearch(directionsResponse());
        GoogleMap map = AppHarness.field(prdm, "mGoogleMap");

        AppHarness.tap(activity, R.id.path_cam_anim_icon_block);
        com.google.android.gms.maps.model.CameraPosition near = map.getCameraPosition();
        // The first tap centres on the destination's own longitude, within 1e-4, and zooms closer
        // than 14.
        assertEquals(dest.longitude, near.target.longitude, 1e-4);
        assertTrue("zoom " + near.zoom, near.zoom > 14f);

        AppHarness.tap(activity, R.id.path_cam_anim_icon_block);
        com.google.android.gms.maps.model.CameraPosition whole = map.getCameraPosition();
        assertTrue("zoom " + whole.zoom, whole.zoom > 14f);
        // The second tap frames the trip again: the target's longitude lies midway between START
        // and dest, (126.978+126.972)/2 = 126.975, within 1e-3.
        assertEquals((START.longitude + dest.longitude) / 2, whole.target.longitude, 1e-3);
    }

    @Test
    public void closingTheRouteCardBringsTheMapBackAndTheNextRouteStartsAtTheCar() throws Exception {
        MainActivity activity = screenAtStart();
        PlaceRouteDriveManager prdm = AppHarness.controller(activity);
        searchRouteTo(prdm, DEST);
        answerRouteSearch(directionsResponse());
        fix(activity, 37.5680, 126.9850, 0f, 90f);          // the car has moved on

        AppHarness.click(activity, R.id.exit_start_dest_card);
        assertEquals(PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_MAP_MODE, PlaceRouteDriveManager.mCurrentGoldenRoosterMode);
        assertFalse(prdm.mRouteLocationManager.mRouteSearchCardView.isShown());

        // a destination from the place sheet keeps the start it finds
        prdm.mRouteLocationManager.mDestination.setRouteLocation(DEST, "Destination", R.mipmap.gmap_location_destination, 12.0f);
        prdm.findRouteAndAdjust();
        AppHarness.idle(Duration.ofSeconds(1));
        // answer removed the first search's task from HELD, so the task found here is the one
        // findRouteAndAdjust started. Its origin is the later fix, with 37.5680 printed as 37.568.
        String url = heldRequest("DownloadRouteTask");
        assertTrue(url, url.contains("origin=37.568,126.985&"));
    }

    @Test
    public void aFailedSecondRouteSearchSaysSoAndLeavesNoCardsOrLinesOfTheFirst() throws Exception {
        MainActivity activity = screenAtStart();
        PlaceRouteDriveManager prdm = AppHarness.controller(activity);
        searchRouteTo(prdm, DEST);
        answerRouteSearch(directionsResponse());

        AppHarness.tap(activity, R.id.back_icon);   // swap start and destination: a new search
        answerRouteSearch("");                      // the directions server fails

        TextView dialog = activity.findViewById(R.id.route_finish_text);
        assertNotNull("no dialog", dialog);
        assertEquals(activity.getString(R.string.search_fail_content), dialog.getText().toString());
        assertFalse(routeList(activity).isShown());
        // The first search's four lines are removed from the overlays, not merely hidden behind
        // the dialog.
        assertEquals(0, polylines(AppHarness.<GoogleMap>field(prdm, "mGoogleMap")).size());
    }

    @Test
    public void offlineRouteSearchSendsNothingAndSaysSo() throws Exception {
        MainActivity activity = screenAtStart();
        PlaceRouteDriveManager prdm = AppHarness.controller(activity);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the search must stop before any download task is created. HELD
        // then holds no DownloadRouteTask, and heldRequest returns null.
        shadowOf(cm).setActiveNetworkInfo(null);

        searchRouteTo(prdm, DEST);

        assertEquals(null, heldRequest("DownloadRouteTask"));
        View dialog = activity.findViewById(R.id.route_finish_text);
        assertNotNull("no dialog", dialog);
        assertEquals(activity.getString(R.string.network_fail_content), ((TextView) dialog).getText().toString());
    }
}
