/*
 * Builds and fills the weather panels for one map location, either as a full bottom sheet with
 * forecast, share buttons and an ad, or as a small pop-up in drive mode. The constructor binds the
 * views, starts a reverse-geocode lookup for the place name and requests the current weather.
 * WeatherUrlTaskFinishCallback then fills the current-weather fields. In full mode it next
 * requests the forecast, and ForecastUrlTaskFinishCallback fills the lists, wires the buttons,
 * slides the sheet in and moves the map camera. In drive mode it instead slides in the pop-up,
 * which closes itself later. The origin, place type, query type and formatted address are shared
 * by all of these steps, so the callbacks depend on the constructor having run first.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.google.maps.android.SphericalUtil;

/**
 * Receives both weather results and Google geocoder results through the two listener interfaces,
 * so one instance drives the whole panel from its own callbacks.
 */
public class WeatherInfoManager implements WeatherUrlManager.WeatherForecastUrlTaskFinishListener , GoogleMapGeocoderUrlManager.GoogleMapGeocoderUrlTaskFinishListener {

    private static final String TAG = "WeatherInfoManager";
    private Context mContext;
    private Activity mActivity;
    private String mPackageName;

    private FrameLayout mPlaceRouteDriveTopLayout;
    private FrameLayout mCamFlashPannelPlaceMapFrame;
    /**
     * Coordinate the weather, the place name, the camera and the share links are all built from.
     */
    protected LatLng mMyOrigin;
    private GoogleMap mGmap;
    private PlaceRouteDriveManager mPRDMan;
    private RouteLocationManager mRouteLocMan;
    private DriveModeManager mDriveModeManager;
    private ResourceFileManager mResFileManager;

    /**
     * Chooses the flow after current weather arrives: "query_full" goes on to the forecast sheet,
     * "query_drive" shows the self-closing pop-up.
     */
    private String mQueryType; // query_full, query_drive
    /**
     * Only "my_place" mirrors values into the bulletin-board views and selects the current-place
     * sheet and its bottom padding.
     */
    protected String mPlaceType; // e.g. my_place

    protected FrameLayout mWeatherInformationSheet;
    protected FrameLayout mDriveWeatherInfoSheet;

    protected ImageView mWeatherBackgroundImage;
    private ImageView mWeatherOverlayImage;
    private NestedScrollView mWeatherInfoNestedScrollView;
    private LinearLayout mCurrentWeatherTopBlock;
    private LinearLayout mCurrentWeatherDetailBlock;
    private FrameLayout mCamFlashPannelWeatherFrame;

    /**
     * In drive mode the constructor repoints the mBul* text and icon fields to views inside the
     * inflated drive sheet.
     */
    private LinearLayout mBulCurrentWeatherTopBlock; // for MyPlace, current weather top layout in bulletin board
    private RelativeLayout mBulCurrentWeatherInclude; // for MyPlace, current weather description in bulletin board

    /**
     * When true, the exit button skips its tap animation; the exit handler resets it to false
     * before sliding the sheet out.
     */
    protected boolean mProxyClickFlag;
    protected FloatingActionButton mWeatherShareFAB;
    protected ImageButton mWeatherShareButton;
    protected ImageButton mWeatherExitButton;

    private TextView mCurrentTemperature;
    private TextView mCurrentDateTime;
    private TextView mCurrentPlace;
    private ImageView mWeatherDescriptionIcon;
    private TextView mWeatherDescriptionText;

    private TextView mBulCurrentTemperature;
    private TextView mBulCurrentDateTime;
    private TextView mBulCurrentPlace;
    private ImageView mBulWeatherDescriptionIcon;
    private TextView mBulWeatherDescriptionText;

    private TextView mSunriseTime;
    private TextView mSunsetTime;

    private TextView mHumidityText;
    private TextView mRainProbabilityText;
    private TextView mWindSpeedText;
    private TextView mWindDirectionText;
    private TextView mPressureText;
    private TextView mVisibleDistanceText;
    private TextView mRainAccumText;
    private TextView mSnowAccumText;

    private RecyclerView mTodayWeatherRV;
    private RecyclerView mWeekWeatherRV;
    private LinearLayoutManager mTodayWeatherRVLayoutManager;
    private LinearLayoutManager mWeekWeatherRVLayoutManager;
    private WeatherUrlManager mWeatherUrlManager;
    protected WeatherForecastTimeAdapter mTodayForecastRVAdapter;
    protected WeatherForecastDateAdapter mWeekForecastRVAdapter;
    /**
     * Forecast entries from the last forecast callback; the exit handler clears this list once the
     * sheet has slid out.
     */
    ArrayList<WeatherCurrentJSONParser.commonOWM> mForecastArrayList;
    /**
     * Created lazily on the first share flash and reused after that.
     */
    private MediaActionSound mShutterClickSound;
    protected View mUnderLine;
    protected AdView mAdView;

    /**
     * Set by whichever geocode callback finishes, then read as the second line of the shared text.
     */
    private String mFormattedAddress;

    public WeatherInfoManager() { }

    /**
     * Every view lookup below needs the activity layout to be inflated already, and mRouteLocMan
     * must be non-null because the place lookup starts here.
     */
    public WeatherInfoManager(Activity activity, Context context, LatLng myOrigin, GoogleMap googleMap,
                              PlaceRouteDriveManager placeRouteDriveManager, RouteLocationManager routeLocationManager,
                              DriveModeManager driveModeManager, ResourceFileManager resourceFileManager,
                              String queryType, String placeType) {
        mActivity = activity;
        mContext = context;
        mPackageName = mContext.getPackageName();
        mPlaceRouteDriveTopLayout = mActivity.findViewById(R.id.NaviTopLayout);;
        mCamFlashPannelPlaceMapFrame = mActivity.findViewById(R.id.place_map_capture_alpha);

        mMyOrigin = myOrigin;
        mGmap = googleMap;
        mPRDMan = placeRouteDriveManager;
        mRouteLocMan = routeLocationManager;
        mDriveModeManager = driveModeManager;
        mResFileManager = resourceFileManager;
        mQueryType = queryType;
        mPlaceType = placeType;

        // The choice of sheet follows mPlaceType alone, so every later lookup inside
        // mWeatherInformationSheet searches that sheet.
        if (mPlaceType.equals("my_place"))
            mWeatherInformationSheet = mActivity.findViewById(R.id.current_place_weather_info_sheet);
        else
            mWeatherInformationSheet = mActivity.findViewById(R.id.searched_place_weather_info_sheet);
        // These views are looked up inside the chosen sheet, so the same ids resolve to separate
        // views for the current place and for a searched place.
        mWeatherBackgroundImage = mWeatherInformationSheet.findViewById(R.id.weather_background_image);
        mWeatherOverlayImage = mWeatherInformationSheet.findViewById(R.id.weather_overlay_image);
        mWeatherInfoNestedScrollView = mWeatherInformationSheet.findViewById(R.id.weather_info_nestedscrollview);
        mCurrentWeatherTopBlock = mWeatherInfoNestedScrollView.findViewById(R.id.current_weather_top_block);
        mCurrentWeatherDetailBlock = mWeatherInfoNestedScrollView.findViewById(R.id.current_weather_detail_block);
        mCamFlashPannelWeatherFrame = mWeatherInformationSheet.findViewById(R.id.weather_capture_alpha);

        // The bulletin-board block is looked up even when the place is not "my_place"; its fields
        // are then bound but never written.
        mBulCurrentWeatherTopBlock = mActivity.findViewById(R.id.bulletin_board_weather_block);
        mBulCurrentWeatherInclude = mBulCurrentWeatherTopBlock.findViewById(R.id.bulletin_WA_weather_description_sheet);

        // The sheet starts hidden; only ForecastUrlTaskFinishCallback slides it in, so in drive
        // mode it stays invisible.
        mProxyClickFlag = false;
        mWeatherInformationSheet.setVisibility(View.INVISIBLE);

        // place current weather pop up - set padding
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Only the current-place sheet is padded at the bottom, using a different dimension in
            // each orientation; a searched-place sheet keeps its layout padding.
            if (mPlaceType.equals("my_place")) // Place Current Weather Info
                mWeatherInformationSheet.setPadding(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.PortraitBulletinHeight));
        }
        else { // landscape
            if (mPlaceType.equals("my_place"))// Place Current Weather Info
                mWeatherInformationSheet.setPadding(0, 0,0, mContext.getResources().getDimensionPixelSize(R.dimen.LandscapeRecentNearbyBSAnchor));
        }

        // The background bitmap is decoded from a file path that the resource manager supplies,
        // and only for the full sheet.
        if (mResFileManager != null && mQueryType.equals("query_full")) {
            mWeatherBackgroundImage.setImageBitmap(BitmapFactory.decodeFile(mResFileManager.getPath(5)));
        }

        mCurrentTemperature = mCurrentWeatherTopBlock.findViewById(R.id.curr_temp);
        mCurrentDateTime = mCurrentWeatherTopBlock.findViewById(R.id.curr_weather_date_time);
        mCurrentPlace = mCurrentWeatherTopBlock.findViewById(R.id.curr_weather_place);
        mWeatherDescriptionIcon = mCurrentWeatherTopBlock.findViewById(R.id.weather_description_icon);
        mWeatherDescriptionText = mCurrentWeatherTopBlock.findViewById(R.id.weather_description_text);
        mCurrentPlace.setText("");

        mBulCurrentTemperature = mBulCurrentWeatherTopBlock.findViewById(R.id.bulletin_curr_temp);
        mBulCurrentDateTime = mBulCurrentWeatherTopBlock.findViewById(R.id.bulletin_curr_weather_date_time);
        mBulCurrentPlace = mBulCurrentWeatherTopBlock.findViewById(R.id.bulletin_curr_weather_place);
        mBulWeatherDescriptionIcon = mBulCurrentWeatherInclude.findViewById(R.id.weather_description_icon);
        mBulWeatherDescriptionText = mBulCurrentWeatherInclude.findViewById(R.id.weather_description_text);

        mSunriseTime = mCurrentWeatherDetailBlock.findViewById(R.id.sunrise_text);
        mSunsetTime = mCurrentWeatherDetailBlock.findViewById(R.id.sunset_text);
        mHumidityText = mCurrentWeatherDetailBlock.findViewById(R.id.humidity_text);
        mRainProbabilityText = mCurrentWeatherDetailBlock.findViewById(R.id.rain_probability_text);
        mWindSpeedText = mCurrentWeatherDetailBlock.findViewById(R.id.wind_speed_text);
        mWindDirectionText = mCurrentWeatherDetailBlock.findViewById(R.id.wind_direction_text);
        mPressureText = mCurrentWeatherDetailBlock.findViewById(R.id.pressure_text);
        mVisibleDistanceText = mCurrentWeatherDetailBlock.findViewById(R.id.visibility_text);
        mRainAccumText = mCurrentWeatherDetailBlock.findViewById(R.id.rain_accum_text);
        mSnowAccumText = mCurrentWeatherDetailBlock.findViewById(R.id.snow_accum_text);

        mTodayWeatherRV = mWeatherInformationSheet.findViewById(R.id.today_weather_recycler_view);
        mWeekWeatherRV = mWeatherInformationSheet.findViewById(R.id.week_weather_recycler_view);
        // Today's forecast scrolls horizontally and the week list vertically, neither reversed.
        mTodayWeatherRVLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mWeekWeatherRVLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mTodayWeatherRV.setLayoutManager(mTodayWeatherRVLayoutManager);
        mWeekWeatherRV.setLayoutManager(mWeekWeatherRVLayoutManager);

        mShutterClickSound = null;

        // Drive mode inflates its own pop-up with no parent and attaches it to the top layout, so
        // it needs dismissDriveWeatherInfoSheet to detach it again.
        if (mQueryType.equals("query_drive")) {
            mDriveWeatherInfoSheet = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_drive_weather_info, null);
            // From here on the mBul* fields point into the drive pop-up instead of the bulletin
            // board, so the callbacks write to the pop-up.
            mBulCurrentWeatherInclude = mDriveWeatherInfoSheet.findViewById(R.id.drive_weather_description_sheet);
            mBulWeatherDescriptionIcon = mBulCurrentWeatherInclude.findViewById(R.id.weather_description_icon);
            mBulWeatherDescriptionText = mBulCurrentWeatherInclude.findViewById(R.id.weather_description_text);
            mBulCurrentTemperature = mDriveWeatherInfoSheet.findViewById(R.id.drive_curr_temp);
            mBulCurrentDateTime = mDriveWeatherInfoSheet.findViewById(R.id.drive_curr_weather_date_time);
            mBulCurrentPlace = mDriveWeatherInfoSheet.findViewById(R.id.drive_curr_weather_place);

            mDriveWeatherInfoSheet.setVisibility(View.INVISIBLE);
            mPlaceRouteDriveTopLayout.addView(mDriveWeatherInfoSheet);
        }

        // Look up the place name first
        mRouteLocMan.getAddressFromLocation(mMyOrigin, "nominatim", new RouteLocationManager.addressListener() {
            @Override
            public void onGeocodeAddress(HashMap<String, String> geoCodes) {
                // Runs when the nominatim lookup finishes; it picks a display name from the
                // returned map and records the formatted address.
                ImageButtonClickListener.countUpADPopUpNumber();
                String placeName = geoCodes.get("pADDR");
                String sublocalityLevel3 = geoCodes.get("sADDR");
                String locality = geoCodes.get("mFARE");
                String neighborhood = geoCodes.get("sFARE");
                String formattedAddress = geoCodes.get("fADDR");
                String address = geoCodes.get("DB");

                // With a "DB" value that lacks "Nominatim", the name falls back to the "mFARE"
                // entry; with no "DB" value it becomes empty. For example, a "DB" of "Nominatim"
                // keeps the "pADDR" value.
                if (address != null) {
                    if (!address.contains("Nominatim")) {
                        placeName = locality;
                    }
                }
                else
                    placeName = "";

                // Stored before the UI post, so a share that runs after this callback reads the
                // latest address.
                mFormattedAddress = formattedAddress;

                // Update the place name views on the UI thread
                final String finalPlaceName  = placeName;
                // The bulletin or pop-up place field is filled only for "my_place", while the
                // sheet's place field is filled whenever it is bound. setSelected(true) is what
                // TextView needs to start a marquee.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlaceType.equals("my_place")) {
                            if (mBulCurrentPlace != null) {
                                mBulCurrentPlace.setText(finalPlaceName);
                                mBulCurrentPlace.setSelected(true);
                            }
                        }

                        if (mCurrentPlace != null){
                            mCurrentPlace.setText(finalPlaceName);
                            mCurrentPlace.setSelected(true);
                        }
                    }
                });
            }
        });

        // The request below asks for current weather only; the forecast is requested later from
        // WeatherUrlTaskFinishCallback, and only in full mode.
        mWeatherUrlManager = new WeatherUrlManager(mActivity, mContext, this, mPlaceType);
        // Its result arrives in WeatherUrlTaskFinishCallback, which in full mode starts the
        // forecast request that ends in ForecastUrlTaskFinishCallback.
        mWeatherUrlManager.getWeatherInfoWithLatLng(mMyOrigin, "weather");
    }

    // Weather Current API Callback
    @Override
    public void WeatherUrlTaskFinishCallback(WeatherCurrentJSONParser.weatherOWM mNowWeatherOWM) {
        // Fills every current-weather view from one parsed result. For "my_place" it also copies
        // the description, icon, temperature and time to the mBul* views.
        mWeatherDescriptionText.setText(mNowWeatherOWM.oneCommonOWM.weather_desc);
        if (mPlaceType.equals("my_place")) {
            mBulWeatherDescriptionText.setText(mNowWeatherOWM.oneCommonOWM.weather_desc);
        }

        // The icon is found by name at runtime, so each icon id from the weather data needs a
        // drawable named "owm_" plus that id. getIdentifier returns 0 when none exists.
        String resourceName = "owm_" + mNowWeatherOWM.oneCommonOWM.iconID;
        int resourceIdentifier = mContext.getResources().getIdentifier(resourceName, "drawable", mPackageName);
        mWeatherDescriptionIcon.setImageResource(resourceIdentifier);
        if (mPlaceType.equals("my_place")) {
            mBulWeatherDescriptionIcon.setImageResource(resourceIdentifier);
        }

        // The incoming temperature is treated as Celsius. When clickCount_metric is 1 it is
        // converted and rounded, so 20.4 becomes 68.72 and then 69; otherwise it is only rounded,
        // so 20.4 becomes 20.
        double currentTemp = mNowWeatherOWM.oneCommonOWM.temp;

        if (ImageButtonClickListener.clickCount_metric == 1) {
            //Celsius to Fahrenheit
            currentTemp = (currentTemp * 9 / 5) + 32;
            currentTemp = (double) Math.round(currentTemp);
        }
        else
            currentTemp = (double) Math.round(currentTemp);

        // The same unit flag picks the Fahrenheit or Celsius sign, so the number and its unit
        // always agree. Rounding beforehand makes "%.0f" print a whole degree.
        String tempUnitString = "";
        if (ImageButtonClickListener.clickCount_metric == 1) {
            tempUnitString = String.format("%.0f\u2109", (float)currentTemp);
        }
        else
            tempUnitString = String.format("%.0f\u2103", (float)currentTemp);

        mCurrentTemperature.setText(tempUnitString);
        if (mPlaceType.equals("my_place")) {
            mBulCurrentTemperature.setText(tempUnitString);
        }

        // dt is in seconds; multiplying by 1000 gives the epoch milliseconds that SimpleDateFormat
        // expects. The time is shown in the device's default time zone.
        String date = new SimpleDateFormat("MMM d, yyyy a hh:mm").format(mNowWeatherOWM.oneCommonOWM.dt * 1000);
        mCurrentDateTime.setText(date);
        if (mPlaceType.equals("my_place")) {
            mBulCurrentDateTime.setText(date);
        }

        // One 12-hour formatter is reused for both sunrise and sunset.
        SimpleDateFormat sdf = new SimpleDateFormat("a hh:mm");

        // Sunrise and sunset are converted to milliseconds, kept in static fields on
        // GoogleMapClient and also written to shared preferences, so code outside this panel can
        // read them.
        GoogleMapClient.clickCount_sunriseUtc = (long) (mNowWeatherOWM.sunrise * 1000);
        SharedPreference.writeLong(SharedPreference.MAP_SUNRISE_UTC, GoogleMapClient.clickCount_sunriseUtc);
        date = sdf.format(GoogleMapClient.clickCount_sunriseUtc);
        mSunriseTime.setText(date);

        GoogleMapClient.clickCount_sunsetUtc = (long) (mNowWeatherOWM.sunset * 1000);
        SharedPreference.writeLong(SharedPreference.MAP_SUNSET_UTC, GoogleMapClient.clickCount_sunsetUtc);
        date = sdf.format(GoogleMapClient.clickCount_sunsetUtc);
        mSunsetTime.setText(date);

        // Humidity keeps one decimal, so 65 prints as "65.0 %".
        String humidityStr = String.format("%.1f", mNowWeatherOWM.oneCommonOWM.humidity) + " %";
        mHumidityText.setText(humidityStr);

        // This field is never filled from the data here and always reads "no-data".
        mRainProbabilityText.setText("no-data");

        // Wind speed is taken as metres per second. Multiplying by miles per metre and by 3600
        // seconds gives miles per hour, so 10 m/sec shows as "22.4 MPH".
        if (ImageButtonClickListener.clickCount_metric == 1) {
            String windSpeedString = String.format("%.1f MPH", mNowWeatherOWM.oneCommonOWM.wind_speed * 0.000621371192 * 3600);
            mWindSpeedText.setText(windSpeedString);
        }
        else {
            String windSpeedString = String.format("%.1f m/sec", mNowWeatherOWM.oneCommonOWM.wind_speed);
            mWindSpeedText.setText(windSpeedString);
        }

        // The degrees are shifted back by half a sector and wrapped into 0 to 360, then divided
        // into eight 45 degree sectors. For example, 100 becomes 77.5 and gives index 1, while 10
        // becomes -12.5, then 347.5, and gives index 7.
        double originWindDirection = mNowWeatherOWM.oneCommonOWM.wind_direction - 22.5;
        if (originWindDirection < 0)
            originWindDirection += 360;
        int arrayIndex = (int) (originWindDirection / 45);
        mWindDirectionText.setText(PlaceBottomSheetManager.mDirectionStr[arrayIndex]);

        String pressureString = String.format("%.0f hPa", mNowWeatherOWM.oneCommonOWM.pressure);
        mPressureText.setText(pressureString);

        String visibilityString;

        // A visibility of -1 marks missing data. Otherwise it is taken as metres: imperial
        // converts to miles (10000 gives "6 mi"), metric at 1000 or more shows kilometres (10000
        // gives "10 Km"), and smaller values show metres.
        if (mNowWeatherOWM.oneCommonOWM.visibility != -1) {
            if (ImageButtonClickListener.clickCount_metric == 1)
                visibilityString = String.format("%.0f mi", (float) (mNowWeatherOWM.oneCommonOWM.visibility * 0.000621371192));
            else {
                if (mNowWeatherOWM.oneCommonOWM.visibility >= 1000)
                    visibilityString = String.format("%.0f Km", (float) (mNowWeatherOWM.oneCommonOWM.visibility / 1000));
                else
                    visibilityString = String.format("%3.0f m", mNowWeatherOWM.oneCommonOWM.visibility);
            }
        }
        else
            visibilityString = "no-data";

        mVisibleDistanceText.setText(visibilityString);

        String rainAccumString;
        // The one-hour rain amount wins over the three-hour one, and -1 marks a missing value.
        // Millimetres are divided by 25.4 for inches, so 2.54 mm/h shows as "0.10 inch/h".
        if (mNowWeatherOWM.oneCommonOWM.rain_accum_1h != -1) {
            if (ImageButtonClickListener.clickCount_metric == 1)
                rainAccumString = String.format("%.2f inch/h", (float)(mNowWeatherOWM.oneCommonOWM.rain_accum_1h / 25.4));
            else
                rainAccumString = String.format("%.2f mm/h", mNowWeatherOWM.oneCommonOWM.rain_accum_1h);
        }

        else if (mNowWeatherOWM.oneCommonOWM.rain_accum_3h != -1){
            if (ImageButtonClickListener.clickCount_metric == 1)
                rainAccumString = String.format("%.2f inch/3h", (float)(mNowWeatherOWM.oneCommonOWM.rain_accum_3h / 25.4));
            else
                rainAccumString = String.format("%.2f mm/3h", mNowWeatherOWM.oneCommonOWM.rain_accum_3h);
        }

        else
            rainAccumString = "no-data";
        mRainAccumText.setText(rainAccumString);

        String snowAccumString;
        // Snow follows the same rule as rain: the one-hour amount first, then the three-hour
        // amount, then "no-data", with the same 25.4 millimetre-to-inch divisor.
        if(mNowWeatherOWM.oneCommonOWM.snow_accum_1h != -1){
            if (ImageButtonClickListener.clickCount_metric == 1)
                snowAccumString = String.format("%.2f inch/h", (float)(mNowWeatherOWM.oneCommonOWM.snow_accum_1h / 25.4));
            else
                snowAccumString = String.format("%.2f mm/h", mNowWeatherOWM.oneCommonOWM.snow_accum_1h);
        }

        else if(mNowWeatherOWM.oneCommonOWM.snow_accum_3h != -1){
            if (ImageButtonClickListener.clickCount_metric == 1)
                snowAccumString = String.format("%.2f inch/3h", (float)(mNowWeatherOWM.oneCommonOWM.snow_accum_3h / 25.4));
            else
                snowAccumString = String.format("%.2f mm/3h", mNowWeatherOWM.oneCommonOWM.snow_accum_3h);
        }

        else
            snowAccumString = "no-data";
        mSnowAccumText.setText(snowAccumString);

        // Full mode shows the ad and chains the forecast request; the sheet slides in only once
        // that forecast arrives.
        if (mQueryType.equals("query_full")) {
            displayMediumRectangleBannerAD();
            mWeatherUrlManager.getWeatherInfoWithLatLng(mMyOrigin, "forecast");
        }
        else if (mQueryType.equals("query_drive")) {
            // nowSlideInFlag stays true during the 500 ms slide-in and is cleared 510 ms later,
            // just after the animation ends.
            MainActivity.nowSlideInFlag = true;
            animateHelper.SlideInOut(mDriveWeatherInfoSheet, true, 0, 500);
            // The auto-dismiss timer and the tap listener are set up only after the slide-in, and
            // only if the pop-up has not already been dismissed by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.nowSlideInFlag = false;
                    if (mDriveWeatherInfoSheet != null) {
                        // After this the pop-up closes after 10 seconds or on a tap, whichever
                        // comes first; dismissDriveWeatherInfoSheet ignores the second call
                        // because it nulls the field.
                        mDriveWeatherInfoSheet.requestFocus();
                        // Hide the dialog automatically
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissDriveWeatherInfoSheet();
                            }
                        }, 10000);
                        // A tap anywhere on the pop-up closes it.
                        mDriveWeatherInfoSheet.setOnClickListener(new View.OnClickListener() { // 아무곳이나 누르면 dialog dismiss
                            @Override
                            public void onClick(View v) {
                                dismissDriveWeatherInfoSheet();
                            }
                        });
                    }
                }
            }, 510);
        }
    }

    /**
     * Alternative name source using Google geocoder results: each entry holds a "place_type" and a
     * value under the matching key.
     */
    @Override
    public void GoogleMapGeocoderUrlTaskFinishCallback(List<HashMap<String, String>> gmapGeocoderJsonObjectLists) {
        ImageButtonClickListener.countUpADPopUpNumber();
        String neighborhood = ""; // political
        String locality = "";

        // The formatted address comes from the first entry, so an empty list makes get(0) throw
        // before anything is shown.
        mFormattedAddress = gmapGeocoderJsonObjectLists.get(0).get("formatted_address");

        // When several entries share a type, the later one wins, because each match overwrites the
        // value found before it.
        for (int i = 0; i < gmapGeocoderJsonObjectLists.size(); i++) {
            String k = gmapGeocoderJsonObjectLists.get(i).get("place_type");
            if (k.equalsIgnoreCase("locality")) {
                locality = gmapGeocoderJsonObjectLists.get(i).get("locality");
            }
            else if (k.equalsIgnoreCase("political")) {
                neighborhood = gmapGeocoderJsonObjectLists.get(i).get("political");
            }
        }

        // The neighbourhood name is preferred; if it is missing, empty or "no-data", the locality
        // is shown instead.
        if (neighborhood.equalsIgnoreCase("") || neighborhood.equalsIgnoreCase("no-data")) {
            mCurrentPlace.setText(locality);
            if (mPlaceType.equals("my_place"))
                mBulCurrentPlace.setText(locality);
        }
        else {
            mCurrentPlace.setText(neighborhood);
            if (mPlaceType.equals("my_place"))
                mBulCurrentPlace.setText(neighborhood);
        }

        mCurrentPlace.setSelected(true);
    }

    // Weather Forecast API Callback
    @Override
    public void ForecastUrlTaskFinishCallback(WeatherForecastJSONParser.forecastOWM forecastJSONParser) {
        // Takes over the parsed forecast list itself, so clearing it on exit also empties
        // forecastJSONParser.arrayListCommonOWM.
        mForecastArrayList = forecastJSONParser.arrayListCommonOWM;
        mWeatherInfoNestedScrollView.scrollTo(0, 0);

        // The listener body is empty, so scrolling has no side effect here.
        mWeatherInfoNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });

        // The hourly strip shows the first eight entries, so the forecast list must hold at least
        // eight or subList throws.
        mTodayForecastRVAdapter = new WeatherForecastTimeAdapter(mActivity, mContext, mForecastArrayList.subList(0, 8));
        mTodayWeatherRV.setAdapter(mTodayForecastRVAdapter);
        mTodayForecastRVAdapter.notifyDataSetChanged();

        // Only the day of the month is compared, to find where the first calendar day in the data
        // ends.
        SimpleDateFormat dateFormatServer = new SimpleDateFormat("d");

        int index;
        // The day of the first entry is the reference for the scan below.
        String today = dateFormatServer.format(forecastJSONParser.arrayListCommonOWM.get(0).dt * 1000);

        // After the loop, index is the first entry on a different day. For example, with entries 0
        // to 4 on one day and entry 5 on the next, index is 5.
        for (index = 0; index < forecastJSONParser.arrayListCommonOWM.size(); index ++) {
            String anotherDay = dateFormatServer.format(forecastJSONParser.arrayListCommonOWM.get(index).dt * 1000);
            if (!today.equals(anotherDay)) {
                // when same condition breaks, index is the starting one
                break;
            }
        }

        // The week list runs from the first entry of the next day up to, but not including, the
        // last entry. If every entry falls on one day, index equals the size and subList throws.
        mWeekForecastRVAdapter = new WeatherForecastDateAdapter(mActivity,mContext, mForecastArrayList.subList(index, mForecastArrayList.size() - 1));
        mWeekWeatherRV.setAdapter(mWeekForecastRVAdapter);
        mWeekForecastRVAdapter.notifyDataSetChanged();

        // The share and exit controls are looked up here rather than in the constructor, so their
        // listeners exist only after a forecast has arrived.
        mWeatherShareFAB = mWeatherInformationSheet.findViewById(R.id.weather_info_share_FAB);
        mWeatherShareButton = mWeatherInformationSheet.findViewById(R.id.weather_info_share_button);
        mWeatherExitButton = mWeatherInformationSheet.findViewById(R.id.weather_info_exit_button);

        // Exit sequence: a 280 ms tap animation, a 500 ms slide-out, and then cleanup 510 ms
        // later, after the slide has finished.
        mWeatherExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A proxy click skips the tap animation but still runs the same delayed slide-out
                // and cleanup.
                if (!mProxyClickFlag)
                    animateHelper.ClickIconScaleUpDownAlpha(mWeatherExitButton, 0.7f, 1.0f, 20, 100);
                mWeatherExitButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProxyClickFlag = false;
                        // The false argument slides the sheet out; the constructor and the
                        // forecast callback pass true to slide it in.
                        animateHelper.SlideInOut(mWeatherInformationSheet, false, 0, 500);

                        // Cleanup waits 510 ms so the 500 ms slide-out is no longer drawing the
                        // views it releases.
                        mWeatherInformationSheet.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each adapter is cleared and released; the null checks keep a
                                // repeated exit from failing.
                                if (mTodayForecastRVAdapter != null) {
                                    mTodayForecastRVAdapter.clearList();
                                    mTodayForecastRVAdapter = null;
                                }
                                if (mWeekForecastRVAdapter != null) {
                                    mWeekForecastRVAdapter.clearList();
                                    mWeekForecastRVAdapter = null;
                                }

                                if (mForecastArrayList != null) {
                                    mForecastArrayList.clear();
                                }

                                // The ad is destroyed, both RecyclerViews are detached and nulled,
                                // and the background bitmap is dropped. A later forecast callback
                                // would therefore find null RecyclerView fields.
                                destroyMediumRectangleBannerAD();
                                clearRecyclerView();
                                mWeatherBackgroundImage.setImageBitmap(null);
                                mWeatherBackgroundImage.destroyDrawingCache();
                                mWeatherInformationSheet.removeCallbacks(this);
                            }
                        }, 510);
                    }
                }, 280);
            }
        });

        // Shares the map with the weather sheet: it takes a map snapshot, plays a flash with a
        // sound, merges the snapshot with the layout into a saved image and offers it through the
        // share chooser.
        mWeatherShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mWeatherShareButton, 0.7f, 1.0f, 20, 100);

                mWeatherShareButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The snapshot is delivered asynchronously, so the flash and the sharing
                        // all happen inside its callback.
                        mGmap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                            @Override
                            public void onSnapshotReady(Bitmap bitmap) {
                                // The scroll view is reset to the top so the merged capture starts
                                // at the current-weather block.
                                mWeatherInfoNestedScrollView.scrollTo(0, 0);

                                // Camera flash and sound effect
                                Animation alphaAnimation = new AlphaAnimation(0.7f, 0);
                                // The flash overlay fades from 0.7 to 0 alpha over 700 ms. The
                                // capture and the share run in onAnimationEnd, after the overlay
                                // is hidden again, so the flash does not appear in the image.
                                alphaAnimation.setDuration(700);
                                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        mCamFlashPannelPlaceMapFrame.setVisibility(View.VISIBLE);
                                        mWeatherUrlManager.mProgressBar.setVisibility(View.VISIBLE);
                                        // The sound object is made on the first share only and
                                        // reused on later shares.
                                        if (mShutterClickSound == null)
                                            mShutterClickSound = new MediaActionSound();
                                        mShutterClickSound.play(MediaActionSound.START_VIDEO_RECORDING);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        ((MainActivity) mActivity).loadModeChangeAD();

                                        mCamFlashPannelPlaceMapFrame.setVisibility(View.INVISIBLE);
                                        mWeatherUrlManager.mProgressBar.setVisibility(View.INVISIBLE);

                                        // This runs only after the animation ends and uses the
                                        // snapshot bitmap captured in the enclosing callback.
                                        mResFileManager.captureViewMergeGmapAndSave(mActivity, mContext, bitmap, mPlaceRouteDriveTopLayout);

                                        // Two stored image URIs are sent: the merged capture and a
                                        // second image, both identified by the resource manager's
                                        // indexes.
                                        ArrayList<Uri> imageUris = new ArrayList<Uri>();
                                        imageUris.add(mResFileManager.getURI(10));
                                        imageUris.add(mResFileManager.getURI(6));
                                        imageUris.toString();

                                        String title = mContext.getResources().getString(R.string.share_weather_title);
                                        String placeName = (String) mCurrentPlace.getText();
                                        String subPlaceAddress = mFormattedAddress;
                                        // The map link is built from the origin coordinates and
                                        // the store link from the package name; both go into the
                                        // shared text below the place name and address.
                                        String placeLocation = "https://maps.google.com/maps?q=" + mMyOrigin.latitude + "," + mMyOrigin.longitude + "&iwloc=A";
                                        String appLink = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();

                                        // ACTION_SEND_MULTIPLE is used because two image streams
                                        // are attached, and the read-URI flag lets the receiving
                                        // app open them.
                                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                        intent.setType("image/*");
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                                        intent.putExtra(Intent.EXTRA_TEXT, "\n" + placeName + "\n" + subPlaceAddress + "\n\n"
                                                + mContext.getResources().getString(R.string.share_nearby_map_link) + "\n"
                                                + placeLocation + "\n\n"
                                                + mContext.getResources().getString(R.string.share_nearby_app_link) + "\n"
                                                + appLink);
                                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                                        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                                        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                                        MainActivity.mShareIntentConfigActivityFinishFlag = false;
                                        // The share progress views are shown and the finish flag
                                        // is reset before the chooser starts; the result comes
                                        // back to the activity with request code 777.
                                        mActivity.startActivityForResult(Intent.createChooser(intent, mContext.getResources().getString(R.string.share_win_title)), 777);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) { }
                                });
                                mCamFlashPannelPlaceMapFrame.startAnimation(alphaAnimation);
                            }
                        });
                    }
                }, 280);
            }
        });

        // Shares the weather sheet alone: it captures the scroll view content, not the map, and
        // skips the flash and sound.
        mWeatherShareFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mWeatherShareFAB, 1.4f, 1.0f, 10, 100);
                // The 280 ms delay lets the tap animation play before the capture.
                mWeatherShareFAB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) mActivity).loadModeChangeAD();

                        // Captures the scroll view content and sends it with the same second image
                        // as the map share.
                        mResFileManager.captureViewAndSave(mWeatherInfoNestedScrollView);

                        ArrayList<Uri> imageUris = new ArrayList<Uri>();
                        imageUris.add(mResFileManager.getURI(8));
                        imageUris.add(mResFileManager.getURI(6));
                        imageUris.toString();

                        String title = mContext.getResources().getString(R.string.share_weather_title);
                        String placeName = (String) mCurrentPlace.getText();
                        String subPlaceAddress = mFormattedAddress;
                        String placeLocation = "https://maps.google.com/maps?q=" + mMyOrigin.latitude + "," + mMyOrigin.longitude + "&iwloc=A";
                        String appLink = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();

                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                        intent.putExtra(Intent.EXTRA_TEXT, "\n" + placeName + "\n" + subPlaceAddress + "\n\n"
                                + mContext.getResources().getString(R.string.share_nearby_map_link) + "\n"
                                + placeLocation + "\n\n"
                                + mContext.getResources().getString(R.string.share_nearby_app_link) + "\n"
                                + appLink);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                        MainActivity.mShareIntentConfigActivityFinishFlag = false;
                        mActivity.startActivityForResult(Intent.createChooser(intent, mContext.getResources().getString(R.string.share_win_title)), 777);
                    }
                }, 280);
            }
        });

        // Posting the slide-in to the sheet's queue runs it after the views set up above have been
        // handled, and nowSlideInFlag is cleared 510 ms later, just after the 500 ms animation.
        mWeatherInformationSheet.post(new Runnable() {
            @Override
            public void run() {
                animateHelper.SlideInOut(mWeatherInformationSheet, true, 0, 500);
                mWeatherInformationSheet.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.nowSlideInFlag = false;
                    }
                }, 510);

            }
        });

        // hide route markers
        mRouteLocMan.mStart.mMarker.setVisible(false);
        // All route markers are hidden while the weather sheet is shown.
        mRouteLocMan.mWayPoint_1.mMarker.setVisible(false);
        mRouteLocMan.mWayPoint_2.mMarker.setVisible(false);
        mRouteLocMan.mDestination.mMarker.setVisible(false);
        mRouteLocMan.mCLEngagedPosition.mMarker.setVisible(false);

        if (DriveModeManager.mCurrDriveMarker != null) { // Show a temporary marker at the origin without bearing info
            // The drive marker's position and rotation are saved into the mBefore... fields before
            // the marker is moved to the origin.
            mDriveModeManager.mBeforeWeatherCurrDriveMarkerLatLng = DriveModeManager.mCurrDriveMarker.getPosition();
            mDriveModeManager.mBeforeWeatherCurrDriveMarkerBearing = DriveModeManager.mCurrDriveMarker.getRotation();

            // The marker is repointed to the origin with a different icon and the title
            // "Weather_Origin"; its rotation is then reset to 0 so it shows no heading.
            mDriveModeManager.configMarker(DriveModeManager.mCurrDriveMarker, R.mipmap.ic_golden_rooster_color_transparent, mMyOrigin,
                    38, 38, 0.5f, 1.0f, 11, 1.0f, false, "Weather_Origin");
            DriveModeManager.mCurrDriveMarker.setRotation(0);
        }
        if (DriveModeManager.mCurrDriveComMarker != null) {
            DriveModeManager.mCurrDriveComMarker.setVisible(false);
        }

        // Sets a static threshold on DriveModeManager, which affects every user of that field, not
        // just this panel.
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 20.0f;

        // Move camera to the origin
        CameraPosition myOriginCameraPosition =
                new CameraPosition.Builder().target(mMyOrigin).bearing(0.0f)
                        .zoom(16.1f).build();
        // The camera first flies to the origin, north-up at zoom 16.1, over 800 ms. Only when that
        // finishes are bounds fitted, so the bearing read in mainServiceBottomSheetAdjustCamAction
        // is already 0. A cancelled animation skips the fit.
        mGmap.animateCamera(CameraUpdateFactory.newCameraPosition(myOriginCameraPosition), 800, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                // Fit the camera to bounds around the origin
                mainServiceBottomSheetAdjustCamAction(mMyOrigin);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Frees both lists and nulls their fields; the null checks make a second call do nothing.
     */
    protected void clearRecyclerView() {
        if (mTodayWeatherRV != null) {
            mTodayWeatherRV.clearOnScrollListeners();
            mTodayWeatherRV.getRecycledViewPool().clear();
            mTodayWeatherRV.removeAllViewsInLayout();
            mTodayWeatherRV.setAdapter(null);
            mTodayWeatherRV = null;
        }

        if (mWeekWeatherRV != null) {
            mWeekWeatherRV.clearOnScrollListeners();
            mWeekWeatherRV.getRecycledViewPool().clear();
            mWeekWeatherRV.removeAllViewsInLayout();
            mWeekWeatherRV.setAdapter(null);
            mWeekWeatherRV = null;
        }
    }

    /**
     * Detaches the listener before destroy(), so an ad callback arriving late cannot reach a view
     * that has been released; the divider line is hidden as well.
     */
    protected void destroyMediumRectangleBannerAD() {
        if (mAdView != null) {
            mAdView.setEnabled(false);
            mAdView.setAdListener(null);
            mAdView.destroy();
            mAdView.setVisibility(View.GONE);
            mAdView = null;
        }
        if (mUnderLine != null)
            mUnderLine.setVisibility(View.GONE);
    }

    /**
     * Shows a medium rectangle ad inside the detail block. It returns early when the purchase flag
     * equals the number in a string resource, and the ad and divider become visible only after a
     * successful load.
     */
    private void displayMediumRectangleBannerAD() {
        // After you've bought, you're not going to see our ads in the app
        if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800)))
            return;

        // mAdView and mUnderLine are set only on this path, so after the early return both can
        // stay null, which the destroy method allows for.
        mAdView = mCurrentWeatherDetailBlock.findViewById(R.id.medium_rect_banner);
        mUnderLine = mCurrentWeatherDetailBlock.findViewById(R.id.view_underline);
        mAdView.setEnabled(true);

        AdRequest adRequest = new AdRequest.Builder().build();
        // A one-element array lets the anonymous listener change the retry count, which a plain
        // local variable captured by the listener could not do.
        final int[] tryCountWeather = {0};
        mAdView.setAdListener(new AdListener() {
            boolean isLoaded = false;
            // With a limit of 2, the first failure makes count 1 and reloads, and the second makes
            // count 2 and stops, so there are at most two load attempts.
            final int AD_LOAD_RETRY_NUMBER = 2;

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // A failure arriving after a successful load, or after the ad was destroyed, is
            // counted but not retried.
            int count = ++tryCountWeather[0];
            if (!isLoaded && mAdView != null) {
                if (count < AD_LOAD_RETRY_NUMBER)
                    mAdView.loadAd(adRequest);
            }
                loadAdError.toString();
                int tryCount = tryCountWeather[0];
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Marking the ad as loaded stops any later failure from starting another retry.
                isLoaded = true;

                // Code to be executed when an ad finishes loading.
                if (mAdView != null) {
                    mAdView.setVisibility(View.VISIBLE);
                    mUnderLine.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onAdClosed() { }
            @Override
            public void onAdOpened() { }
        });
        // The first load attempt; any retry comes from onAdFailedToLoad.
        mAdView.loadAd(adRequest);
    }

    /**
     * Safe to call twice, because the timer and the tap listener can both call it. The first call
     * hides and detaches the pop-up and nulls the field, so the next call does nothing.
     */
    protected void dismissDriveWeatherInfoSheet() {
        if (mDriveWeatherInfoSheet != null) {
            mDriveWeatherInfoSheet.setVisibility(View.GONE);
            mPlaceRouteDriveTopLayout.removeView(mDriveWeatherInfoSheet);
            mDriveWeatherInfoSheet = null;
        }
    }

    /**
     * Fits the camera to bounds made of the given point plus points 300 m ahead of it and 300 m
     * behind it along the current camera bearing, after the map padding is adjusted.
     */
    protected void mainServiceBottomSheetAdjustCamAction(LatLng lv) {
        final LatLngBounds.Builder adjCamBound = new LatLngBounds.Builder();

        adjCamBound.include(lv); // origin
        // SphericalUtil.computeOffset moves a point a given distance in metres along a heading.
        // With bearing 0 this point lies 300 m north.
        adjCamBound.include(SphericalUtil.computeOffset(lv, 300, mGmap.getCameraPosition().bearing)); // ahead along bearing
        // Adding 180 modulo 360 reverses the heading, so a bearing of 0 gives 180 and a bearing of
        // 270 gives 90.
        adjCamBound.include(SphericalUtil.computeOffset(lv, 300, (mGmap.getCameraPosition().bearing + 180) % 360)); // behind

        // The last argument is true only when the place is not "my_place"; the camera moves only
        // after the padding listener reports that it is done.
        mPRDMan.RecentDestNearbyMapPadding(3, 43, 3, 3, !mPlaceType.equals("my_place"), new PlaceRouteDriveManager.mapPaddingFinishListener() {
            @Override
            public void mapPaddingFinished(Rect tempRect, Rect tempMarginRect) {
                // Clears the stored camera position and records the new bounds in static
                // GoogleMapClient fields before animating. Zero padding is used because the map
                // padding has just been set.
                try {
                    // newLatLngBounds throws IllegalStateException if the map has not been laid
                    // out yet; that case is caught and the camera is not moved.
                    GoogleMapClient.camPosition = null;
                    GoogleMapClient.coordsBound = adjCamBound.build();
                    mGmap.animateCamera(CameraUpdateFactory.newLatLngBounds(GoogleMapClient.coordsBound, 0));
                } catch (IllegalStateException e) {
                }
            }
        });
    }
}
