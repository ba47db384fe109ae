/*
 * Fetches driving routes from one of two web directions services, parses the JSON off the UI
 * thread, draws the routes as polylines on a GoogleMap and reports the route cards and polylines
 * through a listener. getOverviewRoutes builds a request URL with getDirectionsUrl,
 * DownloadRouteTask fetches it through downloadUrl, and RouteParseTask parses the result and draws
 * it. setupRouteDetails skips the download and re-parses the JSON cached from the last search for
 * one chosen route. mSyncNowRun is a busy flag shared by all of these: it is set when a request
 * starts and cleared on failure or after drawing, so a request made while one runs is dropped.
 * mCurrTaskType selects both the parse path and the drawing style, and old polylines are removed
 * before each new request.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class GoogleMapDirectionUrlManager {
    /**
     * Receives the outcome of each completed parse on the UI thread: the route cards, the
     * polylines just drawn, and the task type string ("newSearch", "detailSetup" or
     * "breakedRouteSetup") that produced them.
     */
    public interface GoogleMapDirectionUrlTaskFinishListener {
        public void GoogleMapDirectionUrlTaskFinishCallback(ArrayList<GoogleDirectionsJSONParser.ResultRouteRecord> mRouteCards, ArrayList<Polyline> mPolylines, String updateType);
    }

    public GoogleMapDirectionUrlTaskFinishListener mTaskFinishListener;

    private Context mContext;
    private Activity mActivity;
    public GoogleMap map;
    private networkManager mNetworkManager;

    /**
     * JSON of the last downloaded response, kept so that setupRouteDetails can parse detail for
     * another route without downloading again.
     */
    private JSONObject mJSONObject;
    /**
     * Index of the route whose detail is parsed; set by setupRouteDetails and forced to 0 for a
     * "breakedRouteSetup" request.
     */
    private int mSelectedRoute;
    private ArrayList<GoogleDirectionsJSONParser.ResultRouteRecord> mRouteCards;
    /**
     * Palette shared by all instances and refilled by each constructor; indices 0 to 5 colour the
     * routes of a new search in order, and index 6 colours the detailed drive route.
     */
    private static int[] ROUTE_COLOR_CHOICES;
    protected ArrayList<Polyline> mPolylines;

    /**
     * Names the request in flight; RouteParseTask picks its parse branch from it and onPostExecute
     * picks the drawing style.
     */
    protected String mCurrTaskType;
    protected String mSelectedRouteType;
    /**
     * Passed to the detail parser: "off_path" when a "breakedRouteSetup" request carries a changed
     * point, otherwise "new_detail".
     */
    protected String mParseTaskType;

    /**
     * While this is true, getOverviewRoutes and setupRouteDetails return at once, so only one
     * download or parse runs at a time; every path that ends a request must clear it, or later
     * requests are ignored.
     */
    private boolean mSyncNowRun;
    /**
     * Flips at each URL built for the second service, which makes getDirectionsUrl alternate
     * between its two endpoints.
     */
    private boolean mDirection5;

    private FrameLayout mGlobalDirectionUrlProgBarContainer;
    private ProgressBar mGlobalDirectionUrlProgBar;

    private static final String TAG = "CWoodGMRouter";

    /**
     * Avoid options shared by all instances, loaded from preferences in the constructor and read
     * again by getDirectionsUrl at every Google request.
     */
    static boolean clickCount_avoidToll;
    static boolean clickCount_avoidHighway;
    static boolean clickCount_avoidFerry;
    static boolean clickCount_avoidIndoor;

    public GoogleMapDirectionUrlManager(Activity activity, Context context, GoogleMap mapCamera, GoogleMapDirectionUrlTaskFinishListener listener) {
        mActivity = activity;
        mContext = context;
        map = mapCamera;
        mTaskFinishListener = listener;

        mNetworkManager = new networkManager(mContext);
        mPolylines = null;
        mCurrTaskType = "";
        mParseTaskType = "";
        mSelectedRouteType = "";

        mSyncNowRun = false;
        mDirection5 = true;

        // The progress bar is looked up in the activity's layout, so the activity must already
        // have a view with these ids before this constructor runs.
        mGlobalDirectionUrlProgBarContainer = (FrameLayout) mActivity.findViewById(R.id.global_direction_progress_bar_container);
        mGlobalDirectionUrlProgBar = (ProgressBar) mGlobalDirectionUrlProgBarContainer.findViewById(R.id.global_direction_progress_bar);

        ROUTE_COLOR_CHOICES = new int[6+1]; // 6 alternatives + 1 drive route
        ROUTE_COLOR_CHOICES[0] = mActivity.getResources().getColor(R.color.colorRoute_1st);
        ROUTE_COLOR_CHOICES[1] = mActivity.getResources().getColor(R.color.colorRoute_2nd);
        ROUTE_COLOR_CHOICES[2] = mActivity.getResources().getColor(R.color.colorRoute_3rd);
        ROUTE_COLOR_CHOICES[3] = mActivity.getResources().getColor(R.color.colorRoute_4th);
        ROUTE_COLOR_CHOICES[4] = mActivity.getResources().getColor(R.color.colorRoute_5th);
        ROUTE_COLOR_CHOICES[5] = mActivity.getResources().getColor(R.color.colorRoute_6th);
        ROUTE_COLOR_CHOICES[6] = mActivity.getResources().getColor(R.color.colorRoute_drive);

        clickCount_avoidToll = SharedPreference.read(SharedPreference.DIRECTION_AVOID_TOLL, false);
        clickCount_avoidHighway = SharedPreference.read(SharedPreference.DIRECTION_AVOID_HIGHWAY, false);
        // When nothing is stored, ferries and indoor segments default to avoided and tolls and
        // highways to allowed.
        clickCount_avoidFerry = SharedPreference.read(SharedPreference.DIRECTION_AVOID_FERRY, true);
        clickCount_avoidIndoor = SharedPreference.read(SharedPreference.DIRECTION_AVOID_INDOOR, true);
    }

    //A method to download json data from url
    private String downloadUrl(String strUrl) throws IOException {
        // Returns the whole response body, or the empty string if a step fails; an empty result
        // then makes the JSON parse fail, which leads to the failure dialog.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;

        try{
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connect and read limits are 10 seconds each, so a stalled request ends in the catch
            // block instead of holding the background thread.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb  = new StringBuffer();

            String line = "";
            // Lines are joined with no separator, which keeps JSON valid because line breaks
            // between tokens are only whitespace.
            while( ( line = br.readLine())  != null){
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e){
            e.toString();
            // Clearing the busy flag lets the user start another request after a failed download.
            mSyncNowRun = false;
        } finally{
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    private String getDirectionsUrl(LatLng origin,LatLng wayPoint_A, LatLng wayPoint_B, LatLng destination,LatLng changedPoint, int alternate) {
        String str_origin, str_dest, wayPoints;
        String url;

        // The two services take different formats: the Google branch writes coordinates as
        // latitude,longitude and the other branch writes them as longitude,latitude.
        if (PlaceRouteDriveManager.mIsGoogle) {
            str_origin = "origin=" + origin.latitude + "," + origin.longitude;

            // Destination of route
            str_dest = "destination=" + destination.latitude + "," + destination.longitude;


            wayPoints = "waypoints=";
            // The changed point is listed first so the route passes through it before the user's
            // waypoints, and the "via:" prefix makes each point a pass-through rather than a stop.
            if (changedPoint != null)  wayPoints += "via:"+changedPoint.latitude + "," + changedPoint.longitude + "|";
            // A waypoint is skipped when it is null or equal to (0,0), which counts as unset.
            if (wayPoint_A != null && !wayPoint_A.equals(new LatLng(0, 0)))  wayPoints += "via:"+wayPoint_A.latitude + "," + wayPoint_A.longitude + "|";
            if (wayPoint_B != null && !wayPoint_B.equals(new LatLng(0, 0)))  wayPoints += "via:"+wayPoint_B.latitude + "," + wayPoint_B.longitude;


            String sensor = "sensor=false";
            // alternate 0 (a new search) asks for alternative routes; 1 (re-routing) asks for a
            // single route.
            String alternate_routes = "alternatives=" + (alternate == 0 ? "true" : "false");
            // Each enabled flag adds its keyword: with only the defaults (ferries and indoor) this
            // yields "avoid=ferries|indoor", and with tolls alone it yields "avoid=tolls|".
            String avoid_conditions = "avoid="+ (clickCount_avoidToll ? "tolls|": "") + (clickCount_avoidHighway ? "highways|": "")+ (clickCount_avoidFerry ? "ferries|": "") + (clickCount_avoidIndoor ? "indoor": "");
            // Route text is requested in the device language, for example "language=en" on an
            // English-locale device.
            String language = "language="+ Locale.getDefault().getLanguage();

            String parameters = str_origin + "&" + str_dest + "&" + wayPoints + "&" + sensor + "&" + alternate_routes +"&" + avoid_conditions +"&" + language;
            String output = "json";


            url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters+ "&mode=driving" +
                    "&key=" + "YOUR_GOOGLE_MAPS_API_KEY";
        } else {
            // Indexed by the fuel-type selection; any index above 3 is clamped to 3, which picks
            // "lpg".
            String[] fuel_types = {"gasoline", "highgradegasoline", "diesel", "lpg"};

            str_origin = "start=" + origin.longitude + "," + origin.latitude;
            str_dest = "goal=" + destination.longitude + "," + destination.latitude;

            wayPoints = "waypoints=";
            // The changed point is listed first and carries a name parameter, unlike the user
            // waypoints.
            if (changedPoint != null)  wayPoints += changedPoint.longitude + "," + changedPoint.latitude + ",name=out_of_path|";
            if (wayPoint_A != null && !wayPoint_A.equals(new LatLng(0, 0)))  wayPoints += wayPoint_A.longitude + "," + wayPoint_A.latitude + "|";
            if (wayPoint_B != null && !wayPoint_B.equals(new LatLng(0, 0)))  wayPoints += wayPoint_B.longitude + "," + wayPoint_B.latitude;

            // A new search requests the traoptimal, trafast and traavoidtoll options together,
            // while re-routing requests traoptimal only.
            String alternate_routes = "option=traoptimal"+ ((alternate == 0) ? ":trafast:traavoidtoll" : "");
            // The car type parameter is one-based, so selection index 0 becomes "cartype=1".
            String car_type = "cartype="+(ImageButtonClickListener.clickCount_carTypeIndex + 1);
            String fuel_type= "fueltype="+ fuel_types[Math.min(ImageButtonClickListener.clickCount_fuelTypeIndex, 3)];
            String fuel_consumption= "mileage="+ ImageButtonClickListener.clickCount_fuelEfficiency;
            String language = "lang="+ Locale.getDefault().getLanguage();

            // The parameter string ends with "&" so the key pair can be appended directly after
            // it.
            String parameters = str_origin + "&" + str_dest + "&" + wayPoints + "&" + alternate_routes +"&" + car_type+"&" +fuel_type +"&" +fuel_consumption+"&"+language+"&";

            // alternate_routes : 해당 경로의 대안 경로 탐색 유무
            // car_type : 차량 종류 (종형, 경차, ...)
            // fuel_type : 유류 종류
            // mileage: 연비
            // lang : 언어 (영어, 한국어)

            final String base_1 = "https://maps.apigw.ntruss.com/map-direction/v1/driving?";
            final String base_2 = "https://maps.apigw.ntruss.com/map-direction-15/v1/driving?";
            String base;

            // With the default selection 0 the first endpoint is always used. Otherwise the
            // endpoint alternates per call, starting with the first because mDirection5 starts
            // true: first, second, first, and so on.
            if (ImageButtonClickListener.clickCount_naverDirectionSelect == 0 || mDirection5==true) { // default & direction 5
                base = base_1;
            } else{ // direction 15
                base = base_2;
            }

            // The toggle happens on every call of this branch, even when the selection is 0.
            mDirection5 = !mDirection5;

            url = base + parameters+ "X-NCP-APIGW-API-KEY-ID=YOUR_NCP_CLIENT_ID&X-NCP-APIGW-API-KEY=YOUR_NCP_CLIENT_SECRET";
        }

        return url;
    }

    /**
     * Removes every polyline of the previous request from the map and drops the list; that same
     * list object was handed to the listener, so the listener sees it emptied.
     */
    public void clearPrevPolylines() {
        if (mPolylines != null) {
            for (Polyline line : mPolylines) {       // remove the old routes if there are any
                line.remove();
            }
            mPolylines.clear();
            mPolylines = null;
        }
    }

    /**
     * Starts a download, parse and draw cycle; nothing starts without a network connection or
     * without both end points, and a call made while a request runs is ignored.
     */
    public void getOverviewRoutes( LatLng originPoint, LatLng wayPoint_A, LatLng wayPoint_B,LatLng destPoint, LatLng changedPoint, String task) {
        if (!mNetworkManager.haveNetworkConnection()) {
            if (!mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
            return;
        }

        if (originPoint == null || destPoint == null) {
            if (!mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.search_fail_title, R.string.search_fail_content);
            return;
        }

        // This check comes after the input checks, so a rejected call never leaves the flag set.
        if (mSyncNowRun) {
            return;
        }
        mSyncNowRun = true;

        // Getting URL to the directions API
        mCurrTaskType = task;
        // Only re-routing with an actual changed point is parsed as off-path.
        if (changedPoint != null && mCurrTaskType.equals("breakedRouteSetup")) {
            mParseTaskType = "off_path";
        } else {
            mParseTaskType = "new_detail";
        }

        // Old lines are removed before the download, so the map shows no route while it runs.
        clearPrevPolylines();

        String url = "";
        // New searches request alternatives and re-routing does not; RouteParseTask matches the
        // same task name again to choose how to parse.
        if (mCurrTaskType.equals("newSearch") ) {
            url = getDirectionsUrl(originPoint, wayPoint_A, wayPoint_B, destPoint, changedPoint, 0);
        } else if (mCurrTaskType.equals("breakedRouteSetup")) {
            url = getDirectionsUrl(originPoint, wayPoint_A, wayPoint_B, destPoint, changedPoint, 1);
        }

        DownloadRouteTask task2 = new DownloadRouteTask();  // Start downloading json data from the directions API
        task2.execute(url);
    }

    /**
     * Draws the detail of the route at index route from the response cached by the last
     * "newSearch", without a new download; it relies on mJSONObject and mRouteCards from that
     * search.
     */
    public void setupRouteDetails(int route) {
        if (mSyncNowRun) {
            return;
        }
        mSyncNowRun = true;
        mCurrTaskType = "detailSetup";
        mSelectedRoute = route;

        clearPrevPolylines();

        RouteParseTask task3 = new RouteParseTask();
        task3.execute();
    }

    /**
     * Runs downloadUrl on a background thread and hands the text to a new RouteParseTask on the UI
     * thread.
     */
    private class DownloadRouteTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mGlobalDirectionUrlProgBarContainer.setVisibility(View.VISIBLE);
            mGlobalDirectionUrlProgBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                e.toString();
                mSyncNowRun = false;
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mGlobalDirectionUrlProgBar.setVisibility(View.GONE);
            mGlobalDirectionUrlProgBarContainer.setVisibility(View.GONE);
            // The parse task's own onPreExecute shows the bar again, so the bar is hidden only
            // briefly between the two tasks.
            RouteParseTask parseTask = new RouteParseTask();
            parseTask.execute(result);
        }
    }

    /** A class to parse the directions routes in JSON format */
    private class RouteParseTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mGlobalDirectionUrlProgBarContainer.setVisibility(View.VISIBLE);
            mGlobalDirectionUrlProgBar.setVisibility(View.VISIBLE);
        }

        // Invoked by execute() method of this object
        @Override
        protected Void doInBackground(String... jdata) {
            // newSearch parses every route and caches the JSON. detailSetup re-parses the cached
            // JSON for mSelectedRoute using the cards from that search. breakedRouteSetup parses
            // the overview of the new response and then, with a fresh parser, the detail of route
            // 0.
            try{
                // Starts parsing data
                GoogleDirectionsJSONParser parser = new GoogleDirectionsJSONParser(mContext);

                if (mCurrTaskType == "newSearch") {
                    mJSONObject = new JSONObject(jdata[0]);
                    parser.overviewParse(mJSONObject);

                } else if (mCurrTaskType == "detailSetup") {
                    parser.detailRouteParse(mJSONObject, mRouteCards, mSelectedRoute, mParseTaskType);

                } else if (mCurrTaskType == "breakedRouteSetup") {
                    mJSONObject = new JSONObject(jdata[0]);
                    mSelectedRoute = 0;
                    parser.overviewParse(mJSONObject);
                    // The overview cards must be stored before the detail parse, which takes them
                    // as input.
                    mRouteCards = parser.routeCards;

                    // setup detail path using the newly pulled overview part
                    parser = new GoogleDirectionsJSONParser(mContext);
                    parser.detailRouteParse(mJSONObject, mRouteCards, mSelectedRoute, mParseTaskType);
                }
                // take over the route cards produced by the parser
                mRouteCards = parser.routeCards;
            } catch(Exception e){
                e.toString();
                e.printStackTrace();
                // A null card list tells onPostExecute to show the failure dialog instead of
                // drawing.
                mRouteCards = null;
                mSyncNowRun = false;
            }
            return null;
        }

        @Override
        protected void  onProgressUpdate (Integer... arg0) {}

        // When the parsing of the route is complete, update to set up UI
        @Override
        protected void onPostExecute(Void dv) {
            // check for NULL result of route
            if (mRouteCards==null || mRouteCards.isEmpty()) {
                // A missing or empty result ends the request: the progress bar is hidden, the busy
                // flag is cleared and a failure dialog is shown unless the activity is closing.
                mGlobalDirectionUrlProgBar.setVisibility(View.GONE);
                mGlobalDirectionUrlProgBarContainer.setVisibility(View.GONE);
                mSyncNowRun = false;
                if (!mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.search_fail_title, R.string.search_fail_content);
                return;
            }

            int l1, l2;
            l1 = mRouteCards.size();
            l2 = mRouteCards.size();

            // Each result gets a new list; the previous one was already emptied by
            // clearPrevPolylines.
            mPolylines = new ArrayList<>();

            List<PatternItem> pattern_poly2;
            PolylineOptions lineOptions_thicker;
            PolylineOptions lineOptions_thinner;

            // Alternative routes are drawn as dots with 3-pixel gaps, while the first route stays
            // solid.
            pattern_poly2 = Arrays.asList(new Dot(), new Gap(3));


            if (mCurrTaskType.equals("newSearch") ) {
                // Traversing through multiple routes, display all routes on the map
                List<LatLng> points;
                int i=0;
                int j=0;       // set the offset color palette

                for (GoogleDirectionsJSONParser.ResultRouteRecord card: mRouteCards) {
                    List<List<LatLng>> paths = card.routePoints;

                    // first, put on the thicker white underlay
                    lineOptions_thicker = new PolylineOptions().width(23);
                    Resources mResources = mActivity.getResources();
                    // The first route gets an opaque white underlay at z 6.8, above the other
                    // routes; each other route gets a translucent underlay at z 0.
                    lineOptions_thicker.color((i==0) ? mResources.getColor(R.color.colorWhite) : mResources.getColor(R.color.colorWhiteTranparent)).
                            zIndex((i==0) ? 6.8f : 0).
                            startCap(new RoundCap()).endCap(new RoundCap()).jointType(JointType.ROUND).pattern(null);

                    for (List<LatLng> path : paths) {
                        points = path;
                        lineOptions_thicker.addAll(points);     // Adding all the points in the route to LineOptions
                    }

                    // Drawing polyline in the Google Map for the i-th route
                    mPolylines.add(map.addPolyline(lineOptions_thicker));

                    // then put on a thinner colored line, reusing the same points
                    lineOptions_thinner = lineOptions_thicker.width(17);

                    // This is the same options object as the underlay. It works because
                    // addPolyline has already made the white line, so narrowing and recolouring
                    // the options now shapes only the second, coloured polyline over the same
                    // points. zIndex 7-i puts route 0 at 7 and route 1 at 6, so earlier routes sit
                    // on top.
                    lineOptions_thinner.color(ROUTE_COLOR_CHOICES[j]).
                            zIndex(7-i).
                            pattern((i==0) ? null:pattern_poly2);

                    // Drawing polyline in the Google Map for the i-th route
                    mPolylines.add(map.addPolyline(lineOptions_thinner));

                    // The card keeps its line colour so the listener can match each card to its
                    // route on the map.
                    card.setColor(ROUTE_COLOR_CHOICES[j]);
                    j++;
                    i++;
                }

            } else { // here is for user/system clicked detailed path, need to use different color
                List<LatLng> points_whitebg, points_yellow, points_noChange;

                // retrieve the previously detailed route's general overview to set map, color
                GoogleDirectionsJSONParser.ResultRouteRecord card = mRouteCards.get(0);
                // Only the first card is drawn, and each of its paths is one part of the route.
                List<List<LatLng>> paths = card.routePoints;

                // Detail lines are wider than overview lines: a 45-pixel white underlay under
                // 35-pixel coloured parts.
                lineOptions_thicker = new PolylineOptions().width(45);                  // first, put on the thicker white underlay
                Resources mResources = mActivity.getResources();
                lineOptions_thicker.color(mResources.getColor(R.color.colorWhite)).
                        zIndex(6.8f).
                        startCap(new RoundCap()).endCap(new RoundCap()).jointType(JointType.ROUND).pattern(null);


                for (List<LatLng> path : paths) {
                    points_whitebg = path;
                    lineOptions_thicker.addAll(points_whitebg);             // Adding all the points in the route to LineOptions
                }
                mPolylines.add(map.addPolyline(lineOptions_thicker));                   // Drawing polyline in the Google Map for the whole route

                // beginning part
                lineOptions_thinner = new PolylineOptions().width(35);
                lineOptions_thinner.color(ROUTE_COLOR_CHOICES[6]).
                        zIndex(7).
                        startCap(new RoundCap()).endCap(new RoundCap()).jointType(JointType.ROUND).pattern(null);      // Set the color, width, and position model.
                // The first part has round caps on both ends; paths.get(0) requires the first card
                // to hold at least one path.
                points_yellow = paths.get(0);
                lineOptions_thinner.addAll(points_yellow);
                mPolylines.add(map.addPolyline(lineOptions_thinner));         // Drawing polyline in the Google Map for the first part

                // Each later part starts with an arrow cap whose bitmap is scaled from a reference
                // width of 64. Its z-index grows by 1/1000 per part, so part 3 sits at 7.003 and
                // later parts overlap earlier ones where they meet.
                for(int i=1; i<paths.size(); i++) {
                    // next part, starting with an arrow cap
                    PolylineOptions lineOptions_thinner_noStartCap = new PolylineOptions().width(35);
                    lineOptions_thinner_noStartCap.color(ROUTE_COLOR_CHOICES[6]).
                            zIndex(7 + (float)i/1000).
                            startCap(new CustomCap(BitmapDescriptorFactory.fromResource(R.drawable.step_start_cap_arrow), 64)).
                            endCap(new RoundCap()).jointType(JointType.ROUND).pattern(null);      // Set the color, width, and position model.
                    points_noChange = paths.get(i);
                    lineOptions_thinner_noStartCap.addAll(points_noChange);
                    mPolylines.add(map.addPolyline(lineOptions_thinner_noStartCap));         // Drawing polyline in the Google Map for the i-th part
                }
            }

            l1 = mRouteCards.size();
            l2 = mRouteCards.get(0).routeDriveInstruction.size();
            // Update the UI of route detail, carouse and status here by the listener
            mTaskFinishListener.GoogleMapDirectionUrlTaskFinishCallback(mRouteCards, mPolylines, mCurrTaskType);

            // The progress bar is hidden and the flag cleared only after the listener returns, so
            // a request started from inside the callback is ignored.
            mGlobalDirectionUrlProgBar.setVisibility(View.GONE);
            mGlobalDirectionUrlProgBarContainer.setVisibility(View.GONE);
            mSyncNowRun = false;
        }
    }
}
