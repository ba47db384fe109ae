/*
 * Fetches the details of one place from the Places details web service, parses the JSON reply, and
 * then downloads the reviewers' profile icons, reporting each stage to a listener.
 * getPlaceDetailInfoWithPlaceID checks the network and the place ID, sets the busy flag and starts
 * DownloadPlaceDetailTask. When the download finishes, it chains into PlaceDetailParseTask, which
 * either reports failure or hands the result to the listener and starts one
 * ImageDownloadHTTPManager per review icon. Each icon download calls back into this object, which
 * counts the callbacks against the number of downloads started and then fires
 * GMapPlaceDetailUserPhotoFinished. The parsed result, the counters and the busy flag are shared
 * by the outer class, both tasks and the download callbacks.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class GoogleMapPlaceDetailUrlManager implements ImageDownloadHTTPManager.ImageDownloadTaskFinishListener{
    private static final String TAG = "PlaceDetailUrlManager";

    private Context mContext;
    private Activity mActivity;
    private networkManager mNetworkManager;
    /**
     * Self-reference so the inner parse task can pass the outer object as the listener for each
     * icon download.
     */
    private GoogleMapPlaceDetailUrlManager mGoogleMapPlaceDetailUrlManager = this;

    private String mStrAutoCompSessionToken;
    private String mPlaceDetailFields;
    private String mPlaceID;

    private JSONObject mJSONObject;

    /**
     * True from the start of a request until the parse task has finished or a stage has failed;
     * while it is set, new requests return without doing anything.
     */
    private boolean mSyncNowRun;
    private PlaceDetailJSONParser.placeDetailStruct mPlaceDetailResult;
    private boolean mDownloadFailFlag;
    /**
     * Counts both successful and failed icon downloads, so every started download moves it toward
     * mUserReviewTotalNum.
     */
    private int mUserIconFinishCount;
    /**
     * First set to the number of reviews, then overwritten with the number of downloads actually
     * started, so that the finish count can match it exactly.
     */
    private int mUserReviewTotalNum;

    public GoogleMapPlaceDetailUrlTaskFinishListener mTaskFinishListener;
    private ProgressBar mProgressBar;

    public interface GoogleMapPlaceDetailUrlTaskFinishListener{
        void GMapPlaceDetailStartTaskFinished(PlaceDetailJSONParser.placeDetailStruct placeDetailResult, ArrayList<ImageDownloadHTTPManager> al_userIconDownload_obj);
        void GMapPlaceDetailUserPhotoFinished(PlaceDetailJSONParser.placeDetailStruct placeDetailResult);
        void GMapPlaceDetailTaskFail();
    }

    public GoogleMapPlaceDetailUrlManager(Activity activity, Context context, String strAutoCompSessionToken, GoogleMapPlaceDetailUrlTaskFinishListener listener){
        this.mActivity = activity;
        this.mContext = context;
        this.mStrAutoCompSessionToken = strAutoCompSessionToken;
        this.mTaskFinishListener = listener;
        this.mNetworkManager = new networkManager(context);
        this.mSyncNowRun = false;
        this.mProgressBar = (ProgressBar) mActivity.findViewById(R.id.nearby_progress_bar);
        this.mPlaceID = null;
    } // GoogleMapPlaceDetailUrlManager constructor method

    /**
     * Returns the whole response body with its lines joined and no separators, using 10-second
     * connect and read timeouts. On any exception inside the try it returns an empty string and
     * clears the busy flag. Parsing that empty string later throws, so the listener gets
     * GMapPlaceDetailTaskFail.
     */
    private String downloadUrl(String strUrl) throws IOException{
        String strData = "";
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;

        try{
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);

            urlConnection.connect();
            inputStream = urlConnection.getInputStream();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer strBufferData = new StringBuffer();
            String strLine = "";
            while((strLine = bufferedReader.readLine()) != null) strBufferData.append(strLine);
            strData = strBufferData.toString();
            bufferedReader.close();
        } catch(Exception e) {
            e.toString();
            mSyncNowRun = false;
        } finally {
            // Closing can itself throw an IOException, which is why the method declares it; the
            // caller catches it.
            if(inputStream != null) inputStream.close();
            if(urlConnection != null) urlConnection.disconnect();
        }
        return strData;
    } // downloadUrl method

    /**
     * Example: place ID "abc", fields "name,rating" and device language "en" give
     * ".../details/json?language=en&placeid=abc&fields=name,rating&" followed by the key and the
     * session token. An empty fields string leaves out the fields parameter. strPlaceDetailFields
     * must not be null, because equals is called on it.
     */
    private String getPlaceDetailUrl(String strPlaceID, String strPlaceDetailFields){
        String strOutput = "json";

        String strLanguage = "language=" + Locale.getDefault().getLanguage() + "&";
        String strPlaceID_sub = "placeid=" + strPlaceID + "&";
        String strPlaceDetailFields_sub = "";
        if(!strPlaceDetailFields.equals("")) strPlaceDetailFields_sub = "fields=" + strPlaceDetailFields + "&";
        // The session token comes last, so it has no trailing "&".
        String strAutocompSessionToken = "sessiontoken=" + mStrAutoCompSessionToken;

        String strUrl = "https://maps.googleapis.com/maps/api/place/details/" + strOutput + "?"
                + strLanguage + strPlaceID_sub + strPlaceDetailFields_sub + "key=YOUR_GOOGLE_MAPS_API_KEY&" + strAutocompSessionToken;

        return strUrl;
    } // getPlaceDetailUrl method

    /** A class to download place details from Google places */
    private class DownloadPlaceDetailTask extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            if(mProgressBar != null){
                mProgressBar.setIndeterminate(true);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } // onPreExecute method

        /**
         * downloadUrl already catches most errors and returns ""; this catch also clears the busy
         * flag for an IOException thrown while closing.
         */
        @Override
        protected String doInBackground(String... url){
            // For storing data from the web service
            String data = "";

            try{
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            } catch(Exception e) {
                e.toString();
                mSyncNowRun = false;
            }
            return data;
        } // doInBackground method

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);

            // An AsyncTask instance runs only once, so a new parse task is built for each download
            // result. It is started from onPostExecute, which runs on the UI thread.
            PlaceDetailParseTask parserTask = new PlaceDetailParseTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);
        } // onPostExecute method
    } // end AsyncTask

    private class PlaceDetailParseTask extends AsyncTask<String, Integer, PlaceDetailJSONParser.placeDetailStruct>{
        JSONObject jObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setIndeterminate(true);
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        } // onPreExecute method

        @Override
        // Invoked by execute() method of this object
        protected PlaceDetailJSONParser.placeDetailStruct doInBackground(String... jsonData) {
            PlaceDetailJSONParser parser = new PlaceDetailJSONParser(mContext);
            try{
                // An empty or malformed body throws here, so the method returns null and
                // onPostExecute takes the failure path.
                jObject = new JSONObject(jsonData[0]);
                return parser.parse(jObject);
            } catch(Exception e){
                e.toString();
                e.printStackTrace();
                mSyncNowRun = false;
            }
            return null;
        } // doInBackground method

        /**
         * values[0] is the current progress. A second value, when present, switches the bar to
         * determinate mode with that value as the maximum.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            mProgressBar.setProgress(values[0]);
            if(values.length > 1){
                mProgressBar.setIndeterminate(false);  // Set to determinate mode
                mProgressBar.setMax(values[1]);
            }
        } // onProgressUpdate method

        @Override
        protected void onPostExecute(PlaceDetailJSONParser.placeDetailStruct result) {
            // A null result (a parse error) or an empty place name counts as failure: the bar is
            // hidden, the busy flag is cleared and only the fail callback fires.
            if (result == null || result.name.equals("")) {
                mProgressBar.setVisibility(View.GONE);
                mSyncNowRun = false;
                mTaskFinishListener.GMapPlaceDetailTaskFail();
                return;
            }

            int opening_hours_size = result.opening_hours.weekday_text.size();
            int tmpPhotoSize = result.reviews.size();   // tmpPhotoSize: Reviews 수
            mProgressBar.setVisibility(View.GONE);
            mPlaceDetailResult = result;

            // With no reviews, both success callbacks fire one after the other, and the download
            // list is null.
            if(mPlaceDetailResult.reviews.size() == 0) {
                mTaskFinishListener.GMapPlaceDetailStartTaskFinished(mPlaceDetailResult, null);
                mTaskFinishListener.GMapPlaceDetailUserPhotoFinished(mPlaceDetailResult);
            }else{
                mDownloadFailFlag = false;
                mUserIconFinishCount = 0;
                mUserReviewTotalNum = mPlaceDetailResult.reviews.size();

                ArrayList<ImageDownloadHTTPManager> al_userIconDownload_obj = new ArrayList<ImageDownloadHTTPManager>();
                ImageDownloadHTTPManager userIconDownload;

                for(int i = 0; i < mUserReviewTotalNum; i++) {
                    if(mPlaceDetailResult.reviews.get(i).profile_photo_url == "no-data") continue;
                    userIconDownload = new ImageDownloadHTTPManager(mActivity, mContext, mGoogleMapPlaceDetailUrlManager);
                    // The review index i is passed along so that the finish callback can store the
                    // bitmap in the matching review.
                    userIconDownload.getImageFromHTTP("GeneralUrl", -1, -1, mPlaceDetailResult.reviews.get(i).profile_photo_url, i);
                    al_userIconDownload_obj.add(userIconDownload);
                } // for loop
                // Example: 5 reviews with 3 downloads started gives a total of 3, so the
                // photo-finished callback fires on the third download callback. With 0 downloads
                // no callback will ever arrive, so it fires right away on the next line.
                mUserReviewTotalNum = al_userIconDownload_obj.size();
                mTaskFinishListener.GMapPlaceDetailStartTaskFinished(mPlaceDetailResult, al_userIconDownload_obj);
                if(mUserReviewTotalNum == 0) mTaskFinishListener.GMapPlaceDetailUserPhotoFinished(mPlaceDetailResult);
            }

            // The busy flag is cleared once the icon downloads have been started, not when they
            // finish.
            mSyncNowRun = false;
        } // onPostExecute method
    } // PlaceDetailParseTask class

    /**
     * Checks run in a fixed order: network, then a null place ID, then the busy flag. The first
     * two show a dialog unless the activity is finishing. A busy request is dropped silently.
     */
    public void getPlaceDetailInfoWithPlaceID(String strPlaceID, String strPlaceDetailFields){
        if(!mNetworkManager.haveNetworkConnection()){
            if(!mActivity.isFinishing())
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
            return;
        }
        if(strPlaceID == null){
            if(!mActivity.isFinishing())
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.place_id_fail_title, R.string.place_id_fail_content);
            return;
        }
        if(mSyncNowRun) return;
        // Checking and setting the flag on the calling thread keeps a second tap from starting a
        // parallel request before the first one finishes.
        mSyncNowRun = true;

        mPlaceID = strPlaceID;
        mPlaceDetailFields = strPlaceDetailFields;

        String url = getPlaceDetailUrl(strPlaceID, strPlaceDetailFields);

        DownloadPlaceDetailTask placeDetailTask = new DownloadPlaceDetailTask();

        // Invokes the "doInBackground()" method of the class DownloadPlaceDetailTask
        placeDetailTask.execute(url);
    } // getPlaceDetailInfoWithPlaceID method

    /**
     * Called once per successful icon download, with the review index.
     * GMapPlaceDetailUserPhotoFinished fires when the finished count reaches the number of downloads started.
     */
    @Override  // ImageDownloadTaskFinishListener interface
    public void ImageDownloadTaskFinished(Bitmap profile_photo_bitmap, int index){ // index: UserReview index
        // The bitmap goes into the review at the given index. The pre-increment makes the call
        // that reaches the total fire the photo-finished callback exactly once.
        mPlaceDetailResult.reviews.get(index).profile_photo_bitmap = profile_photo_bitmap;
        if((++mUserIconFinishCount) == mUserReviewTotalNum) mTaskFinishListener.GMapPlaceDetailUserPhotoFinished(mPlaceDetailResult);
    } // ImageDownloadTaskFinished method

    @Override  // ImageDownloadTaskFinishListener interface
    public void ImageDownloadTaskFail(){
        // A failed download still counts toward completion, so the listener gets
        // GMapPlaceDetailUserPhotoFinished even when some icons fail.
        mDownloadFailFlag = true;
        if((++mUserIconFinishCount) == mUserReviewTotalNum) mTaskFinishListener.GMapPlaceDetailUserPhotoFinished(mPlaceDetailResult);
    } // ImageDownloadTaskFail method

}  // GoogleMapPlaceDetailUrlManager class
