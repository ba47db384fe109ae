/*
 * Looks up a street address for a map coordinate through the public Nominatim reverse-geocoding
 * service and reports it through a callback. getAddressFromNominatim builds the request URL and
 * starts NominatimDownloadTask, whose background read returns the raw JSON text. Its onPostExecute
 * hands that text to AddressParseTask, which parses it off the UI thread and then calls
 * downloadFinished or downloadFailOrCancelled. The query coordinate and the two result strings
 * live in fields shared by the outer object and both tasks. mNominatimDownloadTask doubles as a
 * busy marker, so only one download runs at a time.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import me.drakeet.support.toast.ToastCompat;

import org.json.JSONObject;

public class NominatimUrlManager
{
    private static final String TAG = "CWoodNomiManager";

    /**
     * Each started download ends in one of these two calls: success with the parsed strings, or a
     * message that is "fail" after a parse error and "cancel" after cancelNominatimTask.
     */
    public interface downloadFinishListener
    {
        public void downloadFinished(LatLng queryLatLng, String addressName, String roadName);
        public void downloadFailOrCancelled(String failMessage);
    }

    // constants
    private final String mAlphabet = "abcdefghijklmnopqrstuvwxyz";
    /**
     * Character pools for getRandomString; the two lengths below must match these strings because
     * they bound random.nextInt.
     */
    private final String mNumber = "0123456789";
    private final int AlphabetLength = 26;
    private final int NumberLength = 10;

    // member variables
    private Activity mActivity;
    private Context mContext;

    /**
     * Coordinate of the current request, passed back unchanged to downloadFinished so the caller
     * can pair the address with its query.
     */
    private LatLng mQueryLatLng;
    /**
     * Reset to "no-data" before each new request and overwritten only after the parser returns
     * without an exception.
     */
    private String mNominatimFullAddress;
    private String mNominatimRoadName;
    private downloadFinishListener mDownLoadListener;

    private networkManager mNetworkManager;
    /**
     * Non-null while a download runs; getAddressFromNominatim ignores new requests until
     * onPostExecute, onCancelled or the error path clears it.
     */
    protected NominatimDownloadTask mNominatimDownloadTask;
    private Toast mToast;


    //region 생성자
    public NominatimUrlManager(Activity activity, Context context, downloadFinishListener listener)
    {
        mActivity = activity;
        mContext = context;
        mDownLoadListener = listener;
        mNetworkManager = new networkManager(context);

        mNominatimFullAddress = "no-data";
        mNominatimRoadName = "no-data";
        mNominatimDownloadTask = null;

        // 토스트
        if(!mActivity.isFinishing())
        {
            // The toast is created only while the activity is not finishing, so mToast can stay
            // null and its later use checks for that; its text is replaced by setText before each
            // show.
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 123);
        }
    }
    //endregion


    //region private 함수
    private String getRandomString()
    {
        // Produces three lowercase letters followed by five digits, e.g. "kqz40718", used as the
        // local part of a random contact address sent with every request.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();

        for (int i=0; i<3; i++)
            sb.append(mAlphabet.charAt(random.nextInt(AlphabetLength)));
        for (int i=0; i<5; i++)
            sb.append(mNumber.charAt(random.nextInt(NumberLength)));

        return sb.toString();
    }


    /**
     * Builds the GET URL by plain concatenation; for lat 37.5 and lon 127.0 the query ends
     * "&lat=37.5&lon=127.0&zoom=18&addressdetails=1". Coordinates use Java's default double
     * formatting and are not URL-encoded.
     */
    private String setupNominatimURL(LatLng queryLatLng)
    {
        String str = "";

        // basic part
        str += "https://nominatim.openstreetmap.org";
        str += "/reverse";

        // Parameters
        str += "?";
        str += ("format=json&");

        // 랜덤 이메일 주소를 붙인다.
        str += "email=";
        str += getRandomString();
        str += "@gmail.com";
        str += "&";

        str += ("lat=" + queryLatLng.latitude + "&");
        str += ("lon=" + queryLatLng.longitude + "&");

        // zoom (선택)
        str += ("zoom=18");

        // addressdetail (한번에 가져오기)
        str += ("&");
        str += ("addressdetails=1");

        return str;
    }


    /**
     * Parses the downloaded JSON on a worker thread so the UI thread only runs the listener call
     * in onPostExecute.
     */
    private class AddressParseTask extends AsyncTask<String, Integer, Void>
    {
        /**
         * Set only in doInBackground and read in onPostExecute to choose which listener callback
         * runs.
         */
        private boolean mParseFailed = false;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(String... inputStr)
        {
            try
            {
                // An empty string from a failed or cancelled download, or an HTTP error body that
                // is not a JSON object, throws here and ends in the "fail" callback.
                JSONObject jsonObject = new JSONObject(inputStr[0]);
                NomiRevGeocodingJSONParser parser = new NomiRevGeocodingJSONParser();
                parser.parseNomiRevGeocoding(jsonObject);

                mNominatimFullAddress = parser.mFullAddress;
                mNominatimRoadName = parser.mRoadName;
            }
            catch (Exception e)
            {
                // This runs on the worker thread, so the failure is reported from onPostExecute
                // on the UI thread instead of downloadFinished.
                mParseFailed = true;

                String toastMsg = e.toString();
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            String addressName = mNominatimFullAddress;
            String roadName = mNominatimRoadName;

            if(mParseFailed)
            {
                mDownLoadListener.downloadFailOrCancelled("fail");
                return;
            }

            // Reports the coordinate stored when the request started together with the parsed
            // strings.
            mDownLoadListener.downloadFinished(mQueryLatLng, mNominatimFullAddress, mNominatimRoadName);
        }
    }


    /**
     * Performs the HTTP GET on a worker thread and returns the response body as one string, or ""
     * after a cancel or an error.
     */
    class NominatimDownloadTask extends AsyncTask<String, Void, String>
    {
        private NominatimDownloadTask(){}

        /**
         * AsyncTask calls this instead of onPostExecute after cancel(), so no parse task starts;
         * clearing the field lets the next request begin.
         */
        @Override
        protected void onCancelled()
        {
            super.onCancelled();

            String msg = "cancel";
            mDownLoadListener.downloadFailOrCancelled(msg);

            mNominatimDownloadTask = null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        //region ---- doInBackground() Functions ----
        @Override
        protected String doInBackground(String... strings)
        {
            // Cancelled before starting, so no connection is opened.
            if(isCancelled()) return "";

            String jsonString ="";
            HttpURLConnection connection = null;
            InputStream stream = null;

            try
            {
                // Both timeouts are 10 seconds, so a stalled server ends in an exception and an
                // empty result rather than a hung worker.
                connection = (HttpURLConnection)new URL(strings[0]).openConnection();

                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();

                // 200: 성공, ~: 실패
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    stream = connection.getErrorStream();
                else
                    stream = connection.getInputStream();

                // For non-200 replies the error body is read instead, so the parser sees whatever
                // the server sent; if getErrorStream returns null, this constructor throws and the
                // catch leaves jsonString empty.
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));    // 스트림에 역지오코딩 json 이 들어가 있다.
                StringBuffer buffer = new StringBuffer();

                String line = "";
                // Lines are joined without separators, which JSON parsing does not need;
                // cancellation is checked after each line so a cancel stops the read early.
                while((line = reader.readLine()) != null)
                {
                    buffer.append(line);

                    if(isCancelled())
                        break;
                }

                // Only a fully read, uncancelled body becomes the result; a cancelled read returns
                // "" and onCancelled runs instead of onPostExecute.
                if(!isCancelled())
                {
                    jsonString = buffer.toString();
                    reader.close();
                }
                else
                {
                    stream.close();
                    connection.disconnect();
                }
            }
            catch (Exception e)
            {
                String toastMsg = e.toString();

                // Clears the busy marker on the error path; onPostExecute still runs afterwards
                // with the empty string.
                mNominatimDownloadTask = null;
            }
            finally
            {
                // Closes the stream and connection on every path, including after an exception.
                if (stream != null)
                {
                    try{ stream.close(); }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        mNominatimDownloadTask = null;
                    }
                }
                if (connection != null)
                    connection.disconnect();
            }

            return jsonString;
        }
        //endregion ---- doInBackground() Functions ----

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);

            // Parsing runs in a second task even when s is empty, so a failed download is reported
            // by AddressParseTask as "fail".
            AddressParseTask task = new AddressParseTask();
            task.execute(s);

            // Clearing the busy marker here allows a new request to start while the parse task is
            // still running.
            mNominatimDownloadTask = null;
        }
    }
    //endregion


    //region public 함수
    public void cancelNominatimTask()
    {
        // cancel(true) interrupts the worker and the outcome is reported through onCancelled as
        // "cancel"; nothing happens when no download is running, including while only parsing is
        // underway.
        if(mNominatimDownloadTask != null)
            mNominatimDownloadTask.cancel(true);
    }


    /**
     * Order of checks: the listener is swapped first, then a missing network shows a toast and
     * returns without any callback, then an active download makes the call a no-op that drops this
     * coordinate, and only then are the fields reset and a task started.
     */
    public void getAddressFromNominatim(LatLng queryLatLng, downloadFinishListener listener)
    {
        if(listener != null)
            mDownLoadListener = listener;

        // 네트워크 확인
        if(!mNetworkManager.haveNetworkConnection())
        {
            if(!mActivity.isFinishing())
            {
                if(mToast != null)
                {
                    mToast.setText(mContext.getResources().getString(R.string.network_fail_content));
                    mToast.show();
                }
            }
            return;
        }

        if(mNominatimDownloadTask != null) // 다운로드 중이면 중단하지 않고 바로 리턴.
        {
            return;
        }

        // 변수 초기화
        mQueryLatLng = queryLatLng;
        mNominatimFullAddress = "no-data";
        mNominatimRoadName = "no-data";

        // A null coordinate stops after the reset, so no callback fires and both result fields
        // read "no-data".
        if(mQueryLatLng == null)
        {
            return;
        }

        // Url 만들기
        String urlString = setupNominatimURL(mQueryLatLng);
        String[] urlStringArray = {urlString};

        // 다운로드 태스크 시작
        mNominatimDownloadTask = new NominatimDownloadTask();
        mNominatimDownloadTask.execute(urlStringArray);
    }
    //endregion
}
