/*
 * Runs a nearby-place search around a map position and shows each result as a marker on a
 * GoogleMap. getNearbyPlaces checks the network, the origin and the point rules, stores the query
 * in fields, builds the request URL and starts NearbyDownloadTask. That task's onPostExecute
 * starts NearbyParseTask, whose onPostExecute adds distance, direction and type to each place,
 * adds one marker per place with an icon from createMergedBitmapDescriptor, and hands everything
 * to the listener. mSyncNowRun is set before the tasks start and cleared when they finish or fail,
 * so a second call is dropped while one is running. The tasks read mOrigin and mType later, which
 * is why searches must not overlap.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import com.google.maps.android.SphericalUtil;

public class GoogleMapNearbyUrlManager {

    private Activity mActivity;
    private Context mContext;

    /**
     * A consumption count at or above this value blocks the search with a suspension dialog in
     * getNearbyPlaces.
     */
    private final int NEARBY_SEARCH_SERVICE_PENDING = 1000;

    private static final String TAG = "NearbyUrlManager";

    private List<HashMap<String, String>> mNearbyHashmapResult;
    private JSONObject mJSONObject;
    private networkManager mNetworkManager;
    /**
     * Map that receives the markers built in NearbyParseTask.onPostExecute.
     */
    private GoogleMap Gmap;
    /**
     * Markers from the last successful search, or null when none are shown; replaced by each parse
     * and emptied by clearPrevNearbyMarkers.
     */
    protected ArrayList<Marker> mNearbyMarkers;
    /**
     * True from the start of a search until its parse ends or a failure path resets it;
     * getNearbyPlaces ignores calls while it is true.
     */
    private boolean mSyncNowRun;
    private LatLng mOrigin;
    /**
     * Distance in metres from mOrigin to the last place handled in the marker loop; reset to 0 at
     * each search.
     */
    private double mDistance;
    private int mRadius;
    private String mType, mKeyword;
    private String mPageTokenPassed;
    /**
     * One-element array the parser writes the next-page token into, so it acts as an output
     * parameter of parse.
     */
    private String[] mPageTokenReturned;
    /**
     * Maps a search type key to {icon drawable, tint colour}; types missing from it fall back to
     * the "more" entry.
     */
    private HashMap<String, int[]> mNearbyIconAndColorHashmap;


    /**
     * Called on the UI thread once per search that yields at least one place.
     */
    public GoogleMapNearbyUrlTaskFinishListener mTaskFinishListener;
    public interface GoogleMapNearbyUrlTaskFinishListener {
        void GooleMapNearbyUrlTaskFinishCallback(LatLng origin, String type, String nextPageToken, List<HashMap<String, String>> nearbyresult, ArrayList<Marker> markers);
    }

    /**
     * The listener given here is overwritten by the one passed to each getNearbyPlaces call. The
     * icon-table keys are the type strings callers pass in, before getNearbyUrl expands them.
     */
    public GoogleMapNearbyUrlManager (Activity activity, Context context, GoogleMap map, GoogleMapNearbyUrlTaskFinishListener taskFinishListener){
        mActivity = activity;
        mContext = context;
        Gmap = map;
        mNearbyMarkers = null;
        mTaskFinishListener = taskFinishListener;
        mNetworkManager = new networkManager(mContext);
        mSyncNowRun = false;
        mOrigin = null;
        mRadius = 0;
        mType = null;
        mKeyword = null;
        mPageTokenPassed = null;
        mDistance = 0;
        mNearbyIconAndColorHashmap = new HashMap<>();
        mNearbyIconAndColorHashmap.put( "gas_station",
                new int[]{ R.drawable.gas_station, R.color.colorGas } );
        mNearbyIconAndColorHashmap.put( "restaurant",
                new int[]{ R.drawable.restaurant, R.color.colorRestaurant });
        mNearbyIconAndColorHashmap.put( "shopping_mall",
                new int[]{ R.drawable.mart, R.color.colorMart });
        mNearbyIconAndColorHashmap.put( "hospital",
                new int[]{ R.drawable.hospital, R.color.colorHospital });
        mNearbyIconAndColorHashmap.put( "parking",
                new int[]{ R.drawable.parking, R.color.colorParking });
        mNearbyIconAndColorHashmap.put( "lodging",
                new int[]{ R.drawable.hotel, R.color.colorHotel });
        mNearbyIconAndColorHashmap.put( "bank",
                new int[]{ R.drawable.bank_atm, R.color.colorBank });
        mNearbyIconAndColorHashmap.put( "car_repair",
                new int[]{ R.drawable.repair, R.color.colorRepair });
        mNearbyIconAndColorHashmap.put( "cafe",
                new int[]{ R.drawable.cafe, R.color.colorCafe });
        mNearbyIconAndColorHashmap.put( "bar",
                new int[]{ R.drawable.bar, R.color.colorBar });
        mNearbyIconAndColorHashmap.put( "school",
                new int[]{ R.drawable.school, R.color.colorSchool });
        mNearbyIconAndColorHashmap.put( "local_government_office",
                new int[]{ R.drawable.local_government, R.color.colorGovernment });
        mNearbyIconAndColorHashmap.put( "more",
                new int[]{ R.drawable.more_horizon, R.color.colorMore });
    }

    /**
     * Stacks three drawables into one bitmap: the marker border at full size, the base over it at
     * full size, and the selected icon on top at 38% size, centred and raised by an eighth of the
     * height. Each layer is tinted with its own colour resource.
     */
    private BitmapDescriptor createMergedBitmapDescriptor( int selectedResourceId,
                                                           int baseResourceId,
                                                           int markerResourceId,
                                                           int selected_color,
                                                           int base_color,
                                                           int marker_color){
        final Drawable selectedDrawable = mContext.getResources().getDrawable(selectedResourceId);
        final Drawable baseDrawable = mContext.getResources().getDrawable(baseResourceId);
        final Drawable markerDrawable = mContext.getResources().getDrawable(markerResourceId);

        int selectedColor = mContext.getResources().getColor( selected_color );
        int baseColor = mContext.getResources().getColor( base_color );
        int markerColor = mContext.getResources().getColor( marker_color );

        // mutate() gives each drawable its own state, so the colour filter does not tint other
        // users of the same resource.
        selectedDrawable.mutate().setColorFilter( selectedColor, PorterDuff.Mode.SRC_IN );
        baseDrawable.mutate().setColorFilter( baseColor, PorterDuff.Mode.SRC_IN );
        markerDrawable.mutate().setColorFilter( markerColor, PorterDuff.Mode.SRC_IN );

        int markerWidth = markerDrawable.getIntrinsicWidth();
        int markerHeight = markerDrawable.getIntrinsicHeight();

        int offset = (int)( markerHeight * 0.125 );

        // selectedDrawable takes 38% of the marker size, centered and shifted up by offset
        int left = (markerWidth - (int)(markerWidth * 0.38f)) / 2;
        int top = (markerHeight - (int)(markerHeight *0.38f)) / 2 - offset;

        // Example for a 96×96 marker: offset = 12, inner size = (int)(96×0.38) = 36, so left = 30,
        // top = 18, right = 66, bottom = 54.
        int right = (int)(markerWidth * 0.38) + (markerWidth - (int)(markerWidth * 0.38)) / 2;
        int bottom = (int)(markerHeight * 0.38) + (markerHeight - (int)(markerHeight * 0.38)) / 2 - offset;

        // Border and base fill the whole bitmap; only the selected icon gets the smaller box.
        markerDrawable.setBounds(0, 0, markerWidth, markerHeight);
        baseDrawable.setBounds(0, 0, markerWidth, markerHeight);
        selectedDrawable.setBounds(left, top, right, bottom);

        // The bitmap takes the border drawable's intrinsic size, which is the frame that all the
        // bounds above were computed in.
        Bitmap bitmap = Bitmap.createBitmap( markerDrawable.getIntrinsicWidth(),
                markerDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888 );

        Canvas canvas = new Canvas(bitmap);

        // The draw order sets the stacking order, so the icon drawn last stays visible on top of
        // the base.
        markerDrawable.draw(canvas);
        baseDrawable.draw(canvas);
        selectedDrawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    // Fetching the data from web service
    private String downloadUrl(String strUrl) throws IOException {
        // Returns the whole response body, or "" if any step throws, in which case mSyncNowRun is
        // also cleared.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);
            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting and reading each get 10 seconds before a timeout exception.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);

            // Connecting to url
            urlConnection.connect();
            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();
            String line = "";
            // readLine drops line breaks, so the lines are joined directly; JSON text parses the
            // same without them.
            while( (line = br.readLine()) != null  ){
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        }catch(Exception e){
            e.toString();
            mSyncNowRun = false;
        }finally{
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Builds a nearby-search request. type must not be null (equals is called on it). Some
     * category keys widen into pipe-separated type lists, e.g. "bank" becomes "bank|atm". Only the
     * local copy is changed, so the caller's mType keeps the short key.
     */
    private String getNearbyUrl(LatLng pos, int radius, boolean rankByDistance, String type, String keyword, String next_page_token){
        if (type.equals("restaurant")) {
            type = "restaurant|food|meal_delivery|meal_takeaway";
        } else if (type.equals("shopping_mall")) {
            type = "shopping_mall|store|supermarket|home_goods_store|clothing_store|convenience_store|department_store|furniture_store|pet_store";
        } else if (type.equals("hospital")) {
            type = "hospital|pharmacy";
        } else if (type.equals("lodging")) {
            type = "lodging|rv_park";
        } else if (type.equals("bank")) {
            type = "bank|atm";
        } else if (type.equals("car_repair")) {
            type = "car_repair|car_wash";
        }

        // Coordinates come from Double.toString, e.g. "location=25.03,121.56&".
        String queryLocation = "location=" + Double.toString(pos.latitude) + "," + Double.toString(pos.longitude) +"&";
        // With rankByDistance the radius is left out; otherwise, e.g. radius 1500 gives
        // "rankby=prominence&radius=1500&".
        String queryRadius = rankByDistance ? "rankby=distance&" : "rankby=prominence&radius=" + Integer.toString(radius) + "&";
        String queryType = "types=" + type + "&";
        // keyword and the page token are appended as given; a null value becomes the text "null".
        String queryKeyword = "keyword=" + keyword + "&";
        // The results language follows the device locale, e.g. "en".
        String queryLanguage = "language=" + Locale.getDefault().getLanguage() + "&";
        String querySensor = "sensor=true&";
        String queryPagetoken = "pagetoken=" + next_page_token;

        String query = queryLocation + queryRadius + queryType + queryKeyword
                + queryLanguage
                + querySensor;
        String key = "key=YOUR_API_KEY&";

        // The page token goes last, so the URL has no trailing '&'.
        String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?" + query + key + queryPagetoken;
        return url;
    }

    /**
     * Takes the markers off the map and drops the list; a second call does nothing because the
     * list is then null.
     */
    public void clearPrevNearbyMarkers(){
        if (mNearbyMarkers!=null){
            for (Marker marker : mNearbyMarkers){
                marker.remove();
            }
            mNearbyMarkers = null;
        }
    }

    /**
     * Checks run in order: network, origin, consumption limit, then remaining points. Each failure
     * shows a dialog (unless the activity is finishing), resets MainActivity.nowSlideInFlag and
     * returns without changing mSyncNowRun.
     */
    public void getNearbyPlaces(LatLng origin, int radius, boolean rankByDistance,
                                   String type, String keyword, String nextPageToken, boolean ifClearPrevNearbyMarkers,
                                   GoogleMapNearbyUrlTaskFinishListener taskFinishListener) {
        // The listener is replaced before the busy check, so a search that is already running
        // reports to this new listener.
        mTaskFinishListener = taskFinishListener;

        if ( !mNetworkManager.haveNetworkConnection() ){
            if (!mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
            MainActivity.nowSlideInFlag = false;
            return;
        }

        if (origin==null){
            if (!mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.nearby_fail_title, R.string.nearby_fail_content);
            MainActivity.nowSlideInFlag = false;
            return;
        }

        if ( ImageButtonClickListener.clickCount_medalConsumeCountForNearbySearch >= NEARBY_SEARCH_SERVICE_PENDING ){
            if (!mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.notice_activity_title, R.string.translation_temporarily_suspend);
            MainActivity.nowSlideInFlag = false;
            return;
        }

        // A zero cost always passes; a nonzero cost needs mFBUserCurrPoint above 0.
        if ( (ImageButtonClickListener.clickCount_medalConsumeCountForNearbySearch!=0)
                &&( MainActivity.mFBUserCurrPoint<=0 )){
            if (!mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.reward_point_title, R.string.reward_point_content);
            MainActivity.nowSlideInFlag = false;
            return;
        }

        // A call made while a search runs is dropped silently, and nowSlideInFlag is not reset
        // here.
        if (mSyncNowRun) return;
        mSyncNowRun = true;

        // These fields are read later by NearbyParseTask, possibly long after this method returns.
        mOrigin = origin;
        mRadius = radius;
        mType = type;
        mKeyword = keyword;
        mPageTokenPassed = nextPageToken;
        mDistance = 0;

        // Old markers are removed before the request, so they are gone even if the new search
        // fails.
        if (ifClearPrevNearbyMarkers) clearPrevNearbyMarkers();

        String url = getNearbyUrl(mOrigin, mRadius, rankByDistance, mType, mKeyword, mPageTokenPassed);
        // The download runs off the UI thread; its onPostExecute chains to the parse task.
        new NearbyDownloadTask().execute(url);
    }

    // Fetches data from url passed
    private class NearbyDownloadTask extends AsyncTask<String, Void, String> {
        /**
         * The progress bar is a static field owned by PlaceRouteDriveManager and is shared by both
         * tasks.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PlaceRouteDriveManager.mNearbyProgressBar.setIndeterminate(true);
            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(ProgressBar.VISIBLE);
        }

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground( String... url ) {
            // On failure this returns "", which still reaches the parse task.
            String data = "";
            try{
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            }catch(Exception e){
                e.toString();
                mSyncNowRun = false;
            }
            return data;
        }

        // Executes in UI thread, after the execution of doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(ProgressBar.GONE);

            // Parsing always runs, even for an empty body: new JSONObject("") throws, the parse
            // returns null, and the failure dialog is shown.
            NearbyParseTask nearbyParseTask = new NearbyParseTask();
            // Invokes the thread for parsing the JSON data
            nearbyParseTask.execute(result);
        }
    }

    /** A class to parse the Google Places in JSON format */
    private class NearbyParseTask extends AsyncTask<String, Integer, List< HashMap <String, String> > > {
        /**
         * Holds the parsed response of this task's single run.
         */
        JSONObject jObject;

        // Executes in UI thread, before the background execution
        @Override
        protected void onPreExecute() {
            // Shows the bar again as indeterminate for the parse step.
            super.onPreExecute();
            PlaceRouteDriveManager.mNearbyProgressBar.setIndeterminate(true);
            PlaceRouteDriveManager.mNearbyProgressBar.setProgress(0);
            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(ProgressBar.VISIBLE);
        }

        // Invoked by execute() method of this object
        @Override
        protected List< HashMap <String, String> > doInBackground(String... jsonData){
            // Stays null if the JSON is invalid or the parser throws, which onPostExecute treats
            // as a failed search.
            List <HashMap <String, String> > nearbyList = null;
            NearbyJSONParser parser = new NearbyJSONParser();
            try{
                jObject = new JSONObject(jsonData[0]);
                // A new array each run, so a token from an earlier page never lingers if parse
                // does not set it.
                mPageTokenReturned = new String[1];
                // Getting the parsed data as a List construct
                nearbyList = parser.parse(jObject, mPageTokenReturned);
            }catch(Exception e){
                e.toString();
                e.printStackTrace();
                mSyncNowRun = false;
            }
            return nearbyList;
        }

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(List<HashMap <String, String>> nearbyResult) {
            // Storage the *Nearby* objects into the map for later use

            if (ImageButtonClickListener.clickCount_medalConsumeCountForNearbySearch!=0)
                MainActivity.mFBUserProfileMan.userPointDown(-ImageButtonClickListener.clickCount_medalConsumeCountForNearbySearch);

            // The search cost has already been deducted above, through userPointDown with the
            // negated count, before this check. A null or empty result ends here and resets both
            // busy flags.
            if ( nearbyResult == null || nearbyResult.isEmpty() ){
                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(ProgressBar.GONE);
                if (!mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.nearby_fail_title, R.string.nearby_fail_content);
                mSyncNowRun = false;
                MainActivity.nowSlideInFlag = false;
                return;
            }

            nearbyResult.size();
            // A new list replaces the old reference; markers still on the map from before stay
            // unless the caller cleared them.
            mNearbyMarkers = new ArrayList<Marker>();

            MarkerOptions markerOptions = new MarkerOptions();

            // A search without a listed type (the quick menu's, type "") gets the "more" icon.
            int[] iconAndColor = mNearbyIconAndColorHashmap.containsKey(mType)
                    ? mNearbyIconAndColorHashmap.get(mType) : mNearbyIconAndColorHashmap.get("more");
            int iconResId = iconAndColor[0];
            int selected_color = iconAndColor[1];
            // Built once and shared by every marker of this search: white border, base in the
            // category colour, white icon.
            BitmapDescriptor icon = createMergedBitmapDescriptor( iconResId,
                    R.mipmap.nearby_marker_base,
                    R.mipmap.nearby_marker_border,
                    R.color.colorWhite,
                    selected_color,
                    R.color.colorWhite );

            for (int i=0; i < nearbyResult.size(); i++) {

                // Fetching a nearby place from *Nearby* list
                HashMap<String, String> nearby = nearbyResult.get(i);
                String placeName = nearby.get("place_name");
                String vicinity = nearby.get("vicinity");
                // The parser must supply numeric "rating", "lat" and "lng" strings; a missing or
                // non-numeric value throws here.
                Float rating = Float.parseFloat(nearby.get("rating"));

                double lat = Double.parseDouble(nearby.get("lat"));
                double lng = Double.parseDouble(nearby.get("lng"));
                LatLng position = new LatLng(lat, lng);

                // Great-circle distance in metres from the search origin.
                mDistance = SphericalUtil.computeDistanceBetween(mOrigin, position);

                // The distance is stored as text in the place map, e.g. "1523.7".
                nearbyResult.get(i).put("distance", String.valueOf(mDistance));
                // Shifting by 22.5° and dividing by 45 maps the bearing to one of eight sectors.
                // For a bearing from 0 to 360 the index is 0 to 7: a bearing of 10 gives 347.5 and
                // index 7, a bearing of 100 gives 77.5 and index 1.
                double direction = bearingCalculator.getBearing(mOrigin, position) - 22.5;
                if (direction < 0) direction += 360;
                nearbyResult.get(i).put("direction", PlaceBottomSheetManager.mDirectionStr[ (int)( direction / 45 ) ]);

                // One MarkerOptions object is reused; each addMarker takes its current values. The
                // anchor sits at 91.7% of the icon height, so that point lies on the position.
                markerOptions.position(position).title(placeName + " : " + vicinity).anchor(0.5f, 0.917f).zIndex(10)
                        .icon(icon);

                HashMap<String, String> nearbyPlaceMap = nearbyResult.get(i);
                // Stores the short type key, not the expanded type list.
                nearbyPlaceMap.put("nearby_type", mType);
                Marker nearbyMarker = Gmap.addMarker(markerOptions);
                // The tag is the same map object that stays in nearbyResult, so edits through
                // either are seen in both.
                nearbyMarker.setTag( nearbyPlaceMap );
                mNearbyMarkers.add( nearbyMarker );
            }

            // 获取 nearby data 和正确添加了位置 marker：
            nearbyResult.size(); mNearbyMarkers.size();

            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(ProgressBar.GONE);

            // 已经获取了新的 nearbyResult，并且 mNearbyMarkers 也已经更新位置
            // 如此，回调传回 mOrigin, mType, 下一页 token, nearbyResult 和 mNearbyMarkers
            mTaskFinishListener.GooleMapNearbyUrlTaskFinishCallback(mOrigin, mType, mPageTokenReturned[0], nearbyResult, mNearbyMarkers);

            // The flag is cleared only after the callback, so a search started from inside the
            // callback is dropped.
            mSyncNowRun = false;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The first value sets the position; a second value switches the bar to determinate
            // and sets its maximum.
            PlaceRouteDriveManager.mNearbyProgressBar.setProgress(progress[0]);
            if (progress.length>1) {
                PlaceRouteDriveManager.mNearbyProgressBar.setIndeterminate(false);
                PlaceRouteDriveManager.mNearbyProgressBar.setMax(progress[1]);
            }
        }
    }

}
