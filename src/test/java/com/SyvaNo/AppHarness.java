/*
 * Shared test setup for the app's Robolectric tests. device() puts the process into a fresh,
 * device-like state, grantAll() gives every access the permission screen asks for, and
 * mainScreen() builds MainActivity on top of both. HTTP is cut off by a process-wide ResponseCache
 * that answers from RESPONSES, lets PASSED prefixes through and fails the rest; serve, passThrough
 * and stopServing change those sets. Input helpers send clicks and touches, then advance the
 * paused main looper so that delayed handlers run.
 */
package com.SyvaNo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.SecureCacheResponse;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.security.cert.Certificate;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part for the tests: device state, granted access, the running map screen. */
final class AppHarness {

    /**
     * PermissionReqActivity requests these in one request; AccountTest compares only their count
     * with that request.
     */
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
        // Reading SCREEN_BRIGHTNESS when no value is stored throws SettingNotFoundException, so a
        // value is put first.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        // Every data source reports a 1000 ms duration and no preparation delay, so players
        // prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Installed on every call, replacing any cache that a previous test set.
        ResponseCache.setDefault(OFFLINE);
        // Android has no java.net.http: there Jsoup requests through HttpURLConnection (and so through OFFLINE) too.
        System.setProperty("jsoup.useHttpClient", "false");
        // One process has one data folder; each test has its own, so FileProvider's roots of the last test go.
        Map<?, ?> fileProviderRoots = field(new androidx.core.content.FileProvider(), "sRootsCache");
        // The cache is static; it is read here through a throwaway instance and emptied in place.
        fileProviderRoots.clear();
        // The home grids keep one fragment each for the app's life; a test's new map screen is a new life.
        resetStatic(PlaceBookmarkedGridFragment.class, "instance");
        resetStatic(RecentDestGridFragment.class, "instance");
        // and the in-process broadcast bus would still deliver to the receivers of the last test's screens
        resetStatic(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "sInstance");
        return app;
    }

    /**
     * Sets the static field to null by reflection; a renamed or missing field fails the test at
     * once with IllegalStateException.
     */
    private static void resetStatic(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The grants a user gives on the permission screen and the two settings screens. */
    static void grantAll(Application app) {
        // Runtime grants plus both notification accesses, with SymsNLS as the listener component,
        // so the permission screen has nothing left to ask for.
        shadowOf(app).grantPermissions(RUNTIME_PERMISSIONS);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        shadowOf(nm).setNotificationListenerAccessGranted(new ComponentName(app, SymsNLS.class), true);
    }

    /** The map screen as PermissionReqActivity starts it, with its map ready. */
    static MainActivity mainScreen() {
        return mainScreenController().get();
    }

    /** The same, with its controller to pause and resume it around another screen. */
    static ActivityController<MainActivity> mainScreenController() {
        Application app = device();
        grantAll(app);
        // Empty strings for the three ids that the permission screen passes on.
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("EXTRA_DB_ID", "").putExtra("EXTRA_DB_REF_ID", "").putExtra("EXTRA_NOTICE_ID", "");
        // setup() runs create, start and resume and makes the window visible; the 2 s idle then
        // lets posted start-up work, such as the map becoming ready, run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(Duration.ofSeconds(2));
        return controller;
    }

    /** A GPS fix as the system's LocationManager (the one the screen asked for updates) reports it. */
    static void fix(Activity screen, double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Accuracy and both timestamps are set, so the fix reads as current and precise to its
        // consumers.
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle(Duration.ofSeconds(2));
    }

    /** Runs the main looper until the condition holds (background tasks post back to it), at most 10 s. */
    static void await(BooleanSupplier condition) {
        // The limit is in real time, not looper time: each round advances the paused looper 100 ms
        // and sleeps 20 ms so that background threads can progress.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            idle(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before failing, so the runner still sees it.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Maps a URL prefix to a body; concurrent because requests run on background threads.
     */
    private static final Map<String, String> RESPONSES = new ConcurrentHashMap<>();

    /**
     * The device is offline: every HTTP request of the app fails at once (503), but for those that
     * serve() answers, as a server would.
     */
    private static final ResponseCache OFFLINE = new ResponseCache() {
        @Override
        public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
            // Served prefixes win over passed ones, and with overlapping served prefixes the map's
            // iteration order decides which body is used; after serve(p, "{}"), a request to p +
            // "/y" gets 200 with {}.
            for (Map.Entry<String, String> e : RESPONSES.entrySet()) {
                if (uri.toString().startsWith(e.getKey())) return new Served("HTTP/1.1 200 OK", e.getValue());
            }
            // Null means no cached answer, so the connection goes out to the network.
            for (String prefix : PASSED) if (uri.toString().startsWith(prefix)) return null;
            // An empty 503 for everything else, returned without any network attempt.
            return new Served("HTTP/1.1 503 Service Unavailable", "");
        }

        @Override
        public CacheRequest put(URI uri, URLConnection connection) {
            // Nothing is ever stored, so answers depend only on RESPONSES and PASSED.
            return null;
        }
    };

    /** Hands the body to the app's HTTP requests whose URL starts with urlPrefix, as a server would (no network). */
    static void serve(String urlPrefix, String body) {
        RESPONSES.put(urlPrefix, body);
        // Installed again in case the default cache was replaced since device().
        ResponseCache.setDefault(OFFLINE);
    }

    private static final java.util.Set<String> PASSED = ConcurrentHashMap.newKeySet();

    /** Requests whose URL starts with urlPrefix go out, to the LocalHttpsServer that answers for their host. */
    static void passThrough(String urlPrefix) {
        PASSED.add(urlPrefix);
        ResponseCache.setDefault(OFFLINE);
    }

    /** Ends serve() and passThrough(): later requests fail as offline ones do. */
    static void stopServing() {
        // OFFLINE stays installed; with both sets empty, every request gets the 503.
        RESPONSES.clear();
        PASSED.clear();
    }

    /**
     * A SecureCacheResponse, so HTTPS connections accept it as well as plain HTTP ones.
     */
    private static final class Served extends SecureCacheResponse {
        private final String status;
        private final String body;

        Served(String status, String body) {
            this.status = status;
            this.body = body;
        }

        @Override
        public Map<String, List<String>> getHeaders() {
            Map<String, List<String>> headers = new HashMap<>();
            // The null key carries the status line, as HttpURLConnection reports it.
            headers.put(null, Collections.singletonList(status));
            // A body starting with "<" is sent as HTML; anything else, the empty 503 body
            // included, is sent as JSON.
            headers.put("Content-Type", Collections.singletonList(
                    (body.startsWith("<") ? "text/html" : "application/json") + "; charset=UTF-8"));
            return headers;
        }

        @Override
        public InputStream getBody() {
            return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public String getCipherSuite() {
            // Fixed TLS details for HTTPS callers that query them; no certificates are carried.
            return "TLS_AES_128_GCM_SHA256";
        }

        @Override
        public List<Certificate> getLocalCertificateChain() {
            return null;
        }

        @Override
        public List<Certificate> getServerCertificateChain() {
            return Collections.emptyList();
        }

        @Override
        public Principal getPeerPrincipal() {
            return null;
        }

        @Override
        public Principal getLocalPrincipal() {
            return null;
        }
    }

    /**
     * Reads the screen's private mGoogleMapClient and returns its route manager.
     */
    static PlaceRouteDriveManager controller(MainActivity activity) {
        GoogleMapClient client = field(activity, "mGoogleMapClient");
        return client.mPlaceRouteDriveManager;
    }

    static void idle(Duration duration) {
        // Advances the paused main looper's clock and runs every task that falls due within the
        // duration.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** A tap on the view with this id, and the time its delayed handlers take. */
    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick calls the listener directly and bypasses touch dispatch, so a covered view
        // still clicks; tap() is the check that a finger would reach it.
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        idle(Duration.ofSeconds(2));
    }

    /** A finger put down and lifted at the middle of the view with this id, as the window hands it on. */
    static void tap(Activity activity, int id) {
        tap(activity, activity.findViewById(id));
    }

    /** The same on this view (a list's row, a dialog's child). */
    static void tap(Activity activity, View view) {
        touch(activity, view);
        idle(Duration.ofSeconds(2));
    }

    /** A finger put down and lifted at this point of the window. */
    static void tap(Activity activity, float x, float y) {
        touch(activity, x, y);
        idle(Duration.ofSeconds(2));
    }

    /**
     * Two finger taps at the middle of the view, this gap apart (inside a press delay), then the time their handlers
     * take. With no gap both reach the window before any handler runs.
     */
    static void tapTwice(Activity activity, View view, Duration gap) {
        touch(activity, view);
        if (!gap.isZero()) idle(gap);
        touch(activity, view);
        idle(Duration.ofSeconds(2));
    }

    private static void touch(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates: a view at (100, 200) sized 80 by 40 gives (140,
        // 220).
        touch(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    private static void touch(Activity activity, float x, float y) {
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // Down and up are dispatched together, with the up's event time 60 ms later, short of a
        // long press, so the pair reads as a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger put down at the middle of the view reaches it (it shows pressed); the gesture is then cancelled. */
    static boolean reaches(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 200 ms lets the tap timeout pass, so the view sets its pressed state; the gesture is
        // then cancelled so that no click fires.
        idle(Duration.ofMillis(200));
        boolean pressed = view.isPressed();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_CANCEL, x, y, 0));
        return pressed;
    }

    /** A finger at the middle of each view with these ids reaches it. */
    static void assertReach(Activity activity, int... ids) {
        for (int id : ids)
            org.junit.Assert.assertTrue(activity.getResources().getResourceEntryName(id), reaches(activity, activity.findViewById(id)));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        // Walks from the runtime class up through its superclasses; the first declared field with
        // the name wins, so a subclass field hides one of the same name above it.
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
        // Reached only when no class in the chain declares the name.
        throw new IllegalArgumentException("no field " + name);
    }
}
