/*
 * Builds a Geocoding API request from a LatLng, then one background task both downloads and parses
 * the response. Back on the main thread, a non-empty list goes to the listener. Any download error
 * becomes an empty string, so JSON parsing throws, the task yields null and the listener is
 * silent. Each call starts its own task, so overlapping calls report independently and in no fixed
 * order.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Reverse-geocodes one LatLng through the Geocoding API, download then parse in two chained
 * AsyncTasks, and hands the results, parsed by GeocoderJSONParser, to the finish listener. A
 * failed download or a response without results is not reported.
 */
public class GoogleMapGeocoderUrlManager {

    private static final String TAG = "GMapGeocoderUrlManager";

    public interface GoogleMapGeocoderUrlTaskFinishListener {
        void GoogleMapGeocoderUrlTaskFinishCallback(List<HashMap<String, String>> resultHashmapList);
    }

    private Activity mActivity;
    private Context mContext;
    private GoogleMapGeocoderUrlTaskFinishListener mTaskFinishListener;

    public GoogleMapGeocoderUrlManager(Activity activity, Context context, GoogleMapGeocoderUrlTaskFinishListener listener) {
        mActivity = activity;
        mContext = context;
        mTaskFinishListener = listener;
    }

    /** An empty result type asks for every type of result. */
    public void getPlaceInfoWithLatLng(LatLng latLng, String strResultType) {
        // AsyncTask.execute must be called on the main thread. A null latLng or strResultType
        // throws here, while the URL is built, before any task runs.
        new GeocoderDownloadTask().execute(getGeocoderUrl(latLng, strResultType));
    }

    private String getGeocoderUrl(LatLng latLng, String strResultType) {
        // Each piece ends with "&" so the key can come last. For example, 25.03 and 121.56 give
        // "latlng=25.03,121.56&".
        String strLatLng = "latlng=" + latLng.latitude + "," + latLng.longitude + "&";
        // Results come in the device's language, for example "language=en&" on an English default
        // locale.
        String strLanguage = "language=" + Locale.getDefault().getLanguage() + "&";
        // A value such as "street_address" adds "result_type=street_address&", while "" leaves the
        // parameter out entirely.
        String strResultType_sub = strResultType.equals("") ? "" : "result_type=" + strResultType + "&";
        return "https://maps.googleapis.com/maps/api/geocode/json?" + strLatLng + strLanguage + strResultType_sub
                + "key=YOUR_GOOGLE_MAPS_API_KEY";
    }

    private String downloadUrl(String strUrl) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(strUrl).openConnection();
            // Both timeouts are 10 seconds, so a stalled server throws, and the method returns ""
            // instead of blocking the task.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();
            try (InputStream inputStream = urlConnection.getInputStream();
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
                StringBuilder strData = new StringBuilder();
                String strLine;
                while ((strLine = bufferedReader.readLine()) != null) strData.append(strLine);
                return strData.toString();
            }
        } catch (Exception e) {
            // HttpURLConnection.getInputStream throws on error status codes, so HTTP failures land
            // here as well.
            return "";
        } finally {
            // Runs after either return, so the connection is released on success and on failure.
            if (urlConnection != null) urlConnection.disconnect();
        }
    }

    private class GeocoderDownloadTask extends AsyncTask<String, Void, List<HashMap<String, String>>> {
        @Override
        protected List<HashMap<String, String>> doInBackground(String... url) {
            try {
                // Only the first URL is used. An empty download makes the JSONObject constructor
                // throw, which turns into null below.
                return new GeocoderJSONParser().parse(new JSONObject(downloadUrl(url[0])));
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> result) {
            // Skips the callback while the activity is finishing, so the listener is not called
            // into a closing screen.
            if (result == null || result.isEmpty() || mActivity.isFinishing()) return;
            mTaskFinishListener.GoogleMapGeocoderUrlTaskFinishCallback(result);
        }
    }
}
