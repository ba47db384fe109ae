package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

import org.json.JSONObject;

/**
 * Uses the Overpass API to find the OSM ways that contain a given node, and hands those carrying a
 * maxspeed tag to the listener.
 */
public class OverpassUrlManager {
    private static final String TAG="CWoodOverpassManager";

    private ArrayList<OverpassWayInfoJSONParser.OverpassWayInfo> overpassWays = null;
    private OverpassWayInfoTaskFinishListener mTaskFinishListener;

    private Activity mActivity;
    private Context mContext;

    private networkManager mNetworkManager;

    private Toast mToast;

    private boolean mSyncNowRun;

    /**
     * The listener is called on the main thread from onPostExecute.
     */
    public OverpassUrlManager(Activity activity, Context context, OverpassWayInfoTaskFinishListener taskFinishListenerIn) {
        mActivity = activity;
        mContext = context;

        mNetworkManager = new networkManager(context);

        mTaskFinishListener = taskFinishListenerIn;

        mSyncNowRun = false;

        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 123);
        }
    }

    private class OverpassParseTask extends AsyncTask<String, Integer, Void> {
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... jsonData) {
            JSONObject jObject;
            try{
                jObject = new JSONObject(jsonData[0]);
                OverpassWayInfoJSONParser overpassParser = new OverpassWayInfoJSONParser();

                // Parsing the Overpass API JSON object
                overpassWays = overpassParser.parseOverpassWay(jObject);

            }catch(Exception e){
                e.toString();
                e.printStackTrace();

                // The flag is also reset in onPostExecute, so every path ends with the manager
                // free.
                mSyncNowRun = false;
            }
            return null;
        }//End of protected Void doInBackground(String... jsonData)

        @Override
        protected void onProgressUpdate(Integer... progress){
        }//End of protected void onProgressUpdate(Integer... progress)

        @Override
        protected void onPostExecute(Void result) {
            // The listener fires only for a non-empty result, so failed or empty lookups stay
            // silent.
            if (overpassWays != null && overpassWays.size() != 0) {
                mTaskFinishListener.OverpassWayUrlTaskFinishCallback(overpassWays);
            }

            mSyncNowRun = false;
        }//End of protected void onPostExecute(Void result)
    }//End of inner class OverpassParseTask

    private String getOverpassURLForWay(String nodeIdQuery) {
        // node(id) selects the node, way(bn) selects the ways containing it, and out prints them,
        // e.g. id 12345 gives [out:json];(node(12345););way(bn);out;
        String node = "(node("+nodeIdQuery+"););";
        String key = "way(bn);";
        String outputType = "json";
        String mOverpassBaseURL = "https://overpass-api.de/api/interpreter?data=[out:"+outputType+"];" + node + key + "out;";
        return mOverpassBaseURL;
    }

    private class OverpassDownloadTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            String data="";

            try{
                data = OverpassDownloadUrl(url[0]);
            }catch(Exception e){
                e.toString();
                mSyncNowRun = false;
            }
            return data;
        }//End of protected String doInBackground(String... url)

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            OverpassParseTask parserTask = new OverpassParseTask();
            // Invokes the thread for parsing the JSON result
            parserTask.execute(result);
        }//End of protected void onPostExecute(String result)
    }//End of class OverpassDownloadTask

    public void getWayInformation(Double wayIdd) {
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

            // Cleared first so a failed parse cannot deliver the previous lookup's ways.
            overpassWays = null;

            // "%.0f" prints the id with no decimals or exponent, e.g. 1.23456789E9 becomes
            // "1234567890".
            String idStr = String.format(Locale.US, "%.0f",wayIdd);
            String[] url = new String[]{getOverpassURLForWay(idStr)};
            OverpassDownloadTask downloadTask = new OverpassDownloadTask();
            downloadTask.execute(url);
        }//End of if ~ else
    }//End of getWayInformation(Double wayIdd)

    /**
     * Returns "" on any failure inside the try. An IOException from closing the stream propagates
     * to the caller.
     */
    private String OverpassDownloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);

            //보통  GET 방식을 사용한다.
            // 기본 값이 GET이기 때문에 생략가능하며, POST 방식을 사용시 "POST"로 변경해 준다.
            // *주의 : POST 방식에서는 서버에서 request 시에 request body로 쿼리스트링이 넘어감을 주의하여 코딩해야한다.
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET"); // optional default is GET
            urlConnection.setConnectTimeout(10000); //set a connection and read timeout to 10 seconds each
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();

            if(responseCode != HttpURLConnection.HTTP_OK){
                // A non-200 response is read from the error stream and returned as if it were
                // data.
                iStream = urlConnection.getErrorStream();
            }else{
                iStream = urlConnection.getInputStream();
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuilder sb = new StringBuilder();
            String line="";
            while( ( line = br.readLine()) != null){
                sb.append(line);
            }
            data = sb.toString();

            br.close();
        }catch(Exception e){
            e.toString();

            mSyncNowRun = false;
        }finally{
            if(iStream != null)
                iStream.close();
            if(urlConnection != null)
                urlConnection.disconnect();
        }
        return data;
    }

    /** Callback for finished Overpass way lookups */
    public interface OverpassWayInfoTaskFinishListener{
        void OverpassWayUrlTaskFinishCallback(ArrayList<OverpassWayInfoJSONParser.OverpassWayInfo> overpassWays);
    }
}//End of public class OverpassUrlManager
