/*
 * Fetches one page of electric-vehicle charger records from the public data API and hands the
 * parsed list to a listener. getDataGoKrChargerData checks connectivity and a busy flag, builds
 * the page URL and starts DownloadUrlTask, which reads the response body off the main thread. Its
 * onPostExecute starts ChargerJsonParseTask, which parses the JSON and calls the listener on the
 * main thread only when the list is non-empty. mSyncNowRun is shared by all three steps, so only
 * one page request runs at a time.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/***************************************************************************************************
 * 공공데이터 API에서 전기차 충전소 데이터를 페이지 단위로 다운로드하고, 파싱 결과를 리스너로 전달
 ***************************************************************************************************/

public class KoreaElectricChargerDownloadUrlManager {
    private static final String TAG = "ChargerUrlManager";
    private Context mContext;
    private Activity mActivity;
    private networkManager mNetworkManager;
    /**
     * True from the start of a request until its parse finishes or a step fails; while it is set,
     * getDataGoKrChargerData returns without starting a task.
     */
    private boolean mSyncNowRun;
    /**
     * The one bar shown during both download and parse, looked up in the activity passed to the
     * constructor.
     */
    private ProgressBar mProgressBar;
    public ChargerDownloadUrlTaskFinishListener mTaskFinishListener;
    /**
     * Written by the parse task in the background and read in its onPostExecute, giving the
     * listener the API's reported total.
     */
    private int totalChargerNumberJsonReturn;

    public KoreaElectricChargerDownloadUrlManager(Activity activity, Context context, ChargerDownloadUrlTaskFinishListener listener) {
        mActivity = activity;
        mContext = context;
        mTaskFinishListener = listener;

        mNetworkManager = new networkManager(mContext);
        mSyncNowRun = false;
        // asynctask 전용 progressbar 찾이
        mProgressBar = (ProgressBar)mActivity.findViewById(R.id.nearby_progress_bar);

    }

    // 리스너 인터페이스 정의
    public interface ChargerDownloadUrlTaskFinishListener {

        /**
         * chargerNumber is the total reported by the API, not the size of this page's list.
         */
        public void ChargerStationDownloadDone(List<KoreaElectricChargerJSONParser.electricCharger> chargerList, int chargerNumber);
    }


    // URL에서 json 문자열을 받아 파싱 태스크로 넘김
    private class DownloadUrlTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setIndeterminate(true);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... url) {

            // For storing data from web service
            String data = "";

            try {
                // Fetching the data from web service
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

            mProgressBar.setVisibility(View.GONE);

            // Parsing runs in a second AsyncTask, so the JSON work also happens off the main
            // thread.
            ChargerJsonParseTask parserTask = new ChargerJsonParseTask();

            parserTask.execute(result);
        }
    }


    // json 문자열을 충전소 리스트로 파싱 후 리스너 호출
    private class ChargerJsonParseTask extends AsyncTask<String, Integer, List<KoreaElectricChargerJSONParser.electricCharger>> {
        JSONObject jObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setIndeterminate(true);
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<KoreaElectricChargerJSONParser.electricCharger> doInBackground(String... jsonData) {
            KoreaElectricChargerJSONParser parser = new KoreaElectricChargerJSONParser();
            List<KoreaElectricChargerJSONParser.electricCharger> chargerList = null;
            try {
                // An empty or non-JSON body throws here, so null is returned and the listener is
                // skipped.
                jObject = new JSONObject(jsonData[0]);
                chargerList = parser.parse(jObject);
                totalChargerNumberJsonReturn = parser.totalNumOfElectricCharger;
                return chargerList;
            } catch (Exception e) {
                e.toString();
                e.printStackTrace();
                mSyncNowRun = false;
                return chargerList;
            }
        }

        @Override
        protected void onPostExecute(List<KoreaElectricChargerJSONParser.electricCharger> chargerList) {
            if (chargerList != null && chargerList.size() != 0) {
                // Cleared before the listener runs so that its request for the next page passes
                // the busy check.
                mSyncNowRun = false;
                mProgressBar.setVisibility(View.GONE);
                mTaskFinishListener.ChargerStationDownloadDone(chargerList, totalChargerNumberJsonReturn);
                return;
            }
            // Empty or failed pages end here: the flag is cleared but the listener is not called.
            mProgressBar.setVisibility(View.GONE);
            mSyncNowRun = false;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mProgressBar.setProgress(progress[0]);
            // 두번째 값이 있으면 최대값 지정
            if (progress.length > 1) {
                mProgressBar.setIndeterminate(false);
                mProgressBar.setMax(progress[1]);
            }
        }
    }


    private String downloadUrl(String url) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url1 = new URL(url);
            // http 연결을 열고
            urlConnection = (HttpURLConnection) url1.openConnection();
            // TIMEOUT 설정
            urlConnection.setConnectTimeout(50000);
            // Connecting and reading each wait up to 50000 ms (50 s) before timing out.
            urlConnection.setReadTimeout(50000);
            // http 시작
            urlConnection.connect();

            iStream = urlConnection.getInputStream();
            // inputstream을 buffered reader로 선언하고
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // readLine strips line breaks, so the body is joined into one string without them.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            e.toString();

            // On failure the flag is cleared and "" is returned; only the close calls in finally
            // can still throw IOException.
            mSyncNowRun = false;
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Builds the request URL for one page; e.g. page 3 with 400 rows ends in
     * "&pageNo=3&numOfRows=400&type=json".
     */
    private String getDataGoKrUrl(int givenNum, int givenNumOfRows) {
        String key, charger_json_format, voulntStationAddr, currentPageNo, numOfRowsStr;

        key = "YOUR_DATA_GO_KR_SERVICE_KEY";
        currentPageNo ="&pageNo="+givenNum;
        numOfRowsStr ="&numOfRows="+givenNumOfRows;
        charger_json_format ="&type=json";
        voulntStationAddr ="http://api.data.go.kr/openapi/tn_pubr_public_elcty_car_chrstn_api?serviceKey=";

        voulntStationAddr = voulntStationAddr.concat(key).concat(currentPageNo).concat(numOfRowsStr).concat(charger_json_format);
        return voulntStationAddr;

    }

    public void getDataGoKrChargerData(int RequestPageNum, int numOfRows) {
        // Without a connection only a dialog is shown, and only while the activity is not
        // finishing; no task starts and the listener is never called.
        if (!mNetworkManager.haveNetworkConnection()) {
            if(!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
            }

        } else {
            // mSyncNowRun = true 면 다운로드 실행하고 있는 중이니 중복 실행하지 않음.
            if (mSyncNowRun) {
                return;
            }

            // Set before the task starts, so a second call made meanwhile returns early.
            mSyncNowRun = true;

            // sync 시작
            String url = getDataGoKrUrl(RequestPageNum, numOfRows);

            DownloadUrlTask downloadTask = new DownloadUrlTask();

            // api.data.go.kr에 url요청해서 Json format 파일 다운받음.
            downloadTask.execute(url);
        }
    }
}
