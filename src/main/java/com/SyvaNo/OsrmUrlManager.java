/*
 * Asks the public OSRM nearest service for the road points closest to a position, then uses the
 * answer to update a two-point buffer and static fields of DriveInfoDisplaySpeechManager.
 * getRoadSnappedPoints checks the network, builds the URL and starts OsrmDownloadTask. That task's
 * onPostExecute starts OsrmParseTask, whose onPostExecute does the updates. mSyncNowRun lets only
 * one download run at a time; the download task clears it when it finishes, fails or is cancelled,
 * which can happen before parsing is done. With no network, a toast is shown instead of a request.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

import org.json.JSONObject;

public class OsrmUrlManager {
    private static final String TAG="CWoodOSRMManager";

    private static final int TOTAL_SEARCH_NUMBER_OF_ROADPOINT = 3;
    /**
     * Waypoints at this distance or more from the query point are not added to the buffer.
     */
    private static final float MAX_DISTANCE_FOR_ROAD_POINT = 55f;
    /**
     * The first waypoint must be closer than this for its road name and node ids to be published;
     * this is tighter than the 55 used for the buffer.
     */
    private static final float MAX_DISTANCE_FOR_ROAD_NANE_CHANGE = 38f;
    private static final float ON_BEARING_NEAR_OFFSET_DISTANCE = 1.0f;
    private static final float ON_BEARING_FAR_OFFSET_DISTANCE = 77.0f;

    private Activity mActivity;
    private Context mContext;

    private networkManager mNetworkManager;

    private Toast mToast;

    /**
     * Static, so one value is shared by every instance; it is read and written only through
     * getNewRoadFlag, setNewRoadFlag and resetNewRoadFlag.
     */
    private static volatile Boolean mNewRoadFlag = false;

    protected float mRAWBearing;
    protected boolean mSearchTypeFlag;
    /**
     * Always holds two points, oldest first, because each accepted waypoint is appended and the
     * head is removed.
     */
    protected List<LatLng> mSearchedRoadPointsBuffer;

    /**
     * True while a download is running; getRoadSnappedPoints ignores new requests until it is
     * cleared.
     */
    private boolean mSyncNowRun;

    protected boolean mDeviationFlag;
    /**
     * Replaced by each successful parse in OsrmParseTask.doInBackground and read in its
     * onPostExecute on the UI thread.
     */
    protected ArrayList<OsrmNearestJSONParser.OsrmNearestWaypoint> mWaypoints=null;
    protected List<Circle> mCurrentDriveCircles = null;
    private OsrmDownloadTask mOsrmDownloadTask;
    private final int[] NEAREST_COLOR_TABLE = {
            0xFF000000, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF,
            0xFFFFFF00, 0xFF888888, 0xFFFFFFFF};

    public GoogleMap mGmap;

    public OsrmUrlManager(Activity activity, Context context, GoogleMap map) {
        mActivity = activity;
        mContext = context;

        mGmap = map;

        mNetworkManager = new networkManager(context);

        mRAWBearing = 0.0f;
        mSearchTypeFlag = true;

        // Two zero coordinates seed the buffer, so remove(0) after each add never empties it.
        Double tempCoordinateList[][] = {{0.0, 0.0}, {0.0, 0.0}};
        LatLng tempStorePoints[] = new LatLng[tempCoordinateList.length];
        for (int i=0; i<tempStorePoints.length; i++) {
            tempStorePoints[i] = new LatLng(tempCoordinateList[i][0], tempCoordinateList[i][1]);
        }
        //어떤 경우에도 공백이 되는 경우를 방지하더라, arrayList 로 만들고, 2개의 cell 을 객체로 만들어 놓은 것. 그리고 나중에 내부를 계속해서 수정
        mSearchedRoadPointsBuffer = new ArrayList<LatLng>(Arrays.asList(tempStorePoints));
        mSyncNowRun = false;
        mDeviationFlag = true;


        mOsrmDownloadTask = null;

        // The toast is created only while the activity is alive; if this is skipped, mToast stays
        // null and network failures show nothing.
        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 123);
        }
    }

    private class OsrmParseTask extends AsyncTask<String, Integer, Void>{
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... jsonData) {
            JSONObject jObject;
            try{
                // jsonData[0] is the raw body from OsrmDownloadTask; an empty body after a failed
                // download makes this constructor throw, and the catch below handles it.
                jObject = new JSONObject(jsonData[0]);
                OsrmNearestJSONParser osrmParser = new OsrmNearestJSONParser();

                /* Parsing the Open Source Routing Machine JSON object */
                osrmParser.parseOsrmNearest(jObject);

                // Replaced even when nothing was parsed; the empty list is then ignored in
                // onPostExecute.
                mWaypoints = osrmParser.waypoints;

            }catch(Exception e){
                e.toString();
                e.printStackTrace();
            }
            return null;
        }//End of protected Void doInBackground(String... jsonData)

        @Override
        protected void onProgressUpdate(Integer... progress){
        }//End of protected void onProgressUpdate(Integer... progress)

        @Override
        protected void onPostExecute(Void result) {
            // A null list (no parse yet) or an empty one leaves the buffer and the speech manager
            // fields untouched.
            if (mWaypoints == null) {
                return;
            }
            if (mWaypoints.size() == 0) {
                return ;
            }


            // Each close waypoint shifts the two-point buffer by one; with three close waypoints
            // A, B and C, the buffer ends as [B, C].
            for (OsrmNearestJSONParser.OsrmNearestWaypoint wayPoint : mWaypoints) {
                if (wayPoint.Distance < MAX_DISTANCE_FOR_ROAD_POINT) {
                    mSearchedRoadPointsBuffer.add(wayPoint.latLng);
                    mSearchedRoadPointsBuffer.remove(0);
                }
            }
            // Toggled once for each non-empty result, however many points were accepted.
            mSearchTypeFlag = !mSearchTypeFlag;

            //SnappedRoadPoint 가 도로와 충분히 가까워야만, RoadName 을 송출 함
            if (mWaypoints.get(0).Distance < MAX_DISTANCE_FOR_ROAD_NANE_CHANGE) {
                // Only the first waypoint counts: at distance 30 its name and a copy of its node
                // ids are published; at 40 the name becomes empty and the ids become null.
                DriveInfoDisplaySpeechManager.mOsrmStrRoadName = mWaypoints.get(0).Name;
                DriveInfoDisplaySpeechManager.mOsrmNearestNodeIds = new ArrayList<>(mWaypoints.get(0).Nodes);

                double distance = mWaypoints.get(0).Distance;
            } else {
                DriveInfoDisplaySpeechManager.mOsrmStrRoadName = "";
                DriveInfoDisplaySpeechManager.mOsrmNearestNodeIds = null;
            }//End of if (mWaypoints.get(0).Distance < MAX_DISTANCE_FOR_ROAD_NANE_CHANGE)
        }//End of protected void onPostExecute(Void result)
    }//End of inner class OsrmParseTask

    protected synchronized boolean getNewRoadFlag() {
        return mNewRoadFlag;
    }

    /**
     * Path coordinates are "longitude,latitude". The bearing is cut to whole degrees. For (37.5,
     * 127.0), bearing 90.7, range 45, radius 50 and number 3, the query is
     * "127.0,37.5?bearings=90,45&radiuses=50&number=3&approaches=curb&generate_hints=false".
     */
    private String getOsrmNearestURL(LatLng latLng, float bearingDegree, int bearingRange, int radius, int number){
        String origin = latLng.longitude + "," + latLng.latitude + "?";

        String str_bearings = "bearings=" + ((int) bearingDegree) + "," + bearingRange + "&";
        String str_radius = "radiuses=" + radius + "&";
        String str_limit = "number=" + number + "&";

        String parameters = str_bearings + str_radius + str_limit + "approaches=curb&generate_hints=false";

        String mUrl = "https://router.project-osrm.org/" + "nearest/v1/" + "driving/" + origin + parameters;
        return mUrl;
    }

    /**
     * Only the most recent download is referenced; cancelling it routes completion to onCancelled,
     * which reopens the gate.
     */
    public void cancelOsrmTask(){

        if(mOsrmDownloadTask != null)
            mOsrmDownloadTask.cancel(true);
    }

    private class OsrmDownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mOsrmDownloadTask = null;
            mSyncNowRun = false;
        }

        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            if(isCancelled()){
                return "";
            }

            String data = "";
            InputStream iStream = null;
            HttpURLConnection urlConnection = null;
            try{
                URL mUrl = new URL(url[0]);

                urlConnection = (HttpURLConnection) mUrl.openConnection();
                urlConnection.setRequestMethod("GET"); // optional default is GET
                urlConnection.setConnectTimeout(10000); //set a connection and read timeout to 10 seconds each
                urlConnection.setReadTimeout(10000);
                urlConnection.connect();

                int responseCode = urlConnection.getResponseCode();

                // On a non-200 status the error body is read, returned as data and parsed like a
                // normal reply.
                if(responseCode != HttpURLConnection.HTTP_OK){
                    iStream = urlConnection.getErrorStream();
                }else{
                    iStream = urlConnection.getInputStream();
                }

                BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
                StringBuffer sb = new StringBuffer();
                String line="";
                while( ( line = br.readLine()) != null){
                    sb.append(line);
                    // Cancellation is checked after each line, so a cancelled read stops early and
                    // returns the empty string.
                    if(isCancelled()){
                        break;
                    }
                }
                if(!isCancelled()) {
                    data = sb.toString();
                    br.close();
                }else{
                    iStream.close();
                    urlConnection.disconnect();
                }

            }catch(Exception e){
                e.getMessage();
                e.toString();

                // On failure data stays empty; if the task is not cancelled, onPostExecute still
                // hands that empty string to the parser.
                mSyncNowRun = false;
            }finally{
                if(iStream != null) {
                    try {
                        iStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                        mSyncNowRun = false;
                    }
                }
                if(urlConnection != null)
                    urlConnection.disconnect();
            }
            return data;
        }//End of protected String doInBackground(String... url)

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Parsing runs as a second AsyncTask; mSyncNowRun is cleared right after it starts, so
            // a new download may begin before this parse finishes.
            OsrmParseTask parserTask = new OsrmParseTask();
            parserTask.execute(result);
            mSyncNowRun = false;
        }//End of protected void onPostExecute(String result)
    }//End of class OsrmDownloadTask


    synchronized protected void setNewRoadFlag(){
        mNewRoadFlag = true;
    }
    synchronized protected void resetNewRoadFlag(){
        mNewRoadFlag = false;
    }

    /**
     * Safe to call on every location update: a call made while a download is running does nothing,
     * and the bearing is stored only when a request is actually sent.
     */
    public void getRoadSnappedPoints(LatLng latLng, float rawBearing, int bearingRange, int radius, int number) {
        if (!mNetworkManager.haveNetworkConnection()) {
            if (!mActivity.isFinishing()) {
                if (mToast != null) {
                    // 이런식으로 ___ Toast 자체를 만들고 넘겨야 하는 수밖에 없나..? 왜 mContext 만 넘겨줘서는 안되는거지???
                    mToast.setText(mContext.getResources().getString(R.string.network_fail_content));
                    mToast.show();
                }//End of if (mToast != null)
            }//End of if (!mActivity.isFinishing())
        } else if (!mSyncNowRun == true){
            mSyncNowRun = true;    //async task 가 동작했음을 알림
            mRAWBearing = rawBearing;

            // The stored bearing is the one sent, truncated to an integer inside
            // getOsrmNearestURL.
            String[] url = new String[]{getOsrmNearestURL(latLng, mRAWBearing, bearingRange, radius, number)};
            mOsrmDownloadTask = new OsrmDownloadTask();
            mOsrmDownloadTask.execute(url);
        }//End of if ~ else
    }//End of getRoadSnappedPoints(LatLng latLng, float rawBearing, int bearingRange, int radius, int number)

}//End of public class OsrmUrlManager
