/*
 * Sends YouTube Data API requests off the UI thread and reports the results through listener
 * callbacks. getYoutubeList screens a search request for network, origin, point use and a search
 * already running, then starts a download task. getYoutubeFullDescription starts one for a single
 * video's snippet. Each download task, once finished on the UI thread, starts the parse task for
 * the query type it captured when created. Search lists go to YoutubeSearchUrlTaskFinishListener
 * and descriptions go to YoutubeFullTextUrlTaskFinishListener. Every stage updates the shared
 * mSyncNowRun flag, the nearby progress bar and MainActivity.nowSlideInFlag.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class YoutubeSearchUrlManager {
    /**
     * Receives the parsed search items on the UI thread, together with the origin and type from
     * the latest getYoutubeList call and the page token the parser returned.
     */
    public interface YoutubeSearchUrlTaskFinishListener {
        void YoutubeSearchUrlTaskFinishCallback(LatLng vCenterPoint, String vType, String vPageToken, List<HashMap<String, String>> vHashmapResult);
    }
    public YoutubeSearchUrlTaskFinishListener mTaskFinishListener;

    /**
     * Receives either the parsed description text or the literal "desc_full_text_err" when parsing
     * failed or produced nothing.
     */
    public interface YoutubeFullTextUrlTaskFinishListener {
        void YoutubeFullTextUrlTaskFinishCallback(String vFullDesc);
    }
    /**
     * Replaced on each getYoutubeFullDescription call, so a finishing task reports to the listener
     * of the most recent request.
     */
    public YoutubeFullTextUrlTaskFinishListener mFullTextFinishListener;

    private static final String TAG = "YoutubeSearchUrlManager";
    private Activity mActivity;
    private Context mContext;
    private final PlaceRouteDriveManager mPRDMan;
    private networkManager mNetworkManager;
    private JSONObject mJSONObject = null;
    private String mQueryType;
    /**
     * Set true once a search passes every check, and cleared by the download, parse or callback
     * stage on failure or completion; while true, getYoutubeList returns silently.
     */
    private boolean mSyncNowRun = false;
    private double mDistance;
    private LatLng mOrigin;
    private int mRadius;
    private String mType;
    private String mSearchTerm;
    private String mPageTokenPassed;
    private List<HashMap<String, String>> mNearbyHashmapResult;
    /**
     * One-element array that the parse task creates fresh each run and hands to the parser;
     * element 0 is passed to the callback as the returned page token.
     */
    private String mPageTokenReturned[];
    /**
     * Threshold on the point consumption count: a count of 1000 or more shows the suspension
     * notice instead of searching.
     */
    private final int YOUTUBE_SEARCH_SERVICE_PENDING = 1000;

    /**
     * Takes only the search listener; the full-description listener is supplied with each
     * getYoutubeFullDescription call.
     */
    public YoutubeSearchUrlManager(Activity vActivity, Context vContext, final PlaceRouteDriveManager vPRDMan,
                                   YoutubeSearchUrlTaskFinishListener vtaskFinishListener) {
        this.mActivity = vActivity;
        this.mContext = vContext;
        this.mPRDMan = vPRDMan;
        this.mTaskFinishListener = vtaskFinishListener;
        this.mNetworkManager = new networkManager(vContext);
        this.mSyncNowRun = false;
        this.mOrigin = null;
        this.mRadius = 0;
        this.mType = null;
        this.mSearchTerm = null;
        this.mPageTokenPassed = null;
        this.mDistance = 0;
        this.mQueryType = "searchList";
    }

    /**
     * Unlike getYoutubeList, this runs no network, point or in-progress check and never sets
     * mSyncNowRun, though its parse stage clears it.
     */
    public void getYoutubeFullDescription(String iYoutubeVideoID, YoutubeFullTextUrlTaskFinishListener vFullTextFinishListener) {
        this.mFullTextFinishListener = vFullTextFinishListener;
        // The download task captures mQueryType when it is created, so each request is parsed by
        // the parser for its own query type.
        this.mQueryType = "fullDescription";

        //取得影片全文說明。
        String newUrl = "https://www.googleapis.com/youtube/v3/videos?part=snippet&id=" + iYoutubeVideoID + "&key=YOUR_API_KEY";
        String[] urls =  { newUrl };

        YoutubeSearchDownloadTask downloadTask = new YoutubeSearchDownloadTask();
        downloadTask.execute(urls);
    }

    /**
     * Each rejecting check clears MainActivity.nowSlideInFlag before returning, so the caller's
     * slide-in state is released even when no request is sent.
     */
    public void getYoutubeList(LatLng vOrigin, int vRadius, boolean vRadiusChange, String vType, String vSearchTerm, String vPageToken) {
        if (!mNetworkManager.haveNetworkConnection()) {
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
            }
            MainActivity.nowSlideInFlag = false;
            return;
        }
        if (vOrigin == null) {
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.nearby_fail_title, R.string.nearby_fail_content);
            }
            MainActivity.nowSlideInFlag = false;
            return;
        }

        // Example: a count of 0 searches for free whatever the points, 5 with points at 0 fires
        // the reward icon, and 1000 shows the suspension notice.
        int vChk_PayForYoutubeSearchMedal = ImageButtonClickListener.clickCount_medalConsumeCountForYoutubeSearch;
        if (vChk_PayForYoutubeSearchMedal >= YOUTUBE_SEARCH_SERVICE_PENDING) {  //點數消耗次數>=YOUTUBE_SEARCH_SERVICE_PENDING時，提供服務暫停公告。
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.notice_activity_title, R.string.translation_temporarily_suspend);
            }
            MainActivity.nowSlideInFlag = false;
            return;
        }
        //需扣點且目前 Facebook Point 不足時，改為觸發獎勵圖示的點擊。
        if ((vChk_PayForYoutubeSearchMedal != 0) && (MainActivity.mFBUserCurrPoint <= 0)) {
            // The cost and prefix flag are stored in PlaceRouteDriveManager's static fields before
            // the reward icon click is fired.
            PlaceRouteDriveManager.mNoMedalPrefixAddFlag = true;
            PlaceRouteDriveManager.mNoMedalPrefixCost = vChk_PayForYoutubeSearchMedal;
            // Sound effects are turned off around performClick so the programmatic click makes no
            // click sound, then turned back on.
            mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(false);
            mPRDMan.mNavRewardIconBlock.performClick();
            mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(true);
            //nearby進度列消去。
            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
            MainActivity.nowSlideInFlag = false;
            return;
        }

        // This guard comes after the rejecting checks, so a rejected request never sets the flag;
        // a duplicate request returns without touching nowSlideInFlag.
        if (mSyncNowRun) {
            return;
        }
        //標記搜尋進行中。
        mSyncNowRun = true;

        // mOrigin and mType are read back when the parse task finishes, so a later call would
        // change what an earlier search reports.
        mOrigin = vOrigin;
        mRadius = vRadius;
        mType = vType;
        mSearchTerm = vSearchTerm;
        mPageTokenPassed = vPageToken;
        mDistance = 0;
        mQueryType = "searchList";

        String newUrl = getYoutubeSearchUrl(vOrigin, vRadius, vRadiusChange, vType, vSearchTerm, vPageToken);
        String[] urls =  { newUrl };

        YoutubeSearchDownloadTask downloadTask = new YoutubeSearchDownloadTask();
        downloadTask.execute(urls);
    }

    private String getYoutubeSearchUrl(LatLng vOrigin, int vRadius, boolean vRadiusChange, String vType, String vSearchTerm, String vPageToken) {
        //type、半徑與語言目前不影響查詢網址。
        if (!vType.equals("restaurant") && !vType.equals("shopping_mall") && !vType.equals("hospital")
                && !vType.equals("lodging") && !vType.equals("bank")) {
            vType.equals("car_repair");
        }
        double fetchLatitude = vOrigin.latitude;

        String placeRadius = "";
        if (!vRadiusChange) {
            placeRadius = Integer.toString(vRadius);
        }
        String languageSearchSet = Locale.getDefault().getLanguage();

        // Only the search term shapes the query, and Uri.encode percent-encodes it ("night market"
        // becomes "night%20market"); maxResults caps one response at 30 items.
        String url = "https://www.googleapis.com/youtube/v3/search?part=snippet&q="
                + Uri.encode(vSearchTerm) + "&maxResults=30&key=YOUR_API_KEY";

        return url;
    }

    /**
     * Returns the whole body with line breaks dropped, since readLine strips them. This does not
     * matter for JSON. On any failure data stays "" and mSyncNowRun is cleared.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            //開啟網路連線設定
            urlConnection = (HttpURLConnection) url.openConnection();
            //設定連線及讀取時間timeout。
            urlConnection.setConnectTimeout(10 * 1000);
            // Connect and read each allow 10 × 1000 = 10000 ms before timing out.
            urlConnection.setReadTimeout(10 * 1000);
            //連線。
            urlConnection.connect();
            //由連線中取得串流。
            iStream = urlConnection.getInputStream();
            //移入並讀出。
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            //轉為字串。
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            e.toString();
            //若連線失敗，搜尋旗標設為無效。
            mSyncNowRun = false;
        } finally {
            //關閉串流與連線。
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    //Retrive Data from Internet.
    private class YoutubeSearchDownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Captured when the task object is constructed, which is before execute runs.
         */
        private final String mTaskQueryType = mQueryType;

        protected void onPreExecute() {
            super.onPreExecute();
            //當做indeterminate旋轉的轉輪來實現下載訊息。
            PlaceRouteDriveManager.mNearbyProgressBar.setIndeterminate(true);
            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.VISIBLE);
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

            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
            // A task created by getYoutubeList carries "searchList", and one created by
            // getYoutubeFullDescription carries "fullDescription".
            if (mTaskQueryType.contains("searchList")) {
                YoutubeSearchParseTask parserTask = new YoutubeSearchParseTask();
                parserTask.execute(result);
            }
            else if (mTaskQueryType.contains("fullDescription")) {
                YoutubeDescriptionParseTask parserTask = new YoutubeDescriptionParseTask();
                parserTask.execute(result);
            }
        }
    }

    //Parsing the Data in JSON format.
    private class YoutubeSearchParseTask extends AsyncTask<String, Integer, List<HashMap<String, String>>> {
        JSONObject jObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PlaceRouteDriveManager.mNearbyProgressBar.setIndeterminate(true);
            PlaceRouteDriveManager.mNearbyProgressBar.setProgress(0);
            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<HashMap<String, String>> doInBackground(String... jSONObject) {
            List<HashMap<String, String>> places = null;
            YoutubeSearchJSONParser placeJsonParser = new YoutubeSearchJSONParser();
            try {
                jObject = new JSONObject(jSONObject[0]);
                mPageTokenReturned = new String[1];
                places = placeJsonParser.parse(jObject, mPageTokenReturned);
            } catch (Exception e) {
                e.toString();
                e.printStackTrace();
                mSyncNowRun = false;
            }
            return places;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> result) {
            // The deduction runs before the result check, so it applies on both the success and
            // the empty-result branch; a count of 3 calls userPointDown(-3).
            if (ImageButtonClickListener.clickCount_medalConsumeCountForYoutubeSearch != 0) {
                //扣除點數。
                MainActivity.mFBUserProfileMan.userPointDown(-ImageButtonClickListener.clickCount_medalConsumeCountForYoutubeSearch);
            }
            // Both null (a parse error) and an empty list lead to the failure dialog; either way
            // mSyncNowRun and nowSlideInFlag end up false.
            if ((result != null) && !result.isEmpty()) {
                int nodeListNumber = result.size();
                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                if (mTaskFinishListener != null) {
                    mTaskFinishListener.YoutubeSearchUrlTaskFinishCallback(mOrigin, mType, mPageTokenReturned[0], result);
                }
                mSyncNowRun = false;
                MainActivity.nowSlideInFlag = false;
            }
            //服務要求事件收到空白訊息。
            else {
                //搜尋畫面的狀態欄資訊消除。
                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                if (!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.nearby_fail_title, R.string.nearby_fail_content);
                }
                mSyncNowRun = false;
                MainActivity.nowSlideInFlag = false;
            }
        }

        /**
         * Example: progress values (40, 200) switch the bar to determinate with max 200 and
         * position 40, while a single value only moves the position.
         */
        protected void onProgressUpdate(Integer... progress) {
            PlaceRouteDriveManager.mNearbyProgressBar.setProgress(progress[0]);
            if (progress.length > 1) {
                //取得大小紀錄時，旋轉轉輪改為下載計量。
                PlaceRouteDriveManager.mNearbyProgressBar.setIndeterminate(false);
                PlaceRouteDriveManager.mNearbyProgressBar.setMax(progress[1]);
            }
        }
    }

        //Parsing the Data in JSON format.
        private class YoutubeDescriptionParseTask extends AsyncTask<String, Integer, String> {
            JSONObject jObject;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                PlaceRouteDriveManager.mNearbyProgressBar.setIndeterminate(true);
                PlaceRouteDriveManager.mNearbyProgressBar.setProgress(0);
                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(String... jSONObject) {
                String vDescription = "";
                YoutubeDescriptionJSONParser descriptionJsonParser = new YoutubeDescriptionJSONParser();
                try {
                    jObject = new JSONObject(jSONObject[0]);
                    vDescription = descriptionJsonParser.parse(jObject);
                } catch (Exception e) {
                    e.toString();
                    e.printStackTrace();
                    mSyncNowRun = false;
                    return null;
                }
                return vDescription;
            }

            @Override
            protected void onPostExecute(String result) {
                // Same deduction as the search path, keyed on the YouTube search consumption
                // count.
                if (ImageButtonClickListener.clickCount_medalConsumeCountForYoutubeSearch != 0) {
                    //扣除點數。
                    MainActivity.mFBUserProfileMan.userPointDown(-ImageButtonClickListener.clickCount_medalConsumeCountForYoutubeSearch);
                }
                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                // The flags are cleared before the listener runs, so a callback can start a new
                // getYoutubeList right away.
                mSyncNowRun = false;
                MainActivity.nowSlideInFlag = false;
                if ((result != null) && (!result.isEmpty())) {
                    if (mFullTextFinishListener != null) {
                        mFullTextFinishListener.YoutubeFullTextUrlTaskFinishCallback(result);
                    }
                }
                //服務要求事件收到空白訊息。
                else {
                    if (mFullTextFinishListener != null) {
                        // A fixed marker string in place of text lets the listener tell a failed
                        // lookup from a real description.
                        mFullTextFinishListener.YoutubeFullTextUrlTaskFinishCallback("desc_full_text_err");
                    }
                }
            }

            /**
             * Same progress handling as the search parse task: a second value switches the bar to
             * determinate with that value as its max.
             */
            protected void onProgressUpdate(Integer... progress) {
                PlaceRouteDriveManager.mNearbyProgressBar.setProgress(progress[0]);
                if (progress.length > 1) {
                    //取得大小紀錄時，旋轉轉輪改為下載計量。
                    PlaceRouteDriveManager.mNearbyProgressBar.setIndeterminate(false);
                    PlaceRouteDriveManager.mNearbyProgressBar.setMax(progress[1]);
                }
            }
        }
    }
