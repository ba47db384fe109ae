/*
 * Robolectric tests that drive MainActivity through four features: the stored drive path list, the
 * upload of a path's video to YouTube, the daily step and distance screen, and area measurement on
 * the map. Each test starts from the statics cleared in resetStatics. It seeds preferences or
 * Fitness data points first, then opens the main screen, delivers one GPS location through
 * firstFix and taps a quick menu entry. Seeding has to come before the screen opens. Assertions
 * read private state through AppHarness.field and on-screen text through text. The instance field
 * pointsBefore is written by openFitnessWithSteps and read by the fitness tests that follow it.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.auth.api.signin.ConsentActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Path review, YouTube upload of a path video, daily fitness and area calculation. */
@RunWith(RobolectricTestRunner.class)
public class ReviewFitnessAreaTest {

    /**
     * Every GPS location the tests simulate sits at this one coordinate, so map state does not
     * depend on the host's position.
     */
    static final LatLng HERE = new LatLng(37.5665, 126.9780);

    @Before
    public void resetStatics() throws Exception {
        // Static fields can keep their values from a previous test in the same run. Clearing the
        // dialog and slide-in flags lets each test open its screens from a closed state.
        cwoodGlobalMethod.isShownFlag = false;
        cwoodGlobalMethod.mDialogView = null;
        MainActivity.nowSlideInFlag = false;
        FirebaseAuth.getInstance().signOut();
        // GoogleSignIn keeps its account in a private static, reached here by reflection. Setting
        // it to null leaves no Google account, which the consent test needs; openFitnessWithSteps
        // signs one in again.
        Field signedIn = GoogleSignIn.class.getDeclaredField("signedIn");
        signedIn.setAccessible(true);
        signedIn.set(null, null);
        // Fitness.addDataPoint adds to this private static list. Without clearing it, points from
        // one test would add to the step totals of the next.
        Field points = Fitness.class.getDeclaredField("POINTS");
        points.setAccessible(true);
        ((List<?>) points.get(null)).clear();
        MainActivity.mAreaCalcService_rewardFlag = false;
        // Preferences are bound to the application of the current test, so values written in one
        // test are not read in another.
        SharedPreference.init(RuntimeEnvironment.getApplication());
    }

    /** A GPS fix at HERE, as the device's location provider reports it. */
    static void firstFix(Activity activity) {
        // Builds a location with the current wall and elapsed-realtime timestamps and 5 m
        // accuracy, then hands it to the shadow location manager, which delivers it to the app's
        // registered listeners.
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(HERE.latitude);
        fix.setLongitude(HERE.longitude);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        AppHarness.idle(Duration.ofSeconds(2));
        // The weather lookup for the first fix has no network here; the user closes its notice,
        // which a worker thread brings.
        AppHarness.await(() -> text(activity, R.id.route_finish_title) != null);
        // Every screen helper goes through this, so later taps start with that notice already
        // closed.
        AppHarness.click(activity, R.id.OK_button);
    }

    /**
     * Returns null when no view with that id is in the window. Tests use this to check whether a
     * notice is showing before they tap OK.
     */
    static String text(Activity activity, int id) {
        TextView view = activity.getWindow().getDecorView().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** One recorded drive as the path recorder stores it (pref file 2). */
    static void storeDrivePath(String title, String videoPath) {
        List<DrivePathListAdapter.PathLocation> points = Arrays.asList(
                new DrivePathListAdapter.PathLocation(5, 10, 0, 100, 37.50, 127.00, 0, 0, 10, 0),
                new DrivePathListAdapter.PathLocation(5, 12, 0, 150, 37.51, 127.01, 1400, 120, 11, 0),
                new DrivePathListAdapter.PathLocation(5, 14, 0, 120, 37.52, 127.02, 2800, 240, 12, 0));
        // A null videoPath makes a path without a video; the upload tests pass a real temp file
        // path instead.
        DrivePathListAdapter.DrivePathElement element = new DrivePathListAdapter.DrivePathElement(false, title,
                "08:00 Mon", 2800, "08:04 Mon", 240, 11.6f, Arrays.asList("Sejong-daero"), points, null, videoPath);
        // Stored as a one-element JSON array in preference file 2, with the count of paths written
        // beside it.
        SharedPreference.write(SharedPreference.DRIVE_PATH_LIST, new Gson().toJson(Arrays.asList(element)), 2);
        SharedPreference.write(SharedPreference.DRIVE_PATH_NUMBER, 1, 2);
    }

    /**
     * Opens the main screen, delivers the first location, then taps the stored-path quick menu
     * entry and idles so the list can fill.
     */
    static MainActivity openPathReview() {
        MainActivity main = AppHarness.mainScreen();
        firstFix(main);
        AppHarness.click(main, R.id.quick_menu_path_review);
        AppHarness.idle(Duration.ofSeconds(2));
        return main;
    }

    static View firstPathRow(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.nearby_place_RV);
        // Fails unless exactly one row is laid out, which matches the single path written by
        // storeDrivePath.
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    @Test
    public void pathReviewListsStoredPathAndTapsDrawPathThenAltitudeChart() {
        storeDrivePath("Morning drive", null);
        MainActivity main = openPathReview();
        View row = firstPathRow(main);
        assertEquals("Morning drive", ((TextView) row.findViewById(R.id.path_title)).getText().toString());
        CommunityTest.show(row, R.id.path_title_edit_button, R.id.trash_back_icon);

        // The first tap draws the path. The polyline is the last overlay added to the map, so it
        // is read from the end of the list.
        row.findViewById(R.id.path_clickable_block).performClick();
        AppHarness.idle(Duration.ofSeconds(3));
        PlaceRouteDriveManager prd = AppHarness.controller(main);
        GoogleMap map = AppHarness.field(prd, "mGoogleMap");
        List<Object> overlays = AppHarness.field(map, "overlays");
        Polyline path = (Polyline) overlays.get(overlays.size() - 1);
        assertEquals(Arrays.asList(new LatLng(37.50, 127.00), new LatLng(37.51, 127.01), new LatLng(37.52, 127.02)),
                AppHarness.field(path, "points"));
        DrivePathInfoManager review = AppHarness.field(prd, "mDrivePathInfoManager");
        assertNull("the first tap shows the path only", review.mChartView);

        // The second tap on the same path is the altitude service: a chart of the recorded altitudes.
        row.findViewById(R.id.path_clickable_block).performClick();
        AppHarness.idle(Duration.ofSeconds(3));
        assertNotNull(review.mChartView);
        ILineDataSet altitudes = review.mLineChart.getData().getDataSets().get(0);
        assertEquals(3, altitudes.getEntryCount());
        // When clickCount_metric is 1 the chart is expected in feet: 150 m × 3.2808399 ≈ 492.13
        // ft; otherwise the recorded 150 is shown as is.
        float feet = ImageButtonClickListener.clickCount_metric == 1 ? 3.2808399f : 1f;
        assertEquals(150 * feet, altitudes.getEntryForIndex(1).getY(), 0.01);
    }

    @Test
    public void uploadIconAsksForPublicConsentThenOpensTheUploadScreen() throws Exception {
        // A 2048-byte temp file stands for the recorded video so the row gets a real file path.
        File video = File.createTempFile("gr_cam_", ".mp4");
        Files.write(video.toPath(), new byte[2048]);
        storeDrivePath("Dashcam drive", video.getAbsolutePath());
        MainActivity main = openPathReview();
        View upload = firstPathRow(main).findViewById(R.id.youtube_upload_icon);
        // The upload icon is visible only because this path has a video path.
        assertEquals(View.VISIBLE, upload.getVisibility());

        shadowOf(main).clearNextStartedActivities();
        upload.performClick();
        AppHarness.idle(Duration.ofSeconds(1));
        assertEquals(main.getString(R.string.youtube_upload_public_title), text(main, R.id.notice_title));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Only after OK does the upload screen start for a result, with the path passed as JSON in
        // the SinglePathElement extra.
        AppHarness.click(main, R.id.OK_button);
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(YoutubeUploadActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("SinglePathElement").contains("Dashcam drive"));
    }

    /** A signed-in driver's map screen with one recorded path and its video; the path as the upload screen gets it. */
    private static String signedInDriverWithARecordedPath() throws Exception {
        AppHarness.device();
        FirebaseAuth.getInstance().signInTestUser("uid-yt", "driver@example.com", "Driver");
        SharedPreference.write(SharedPreference.SHOUT_USER_NICKNAME, "Driver");
        SharedPreference.write(SharedPreference.SHOUT_USER_PROFILE_PHOTO, "content://photos/1");
        File video = File.createTempFile("gr_cam_", ".mp4");
        Files.write(video.toPath(), new byte[2048]);
        storeDrivePath("Dashcam drive", video.getAbsolutePath());
        AppHarness.mainScreen();
        String element = SharedPreference.read(SharedPreference.DRIVE_PATH_LIST, "", 2);
        // The stored value is a one-element JSON array, so removing the first and last characters
        // leaves the single element's JSON object, as the upload screen expects in its extra.
        return element.substring(1, element.length() - 1);
    }

    @Test
    public void uploadScreenWithoutAccountAsksToPickOneAndStopsBeforeTheRequestWhenOffline() throws Exception {
        String element = signedInDriverWithARecordedPath();
        Application app = RuntimeEnvironment.getApplication();

        // The permission is granted before the activity is built, and no account is stored yet.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        YoutubeUploadActivity upload = Robolectric.buildActivity(YoutubeUploadActivity.class,
                new Intent(app, YoutubeUploadActivity.class).putExtra("SinglePathElement", element)).setup().get();
        AppHarness.idle(Duration.ofSeconds(1));
        AppHarness.click(upload, R.id.youtube_upload_button);

        // With no stored account, the upload button starts an activity for a result, which is
        // taken as the account picker.
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertNotNull("no account: the account picker opens", picker);

        // The user picks an account; the device is offline, so no upload request is made.
        shadowOf(AccountManager.get(upload)).addAccount(new Account("driver@example.com", "com.google"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline for the app's connectivity check.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Delivers the picker's result with the account name. The activity keeps the name in
        // YOUTUBE_UPLOAD_ACCOUNT, then reports that there is no network instead of sending a
        // request.
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "driver@example.com"));
        AppHarness.idle(Duration.ofSeconds(1));
        assertEquals("driver@example.com", SharedPreference.read(SharedPreference.YOUTUBE_UPLOAD_ACCOUNT, ""));
        assertEquals("No network connection available.", text(upload, R.id.youtube_upload_status_textview));
    }

    @Test
    public void aPathVideoUploadedWithTheDevicesGoogleAccountIsPostedOnGlobalLifeWithMedals() throws Exception {
        String element = signedInDriverWithARecordedPath();
        Application app = RuntimeEnvironment.getApplication();
        // An account is already stored, so the upload button goes straight to the request instead
        // of the picker.
        SharedPreference.write(SharedPreference.YOUTUBE_UPLOAD_ACCOUNT, "driver@example.com");
        int medals = MainActivity.mFBUserCurrPoint;

        // YouTube's resumable upload: where the video goes, then the video, answered with its id
        List<String> tokens = new java.util.concurrent.CopyOnWriteArrayList<>();
        AppHarness.passThrough("https://youtube.googleapis.com/");
        // The POST opens the upload session and is answered with a Location header and no body
        // (length -1). Any other method is the video itself and gets the JSON video id.
        try (LocalHttpsServer youtube = new LocalHttpsServer("youtube.googleapis.com", exchange -> {
            tokens.add(exchange.getRequestHeaders().getFirst("Authorization"));
            // The whole request body is read before the handler answers.
            exchange.getRequestBody().readAllBytes();
            if (exchange.getRequestMethod().equals("POST")) {
                exchange.getResponseHeaders().add("Location", "https://youtube.googleapis.com/upload/youtube/v3/videos?upload_id=up-1");
                exchange.sendResponseHeaders(200, -1);
            } else {
                byte[] body = "{\"id\":\"vid-42\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        })) {
            shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
            YoutubeUploadActivity upload = Robolectric.buildActivity(YoutubeUploadActivity.class,
                    new Intent(app, YoutubeUploadActivity.class).putExtra("SinglePathElement", element)).setup().get();
            AppHarness.idle(Duration.ofSeconds(1));
            shadowOf(AccountManager.get(upload)).addAccount(new Account("driver@example.com", "com.google"));
            AppHarness.click(upload, R.id.youtube_upload_button);
            // Waits until the upload screen finishes itself, the end of the upload flow.
            AppHarness.await(upload::isFinishing);
        } finally {
            // Runs even when an assertion inside the try fails, so later tests do not reach this
            // server.
            AppHarness.stopServing();
        }

        // Exactly two requests reached the server, session start and video, and each carried a
        // Bearer token.
        assertEquals(2, tokens.size());
        for (String token : tokens) assertTrue(tokens.toString(), token.startsWith("Bearer "));
        // The uploaded video appears as one post in GR_shout_posts, holding the id the server
        // returned and the isVideo flag.
        List<com.google.firebase.firestore.DocumentSnapshot> posts = com.google.firebase.firestore.FirebaseFirestore.getInstance()
                .collection("GR_shout_posts").get().getResult().getDocuments();
        assertEquals(1, posts.size());
        assertEquals("vid-42", posts.get(0).getString("videoID"));
        assertEquals(Boolean.TRUE, posts.get(0).get("isVideo", Boolean.class));
        // Medals rise by clickCount_medalRewardForShoutVideo over the count read before the
        // upload.
        assertEquals(medals + ImageButtonClickListener.clickCount_medalRewardForShoutVideo, MainActivity.mFBUserCurrPoint);
    }

    // ---------- daily fitness ----------

    int pointsBefore;

    MainActivity openFitnessWithSteps(int steps) {
        // Signs in to both Firebase and Google, so opening the fitness screen does not ask for Fit
        // consent.
        FirebaseAuth.getInstance().signInTestUser("uid-walker", "walker@example.com", "Walker");
        GoogleSignIn.signInTestAccount("walker@example.com", "Walker");
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // One second after local midnight, so both points fall inside today whatever time the test
        // runs.
        long start = midnight.getTimeInMillis() + 1000;
        Fitness.addDataPoint(DataType.TYPE_STEP_COUNT_DELTA, start, start + 1000, steps);
        Fitness.addDataPoint(DataType.TYPE_DISTANCE_DELTA, start, start + 1000, 2100.6f);
        MainActivity main = AppHarness.mainScreen();
        firstFix(main);
        // Taken after the main screen and its first location but before the fitness screen opens,
        // so any step reward shows as a difference from this value.
        pointsBefore = MainActivity.mFBUserCurrPoint;
        AppHarness.click(main, R.id.quick_menu_daily_fitness);
        AppHarness.idle(Duration.ofSeconds(3));
        return main;
    }

    @Test
    public void dailyFitnessShowsTodayAndRewardsMedalsOnceADayAboveTheStepGoal() {
        MainActivity main = openFitnessWithSteps(3000);
        assertEquals("3000 Steps", text(main, R.id.fitness_total_step_tv));
        assertEquals("2100 m", text(main, R.id.fitness_total_distance_tv));
        int reward = ImageButtonClickListener.clickCount_medalRewardForSteps;
        assertTrue(reward > 0);
        assertEquals(pointsBefore + reward, MainActivity.mFBUserCurrPoint);
        assertEquals(reward, (int) SharedPreference.read(SharedPreference.USER_REWARDED_MEDAL_FOR_STEPS, 0));

        // Dismiss, close the service and open it again the same day: no second reward.
        AppHarness.click(main, R.id.fitness_info_dismiss_button);
        AppHarness.click(main, R.id.navi_home_search_bar_grid_button);
        AppHarness.click(main, R.id.navi_home_search_bar_grid_button);
        AppHarness.click(main, R.id.quick_menu_daily_fitness);
        AppHarness.idle(Duration.ofSeconds(3));
        assertEquals("3000 Steps", text(main, R.id.fitness_total_step_tv));
        // The total shows again but the points are unchanged: one reward per day.
        assertEquals(pointsBefore + reward, MainActivity.mFBUserCurrPoint);
    }

    @Test
    public void dailyFitnessWithoutFitAccessAsksForItAndOpensOnlyWhenGranted() {
        // Only Firebase is signed in. With no Google account, the fitness entry asks for Fit
        // consent instead of opening.
        FirebaseAuth.getInstance().signInTestUser("uid-walker", "walker@example.com", "Walker");
        MainActivity main = AppHarness.mainScreen();
        firstFix(main);

        // Back on the consent screen: the service stays closed
        ConsentActivity consent = askForFitAccess(main);
        // Backing out of consent sets its result code, which is then passed to the main activity
        // by hand, as Robolectric does not return results between the two activities.
        consent.onBackPressed();
        shadowOf(main).receiveResult(consent.getIntent(), shadowOf(consent).getResultCode(), null);
        AppHarness.idle(Duration.ofSeconds(3));
        // Consent was refused, so no fitness manager is created.
        assertNull(AppHarness.field(AppHarness.controller(main), "mDailyFitnessInfoManager"));

        // allowed: the walk review opens
        consent = askForFitAccess(main);
        consent.grant("walker@example.com", "Walker");
        shadowOf(main).receiveResult(consent.getIntent(), shadowOf(consent).getResultCode(), null);
        AppHarness.idle(Duration.ofSeconds(3));
        assertNotNull(AppHarness.field(AppHarness.controller(main), "mDailyFitnessInfoManager"));
        // No data points were added in this test, so the granted screen shows zero steps.
        assertEquals("0 Steps", text(main, R.id.fitness_total_step_tv));
    }

    private static ConsentActivity askForFitAccess(MainActivity main) {
        AppHarness.click(main, R.id.quick_menu_daily_fitness);
        // The fitness entry must start ConsentActivity for a result; the returned activity is
        // built from that same intent.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ConsentActivity.class.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(ConsentActivity.class, request).setup().get();
    }

    @Test
    public void dailyFitnessAtTheStepGoalGivesNoMedals() {
        MainActivity main = openFitnessWithSteps(2500);
        assertEquals("2500 Steps", text(main, R.id.fitness_total_step_tv));
        assertEquals(pointsBefore, MainActivity.mFBUserCurrPoint);
        assertEquals(0, (int) SharedPreference.read(SharedPreference.USER_REWARDED_MEDAL_FOR_STEPS, 0));
    }

    /** With a month of days, the FAB, the first day's edit button and the last day's Delete lie clear of the chart, which lies
     *  over the map above the list, and of the map's buttons beside it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // rows at their drawn height
    public void theFitnessFabIsShownAtItsSizeAndCyclesTheChartsByFinger() {
        for (int i = 1; i <= 30; i++) {   // a day each of the last 30
            // i * 24 * 3600 is at most 2,592,000 and fits in an int; multiplying by 1000L then
            // makes the millisecond offset a long.
            long day = System.currentTimeMillis() - i * 24 * 3600 * 1000L;
            // Day i back gets 1000 + i steps, so 1001 to 1030, all below the goal.
            Fitness.addDataPoint(DataType.TYPE_STEP_COUNT_DELTA, day, day + 1000, 1000 + i);
        }
        MainActivity main = openFitnessWithSteps(2500);
        AppHarness.tap(main, R.id.fitness_info_dismiss_button);
        android.widget.ImageView fab = main.findViewById(R.id.fitness_service_fab);
        assertTrue(fab.isShown() && fab.getWidth() > 0 && fab.getDrawable() != null);
        Object fitness = AppHarness.field(AppHarness.controller(main), "mDailyFitnessInfoManager");
        RecyclerView list = main.findViewById(R.id.fitness_list_RV);
        // The fitness FAB steps mFitnessServiceNumber from 0 through 1 and 2 and back to 0; mode 0
        // has no line chart.
        int[] modes = {1, 2, 0};
        for (int mode : modes) {
            AppHarness.tap(main, R.id.fitness_service_fab);
            AppHarness.idle(Duration.ofSeconds(2));
            assertEquals(mode, (int) AppHarness.field(fitness, "mFitnessServiceNumber"));
            View chart = main.findViewById(R.id.line_chart);
            assertEquals(mode != 0, chart != null);
            int[] chartAt = new int[2], listAt = new int[2];
            list.getLocationInWindow(listAt);
            if (chart != null) chart.getLocationInWindow(chartAt);
            // When a chart is shown, its bottom edge must lie at or above the top of the list.
            assertTrue(chart == null || chartAt[1] + chart.getHeight() <= listAt[1]);
            assertTrue(AppHarness.reaches(main, list.getChildAt(0).findViewById(R.id.walk_title_edit_button)));
            // the map's buttons beside the list keep the finger, and no row's lines lie over them
            AppHarness.assertReach(main, R.id.navi_sound_button, R.id.zoom_out_button, R.id.walk_mode_button);
        }
        // the last day's Delete lies clear of the fitness button: two last days are deleted, one after the other
        for (int deleted = 0; deleted < 2; deleted++) {
            // Forty drags of -200 px scroll the list to its last day.
            for (int i = 0; i < 40; i++) PlacesTest.drag(list, -200);   // to the last day
            int days = list.getAdapter().getItemCount();
            View last = list.getLayoutManager().findViewByPosition(days - 1);
            String title = ((TextView) last.findViewById(R.id.walk_title)).getText().toString();
            AppHarness.tap(main, last.findViewById(R.id.walk_trash_back_icon));
            // The trash icon removes the last day, and the new last row has a different title.
            assertTrue(list.getAdapter().getItemCount() < days);
            View nowLast = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
            assertNotEquals(title, ((TextView) nowLast.findViewById(R.id.walk_title)).getText().toString());
        }
        // After the three-mode cycle the number is back at 0, so one more tap gives mode 1 with
        // its chart shown.
        AppHarness.tap(main, R.id.fitness_service_fab);
        assertEquals(1, (int) AppHarness.field(fitness, "mFitnessServiceNumber"));
        View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        AppHarness.tap(main, last.findViewById(R.id.walk_title_edit_button));
        assertNotNull("no edit card", main.findViewById(R.id.edit_dialog_edittext));
    }

    /** The last 30 days span two months: the steps chart keeps them in date order, each labelled by its day of month. */
    @Test
    public void theStepsChartKeepsTheDaysInDateOrderAcrossTwoMonths() {
        // The 29 earlier days plus today give 30 chart entries.
        for (int i = 1; i <= 29; i++) {   // a day each of the 29 before today
            long day = System.currentTimeMillis() - i * 24 * 3600 * 1000L;
            Fitness.addDataPoint(DataType.TYPE_STEP_COUNT_DELTA, day, day + 1000, 1000 + i);
        }
        MainActivity main = openFitnessWithSteps(2500);
        AppHarness.tap(main, R.id.fitness_info_dismiss_button);
        AppHarness.tap(main, R.id.fitness_service_fab);
        AppHarness.tap(main, R.id.fitness_service_fab);   // steps and calories
        DailyFitnessInfoManager fitness = AppHarness.field(AppHarness.controller(main), "mDailyFitnessInfoManager");
        ILineDataSet steps = fitness.mLineChart.getData().getDataSets().get(0);
        assertEquals(30, steps.getEntryCount());
        for (int i = 0; i < 30; i++) {   // oldest first, today last
            // Entry 0 is 29 days back with 1000 + 29 = 1029 steps; entry 28 is one day back with
            // 1001. Entry 29 is today with 2500.
            assertEquals("day " + i, i < 29 ? 1029 - i : 2500, steps.getEntryForIndex(i).getY(), 0);
            assertTrue(i == 0 || steps.getEntryForIndex(i - 1).getX() < steps.getEntryForIndex(i).getX());
        }
        Calendar oldest = Calendar.getInstance();
        oldest.add(Calendar.DAY_OF_MONTH, -29);
        // The x-axis formatter labels the oldest entry with its day of month followed by a space.
        assertEquals(oldest.get(Calendar.DAY_OF_MONTH) + " ",
                fitness.mLineChart.getXAxis().getValueFormatter().getFormattedValue(steps.getEntryForIndex(0).getX()));
    }

    // ---------- area calculation ----------

    static MainActivity openAreaCalc() {
        MainActivity main = AppHarness.mainScreen();
        firstFix(main);
        // Each area test opens this screen and closes its first notice, if one shows.
        AppHarness.click(main, R.id.quick_menu_area_calc);
        AppHarness.idle(Duration.ofSeconds(3));
        return main;
    }

    /** The middle of the map's surface in the window. */
    static float[] mapCentre(MainActivity main) {
        // Adds half the surface size to its window position; for a surface at (0, 200) sized 411 ×
        // 600 this gives (205.5, 500).
        View surface = AppHarness.field(AppHarness.field(AppHarness.controller(main), "mGoogleMap"), "surface");
        int[] at = new int[2];
        surface.getLocationInWindow(at);
        return new float[]{at[0] + surface.getWidth() / 2f, at[1] + surface.getHeight() / 2f};
    }

    /** The user pans the map to each corner and taps the plus button. */
    static List<LatLng> addNodes(MainActivity main, LatLng... corners) {
        // For each corner, moves the camera there at zoom 17 and records the map point under
        // mScreenCenterPoint, then taps plus. The recorded points, not the corners, are returned,
        // so assertions compare with what was actually added.
        GoogleMap map = AppHarness.field(AppHarness.controller(main), "mGoogleMap");
        PlaceAreaCalculationManager area = AppHarness.field(AppHarness.controller(main), "mPlaceAreaCalMan");
        android.graphics.Point center = AppHarness.field(area, "mScreenCenterPoint");
        List<LatLng> nodes = new ArrayList<>();
        for (LatLng corner : corners) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(corner, 17f));
            AppHarness.idle(Duration.ofMillis(500));
            nodes.add(map.getProjection().fromScreenLocation(center));
            AppHarness.click(main, R.id.place_area_plus_fab);
        }
        return nodes;
    }

    @Test
    public void everyAreaToolBlockShowsWithinTheScreenAndTheUnitBlocksPickTheUnitByFinger() {
        MainActivity main = openAreaCalc();
        // The notice is tapped away only when text finds a title, as it may not show.
        if (text(main, R.id.notice_title) != null) AppHarness.tap(main, R.id.OK_button);
        android.view.ViewGroup row = (android.view.ViewGroup) main.findViewById(R.id.area_unit_config_icon_block).getParent();
        assertTrue(CommunityTest.showsWithin(main, row));

        PlaceAreaCalculationManager area = AppHarness.field(AppHarness.controller(main), "mPlaceAreaCalMan");
        AppHarness.tap(main, R.id.area_unit_config_icon_block);
        // Row 3 of the unit list is picked, and the manager's area unit index becomes 3.
        AppHarness.tap(main, ((android.widget.ListView) main.findViewById(R.id.list_content)).getChildAt(3));   // hectare
        assertEquals(3, (int) AppHarness.field(area, "clickCount_areaUnitIndex"));
        AppHarness.idle(Duration.ofSeconds(1));
        AppHarness.tap(main, R.id.distance_unit_config_icon_block);
        AppHarness.tap(main, ((android.widget.ListView) main.findViewById(R.id.list_content)).getChildAt(3));   // mile
        assertEquals(3, (int) AppHarness.field(area, "clickCount_distUnitIndex"));
        // The distance unit index is also kept in preferences, while the area unit index is
        // checked only on the manager.
        assertEquals(3, (int) SharedPreference.read(SharedPreference.DIST_UNIT_INDEX, 0));
    }

    @Test
    public void areaNodesMakeAPolygonWithItsAreaAndPerimeter() {
        MainActivity main = openAreaCalc();
        if (text(main, R.id.notice_title) != null) AppHarness.click(main, R.id.OK_button);
        List<LatLng> nodes = addNodes(main, new LatLng(37.5660, 126.9770), new LatLng(37.5660, 126.9790),
                new LatLng(37.5675, 126.9790));

        GoogleMap map = AppHarness.field(AppHarness.controller(main), "mGoogleMap");
        List<Object> overlays = AppHarness.field(map, "overlays");
        Polygon polygon = null;
        // The last polygon among the overlays is taken as the one drawn for the nodes.
        for (Object o : overlays) if (o instanceof Polygon) polygon = (Polygon) o;
        assertNotNull(polygon);
        assertTrue(((List<LatLng>) AppHarness.field(polygon, "points")).containsAll(nodes));
        String areaText = text(main, R.id.area_calc_area_text);
        double area = SphericalUtil.computeArea(nodes);
        // The shown area must contain the spherical area to one decimal with grouping separators.
        assertTrue(areaText, areaText.contains(String.format("%,.1f", area)));
        // The perimeter is the open path length plus the closing edge from the third node back to
        // the first.
        double perimeter = SphericalUtil.computeLength(nodes) + SphericalUtil.computeDistanceBetween(nodes.get(2), nodes.get(0));
        String perimeterText = text(main, R.id.area_calc_perimeter_text);
        assertTrue(perimeterText, perimeterText.contains(String.format("%,.1f", perimeter)));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void inCentreMarkerModeAMapTapPutsNoPointAndThePlusFabPutsOneUnderTheMarkerByFinger() {
        MainActivity main = openAreaCalc();
        if (text(main, R.id.notice_title) != null) AppHarness.tap(main, R.id.OK_button);
        // Switches input to centre-marker mode, where the plus FAB is shown and map taps add
        // nothing.
        AppHarness.tap(main, R.id.area_calc_input_method_icon_block);
        android.widget.ImageView fab = main.findViewById(R.id.place_area_plus_fab);
        assertTrue(fab.isShown() && fab.getWidth() > 0 && fab.getDrawable() != null);

        // a tap on the map puts no point in this mode
        float[] centre = mapCentre(main);
        AppHarness.tap(main, centre[0] - 100, centre[1] - 100);
        PlaceAreaCalculationManager area = AppHarness.field(AppHarness.controller(main), "mPlaceAreaCalMan");
        // The map tap, 100 px up and left of centre, added no point.
        assertEquals(0, AppHarness.<List<LatLng>>field(area, "mLatLngArray").size());

        AppHarness.tap(main, R.id.place_area_plus_fab);
        assertEquals(1, AppHarness.<List<LatLng>>field(area, "mLatLngArray").size());
    }

    /** On a phone screen, since on the host's small default screen the map's controls cover its middle. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void threeTapsOnTheMapMakeAnAreaAndAFourthAddsAPoint() {
        MainActivity main = openAreaCalc();
        if (text(main, R.id.notice_title) != null) AppHarness.tap(main, R.id.OK_button);
        float[] centre = mapCentre(main);
        float x = centre[0], y = centre[1];
        // the map brings each point put to its middle
        AppHarness.tap(main, x - 25, y);
        AppHarness.tap(main, x + 50, y);
        AppHarness.tap(main, x, y - 50);
        PlaceAreaCalculationManager area = AppHarness.field(AppHarness.controller(main), "mPlaceAreaCalMan");
        List<LatLng> points = AppHarness.field(area, "mLatLngArray");
        assertEquals(3, points.size());
        String areaText = text(main, R.id.area_calc_area_text);
        // The area text ends with the area to one decimal in square metres.
        assertTrue(areaText, areaText.endsWith(String.format(" %,.1f m²", SphericalUtil.computeArea(points))));

        AppHarness.tap(main, x - 50, y);
        assertEquals(4, points.size());
        // Clear all empties mLatLngArray.
        AppHarness.tap(main, R.id.area_calc_clear_all_icon_block);   // Clear all
        assertEquals(0, AppHarness.<List<LatLng>>field(area, "mLatLngArray").size());
    }

    @Test
    public void savingAnAreaNeedsMedalsWhenNotAdFree() {
        MainActivity main = openAreaCalc();
        if (text(main, R.id.notice_title) != null) AppHarness.click(main, R.id.OK_button);
        addNodes(main, new LatLng(37.5660, 126.9770), new LatLng(37.5660, 126.9790), new LatLng(37.5675, 126.9790));
        // Saving without medals shows the medal notice and writes nothing to PLACE_AREA_LIST.
        AppHarness.click(main, R.id.area_calc_save_icon_block);
        assertEquals(main.getString(R.string.area_calc_medal_title), text(main, R.id.notice_title));
        assertEquals("nothing saved", "", SharedPreference.read(SharedPreference.PLACE_AREA_LIST, ""));
    }
}
