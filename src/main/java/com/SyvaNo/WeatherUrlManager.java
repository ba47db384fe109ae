package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Fetches current weather or the forecast for one coordinate, parses it off the main thread, and
 * reports the result through the finish listener.
 */
public class WeatherUrlManager {
    private static final String TAG = "WeatherUrlManager";

    /**
     * Must equal the length of mOWM_Key_Array, or the rotating key index runs past the array.
     */
    private static final int OWM_TOTAL_KEY_NUMBER = 21;

    private final Activity mActivity;
    private final Context mContext;
    private final WeakReference<Activity> mWeakRefActivity;
    private final networkManager mNetworkManager;
    private LatLng mOrigin;
    private String mWeatherOrForecast;
    private boolean mSyncNowRun;
    private JSONObject mJSONObject;
    private String[] mOWM_Key_Array;

    protected ProgressBar mProgressBar;
    public WeatherForecastUrlTaskFinishListener mTaskFinishListener;
    public interface WeatherForecastUrlTaskFinishListener {
        void WeatherUrlTaskFinishCallback(WeatherCurrentJSONParser.weatherOWM weather);
        void ForecastUrlTaskFinishCallback(WeatherForecastJSONParser.forecastOWM forecast);
    }

    public WeatherUrlManager(Activity activity, Context context,
                             WeatherForecastUrlTaskFinishListener listener,
                             String newOrAdd) {
        mActivity = activity;
        mContext = context;
        mWeakRefActivity = new WeakReference<Activity>(activity);
        mTaskFinishListener = listener;
        mNetworkManager = new networkManager(mContext);
        mSyncNowRun = false;

        // "my_place" uses the nearby-route progress bar. Any other value uses the place
        // bottom-sheet bar.
        if (newOrAdd.equals("my_place"))
            mProgressBar = PlaceRouteDriveManager.mNearbyProgressBar;
        else
            mProgressBar = PlaceBottomSheetManager.mPlaceWeatherLoadProgressBar;

        mOWM_Key_Array = new String[] {
                "YOUR_OWM_API_KEY_01",
                "YOUR_OWM_API_KEY_02",
                "YOUR_OWM_API_KEY_03",
                "YOUR_OWM_API_KEY_04",
                "YOUR_OWM_API_KEY_05",
                "YOUR_OWM_API_KEY_06",
                "YOUR_OWM_API_KEY_07",
                "YOUR_OWM_API_KEY_08",
                "YOUR_OWM_API_KEY_09",
                "YOUR_OWM_API_KEY_10",
                "YOUR_OWM_API_KEY_11",
                "YOUR_OWM_API_KEY_12",
                "YOUR_OWM_API_KEY_13",
                "YOUR_OWM_API_KEY_14",
                "YOUR_OWM_API_KEY_15",
                "YOUR_OWM_API_KEY_16",
                "YOUR_OWM_API_KEY_17",
                "YOUR_OWM_API_KEY_18",
                "YOUR_OWM_API_KEY_19",
                "YOUR_OWM_API_KEY_20",
                "YOUR_OWM_API_KEY_21"
        };
    }

    private String getWeatherUrl(LatLng dest, String weatherOrForecast) {
        // 주어진 좌표에 대한 URL 을 리턴함
        String str_dest = "lat=" + dest.latitude + "&lon=" + dest.longitude + "&";
        String str_api = "mode=json&";

        Locale myLocale = Locale.getDefault();
        // Only the first two letters of the device language are sent. Korean "ko" is sent as "kr".
        String languageCode = myLocale.getLanguage().substring(0, 2);
        String str_language;
        if(languageCode.equals("ko"))
            str_language = "kr";
        else
            str_language = languageCode;
        String str_langSetting = "lang="+str_language+"&";
        // Metric units mean temperatures come back in Celsius. The adapter does its own Fahrenheit
        // conversion.
        String str_units = "units=metric&";
        String str_count = "cnt=100&";

        // The static key index rotates across all keys, one per request, shared by every instance.
        // Index 20 uses the last key, then 21 % 21 wraps it to 0.
        String str_api_key = "APPID=" + mOWM_Key_Array[ImageButtonClickListener.clickCount_owmKeyIndex++];
        ImageButtonClickListener.clickCount_owmKeyIndex = ImageButtonClickListener.clickCount_owmKeyIndex % OWM_TOTAL_KEY_NUMBER;
        String param = str_dest + str_api + str_langSetting + str_units + str_count + str_api_key;

        String result = "";
        if(weatherOrForecast.equals("weather")) {
            // 현재 날씨 정보(OpenWeatherMap) - the call is “current weather data”
            // by geographic coordinates (https://openweathermap.org/current)
            // https://api.openweathermap.org/data/2.5/weather?lat={lat}&lon={lon}&appid={API key}
            result = "https://api.openweathermap.org/data/2.5/weather?" + param;
        } else {
            // 향후 5일 3시간마다 예보 (OpenWeatherMap9) - the call is “5 day / 3 hour forecast
            // by geographic coordinates(https://openweathermap.org/forecast5)
            // https://api.openweathermap.org/data/2.5/forecast?lat={lat}&lon={lon}&appid={API key}
            result = "https://api.openweathermap.org/data/2.5/forecast?" + param;
        }
        return result;
    }

    /**
     * weatherOrForecast must be exactly "weather" or "forecast". The URL choice and the parse-task
     * choice both compare against these strings.
     */
    public void getWeatherInfoWithLatLng(LatLng dest, String weatherOrForecast) {
        // Network fail..
        if (!mNetworkManager.haveNetworkConnection()) {
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext,
                        R.string.network_fail_title, R.string.network_fail_content);
            }
            return;
        }

        // 목적지가 없으면 연산할 수 없음
        if (dest == null) {
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext,
                        R.string.weather_fail_title, R.string.weather_fail_content);
            }
            return;
        }

        // AsynTask 를 실행한 상태에서는 다시 실행하지 않음
        if (mSyncNowRun == true) {
            return;
        }

        mSyncNowRun = true;
        mOrigin = dest;
        // Stored because the download task's onPostExecute reads it to pick the parse task.
        mWeatherOrForecast = weatherOrForecast;
        String url = getWeatherUrl(dest, weatherOrForecast);

        // execute 다운로드 태스크
        WeatherUrlManager.WeatherDownloadTask downloadTask = new WeatherUrlManager.WeatherDownloadTask();
        downloadTask.execute(url);
    }

    private class WeatherDownloadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the progress UI when the weakly held activity has already been collected.
            if (mWeakRefActivity.get() == null)
                return;
            mProgressBar.setIndeterminate(true);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                // downloadUrl returns "" on any failure. That empty string then fails JSON
                // parsing, so the user sees the weather failure dialog.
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
            // The bar is hidden before the activity check, so it does not stay visible when the
            // activity is gone.
            mProgressBar.setVisibility(View.GONE);
            if (mWeakRefActivity.get() == null)
                return;
            if (mWeatherOrForecast.equals("weather")) {
                WeatherUrlManager.WeatherParseTask parseTask = new WeatherUrlManager.WeatherParseTask();
                parseTask.execute(result);  // Weather
            } else if (mWeatherOrForecast.equals("forecast")) {
                WeatherUrlManager.ForecastParseTask parseTask = new WeatherUrlManager.ForecastParseTask();
                parseTask.execute(result);  // Forecast
            }
        }
    }

    // Asynchronous task
    // The three types used by an asynchronous task are the following:
    //      Params, the type of the parameters sent to the task upon execution.
    //      Progress, the type of the progress units published during the background computation.
    //      Result, the type of the result of the background computation.
    // Not all types are always used by an asynchronous task.
    // To mark a type as unused, simply use the type Void:
    // e.g. private class MyTask extends AsyncTask<Void, Void, Void> { ... }
    private class WeatherParseTask extends AsyncTask<String, Integer, WeatherCurrentJSONParser.weatherOWM> {
        JSONObject jObject;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 프로그레스바 모양 설정
            mProgressBar.setIndeterminate(true);
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // doInBackground(Params...) 메서드 동작이 끝나고 나면
        //  (doInBackground 메서드 결과는 String 으로 리턴되고)
        // onPostExecute(Result) 메서드가 자동으로 수행됨
        @Override
        protected WeatherCurrentJSONParser.weatherOWM doInBackground(String... jsonData) {
            WeatherCurrentJSONParser.weatherOWM weather = null;
            WeatherCurrentJSONParser parser = new WeatherCurrentJSONParser();

            try {
                // String 으로 넘어온 것을 JSONObject 객체로 변환
                jObject = new JSONObject(jsonData[0]);

                // json 을 객체화 해서 저장하는 부분 수행
                weather = parser.parse(jObject);
            } catch (Exception e) {
                e.toString();
                e.printStackTrace();
                mSyncNowRun = false;
            }

            return weather;
        }

        // onPostExecute() method 는 doInBackground() 가 종료되면 자동으로 수행됨
        @Override
        protected void onPostExecute(WeatherCurrentJSONParser.weatherOWM weather) {
            // A null result or a cityID of 0 counts as a failed request.
            if ((weather == null) || (weather.cityID == 0)) {
                // 실행 후 변경이 완료된 데이터를 통해 실제 UI 작업
                mProgressBar.setVisibility(View.GONE);
                if (!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialog(mActivity, mContext,
                            R.string.weather_fail_title, R.string.weather_fail_content);
                }

                mSyncNowRun = false;
                return;
            }

            mSyncNowRun = false;
            // 실행 후 변경이 완료된 데이터를 통해 실제 UI 작업
            mProgressBar.setVisibility(View.GONE);
            mTaskFinishListener.WeatherUrlTaskFinishCallback(weather);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // One value sets the progress. A second value also sets the maximum and switches the
            // bar to determinate.
            mProgressBar.setProgress(values[0]);

            if(values.length > 1) { // values 길이가 1보다 큰 경우 progress bar max 값 변경
                mProgressBar.setIndeterminate(false);
                mProgressBar.setMax(values[1]);
            }
        }
    }

    private class ForecastParseTask extends AsyncTask<String, Integer, WeatherForecastJSONParser.forecastOWM> {
        JSONObject jObject;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 프로그레스바 모양 설정
            mProgressBar.setIndeterminate(true);
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected WeatherForecastJSONParser.forecastOWM doInBackground(String... jsonData) {
            WeatherForecastJSONParser.forecastOWM forecast = null;
            WeatherForecastJSONParser parser = new WeatherForecastJSONParser();

            try {
                // String 으로 넘어온 것을 JSONObject 객체로 변환
                jObject = new JSONObject(jsonData[0]);

                // json 을 객체화 해서 저장하는 부분 수행
                forecast = parser.parse(jObject);
            } catch (Exception e) {
                e.toString();
                e.printStackTrace();
                mSyncNowRun = false;
            }

            return forecast;
        }

        // onPostExecute() method 는 doInBackground() 가 종료되면 자동으로 수행됨
        @Override
        protected void onPostExecute(WeatherForecastJSONParser.forecastOWM forecast) {
            // A null result or a cityID of 0 counts as a failed request.
            if ((forecast == null) || (forecast.cityID == 0)) {
                // 실행 후 변경이 완료된 데이터를 통해 실제 UI 작업
                mProgressBar.setVisibility(View.GONE);
                if (!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialog(mActivity, mContext,
                            R.string.weather_fail_title, R.string.weather_fail_content);
                }
                mSyncNowRun = false;
                return;
            }

            mSyncNowRun = false;
            // 실행 후 변경이 완료된 데이터를 통해 실제 UI 작업
            mProgressBar.setVisibility(View.GONE);
            mTaskFinishListener.ForecastUrlTaskFinishCallback(forecast);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mProgressBar.setProgress(values[0]);

            if(values.length > 1) { // values 길이가 1보다 큰 경우 progress bar max 값 변경
                mProgressBar.setIndeterminate(false);
                mProgressBar.setMax(values[1]);
            }
        }
    }

    // HTTP 데이터 요청에 사용하는 Async task 는 메인쓰레드와 별도로 작업해서 UI 쓰레드를 위해 실행 됨
    // 이 작업에 사용되는 doInBackground() method 내에서 HTTPUrlConnection 이나 httpClient 를 작업하라고 나와있음
    // 즉 백그라운드 작업을 doInBackground 에서 수행하면서 UI 변경이 필요하면 onProgressUpdata 를 사용
    // 실행 후 변경 완료된 데이터를 통해 실제 UI 작업이 필요하면 onPostExecute 에서 작업하라고 나옴
    private String downloadUrl(String url) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            URL mUrl = new URL(url);

            // HttpURLConnection 을 사용해서 응답을 읽어오는 부분, AsyncTask 내부에서 호출됨
            httpURLConnection = (HttpURLConnection) mUrl.openConnection();
            // Both connecting and reading give up after 10 seconds, which ends in an empty result.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.connect();

            // InputStream
            iStream = httpURLConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // readLine drops line breaks. That does not matter for JSON, since whitespace between
            // tokens is insignificant.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            // 읽어들인 줄들을 하나의 문자열로 합침
            data = sb.toString();
            br.close();

        } catch (Exception e) {
            e.toString();
            mSyncNowRun = false;
        } finally {
            // 문자열을 모두 읽어들이면 InputStream 과 HttpURLConnection 을 닫아줌
            if (iStream != null) {
                iStream.close();
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return data;
    }
}
