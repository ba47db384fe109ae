/*
 * Manages a bottom sheet that presents one place on the map and turns it into a route start,
 * waypoint, destination or bookmark. setupPlaceBottomSheet is the entry point. Its first call
 * inflates the sheet from a view stub and wires the buttons, and every call places the marker,
 * frames the camera, and either fills placeholder rows for a repositioned pin or asks for the
 * place detail. That download runs once per setup, and only after the sheet leaves the collapsed
 * state; its callbacks fill the rows, start photo downloads, list reviews and swap the native ad.
 * Fields such as mInvokeID and mSearchedPlaceLatLng carry the place to the button handlers.
 */
package com.SyvaNo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.SphericalUtil;
import com.toastfix.toastcompatwrapper.ToastHandler;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds the sheet's views as fields that are bound on the first setupPlaceBottomSheet call. Until
 * then every view field except mViewStub and mPlaceRouteDriveTopLayout, which the constructor
 * finds, is null. The fill, download and camera methods therefore rely on that first setup having
 * run.
 */
public class PlaceBottomSheetManager_Try {
    private static final String TAG = "PlaceBotSheetMan";
    ImageView mPinDropButton;
    protected ImageButton mPlaceBookmarkButton;
    private FrameLayout mPlaceRouteDriveTopLayout;
    protected CoordinatorLayout mContainerPlaceBottomSheet;
    protected LinearLayout mPlaceBottomSheet;
    protected TextView mPlaceBottomSheetPeekTV;
    Context mContext;
    GoogleMap mGoogleMap;
    ImageView mPositionAdjustShadowPin;
    RouteLocationManager mRouteLocationManager;
    /**
     * Indexed by the Places price level 0 to 4. The constructor overwrites these English defaults
     * with localized strings, which the final modifier still allows because only the array
     * reference is final.
     */
    private final String[] priceLevelStr = {"Free", "Inexpensive", "Mederate", "Expensive", "Very expensive"};
    private Activity mActivity;
    private Toast mToast;
    /**
     * Guards the one-time inflation in setupPlaceBottomSheet. A ViewStub can be inflated only
     * once, so every later setup reuses the views found on the first pass.
     */
    private boolean mIsViewStubInflated;
    private ViewStub mViewStub;
    private PlacesClient mPlacesClient;
    private String mPlaceID; // mPlaceID = "SYMS_USER_REPOSITION" is arbitrary reposition (No Places ID).
    private LatLng mPlaceLatLng;
    /**
     * Holds the autocomplete session token as text, or the empty string when setupPlaceBottomSheet
     * received no token. It is handed to GoogleMapPlaceDetailUrlManager together with the detail
     * request.
     */
    private String mStrAutoCompSessionToken;
    private NativeAd mNativeAdMedium;
    private NativeAdView mNativeAdViewMedium;
    private FrameLayout mNativeAdContainer;
    protected ImageView mPlaceOpenHourButton;
    private ListView mPlaceOpenHourListView;
    private networkManager mNetworkManager;
    private ImageView mPlaceBottomsheetPhotoLoadmarker;
    private DriveModeManager mDriveModeManager;
    private SystemAudioManager mSysAudioManager; // Reference to Main Audio Manager
    private PlaceRouteDriveManager mPRDMan;
    private ResourceFileManager mResFileManager;
    protected FloatingActionButton mPlaceFloatActionButton;
    private ListView mUserReviewListview;
    /**
     * Comma-separated field list for the detail request. It is built once in the constructor and
     * sent unchanged by every startDownloadPlaceDetailAndPhotos call, so the optional fields can
     * only change when a new manager is constructed.
     */
    private StringBuilder detailFieldStrBuilder;
    protected RelativeLayout mPlaceAttrInclude;
    protected TextView mPlaceAddressText;
    protected TextView mPlacePhoneText;
    protected TextView mPlaceWebPageText;
    protected TextView mPlaceStarRatingText;
    protected RatingBar mPlaceStarRatingBar;
    protected TextView mPlaceRatingsTotalText;
    protected TextView mPlaceDistanceText;
    protected TextView mPlaceLocalTimeText;
    protected TextView mPlaceOpenHourText;
    protected TextView mPlacePriceLevelText;
    protected TextView mPlaceTypeText;
    private String mPlaceDescriptionName = "";
    private String mPlaceDescriptionContent = "";
    private WebView mPlaceDescriptionText;
    private ImageView mPlaceDescriptionShareButton;
    private ImageView mPlaceDescriptionTranslationButton;
    private ArrayList<String> mWikiTargetArticles;
    private WikipediaUrlManager mWikipediaUrlManager;
    protected NestedScrollView mPlaceBottomSheetNestedScrollView;
    protected AnchorBottomSheetBehavior mPlaceBottomSheetBehavior;
    protected FrameLayout mCamFlashPannelPlaceMapFrame;
    private MediaActionSound mShutterClickSound;
    /**
     * Static and reassigned at each first inflation, so all instances share the bar from the most
     * recently inflated sheet.
     */
    protected static ProgressBar mPlaceWeatherLoadProgressBar;
    protected RecyclerView mPlaceBottomSheetPhotoRV;
    protected LinearLayoutManager mPlacePhotoLayoutManager;
    protected PhotoRecyclerViewAdapter mPhotoAdapter;
    protected static ProgressBar mPlacePhotoLoadProgressBar;
    /**
     * Downloaders of the current photo batch. The list becomes null once the batch ends or is
     * cancelled, and the null checks elsewhere rely on that.
     */
    protected ArrayList<ImageDownloadHTTPManager> mPlacePhotoDownloadMangerList;
    protected ArrayList<Bitmap> mPlacePhotoArrayList;
    /**
     * Review icon downloaders handed over by the detail callback. They are cancelled together with
     * the photo downloaders.
     */
    protected ArrayList<ImageDownloadHTTPManager> mPlaceReviewIconDownloadMangerList;
    private GoogleMapPlaceDetailUrlManager mPlaceDetailUrlManager;
    /**
     * Set by any photo download failure in the current batch. It is reset only when a new batch
     * with usable photos starts.
     */
    private boolean mPhotoDownloadFailFlag;
    /**
     * Makes the detail download run at most once per setupPlaceBottomSheet call, which clears it.
     * Repeated expand and anchor events then find it set and return.
     */
    private boolean mPlaceDetailAndPhotoDownloadTriggered;
    protected WeatherInfoManager mPlaceWeatherInfoManager = null; // must be null for initial 'mPlaceWeatherInfoManager != null' check
    protected String mSearchedPlaceID;
    /**
     * Position read by the weather, bookmark, share and route handlers. setRouteLocationWithLatLng
     * sets it on every setup. The weather, route search and snapshot handlers return early while
     * it is null.
     */
    protected LatLng mSearchedPlaceLatLng;
    /**
     * Identifies what opened the sheet. The setRouteLocationWith* switches map it to a marker
     * role, and the bookmark dialog parses it as an integer, which only works for ids such as "0",
     * "1" and "-1".
     */
    protected String mInvokeID = "";
    protected boolean mProxyClickFlag; // Set when "mPlaceExitButton" is clicked programmatically.
    /**
     * Static, so every instance shares the localized direction names loaded by the last
     * constructor. The distance row indexes it with a 45-degree sector number derived from the
     * bearing.
     */
    protected static String[] mDirectionStr;
    protected ImageButton mPlaceWeatherButton;
    protected ImageButton mPlaceShareButton;
    protected ImageButton mPlaceRouteSearchButton;
    protected ImageButton mPlaceExitButton;

    private PlaceBottomSheetManager_Try mThis;
    private int mPlaceType;
    /**
     * True until the first ChangeDest or VoiceChangeDest of a change session copies the current
     * destination into mOrgDestBeforeChange. The exit, route search and float button handlers set
     * it back to true, so the next session copies again.
     */
    private boolean mIsFirstTimeChangeDest;

    public PlaceBottomSheetManager_Try(Activity activity, Context context, GoogleMap googleMap, RouteLocationManager rlManager, DriveModeManager dDMMan, SystemAudioManager SAMan, ResourceFileManager resFilMan, PlaceRouteDriveManager PRDMan) {
        mActivity = activity;
        mContext = context;
        mGoogleMap = googleMap;
        // The toast is created only while the activity is alive, so mToast can stay null. Later
        // users, such as the translation failure handler, check for null before using it.
        if(!activity.isFinishing()) {
            mToast = ToastHandler.getToastInstance(mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 123);
        }
        mPlacesClient = Places.createClient(mContext);
        mNetworkManager = new networkManager(mContext);
        mRouteLocationManager = rlManager;
        mDriveModeManager = dDMMan;
        mSysAudioManager = SAMan;
        mResFileManager = resFilMan;
        mPRDMan = PRDMan;
        mThis = this;
        // The stub is found here but is inflated only on the first setupPlaceBottomSheet call.
        mViewStub = mActivity.findViewById(R.id.viewstub_place_bottom_sheet);
        mIsViewStubInflated = false;
        mProxyClickFlag = false;
        mPlaceRouteDriveTopLayout = mActivity.findViewById(R.id.NaviTopLayout);

        mDirectionStr = mContext.getResources().getStringArray(R.array.direction_item_array);

        // Overwrites the defaults in price-level order, so index n holds the label for Places
        // price level n.
        priceLevelStr[0] = mContext.getResources().getString(R.string.free);
        priceLevelStr[1] = mContext.getResources().getString(R.string.inexpensive);
        priceLevelStr[2] = mContext.getResources().getString(R.string.moderate);
        priceLevelStr[3] = mContext.getResources().getString(R.string.expensive);
        priceLevelStr[4] = mContext.getResources().getString(R.string.very_expensive);

        detailFieldStrBuilder = new StringBuilder();
        // Each set bit of this mask adds one optional field below. For example, a mask of 0xA1
        // sets bits 0x80, 0x20 and 0x01, which add the phone number, rating and reviews. The eight
        // essential fields are always requested whatever the mask holds.
        final byte detailMask = symsUtil.hexStringToByte(ImageButtonClickListener.clickCount_placeDetailFieldSelector);

        /***** Essential Fields *****/
        detailFieldStrBuilder.append("place_id");
        detailFieldStrBuilder.append(",name");
        detailFieldStrBuilder.append(",formatted_address");
        detailFieldStrBuilder.append(",geometry");
        detailFieldStrBuilder.append(",utc_offset");
        detailFieldStrBuilder.append(",plus_code");
        detailFieldStrBuilder.append(",type");
        detailFieldStrBuilder.append(",photo");

        /***** Optional Fields, one bit of the detail mask each *****/
        if((detailMask & 0x80) == 0x80)
            detailFieldStrBuilder.append(",formatted_phone_number");
        if((detailMask & 0x40) == 0x40)
            detailFieldStrBuilder.append(",website");
        if((detailMask & 0x20) == 0x20)
            detailFieldStrBuilder.append(",rating");
        if((detailMask & 0x10) == 0x10)
            detailFieldStrBuilder.append(",user_ratings_total");
        if((detailMask & 0x08) == 0x08)
            detailFieldStrBuilder.append(",price_level");
        if((detailMask & 0x04) == 0x04)
            detailFieldStrBuilder.append(",opening_hours/open_now");
        if((detailMask & 0x02) == 0x02)
            detailFieldStrBuilder.append(",opening_hours/weekday_text");
        if((detailMask & 0x01) == 0x01)
            detailFieldStrBuilder.append(",review");

        mIsFirstTimeChangeDest = true;
    }

    /**
     * Finds the name of the Place constant whose int value equals placeType by reflection. Each
     * declared field name is lower-cased. The first one that starts with "type_" and whose static
     * value matches is returned without that prefix, so a field TYPE_ABC would yield "abc".
     * Returns the empty string when nothing matches, and logs and skips fields that cannot be
     * read. placeType is unboxed for the comparison, so it must not be null.
     */
    private String getPlaceTypeForValue(Integer placeType) {
        for (Field field : Place.class.getDeclaredFields())
        {
            String fieldName = field.getName().toLowerCase();
            try {
                if (fieldName.startsWith("type_") && field.getInt(null) == placeType) {
                    return fieldName.replace("type_", "");
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Writes a downloaded place detail into every row of the inflated sheet and mirrors its
     * distance and local time into the info-window data of the last engaged marker. It then
     * replaces the native ad. It is called from the detail-download callback, so all view fields
     * must already be bound, and the engaged marker and its title must be non-null for the switch.
     * searchedClientLocLatLng is not read; the distance uses the detail's own position.
     */
    public void fillBottomSheetWithPlaceID(final PlaceDetailJSONParser.placeDetailStruct placeDetail, LatLng searchedClientLocLatLng) {
        ImageButtonClickListener.countUpADPopUpNumber();

        // Builds a seven-entry list. Inserting the place name at index 0 shifts the six empty
        // strings right, so the name is the first article candidate passed to getInfoWithName.
        mWikiTargetArticles = new ArrayList<>(Arrays.asList("", "", "", "", "", ""));
        mWikiTargetArticles.add(0, placeDetail.getName());

        // Look up a Wikipedia description by the place name
        mWikipediaUrlManager = new WikipediaUrlManager(mActivity, mContext, new WikipediaUrlManager.WikipediaUrlTaskFinishListener() {
            @Override
            public void WikipediaUrlTaskFinishCallback(HashMap<String, String> wikiResult) {
                // Runs when the article lookup finishes. It expects an "extract" key in the result
                // and swaps the "no-data" marker for a localized missing-article message. It also
                // stores the title and text so the description share and translate buttons can use
                // them.
                String descriptionExtract;
                if(wikiResult.get("extract").equals("no-data")) {
                    descriptionExtract = mContext.getResources().getString(R.string.wiki_missing);
                } else {
                    descriptionExtract = wikiResult.get("extract");
                }

                mPlaceDescriptionText.getSettings().setDefaultFontSize(13);
                // The extract is wrapped in a justified HTML paragraph and loaded as base64. This
                // avoids the percent-escaping that loadData expects for plain text data containing
                // characters such as '#' or '%'.
                String webText = "<html><body><p align=\"justify\">"+ descriptionExtract + "</p></body></html>";
                byte[] data = webText.getBytes();
                String base64 = Base64.encodeToString(data, Base64.NO_PADDING);
                mPlaceDescriptionText.loadData(base64, "text/html", "base64");
                // Resets the translation guard so the translate button works again for this new
                // text.
                mPlaceDescriptionText.setTag("not_translated");
                mPlaceDescriptionName = wikiResult.get("title");
                mPlaceDescriptionContent = descriptionExtract;
            }
        });
        mWikipediaUrlManager.getInfoWithName(mWikiTargetArticles);

        mPlaceBottomSheetPeekTV.setText(placeDetail.getName());
        mPlacePhoneText.setText(placeDetail.getPhoneNumber());

        Uri uri = placeDetail.getWebsiteUri();
        if (uri != null && !Uri.EMPTY.equals(uri)) {
            mPlaceWebPageText.setText(uri.toString());
        } else {
            mPlaceWebPageText.setText(null);
        }

        // A missing rating shows as 0.0 with an empty star bar instead of failing on unboxing.
        Double userRating = symsUtil.defaultIfnull(placeDetail.getRating(), 0d);
        mPlaceStarRatingText.setText(Double.toString(userRating));
        mPlaceStarRatingBar.setRating(userRating.floatValue());
        String strUserRatingTotal = placeDetail.getUserRatingTotal();
        mPlaceRatingsTotalText.setText(strUserRatingTotal);

        String openNow = placeDetail.opening_hours.open_now;
        String openNowText;

        // open_now is a string with three outcomes. "true" and "false" select the open or closed
        // text and their colours. Anything else, including null, gives the no-info text in dark
        // gray.
        if("true".equals(openNow)) {
            openNowText = "[ " + mContext.getResources().getString(R.string.biz_open) + " ]";

        } else if("false".equals(openNow)) {
            openNowText = "[ " + mContext.getResources().getString(R.string.biz_close) + " ]";

        } else {
            openNowText = "[ " + mContext.getResources().getString(R.string.no_info) + " ]";
        }

        if("true".equals(openNow)) {
            mPlaceOpenHourText.setTextColor(mContext.getResources().getColorStateList(R.color.colorSchool));
        } else if("false".equals(openNow)) {
            mPlaceOpenHourText.setTextColor(mContext.getResources().getColorStateList(R.color.colorHospital));
        } else {
            mPlaceOpenHourText.setTextColor(mContext.getResources().getColorStateList(R.color.colorDarkGray));
        }

        mPlaceOpenHourText.setText(openNowText);

        // The weekday lines fill the hours dropdown, which is collapsed further down until the
        // arrow button is tapped.
        ArrayAdapter<String> weekdayAdapter = new ArrayAdapter<String>(mContext, R.layout.my_listview_text, placeDetail.opening_hours.weekday_text);
        mPlaceOpenHourListView.setAdapter(weekdayAdapter);

        // A missing price level becomes -1 and falls to the no-price branch. A level of 2, for
        // example, shows the price label followed by priceLevelStr[2].
        Integer priceLv = symsUtil.defaultIfnull(placeDetail.getPriceLevel(), -1);
        if(priceLv >=0 && priceLv <=4) {
            mPlacePriceLevelText.setTextColor(mContext.getResources().getColorStateList(R.color.colorSchool));
            mPlacePriceLevelText.setText(mContext.getResources().getString(R.string.price_info) + " " + priceLevelStr[priceLv]);
        } else {
            mPlacePriceLevelText.setTextColor(mContext.getResources().getColorStateList(R.color.colorDarkGray));
            mPlacePriceLevelText.setText(mContext.getResources().getString(R.string.price_info) + " " + mContext.getResources().getString(R.string.no_price_info));
        }

        mPlaceAddressText.setText(placeDetail.getAddress());
        mPlaceAddressText.setSelected(true);

        String distanceInfo;
        // Distance and direction need the device's location fix. Without one, the row shows a
        // location-not-fixed message.
        if(GoogleMapClient.getLocation() != null) {
            LatLng clientLatlng = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());

            double mDistance = SphericalUtil.computeDistanceBetween(clientLatlng, placeDetail.getLatLng());
            String distanceStr;

            // clickCount_metric 1 selects miles; any other value selects metric. For 2,500 m,
            // miles gives 2,500 x 0.000621 = 1.55, shown as "1.6 Miles", and metric gives "2.5
            // Km". For 640 m, metric gives "640 m", because only distances of 1,000 m or more
            // switch to kilometres.
            if(ImageButtonClickListener.clickCount_metric == 1) { // Miles
                double mMiles = mDistance * 0.000621371204033494; // Miles is 0.000621371 times of Meters.
                distanceStr = String.format("%.1f Miles", (float) mMiles);
            } else { // Km
                if(mDistance >= 1000) {
                    double mMiles = mDistance / 1000d; // Meters to kilometers.
                    distanceStr = String.format("%.1f Km", (float) mMiles);
                } else {
                    distanceStr = String.format("%3.0f m", (float) mDistance);
                }
            }

            // Worked example: a bearing of 10 degrees becomes -12.5 and wraps to 347.5, and 347.5
            // / 45 = 7.7 truncates to direction index 7. A bearing of 30 degrees gives 7.5 / 45 =
            // 0.17, which is index 0.
            double clientBearingDegrees =  bearingCalculator.getBearing(clientLatlng, placeDetail.getLatLng()) - 22.5; // -22.5 is for the center of range of each direction. Otherwise the range would be shifted to the next range.
            if(clientBearingDegrees < 0) {
                clientBearingDegrees += 360;
            }

            clientBearingDegrees = clientBearingDegrees / 45; // 360 degree have 8 direction.

            distanceInfo = distanceStr + "   " + mDirectionStr[(int) clientBearingDegrees];
        } else {
            distanceInfo = "Distance : " + mContext.getResources().getString(R.string.location_not_fixed);
        }

        mPlaceDistanceText.setText(mContext.getResources().getString(R.string.distance_info) + distanceInfo);

        String localTimeInfo;
        Integer offsetMins = placeDetail.getUtcOffsetMinutes();
        // The offset arrives in minutes, but setRawOffset takes milliseconds. So +540 minutes
        // becomes 60 x 540 x 1000 = 32,400,000 ms, and -300 becomes -18,000,000 ms. The current
        // instant is then formatted in that zone.
        if(offsetMins != null) {
            TimeZone tz = TimeZone.getTimeZone("GMT");
            tz.setRawOffset(60 * offsetMins * 1000);
            DateFormat df = new SimpleDateFormat("EEE, MMM d, a HH:mm", Locale.getDefault());
            df.setTimeZone(tz);
            String areaTime = df.format(Calendar.getInstance().getTime());
            localTimeInfo = mContext.getResources().getString(R.string.local_time) + areaTime;
        } else {
            localTimeInfo = mContext.getResources().getString(R.string.local_time) + mContext.getResources().getString(R.string.no_info);
        }
        mPlaceLocalTimeText.setText(localTimeInfo);

        // The row labels are stripped off again, so the marker info window receives only the
        // values, such as the distance-and-direction text.
        String refinedDistanceText = mPlaceDistanceText.getText().toString().replace(mContext.getResources().getString(R.string.distance_info), "");
        String refinedLocalTimeText = mPlaceLocalTimeText.getText().toString().replace(mContext.getResources().getString(R.string.local_time), "");

        // Routes the values to the info-window data that matches the engaged marker's title. Home,
        // Work and Favorite share mTempPlace, and any other title falls back to the destination.
        switch (mRouteLocationManager.mLastEngagedMarker.getTitle()) {
            case "Start":
                mRouteLocationManager.mStart.mPlaceInfoWinData.setDistance(refinedDistanceText);
                mRouteLocationManager.mStart.mPlaceInfoWinData.setLocalTime(refinedLocalTimeText);
                break;
            case "Waypoint_1":
                mRouteLocationManager.mWayPoint_1.mPlaceInfoWinData.setDistance(refinedDistanceText);
                mRouteLocationManager.mWayPoint_1.mPlaceInfoWinData.setLocalTime(refinedLocalTimeText);
                break;
            case "Waypoint_2":
                mRouteLocationManager.mWayPoint_2.mPlaceInfoWinData.setDistance(refinedDistanceText);
                mRouteLocationManager.mWayPoint_2.mPlaceInfoWinData.setLocalTime(refinedLocalTimeText);
                break;
            case "Destination":
                mRouteLocationManager.mDestination.mPlaceInfoWinData.setDistance(refinedDistanceText);
                mRouteLocationManager.mDestination.mPlaceInfoWinData.setLocalTime(refinedLocalTimeText);
                break;
            case "Home":
            case "Work":
            case "Favorite":
                mRouteLocationManager.mTempPlace.mPlaceInfoWinData.setDistance(refinedDistanceText);
                mRouteLocationManager.mTempPlace.mPlaceInfoWinData.setLocalTime(refinedLocalTimeText);
                break;
            default:
                mRouteLocationManager.mDestination.mPlaceInfoWinData.setDistance(refinedDistanceText);
                mRouteLocationManager.mDestination.mPlaceInfoWinData.setLocalTime(refinedLocalTimeText);
                break;
        }

        // Each fill starts with the hours list collapsed and the button tag reset to the down
        // arrow, because the click handler reads the tag to decide whether to expand or collapse.
        NearbyPlaceDetailManager.setListViewHeight(mPlaceOpenHourListView, "collapse");
        mPlaceOpenHourButton.setImageResource(R.drawable.down_arrow_d);
        mPlaceOpenHourButton.setTag(R.drawable.down_arrow_d);
        // Replaces any listener left by an earlier fill. The drawable id in the tag is the only
        // toggle state, so the image and the tag must always change together.
        mPlaceOpenHourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((Integer) mPlaceOpenHourButton.getTag() == R.drawable.down_arrow_d) {
                    NearbyPlaceDetailManager.setListViewHeight(mPlaceOpenHourListView, "expand");
                    mPlaceOpenHourButton.setImageResource(R.drawable.up_arrow_d);
                    mPlaceOpenHourButton.setTag(R.drawable.up_arrow_d);
                } else if((Integer) mPlaceOpenHourButton.getTag() == R.drawable.up_arrow_d) {
                    NearbyPlaceDetailManager.setListViewHeight(mPlaceOpenHourListView, "collapse");
                    mPlaceOpenHourButton.setImageResource(R.drawable.down_arrow_d);
                    mPlaceOpenHourButton.setTag(R.drawable.down_arrow_d);
                }
            }
        });

        List<String> typeList = placeDetail.getTypes();
        StringBuilder typeStr = new StringBuilder();
        // When types are present, each one is lower-cased and wrapped as "[ type ]", joined with
        // no separator, in bold. Without a list, the row shows a bracketed label and a no-type
        // message in normal weight.
        if(typeList != null) {
            for (String type : typeList) {
                try {
                    typeStr.append("[ ");
                    typeStr.append(type.toLowerCase());
                    typeStr.append(" ]");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mPlaceTypeText.setTypeface(null, Typeface.BOLD);

        } else {
            typeStr.append("[ ");
            typeStr.append(mContext.getResources().getString(R.string.place_type));
            typeStr.append(" ]");
            typeStr.append(" ");
            typeStr.append(mContext.getResources().getString(R.string.no_place_type));

            mPlaceTypeText.setTypeface(null, Typeface.NORMAL);
        }

        mPlaceTypeText.setTextColor(mContext.getResources().getColorStateList(R.color.colorGrey));
        mPlaceTypeText.setText(typeStr.toString());
        mPlaceTypeText.setSelected(true);

        // The old ad is destroyed before a new one is requested, so the previous ad is released
        // and its view leaves the container first.
        destroyMediumNativeAD();
        displayMediumNativeAD();
    }

    /**
     * Fills the sheet for a pin placed by hand, which has no Places ID. The address comes from the
     * caller, most rows get the arbitrary-place text, the rating is fixed at 5.0, the hours list
     * and reviews are emptied, and the description gets a fixed no-data page. Distance and
     * direction are computed as in fillBottomSheetWithPlaceID, but from placeLatLng.
     * arbitraryPlaceName is not shown here; setupPlaceBottomSheet already puts it in the peek
     * title.
     */
    private void fillBottomSheetWithLatLng(LatLng placeLatLng, String arbitraryPlaceName, String arbitraryPlaceAddr) {
        ImageButtonClickListener.countUpADPopUpNumber();

        LatLng tempSearchedClientLoc = new LatLng(placeLatLng.latitude, placeLatLng.longitude);

        mPlaceAddressText.setText(arbitraryPlaceAddr);
        mPlaceAddressText.setSelected(true);
        mPlacePhoneText.setText(mContext.getResources().getString(R.string.arbitrary_place_content));
        mPlaceWebPageText.setText(mContext.getResources().getString(R.string.arbitrary_place_content));
        mPlaceStarRatingText.setText("5.0");
        mPlaceStarRatingBar.setRating(5.0f);

        String distanceInfo;
        if(GoogleMapClient.getLocation() != null) {
            LatLng clientLatlng = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());

            double mDistance = SphericalUtil.computeDistanceBetween(clientLatlng, tempSearchedClientLoc);
            String distanceStr;

            if(ImageButtonClickListener.clickCount_metric == 1) { // Miles
                double mMiles = mDistance * 0.000621371204033494; // Miles is 0.000621371 times of Meters.
                distanceStr = String.format("%.1f Miles", (float) mMiles);
            } else { // Km
                if(mDistance >= 1000) {
                    double mMiles = mDistance / 1000d; // Meters to kilometers.
                    distanceStr = String.format("%.1f Km", (float) mMiles);
                } else {
                    distanceStr = String.format("%3.0f m", (float) mDistance);
                }
            }

            double clientBearingDegrees =  bearingCalculator.getBearing(clientLatlng, tempSearchedClientLoc) - 22.5; // -22.5 is for the center of range of each direction. Otherwise the range would be shifted to the next range.
            if(clientBearingDegrees < 0) {
                clientBearingDegrees += 360;
            }

            clientBearingDegrees = clientBearingDegrees / 45; // 360 degree have 8 direction.

            distanceInfo = distanceStr + "   " + mDirectionStr[(int) clientBearingDegrees];
        } else {
            distanceInfo = "Distance : " + mContext.getResources().getString(R.string.location_not_fixed);
        }

        mPlaceDistanceText.setText(mContext.getResources().getString(R.string.distance_info) + distanceInfo);
        mPlaceOpenHourText.setText(mContext.getResources().getString(R.string.arbitrary_place_content));
        NearbyPlaceDetailManager.setListViewHeight(mPlaceOpenHourListView, "collapse");
        mPlaceOpenHourButton.setImageResource(R.drawable.down_arrow_d);
        mPlaceOpenHourButton.setTag(R.drawable.down_arrow_d);
        // Removing the adapter drops any weekday lines left over from an earlier real place.
        mPlaceOpenHourListView.setAdapter(null);
        mPlacePriceLevelText.setText(mContext.getResources().getString(R.string.arbitrary_place_content));
        mPlaceTypeText.setText(mContext.getResources().getString(R.string.arbitrary_place_content));

        String webText = "<html><body><p align=\"justify\">User arbitrary adjusted place. No data.</p></body></html>";
        byte[] data = webText.getBytes();
        String base64 = Base64.encodeToString(data, Base64.NO_PADDING);
        mPlaceDescriptionText.loadData(base64, "text/html", "base64");
        mPlaceDescriptionText.setTag("not_translated");

        // Clear User Review
        UserReviewListViewAdapter userReviewListViewAdapter = (UserReviewListViewAdapter) mUserReviewListview.getAdapter();
        // A null adapter means no reviews were shown yet, so there is nothing to clear. Otherwise
        // the list is emptied and collapsed.
        if(userReviewListViewAdapter != null) {
            userReviewListViewAdapter.getList().clear();
            userReviewListViewAdapter.notifyDataSetChanged();
            NearbyPlaceDetailManager.setListViewHeight(mUserReviewListview, "collapse");
        }

        destroyMediumNativeAD();
        displayMediumNativeAD();
    }

    /**
     * Requests the place detail for mPlaceID once per setup. It returns at once if the request
     * already ran, if the pin was repositioned by hand, or while the sheet is collapsed. The
     * request made at the end of setupPlaceBottomSheet therefore usually waits for the first
     * expand or anchor event. With no network it shows a dialog and leaves the trigger flag clear,
     * so the next expand retries.
     */
    private void startDownloadPlaceDetailAndPhotos() {
        if(mPlaceDetailAndPhotoDownloadTriggered || mPlaceID.equals("SYMS_USER_REPOSITION") || (mPlaceBottomSheetBehavior.getState() == 4)) // 4 : collapsed
            return; // nothing

        if(!mNetworkManager.haveNetworkConnection()) {
            if(!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
            }
            return;
        }

        // Set before the asynchronous request starts, so sheet state changes that arrive in the
        // meantime do not start a second one.
        mPlaceDetailAndPhotoDownloadTriggered = true;
        // The listener handles three outcomes. The main detail fills the sheet and starts the
        // photo downloads, a later callback supplies the reviews, and a failure shows a dialog.
        // The review icon downloaders are kept so PhotoAndIconDownloadCancel can stop them.
        mPlaceDetailUrlManager = new GoogleMapPlaceDetailUrlManager(mActivity, mContext, mStrAutoCompSessionToken, new GoogleMapPlaceDetailUrlManager.GoogleMapPlaceDetailUrlTaskFinishListener() {
            @Override
            public void GMapPlaceDetailStartTaskFinished(PlaceDetailJSONParser.placeDetailStruct placeDetail, ArrayList<ImageDownloadHTTPManager> iconDownloadManList) {
                mPlaceReviewIconDownloadMangerList = iconDownloadManList;

                fillBottomSheetWithPlaceID(placeDetail, mPlaceLatLng); // fill the bottom sheet with retrieved data.

                if(!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.marker_operation_title, R.string.marker_operation_content, null);
                }

                downloadPlacePhotosAndPutOnRecyclerView(placeDetail);
            }

            @Override
            public void GMapPlaceDetailUserPhotoFinished(PlaceDetailJSONParser.placeDetailStruct placeDetail) {
                // Show the user reviews.
                UserReviewListViewAdapter userReviewAdapter;
                // The review adapter reads the name, address and type from the views, so it shows
                // whatever the main detail callback wrote there.
                userReviewAdapter = new UserReviewListViewAdapter(mActivity, mContext, mPlaceBottomSheetPeekTV.getText().toString(),
                        mPlaceAddressText.getText().toString(), mPlaceTypeText.getText().toString(), mSearchedPlaceLatLng,
                        placeDetail.reviews, mResFileManager, "place_bottom", mToast);
                mUserReviewListview.setAdapter(userReviewAdapter);
                userReviewAdapter.notifyDataSetChanged();
                NearbyPlaceDetailManager.setListViewHeight(mUserReviewListview, "expand");

                if(mPlaceBottomSheetBehavior.getState() == 4) { // Lets show info window for audience easily can see that it has been changed.
                    mRouteLocationManager.mLastEngagedMarker.showInfoWindow();
                    // Posting on the float button serves only to get a delayed UI-thread callback;
                    // the window is hidden again after 4.4 seconds.
                    mPlaceFloatActionButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRouteLocationManager.mLastEngagedMarker.hideInfoWindow();
                        }
                    }, 4400L);
                }
            }

            @Override
            public void GMapPlaceDetailTaskFail() {
                if(!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.place_detail_fail_title, R.string.place_detail_fail_content);
                }
            }
        });

        mPlaceDetailUrlManager.getPlaceDetailInfoWithPlaceID(mPlaceID, detailFieldStrBuilder.toString());
    }

    /**
     * Downloads up to clickCount_placePhotoDownloadNumber photos into the horizontal strip. When
     * the batch ends, it gives the last photo in the adapter to the engaged marker's info window.
     * Each photo gets its own ImageDownloadHTTPManager, kept in mPlacePhotoDownloadMangerList for
     * cancelling. Photos whose reference is empty or "no-data" are skipped both when counting and
     * when requesting, so the two counts stay equal.
     */
    private void downloadPlacePhotosAndPutOnRecyclerView(final PlaceDetailJSONParser.placeDetailStruct placeDetail) {
        // Scrolls to the top and shows the load marker and an indeterminate spinner. The strip
        // stays hidden until usable photos exist.
        mPlaceBottomSheetNestedScrollView.scrollTo(0, 0);
        mPlaceBottomSheetPhotoRV.setVisibility(View.GONE);
        mPlaceBottomsheetPhotoLoadmarker.setVisibility(View.VISIBLE);
        mPlacePhotoLoadProgressBar.setIndeterminate(true);
        mPlacePhotoLoadProgressBar.setVisibility(View.VISIBLE);

        Integer onlineRetrievePhotoNum = 0;
        final List<PlaceDetailJSONParser.photos> placeDetailPhotoArray = placeDetail.place_photos;
        if(placeDetailPhotoArray != null) {
            onlineRetrievePhotoNum = placeDetailPhotoArray.size();
        }

        // Example: 10 photos online with a limit of 5 give TotalPhotoCount 5. If one of those 5
        // has a "no-data" reference, UsablePhotoCount is 4 and exactly 4 downloads start.
        final int TotalPhotoCount = Math.min(onlineRetrievePhotoNum, ImageButtonClickListener.clickCount_placePhotoDownloadNumber);
        int usablePhotoCount = 0;
        for (int j = 0; j < TotalPhotoCount; j++) {
            final String refInfo = placeDetailPhotoArray.get(j).photo_reference;
            if(!refInfo.equals("no-data") && !refInfo.equals("")) {
                usablePhotoCount++;
            }
        }
        final int UsablePhotoCount = usablePhotoCount;
        if(UsablePhotoCount > 0) {
            // A new adapter over a new list is installed for each batch. The old scroll listeners
            // and recycled views are dropped, so recycled views from the previous place are not
            // reused.
            mPhotoDownloadFailFlag = false;
            mPlaceBottomSheetPhotoRV.clearOnScrollListeners();
            mPlaceBottomSheetPhotoRV.getRecycledViewPool().clear();
            mPlaceBottomSheetPhotoRV.setVisibility(View.VISIBLE);
            mPlacePhotoArrayList = new ArrayList<>();
            mPhotoAdapter = new PhotoRecyclerViewAdapter(mActivity, mContext, R.layout.place_photo_card, R.layout.place_photo_banner_ad, mPlacePhotoArrayList, ImageView.ScaleType.CENTER_CROP);
            mPlaceBottomSheetPhotoRV.setAdapter(mPhotoAdapter);

            mPlacePhotoDownloadMangerList = new ArrayList<>();

            for (int i = 0; i < TotalPhotoCount; i++) {
                String html_attribution = placeDetailPhotoArray.get(i).html_attributions.get(0);
                final String photoRefInfo = placeDetailPhotoArray.get(i).photo_reference;

                if(photoRefInfo.equals("no-data")) {
                    continue;
                } else if(photoRefInfo.equals("")) {
                    continue;
                }
                // The listener's finish callback checks for completion on every delivered bitmap.
                // Its failure callback only records the failure.
                ImageDownloadHTTPManager placePhotoDataGetFromHttp = new ImageDownloadHTTPManager(mActivity, mContext, new ImageDownloadHTTPManager.ImageDownloadTaskFinishListener() {
                    @Override
                    public void ImageDownloadTaskFinished(Bitmap bitmapImg, int sequenceNum) { // Callback occurred just only Bitmap data is completed.
                        // Bitmaps are appended in arrival order, so the strip follows download
                        // completion order, not the photo order of the detail.
                        mPlacePhotoArrayList.add(bitmapImg);
                        mPhotoAdapter.updatePhotoList(mPlacePhotoArrayList);

                        // Completion is detected by counting delivered bitmaps against
                        // UsablePhotoCount, not by sequence number, because downloads may finish in
                        // any order.
                        if(mPlacePhotoArrayList.size() == UsablePhotoCount) { // ImageDownload completed - Photo showed on cards.
                            // Only the last bitmap in the adapter's list goes to the info window.
                            // Titles map as in fillBottomSheetWithPlaceID, and unknown titles go
                            // to the destination.
                            switch (mRouteLocationManager.mLastEngagedMarker.getTitle()) {
                                case "Start":
                                    mRouteLocationManager.mStart.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                    break;
                                case "Waypoint_1":
                                    mRouteLocationManager.mWayPoint_1.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                    break;
                                case "Waypoint_2":
                                    mRouteLocationManager.mWayPoint_2.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                    break;
                                case "Destination":
                                    mRouteLocationManager.mDestination.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                    break;
                                case "Home":
                                case "Work":
                                case "Favorite":
                                    mRouteLocationManager.mTempPlace.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                    break;
                                default:
                                    mRouteLocationManager.mDestination.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                    break;
                            }

                            if(mPlaceBottomSheetBehavior.getState() == 4) { // Lets show info window for audience easily can see that it has been changed.
                                mRouteLocationManager.mLastEngagedMarker.showInfoWindow();
                            }

                            // These steps close the batch. The shared list is emptied, and the
                            // manager list is emptied and set to null, so
                            // PhotoAndIconDownloadCancel finds nothing left to cancel. The
                            // adapter's downloadFinished is then called.
                            mPlacePhotoArrayList.clear();
                            mPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                            mPlaceBottomsheetPhotoLoadmarker.setVisibility(View.GONE);
                            mPhotoAdapter.downloadFinished();

                            if (mPlacePhotoDownloadMangerList != null) {
                                mPlacePhotoDownloadMangerList.clear();
                                mPlacePhotoDownloadMangerList =  null;
                            }
                        } else if(mPhotoDownloadFailFlag && sequenceNum == UsablePhotoCount - 1) {
                            // After any failure, the download whose sequence number is the last
                            // index (UsablePhotoCount - 1) closes the strip and shows the network
                            // dialog, even if fewer bitmaps arrived.
                            switch (mRouteLocationManager.mLastEngagedMarker.getTitle()) {
                                case "Start":
                                    mRouteLocationManager.mStart.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                    break;
                                case "Waypoint_1":
                                    mRouteLocationManager.mWayPoint_1.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                    break;
                                case "Waypoint_2":
                                    mRouteLocationManager.mWayPoint_2.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                    break;
                                case "Destination":
                                    mRouteLocationManager.mDestination.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                    break;
                                case "Home":
                                case "Work":
                                case "Favorite":
                                    mRouteLocationManager.mTempPlace.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                    break;
                                default:
                                    mRouteLocationManager.mDestination.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize()-1));
                                    break;
                            }

                            if(mPlaceBottomSheetBehavior.getState() == 4) { // Lets show info window for audience easily can see that it has been changed.
                                mRouteLocationManager.mLastEngagedMarker.showInfoWindow();
                            }

                            mPlacePhotoArrayList.clear();
                            mPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                            mPlaceBottomsheetPhotoLoadmarker.setVisibility(View.GONE);
                            mPhotoAdapter.downloadFinished();

                            if (mPlacePhotoDownloadMangerList != null) {
                                mPlacePhotoDownloadMangerList.clear();
                                mPlacePhotoDownloadMangerList =  null;
                            }
                            // The network dialog is skipped while the activity is finishing, as
                            // with every dialog in this class.
                            if(!mActivity.isFinishing()) {
                                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
                            }
                        }
                    }

                    @Override
                    public void ImageDownloadTaskFail() {
                        // Only the flag and the spinner change here; the batch is closed by the
                        // branch in ImageDownloadTaskFinished. For example, with 4 usable photos,
                        // if sequence 2 fails and sequence 3 arrives afterwards, that branch runs
                        // with 3 bitmaps in the strip.
                        mPhotoDownloadFailFlag = true;
                        mPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                    }
                });
                // Request each photo at up to 1024 x 1024.
                placePhotoDataGetFromHttp.getImageFromHTTP("GoogleMap", 1024, 1024, photoRefInfo, mPlacePhotoDownloadMangerList.size());
                // The request above received the list size before this add, so usable photos get
                // sequence numbers 0 to UsablePhotoCount - 1 with no gaps, even when skipped
                // photos sit between them.
                mPlacePhotoDownloadMangerList.add(placePhotoDataGetFromHttp);
            }

        } else {
            // With no usable photo the spinner is hidden, but the strip stays hidden and the load
            // marker stays visible.
            mPlacePhotoLoadProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stops every photo and review-icon download still tracked, then drops both lists. A list that
     * was already set to null by a finished batch or an earlier call is skipped, so a repeated
     * call does nothing. The exit, route search and float button handlers call it after the sheet
     * is hidden.
     */
    protected void PhotoAndIconDownloadCancel() {
        // mPlacePhotoDownloadMangerList
        if(mPlacePhotoDownloadMangerList != null) {
            for (ImageDownloadHTTPManager eachDownloadMan : mPlacePhotoDownloadMangerList) {
                eachDownloadMan.cancelImageDownloadTask();
            }

            mPlacePhotoDownloadMangerList.clear();
            mPlacePhotoDownloadMangerList = null;
        }

        // mPlaceReviewIconDownloadMangerList
        if(mPlaceReviewIconDownloadMangerList != null) {
            for (ImageDownloadHTTPManager eachDownloadMan : mPlaceReviewIconDownloadMangerList) {
                eachDownloadMan.cancelImageDownloadTask();
            }

            mPlaceReviewIconDownloadMangerList.clear();
            mPlaceReviewIconDownloadMangerList = null;
        }
    }

    /**
     * Detaches the strip's adapter, scroll listeners, pooled views and laid-out children. The null
     * check covers the case before the sheet has been inflated.
     */
    protected void clearRecyclerView() {
        if(mPlaceBottomSheetPhotoRV != null) {
            mPlaceBottomSheetPhotoRV.clearOnScrollListeners();
            mPlaceBottomSheetPhotoRV.getRecycledViewPool().clear();
            mPlaceBottomSheetPhotoRV.removeAllViewsInLayout();
            mPlaceBottomSheetPhotoRV.setAdapter(null);
        }
    }

    /**
     * Releases the current native ad and its view, then empties the container. Every step checks
     * for null, so it can run when no ad ever loaded or when it was already called.
     */
    protected void destroyMediumNativeAD() {
        if (mNativeAdMedium != null) {
            mNativeAdMedium.destroy();
            mNativeAdMedium = null;
        }
        if(mNativeAdViewMedium != null) {
            mNativeAdViewMedium.setEnabled(false);
            mNativeAdViewMedium.destroy();
            mNativeAdViewMedium.setVisibility(View.GONE);
            mNativeAdViewMedium = null;
        }
        if(mNativeAdContainer != null) {
            mNativeAdContainer.removeAllViews();
        }
    }

    /**
     * Requests one native ad. When it loads, its assets are bound into an inflated review-style
     * layout and added to mNativeAdContainer. Nothing is shown if loading fails or if the purchase
     * check below matches. The fill methods call destroyMediumNativeAD first, so a reload replaces
     * the previous ad rather than stacking on it.
     */
    protected void displayMediumNativeAD() {
        // No ads when the in-app purchase value matches.
        if(ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            return;
        }

        AdLoader adLoaderMedium = new AdLoader.Builder(mContext, mActivity.getResources().getString(R.string.native_adunitid_medium_new))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        mNativeAdMedium = nativeAd;

                        // Inflated with no parent; it is attached to the container only after all
                        // asset views are registered.
                        mNativeAdViewMedium = (NativeAdView) LayoutInflater.from(mContext).inflate(R.layout.show_native_ad_medium_review_include, null);

                        if(mNativeAdViewMedium != null) {
                            if(mNativeAdMedium.getAdChoicesInfo() != null) {
                                AdChoicesView adChoicesView = new AdChoicesView(mNativeAdViewMedium.getContext());
                                mNativeAdViewMedium.setAdChoicesView(adChoicesView);
                            }

                            if(mNativeAdMedium.getHeadline() != null) {
                                TextView headLTextV = mNativeAdViewMedium.findViewById(R.id.ad_headline_text);
                                headLTextV.setText(mNativeAdMedium.getHeadline());
                                mNativeAdViewMedium.setHeadlineView(headLTextV);
                            }

                            // A missing star rating shows five full stars instead of an empty bar.
                            RatingBar rb = mNativeAdViewMedium.findViewById(R.id.only_star_bar);
                            if (mNativeAdMedium.getStarRating() != null) {
                                rb.setRating(mNativeAdMedium.getStarRating().floatValue());
                            } else {
                                rb.setRating(5.0f);
                            }
                            mNativeAdViewMedium.setStarRatingView(rb);

                            // The date row shows the current time, not a date from the ad, in the
                            // same pattern as the place's local-time row.
                            TextView dateTextV = mNativeAdViewMedium.findViewById(R.id.ad_review_date);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d, a HH:mm", Locale.getDefault());
                            dateTextV.setText(dateFormat.format(Calendar.getInstance().getTime()));

                            if(mNativeAdMedium.getBody() != null) {
                                TextView bodyTextV = mNativeAdViewMedium.findViewById(R.id.ad_body_text);
                                bodyTextV.setText(mNativeAdMedium.getBody());
                                bodyTextV.setSelected(true);
                                mNativeAdViewMedium.setBodyView(bodyTextV);
                            }

                            if(mNativeAdMedium.getAdvertiser() != null) {
                                TextView advertiserTextV = mNativeAdViewMedium.findViewById(R.id.ad_advertiser_text);
                                advertiserTextV.setText(mNativeAdMedium.getAdvertiser());
                                mNativeAdViewMedium.setAdvertiserView(advertiserTextV);
                            }

                            // The call-to-action view is registered whether or not the ad carries
                            // call-to-action text.
                            ImageView callToActionButton = mNativeAdViewMedium.findViewById(R.id.ad_call_to_action_button);
                            mNativeAdViewMedium.setCallToActionView(callToActionButton);

                            if(mNativeAdMedium.getMediaContent() != null) {
                                MediaView mMediaView = mNativeAdViewMedium.findViewById(R.id.ad_media_view);
                                mMediaView.setMediaContent(mNativeAdMedium.getMediaContent());
                                mNativeAdViewMedium.setMediaView(mMediaView);

                                // Let image children of the media view keep their aspect ratio.
                                mMediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                                    @Override
                                    public void onChildViewAdded(View parent, View child) {
                                        if (child instanceof ImageView) {
                                            ImageView imageView = (ImageView) child;
                                            imageView.setAdjustViewBounds(true);
                                        }
                                    }

                                    @Override
                                    public void onChildViewRemoved(View parent, View child) {
                                    }
                                });
                            }
                            // setNativeAd comes after every asset view is registered on the
                            // NativeAdView, because the Mobile Ads SDK tracks impressions and
                            // clicks through those registered views.
                            mNativeAdViewMedium.setNativeAd(mNativeAdMedium);
                            mNativeAdContainer.addView(mNativeAdViewMedium);
                        } // mNativeAdViewMedium != null
                    }
                }).withAdListener(new AdListener() {
                    // A load failure is ignored, which leaves the container empty.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    }

                    @Override
                    public void onAdClicked() {
                        animateHelper.ClickIconScaleUpDownAlpha(mNativeAdViewMedium, 0.95f, 1.0f, 10L, 80L);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .setRequestMultipleImages(false)
                        .build())
                .build();

        AdRequest adRequestMedium = new AdRequest.Builder().build();
        adLoaderMedium.loadAd(adRequestMedium);
    }

    /**
     * Frames the engaged marker. It builds bounds from the marker's position and two points 300 m
     * away, one along the camera bearing and one opposite it, so the box spans 600 m along the
     * screen's vertical axis. For a bearing of 270 degrees, the second point uses (270 + 180) %
     * 360 = 90. forceMode selects the smaller padding in AdjustCameraRunnable. Nothing happens
     * when there is no engaged marker.
     */
    public void placeBottomSheetAdjustCamAction(boolean forceMode) {
        Marker markerTemp = mRouteLocationManager.mLastEngagedMarker;
        if(markerTemp == null) {
            return;
        }

        final LatLng placePosition = markerTemp.getPosition();

        // When the tilt button's tag is tilt_3d, the button is clicked from code with its click
        // sound muted. Sound is restored right after, so taps by the user still play it.
        if((Integer) GoogleMapClient.mMapTiltButton.getTag() == R.drawable.tilt_3d) {
            GoogleMapClient.mMapTiltButton.setSoundEffectsEnabled(false);
            GoogleMapClient.mMapTiltButton.performClick();
            GoogleMapClient.mMapTiltButton.setSoundEffectsEnabled(true);
        }

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();

        builder.include(placePosition);
        final LatLng cardWallUpLatLng = SphericalUtil.computeOffset(placePosition, 300, mGoogleMap.getCameraPosition().bearing);
        builder.include(cardWallUpLatLng);
        final LatLng cardWallDownLatLng = SphericalUtil.computeOffset(placePosition, 300, (mGoogleMap.getCameraPosition().bearing + 180) % 360);
        builder.include(cardWallDownLatLng);

        // The camera move is queued through the search bar block's post, so the view heights it
        // reads are taken when the runnable executes, not at this call.
        PlaceRouteDriveManager.mNaviHomeSearchBarBlock.post(new AdjustCameraRunnable(builder, forceMode));
    }

    /**
     * Returns the pin-drop control to its idle state. The button tag is the state that the pin
     * click handler checks, so the image and the tag are set together.
     */
    protected void resetPinDropRelatives() {
        mPositionAdjustShadowPin.setVisibility(View.INVISIBLE);
        mPinDropButton.setImageResource(R.drawable.drop_pin_close);
        mPinDropButton.setTag(R.drawable.drop_pin_close);
    }

    /**
     * Shows the sheet for one place. It stores the ids, position and type used by the later
     * handlers and clears the previous photos. On the first call only, it inflates and wires the
     * sheet. It then places the marker and frames the camera. Finally it either fills placeholder
     * rows for the "SYMS_USER_REPOSITION" id or asks for the detail download, which waits until
     * the sheet leaves the collapsed state.
     */
    protected void setupPlaceBottomSheet(final String placeID,
                                         final String invokeID,
                                         final LatLng placeLatLng,
                                         final String placePrimaryText,
                                         final String placeSecondaryText,
                                         final int placeType,
                                         AutocompleteSessionToken sessionToken) {

        // Clearing the trigger lets this place's detail download run once.
        mPlaceDetailAndPhotoDownloadTriggered = false; // Setting this off.

        mPlaceID = placeID; // Lets be accessible to this placeID
        mInvokeID = invokeID;
        mPlaceLatLng = placeLatLng;
        mPlaceType = placeType;

        if(sessionToken != null) {
            mStrAutoCompSessionToken = sessionToken.toString();
        } else {
            mStrAutoCompSessionToken = "";
        }

        // Drops the previous place's photos and adapter ads before new ones can load.
        if(mPhotoAdapter != null) {
            mPhotoAdapter.clearAdapterAds();
            mPhotoAdapter.clearList();
        }

        mRouteLocationManager.mNearbyGasStationButton.setVisibility(View.INVISIBLE);
        mRouteLocationManager.mNearbyDestParkButton.setVisibility(View.INVISIBLE);
        mRouteLocationManager.mDestStreetViewButton.setVisibility(View.INVISIBLE);
        mRouteLocationManager.mPathMapCamAnimButton.setVisibility(View.INVISIBLE);

        /***** Inflate At Here - Once *****/
        if(!mIsViewStubInflated) {
            mIsViewStubInflated = true;

            // inflate replaces the stub with its layout, so this block can run only once. The flag
            // set just above makes every later call skip straight to showing the sheet.
            mContainerPlaceBottomSheet = (CoordinatorLayout) mViewStub.inflate().findViewById(R.id.place_bottom_sheet_container);
            mPlaceBottomSheet = mContainerPlaceBottomSheet.findViewById(R.id.place_bottom_sheet);
            mPlaceBottomSheetPeekTV = mContainerPlaceBottomSheet.findViewById(R.id.place_bottom_sheet_peek);

            mPositionAdjustShadowPin = mActivity.findViewById(R.id.gmap_pin_adjust);
            mPinDropButton = mContainerPlaceBottomSheet.findViewById(R.id.bottom_sheet_pin_button);
            mPinDropButton.setTag(R.drawable.drop_pin_close);
            // The pin button has two states, kept in its tag. With drop_pin_close, a tap frames
            // the marker in force mode. Otherwise the tap confirms the shadow pin's position as
            // the new marker location.
            mPinDropButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPinDropButton, 1.5f, 1.0f, 30L, 100L);
                    // The action waits 250 ms so the press animation can play first.
                    mPinDropButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mPinDropButton.getTag().equals(R.drawable.drop_pin_close)) {
                                placeBottomSheetAdjustCamAction(true); // Force Camera Mode.
                            } else {
                                // The map point is taken at the shadow pin's bottom centre. For
                                // example, an image at x 500, y 900 that is 40 wide and 80 tall
                                // gives screen point (520, 980), which getProjection converts to a
                                // LatLng.
                                final int adjustPinX = (int) (mPositionAdjustShadowPin.getX() + (mPositionAdjustShadowPin.getMeasuredWidth()/2));
                                final int adjustPinY = (int) (mPositionAdjustShadowPin.getY() + (mPositionAdjustShadowPin.getMeasuredHeight()));
                                final Point adjustPoint = new Point(adjustPinX, adjustPinY);
                                final LatLng newPinLatLng = mGoogleMap.getProjection().fromScreenLocation(adjustPoint);
                                mRouteLocationManager.onMarkerReposition(newPinLatLng);
                                resetPinDropRelatives();
                            }
                        }
                    }, 250L);
                }
            });

            mPlaceBottomSheetBehavior = AnchorBottomSheetBehavior.from(mPlaceBottomSheet);

            mPlaceBottomSheetBehavior.setState(4); // collapsed
            // set callback for changes
            mPlaceBottomSheetBehavior.addBottomSheetCallback(new AnchorBottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Expanded and anchored both try the detail download, which runs only the
                    // first time per setup. Collapsed brings back the float button, reframes the
                    // camera in portrait, and shows the info window for 4.4 seconds. Hidden and
                    // anchored hide the float button.
                    switch (newState) {
                        case 3: // expanded
                            mPlaceFloatActionButton.hide();

                            startDownloadPlaceDetailAndPhotos(); // Load bottom sheet just only first time.
                            break;
                        case 4: // collapsed
                            mPlaceFloatActionButton.show();

                            if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                                placeBottomSheetAdjustCamAction(false); // Possible Camera Mode.

                            // Let Marker show its info window
                            if(mRouteLocationManager.mLastEngagedMarker != null) {
                                mRouteLocationManager.mLastEngagedMarker.showInfoWindow();

                                mPlaceFloatActionButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRouteLocationManager.mLastEngagedMarker.hideInfoWindow();
                                    }
                                }, 4400L);
                            }

                            break;
                        case 5: // hidden
                            mPlaceFloatActionButton.hide();
                            break;
                        case 6: // anchored
                            mPlaceFloatActionButton.hide();
                            if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                placeBottomSheetAdjustCamAction(false); // Possible Camera Mode.
                            }
                            if(mRouteLocationManager.mLastEngagedMarker != null) {
                                mRouteLocationManager.mLastEngagedMarker.hideInfoWindow();
                            }

                            startDownloadPlaceDetailAndPhotos(); // Load bottom sheet just only first time.
                            break;
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });

            mPlaceBottomSheetNestedScrollView = mContainerPlaceBottomSheet.findViewById(R.id.place_bottom_sheet_nestedscrollview);

            mPlaceBottomsheetPhotoLoadmarker = mContainerPlaceBottomSheet.findViewById(R.id.place_bottom_sheet_photo_loadmarker);
            mPlaceBottomSheetPhotoRV = mContainerPlaceBottomSheet.findViewById(R.id.place_bottom_sheet_photoRV);
            // Photos scroll sideways. The LinearSnapHelper attached below settles the strip so
            // that the card nearest the centre ends up centred after a scroll.
            mPlacePhotoLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            mPlaceBottomSheetPhotoRV.setLayoutManager(mPlacePhotoLayoutManager);
            mPlaceBottomSheetPhotoRV.smoothScrollBy(100, 0);

            SnapHelper mPhotoInvokeSnapHelper = new LinearSnapHelper();
            mPhotoInvokeSnapHelper.attachToRecyclerView(mPlaceBottomSheetPhotoRV);

            mPlacePhotoLoadProgressBar = mContainerPlaceBottomSheet.findViewById(R.id.place_photo_progress_bar);
            mPlaceWeatherLoadProgressBar = mContainerPlaceBottomSheet.findViewById(R.id.place_weather_progress_bar);

            // Every attribute row is the same included layout with a child id attribution_text.
            // mPlaceAttrInclude is therefore pointed at one row after another to find that row's
            // views, and after setup it holds the description row.
            mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_address);
            mPlaceAddressText = mPlaceAttrInclude.findViewById(R.id.attribution_text);
            mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_phoneNumber);
            mPlacePhoneText = mPlaceAttrInclude.findViewById(R.id.attribution_text);
            mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_webPage);
            mPlaceWebPageText = mPlaceAttrInclude.findViewById(R.id.attribution_text);
            mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_rate);

            // The rating row nests its stars in a separate include, so its text and bar are looked
            // up inside that include rather than the row.
            final LinearLayout starInclude = mPlaceAttrInclude.findViewById(R.id.PA_starPoint);
            mPlaceStarRatingText = starInclude.findViewById(R.id.rating_text);
            mPlaceStarRatingBar = starInclude.findViewById(R.id.star_bar);
            mPlaceRatingsTotalText = mPlaceAttrInclude.findViewById(R.id.place_total_ratings);

            mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_distance);
            mPlaceDistanceText = mPlaceAttrInclude.findViewById(R.id.attribution_text);

            mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_localTime);
            mPlaceLocalTimeText = mPlaceAttrInclude.findViewById(R.id.attribution_text);

            mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_openTime);
            mPlaceOpenHourText = mPlaceAttrInclude.findViewById(R.id.attribution_text);
            mPlaceOpenHourButton = mPlaceAttrInclude.findViewById(R.id.opentime_dropdown_icon);
            // The tag starts at the down arrow to match the collapsed list; the hours click
            // handler compares against it.
            mPlaceOpenHourButton.setTag(R.drawable.down_arrow_d);
            mPlaceOpenHourListView = mPlaceAttrInclude.findViewById(R.id.opentime_dropdown_listview);

            mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_priceLevel);
            mPlacePriceLevelText = mPlaceAttrInclude.findViewById(R.id.attribution_text);

            mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_type);
            mPlaceTypeText = mPlaceAttrInclude.findViewById(R.id.attribution_text);

            // Place Description
            mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_description);
            mPlaceDescriptionText = mPlaceAttrInclude.findViewById(R.id.attribution_text);
            // The tag "not_translated" lets the translate button run. The first article result
            // replaces this default page.
            mPlaceDescriptionText.setTag("not_translated");
            mPlaceDescriptionText.getSettings().setDefaultFontSize(14);
            String webText = "<html><body><p align=\"justify\">Place Description : Missing the locality article in server.</p></body></html>";
            byte[] data = webText.getBytes();
            String base64 = Base64.encodeToString(data, Base64.NO_PADDING);
            mPlaceDescriptionText.loadData(base64, "text/html", "base64");
            mPlaceDescriptionText.setTag("not_translated");
            mPlaceDescriptionShareButton = mPlaceAttrInclude.findViewById(R.id.attribution_share);
            // Shares the stored article title and extract as plain text, followed by a store link
            // built from the package name, through a chooser. Before the chooser starts with
            // request code 777, the global share progress views in MainActivity are shown and its
            // finish flag is cleared.
            mPlaceDescriptionShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceDescriptionShareButton, 0.77f, 1.0f, 20L, 100L);
                    final View descriptionShareBtn = v;
                    // The 280 ms delay, used by the buttons in this sheet, lets the press
                    // animation finish before the action starts.
                    descriptionShareBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) mActivity).loadModeChangeAD();

                            final String subJect = mContext.getResources().getString(R.string.share_place_description_title);
                            final String placeDescriptionTitle = mPlaceDescriptionName;
                            final String placeDescriptionContent = mPlaceDescriptionContent;
                            final String webSiteLink = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName(); // website

                            final Intent shareIntentCustom = new Intent(Intent.ACTION_SEND);
                            shareIntentCustom.setType("text/plain");
                            shareIntentCustom.putExtra(Intent.EXTRA_SUBJECT, subJect);
                            final String shareDefaultMessage = "\n\n" + placeDescriptionTitle + "\n\n" +
                                    placeDescriptionContent + "\n\n" +
                                    mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" + webSiteLink;
                            shareIntentCustom.putExtra(Intent.EXTRA_TEXT, shareDefaultMessage);

                            // Management by external app sharing.
                            MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                            MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                            MainActivity.mShareIntentConfigActivityFinishFlag = false;
                            mActivity.startActivityForResult(Intent.createChooser(shareIntentCustom, mContext.getResources().getString(R.string.share_win_title)), 777);
                        }
                    }, 280L);
                }
            });

            mPlaceDescriptionTranslationButton = mPlaceAttrInclude.findViewById(R.id.attribution_translation);
            mPlaceDescriptionTranslationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceDescriptionTranslationButton, 0.77f, 1.0f, 20L, 100L);
                    final View tTsButton = v;
                    tTsButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Once the tag reads "translated", further taps do nothing until a new
                            // description resets it.
                            if(mPlaceDescriptionText.getTag().equals("translated")) return; // Already did that

                            // Sends the current content for translation into
                            // clickCount_TranslationTargetLang. A failure only shows a toast, and
                            // only if the toast exists and the activity is still alive.
                            GoogleCloudTranslationHTTPMan.translatePost(mActivity, mContext, mPlaceDescriptionContent, null, ImageButtonClickListener.clickCount_TranslationTargetLang, new TranslateResultListener() {
                                @Override
                                public void translateFailure() {
                                    if(!mActivity.isFinishing()) {
                                        if(mToast != null) {
                                            mToast.setText("Translation Failure.");
                                            mToast.show();
                                        }
                                    }
                                }

                                @Override
                                public void translateSuccess(String detectedString, String translatedString) {
                                    // Append the translation below the original text
                                    mPlaceDescriptionContent = mPlaceDescriptionContent + "\n\n" + translatedString;
                                    mPlaceDescriptionText.getSettings().setDefaultFontSize(13);
                                    // Line breaks become HTML breaks, so the original and
                                    // translated paragraphs stay apart in the WebView. The
                                    // appended text is also what the share button sends
                                    // afterwards.
                                    String webText = "<html><body><p align=\"justify\">"+ mPlaceDescriptionContent.replaceAll("\r?\n", "</br>") + "</p></body></html>";
                                    byte[] data = webText.getBytes();
                                    String base64 = Base64.encodeToString(data, Base64.NO_PADDING);
                                    mPlaceDescriptionText.loadData(base64, "text/html", "base64");
                                    mPlaceDescriptionText.setTag("translated");
                                }
                            });
                        }
                    }, 280L);
                }
            });

            mNativeAdContainer = mContainerPlaceBottomSheet.findViewById(R.id.PA_review_native_ad_container);

            // Place User Review
            mUserReviewListview = mContainerPlaceBottomSheet.findViewById(R.id.place_user_review_list);

            // Camera 후레쉬 연출
            mCamFlashPannelPlaceMapFrame = mActivity.findViewById(R.id.place_map_capture_alpha);

            // Weather
            mPlaceWeatherButton = mContainerPlaceBottomSheet.findViewById(R.id.place_search_detail_weather_button);
            // Bookmark
            mPlaceBookmarkButton = mContainerPlaceBottomSheet.findViewById(R.id.place_search_detail_bookmark_button);
            // Share
            mPlaceShareButton = mContainerPlaceBottomSheet.findViewById(R.id.place_search_detail_share_button);
            // Route Search
            mPlaceRouteSearchButton = mContainerPlaceBottomSheet.findViewById(R.id.place_search_detail_route_button);
            // Exit
            mPlaceExitButton = mContainerPlaceBottomSheet.findViewById(R.id.place_search_detail_exit_button);

            // After the delay, builds a new WeatherInfoManager for the searched place. Keeping it
            // in mPlaceWeatherInfoManager lets prepareViewEnvAndShowBottomSheet close its panel
            // when another place is shown.
            mPlaceWeatherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) mActivity).checkCountAndShowModeAD(false, false);

                    MainActivity.nowSlideInFlag = true;
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceWeatherButton, 0.7f, 1.0f, 20L, 100L);
                    final View weatherBtn = v;

                    weatherBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mSearchedPlaceLatLng == null) return;

                            mPlaceWeatherInfoManager = new WeatherInfoManager(mActivity, mContext, mSearchedPlaceLatLng, mGoogleMap, mPRDMan, mRouteLocationManager ,mDriveModeManager, mResFileManager, "query_full", "searched_place");
                        }
                    }, 280L);
                }
            });

            mPlaceBookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceBookmarkButton, 0.7f, 1.0f, 20L, 100L);
                    final View placeBookmarkButton = v;
                    placeBookmarkButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Bookmarks the shown name and address at the searched position. It
                            // passes -2 both inside the record and as the second argument to
                            // CheckAndSaveBookmarkedPlace.
                            PlaceBookmarkedAdapter.PlaceBookmarked currentPlace = new PlaceBookmarkedAdapter.PlaceBookmarked(mSearchedPlaceID,
                                    mSearchedPlaceLatLng,
                                    mPlaceBottomSheetPeekTV.getText().toString(),
                                    mPlaceAddressText.getText().toString(),
                                    -2);
                            PlaceBookmarkedAdapter.CheckAndSaveBookmarkedPlace(mActivity, mContext, currentPlace, -2);
                        }
                    }, 280L);
                }
            });

            mPlaceShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceShareButton, 0.7f, 1.0f, 20L, 100L);
                    final View placeShareButton = v;
                    placeShareButton.postDelayed(new Runnable() {
                        @SuppressLint("RestrictedApi")
                        @Override
                        public void run() {
                            // MenuBuilder and MenuPopupHelper are restricted AppCompat classes,
                            // hence the lint suppression. They let the popup force-show its item
                            // icons, anchored at the end side of the share button.
                            MenuBuilder menuBuilder = new MenuBuilder(mActivity);
                            MenuInflater inflater = new MenuInflater(mActivity);
                            inflater.inflate(R.menu.share_format_select_menu, menuBuilder);
                            MenuPopupHelper optionsMenu = new MenuPopupHelper(new ContextThemeWrapper(mActivity, R.style.GRPopupMenuStyle), menuBuilder, mPlaceShareButton);
                            optionsMenu.setForceShowIcon(true);
                            optionsMenu.setGravity(Gravity.END);

                            // Set Item Click Listener
                            menuBuilder.setCallback(new MenuBuilder.Callback() {
                                @Override
                                public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.share_link: // Share the place as text with a map link.
                                            ((MainActivity) mActivity).loadModeChangeAD();

                                            final String subJect = mContext.getResources().getString(R.string.share_place_title);
                                            final String placeName = mPlaceBottomSheetPeekTV.getText().toString();
                                            final String placeType = mPlaceTypeText.getText().toString();
                                            final String placeAddress = mPlaceAddressText.getText().toString();
                                            // The map link is a query on the searched latitude and
                                            // longitude. This branch does not check for null, so
                                            // mSearchedPlaceLatLng must already be set when the
                                            // item is chosen.
                                            final String googleMapLink = "https://maps.google.com/maps" + "?q=" + mSearchedPlaceLatLng.latitude + "," + mSearchedPlaceLatLng.longitude  + "&iwloc=A";
                                            final String webSiteLink = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName(); // website

                                            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                            shareIntent.setType("text/plain");
                                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subJect);
                                            final String shareDefaultMessage = "\n" + placeName + "\n" +
                                                    placeType + "\n" +
                                                    placeAddress + "\n\n" +
                                                    mContext.getResources().getString(R.string.share_nearby_map_link) + "\n" + googleMapLink + "\n\n" +
                                                    mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" + webSiteLink;
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareDefaultMessage);

                                            // Management by external app sharing.
                                            MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                                            MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                                            MainActivity.mShareIntentConfigActivityFinishFlag = false;
                                            mActivity.startActivityForResult(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share_win_title)), 777);
                                            return true;
                                        case R.id.share_shot:
                                            // A map snapshot is taken first. Its callback returns
                                            // early when no place position is set.
                                            mGoogleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                                                @Override
                                                public void onSnapshotReady(Bitmap bitmap) {
                                                    if(mSearchedPlaceLatLng == null) return;

                                                    mPlaceBottomSheetNestedScrollView.scrollTo(0, 0);

                                                    // Apply fade out Flash
                                                    Animation fade = new AlphaAnimation(0.7f, 0f);
                                                    // A 700 ms fade of the flash panel from alpha 0.7 to
                                                    // 0 plays the flash effect, and the share starts
                                                    // only when the fade ends.
                                                    fade.setDuration(700L);
                                                    fade.setAnimationListener(new Animation.AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(Animation animation) {
                                                            mCamFlashPannelPlaceMapFrame.setVisibility(View.VISIBLE);
                                                            mPlacePhotoLoadProgressBar.setVisibility(View.VISIBLE);

                                                            // The shutter sound object is created on first use
                                                            // and reused afterwards.
                                                            if (mShutterClickSound == null) {
                                                                mShutterClickSound = new MediaActionSound();
                                                            }
                                                            mShutterClickSound.play(MediaActionSound.START_VIDEO_RECORDING);
                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animation animation) {
                                                            ((MainActivity) mActivity).loadModeChangeAD();

                                                            mCamFlashPannelPlaceMapFrame.setVisibility(View.INVISIBLE);
                                                            mPlacePhotoLoadProgressBar.setVisibility(View.INVISIBLE);

                                                            // Merges the snapshot with the top layout and saves
                                                            // it through mResFileManager. The two URIs attached
                                                            // next are read from the same manager.
                                                            mResFileManager.captureViewMergeGmapAndSave(mActivity, mContext, bitmap, mPlaceRouteDriveTopLayout);

                                                            mPlacePhotoLoadProgressBar.setVisibility(View.VISIBLE);
                                                            final ArrayList<Uri> uriArrayList = new ArrayList<>();
                                                            uriArrayList.add(mResFileManager.getURI(10));
                                                            uriArrayList.add(mResFileManager.getURI(6));

                                                            final String subJect = mContext.getResources().getString(R.string.share_place_title);
                                                            final String placeName = mPlaceBottomSheetPeekTV.getText().toString();
                                                            final String placeType = mPlaceTypeText.getText().toString();
                                                            final String placeAddress = mPlaceAddressText.getText().toString();
                                                            final String googleMapLink = "https://maps.google.com/maps" + "?q=" + mSearchedPlaceLatLng.latitude + "," + mSearchedPlaceLatLng.longitude  + "&iwloc=A";
                                                            final String webSiteLink = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName(); // website

                                                            final Intent shareMultipleIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                                            shareMultipleIntent.setType("image/*");
                                                            // The read grant lets the receiving app open the
                                                            // attached image URIs.
                                                            shareMultipleIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                            shareMultipleIntent.putExtra(Intent.EXTRA_SUBJECT, subJect);
                                                            final String shareDefaultMessage = "\n" + placeName + "\n" + placeType + "\n" + placeAddress + "\n\n"
                                                                    + mContext.getResources().getString(R.string.share_nearby_map_link) + "\n" + googleMapLink + "\n\n"
                                                                    + mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" + webSiteLink;

                                                            shareMultipleIntent.putExtra(Intent.EXTRA_TEXT, shareDefaultMessage);
                                                            shareMultipleIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);

                                                            // Management by external app sharing.
                                                            MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                                                            MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                                                            MainActivity.mShareIntentConfigActivityFinishFlag = false;
                                                            mActivity.startActivityForResult(Intent.createChooser(shareMultipleIntent, mContext.getResources().getString(R.string.share_win_title)), 777);
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animation animation) {
                                                        }
                                                    });

                                                    mCamFlashPannelPlaceMapFrame.startAnimation(fade);
                                                }
                                            });
                                            return true;
                                        default:
                                            return false;
                                    }
                                }

                                @Override
                                public void onMenuModeChange(MenuBuilder menu) {}

                            });

                            optionsMenu.show();
                        }

                    }, 280L);
                }
            });

            // Turns the shown place into a route search. The sheet is cleared and collapsed, and
            // 430 ms later it is hidden, downloads are stopped, drive-screen state is reset, and
            // findRouteAndAdjust computes the new route.
            mPlaceRouteSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceRouteSearchButton, 0.7f, 1.0f, 20L, 100L);
                    final View placeRouteSearchButton = v;
                    placeRouteSearchButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mSearchedPlaceLatLng == null) return;

                            if(mPhotoAdapter != null) {
                                mPhotoAdapter.clearAdapterAds();
                                mPhotoAdapter.clearList();
                            }
                            clearRecyclerView();
                            mPlaceBottomSheetBehavior.setState(4); // collapsed

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resetPinDropRelatives();

                                    mContainerPlaceBottomSheet.setVisibility(View.GONE);
                                    MainActivity.nowSlideInFlag = true;

                                    PhotoAndIconDownloadCancel();

                                    // Clears the drive screen's chosen route card and speed-camera
                                    // items and puts its info block back to the "AccumMode" tag
                                    // before the new route is found.
                                    mDriveModeManager.ddMan.mRouteCardToGo = null;
                                    mDriveModeManager.ddMan.mNaviInfoLinearBlock.setTag("AccumMode"); // Set As Default
                                    mDriveModeManager.ddMan.clearOSMSpeedCamRelatives();

                                    // Ends the change session, so the next change records whatever
                                    // destination is current then.
                                    mIsFirstTimeChangeDest = true; // Reset

                                    // While guiding or previewing in place-drive mode, the start
                                    // marker moves to the current fix before routing, so
                                    // getLocation must be non-null at this point.
                                    if(PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE && (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)) {
                                        // Currently driving - the destination is being changed
                                        SystemAudioManager.mTTS.speak(mContext.getResources().getString(R.string.guide_driving_dest_change_speech), TextToSpeech.QUEUE_FLUSH, null);

                                        final LatLng start = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());
                                        mPRDMan.mRouteLocationManager.mStart.setRouteLocation(start, "Start", R.mipmap.gmap_location_start, 10f);
                                    }
                                    // Remember the place type of the new destination.
                                    if(mInvokeID.contains("SearchMag") || mInvokeID.contains("VoiceSearch") || mInvokeID.contains("CardDest") || mInvokeID.contains("ChangeDest") || mInvokeID.contains("VoiceChangeDest")) {
                                        // For the search and destination invoke ids, the start
                                        // type is reset to -100 and the new destination's place
                                        // type is recorded. contains also matches ids that merely
                                        // include these words, and the "ChangeDest" test already
                                        // covers "VoiceChangeDest".
                                        mPRDMan.mRoutePanelStartType = -100; // Reset to -100
                                        mPRDMan.mRecentDestPlaceType = mPlaceType;
                                    }

                                    mPRDMan.findRouteAndAdjust();
                                }
                            }, 430L);
                        }
                    }, 280L);
                }
            });

            // Closes the sheet. mProxyClickFlag only suppresses the press animation for clicks
            // made from code, and it is cleared inside the delayed run.
            mPlaceExitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!mProxyClickFlag) // No click animation for programmatic clicks.
                        animateHelper.ClickIconScaleUpDownAlpha(mPlaceExitButton, 0.7f, 1.0f, 20L, 100L);
                    final View placeExitButton = v;
                    placeExitButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProxyClickFlag = false; // Reset the programmatic click flag
                            if(mPhotoAdapter != null) {
                                mPhotoAdapter.clearAdapterAds();
                                mPhotoAdapter.clearList();
                            }
                            clearRecyclerView();
                            mPlaceBottomSheetBehavior.setState(4); // collapsed
                            resetPinDropRelatives();
                            mContainerPlaceBottomSheet.setVisibility(View.GONE);

                            // The cleanup and any driving restore wait 950 ms after the sheet has
                            // been hidden.
                            mContainerPlaceBottomSheet.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mIsFirstTimeChangeDest = true;

                                    PhotoAndIconDownloadCancel();
                                    destroyMediumNativeAD();

                                    if(PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE &&
                                            (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE ||
                                                    DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)) {
                                        // Currently driving - restore the original destination and resume
                                        SystemAudioManager.mTTS.speak(mContext.getResources().getString(R.string.guide_driving_resume_speech), TextToSpeech.QUEUE_FLUSH, null);
                                        // Restores the destination saved by the first ChangeDest
                                        // or VoiceChangeDest of this session, then resumes
                                        // guidance. mOrgDestBeforeChange holds whatever was last
                                        // copied into it.
                                        mRouteLocationManager.mDestination.setRouteLocation(mRouteLocationManager.mOrgDestBeforeChange.mPlaceID, mRouteLocationManager.mOrgDestBeforeChange.mLatLng, mRouteLocationManager.mOrgDestBeforeChange.placePrimaryText, mRouteLocationManager.mOrgDestBeforeChange.placeSecondaryText, "Destination", R.mipmap.gmap_location_destination, 12f);

                                        mDriveModeManager.resumeDriving();
                                    }
                                }
                            }, 950L);

                            // The map mode is reset only when the route search card is not shown
                            // and place-drive mode is not active. This runs right away, before the
                            // 950 ms cleanup.
                            if(!mRouteLocationManager.mRouteSearchCardView.isShown() && PlaceRouteDriveManager.mCurrentGoldenRoosterMode != PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE) { // Aren't showing whole route nor not place driving mode
                                mPRDMan.setupMapMode();
                            }
                        }
                    }, 280L);
                }
            }); // END OF EXIT BTN CLICK

            // The float button belongs to the activity layout, not the sheet. Its tag,
            // routes_search or ok, is set by the setRouteLocationWith* methods and selects the
            // action in the click handler.
            mPlaceFloatActionButton = mActivity.findViewById(R.id.place_bottom_sheet_floatButton);
            mPlaceFloatActionButton.setTag(R.drawable.routes_search);
            mPlaceFloatActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceFloatActionButton, 0.7f, 1.0f, 10L, 100L);
                    final View floatButton = v;
                    floatButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing else happens until the first location fix; an info dialog
                            // says so.
                            if(!DriveModeManager.first_fix_flag) {
                                if(!mActivity.isFinishing()) {
                                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title, R.string.first_fix_content);
                                }
                            } else {
                                if(mPhotoAdapter != null) {
                                    mPhotoAdapter.clearAdapterAds();
                                    mPhotoAdapter.clearList();
                                }
                                clearRecyclerView();
                                resetPinDropRelatives();
                                mContainerPlaceBottomSheet.setVisibility(View.GONE);

                                // Map padding returns to zero now that the sheet is hidden.
                                mGoogleMap.setPadding(0, 0, 0, 0);

                                // routes_search runs the same route-finding steps as the route
                                // search button, but without the collapse and the 430 ms wait.
                                if((int)mPlaceFloatActionButton.getTag() == R.drawable.routes_search) {
                                    MainActivity.nowSlideInFlag = true;

                                    PhotoAndIconDownloadCancel();

                                    mDriveModeManager.ddMan.mRouteCardToGo = null;
                                    mDriveModeManager.ddMan.mNaviInfoLinearBlock.setTag("AccumMode"); // Set As Default
                                    mDriveModeManager.ddMan.clearOSMSpeedCamRelatives();

                                    mIsFirstTimeChangeDest = true; // Reset

                                    if(PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE && (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)) {
                                        // Currently driving - the destination is being changed
                                        SystemAudioManager.mTTS.speak(mContext.getResources().getString(R.string.guide_driving_dest_change_speech), TextToSpeech.QUEUE_FLUSH, null);

                                        final LatLng start = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());
                                        mPRDMan.mRouteLocationManager.mStart.setRouteLocation(start, "Start", R.mipmap.gmap_location_start, 10f);
                                    }
                                    // Remember the place type of the new destination.
                                    if(mInvokeID.contains("SearchMag") || mInvokeID.contains("VoiceSearch") || mInvokeID.contains("CardDest") || mInvokeID.contains("ChangeDest") || mInvokeID.contains("VoiceChangeDest")) {
                                        mPRDMan.mRoutePanelStartType = -100; // Reset to -100
                                        mPRDMan.mRecentDestPlaceType = mPlaceType;
                                    }

                                    mPRDMan.findRouteAndAdjust();
                                } else if((int)mPlaceFloatActionButton.getTag() == R.drawable.ok) {
                                    /*** Ask the user for a name and save the place as a bookmark ***/
                                    final ViewGroup vGroup = ((ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content));
                                    View editDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_card, null);
                                    vGroup.addView(editDialogView);
                                    cwoodGlobalMethod.attachBackKeyListener(vGroup, editDialogView, null, null);

                                    final EditText editText = (EditText) editDialogView.findViewById(R.id.edit_dialog_edittext);
                                    final ImageButton okButton = (ImageButton) editDialogView.findViewById(R.id.saveButton_in_editCard);

                                    // The place name serves as the hint, and an empty entry is
                                    // saved under that hint.
                                    editText.setHint(mPlaceBottomSheetPeekTV.getText().toString());

                                    editText.requestFocus();
                                    editText.setSelection(0); // To Get Control Of Cursor
                                    PlaceSearchActivity.showKeyboard(mActivity, mContext); // Show Keyboard Upward

                                    okButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4f, 1.0f, 10L, 100L);
                                            okButton.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                                                    // Make PlaceBookmarked object for bookmark Array
                                                    int arrayListnumber = Integer.valueOf(mInvokeID);
                                                    // The ok tag is set only for invoke ids "0", "1" and
                                                    // "-1", so mInvokeID parses cleanly to the bookmark
                                                    // list number. The record uses mTempPlace's position
                                                    // and secondary text.
                                                    PlaceBookmarkedAdapter.PlaceBookmarked currentPlace = new PlaceBookmarkedAdapter.PlaceBookmarked(mPlaceID,
                                                            mRouteLocationManager.mTempPlace.mLatLng,
                                                            editText.getText().toString().equals("") ? editText.getHint().toString() : editText.getText().toString(),
                                                            mRouteLocationManager.mTempPlace.placeSecondaryText,
                                                            arrayListnumber);

                                                    editDialogView.clearFocus(); // << IMPORTANT, Keep above removeView method. Because removeView invoke 'FocusChange' callback occurs.
                                                    vGroup.removeView(editDialogView);
                                                    if(mInvokeID != null) {
                                                        PlaceBookmarkedAdapter.CheckAndSaveBookmarkedPlace(mActivity, mContext, currentPlace, arrayListnumber);
                                                    }
                                                }
                                            }, 250L);
                                        }
                                    });
                                }
                            }
                        }
                    }, 280L);
                }
            });
        }

        // Everything from here runs on every call, using the views bound on the first call.
        prepareViewEnvAndShowBottomSheet();

        mPlaceBottomSheetPeekTV.setText(placePrimaryText);

        // Places the marker for the invoke id and sets mSearchedPlaceID, mSearchedPlaceLatLng and
        // the float button icon from the given position.
        setRouteLocationWithLatLng(mPlaceLatLng, placePrimaryText, placeSecondaryText, mPlaceID);

        placeBottomSheetAdjustCamAction(false);
        // A collapsed sheet briefly shows the marker's info window, which is hidden again after
        // 4.4 seconds.
        if (mPlaceBottomSheetBehavior.getState() == 4 && mRouteLocationManager.mLastEngagedMarker != null) { // 4 : collapsed
            mRouteLocationManager.mLastEngagedMarker.showInfoWindow();

            mPlaceFloatActionButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRouteLocationManager.mLastEngagedMarker.hideInfoWindow();
                }
            }, 4400L);
        }

        // A repositioned pin has no Places ID, so placeholder rows replace the download, and the
        // photo strip stays hidden behind the load marker.
        if(mPlaceID.equals("SYMS_USER_REPOSITION")) {
            fillBottomSheetWithLatLng(mPlaceLatLng, placePrimaryText, placeSecondaryText); // fill the bottom sheet with reset data.
            if(!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.marker_operation_title, R.string.marker_operation_content, null);
            }

            mPlaceBottomSheetNestedScrollView.scrollTo(0, 0);
            mPlaceBottomSheetPhotoRV.setVisibility(View.GONE);
            mPlaceBottomsheetPhotoLoadmarker.setVisibility(View.VISIBLE);
        } else {
            // Download the place detail and photos into the inflated layout.
            startDownloadPlaceDetailAndPhotos();
        }
    }

    /**
     * Lets callers avoid touching sheet views before the first setup has bound them.
     */
    protected boolean isViewStubInflated() {
        return mIsViewStubInflated;
    }

    /*** Moves the map camera so that the place and its surroundings are visible above the bottom sheet ***/
    private class AdjustCameraRunnable implements Runnable {
        private final LatLngBounds.Builder builder;
        private final boolean forceMode;

        public AdjustCameraRunnable(LatLngBounds.Builder builder, boolean forceMode) {
            this.builder = builder;
            this.forceMode = forceMode;
        }

        /**
         * Computes the padding and animates the camera to the bounds. cardWallHeight is the route
         * search card's height plus twice the corner dimension when that card is visible, and
         * otherwise the bottom of the top layout. It is raised to at least one corner dimension,
         * and coverHeight is the search bar block's bottom minus cardWallHeight. Example: a 16 px
         * corner and a 300 px card give 332, and with the bar bottom at 400, coverHeight is 68.
         */
        @Override
        public void run() {
            final LatLngBounds bounds = builder.build();
            int cardWallHeight;
            if(mRouteLocationManager.mRouteSearchCardView.getVisibility() == View.VISIBLE) {
                cardWallHeight = (int) (mContext.getResources().getDimension(R.dimen.special_card_corner_y) * 2) + mRouteLocationManager.mRouteSearchCardView.getHeight();
            } else {
                cardWallHeight = mPlaceRouteDriveTopLayout.getBottom();
            }
            // Adjust only when the user location is known
            if(GoogleMapClient.getLocation() != null) {
                if(cardWallHeight < (int) mContext.getResources().getDimension(R.dimen.special_card_corner_y)) {
                    cardWallHeight = (int) mContext.getResources().getDimension(R.dimen.special_card_corner_y);
                }
                final int coverHeight = ( PlaceRouteDriveManager.mNaviHomeSearchBarBlock.getBottom() - (cardWallHeight) );

                // Padding starts at twice the location padding, minus 9 px when the camera tilt
                // truncates to 30; with 24 px that gives 48, or 39 when tilted. Landscape adds
                // cardWallHeight, plus coverHeight unless forced. Portrait adds only coverHeight
                // unless forced, so 48 + 68 = 116 in the example above.
                int extraPadding = (int) mContext.getResources().getDimension(R.dimen.google_map_location_padding) * 2; // extra_padding both
                if((int) mGoogleMap.getCameraPosition().tilt == 30)
                    extraPadding += -9;

                switch (mContext.getResources().getConfiguration().orientation){
                    case Configuration.ORIENTATION_LANDSCAPE:
                        if(forceMode) {
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, extraPadding + cardWallHeight));
                        } else {
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, extraPadding + cardWallHeight + coverHeight));
                        }
                        break;

                    case Configuration.ORIENTATION_PORTRAIT:
                        if(forceMode) {
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, extraPadding));
                        } else {
                            final int plusY = extraPadding + coverHeight;
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, plusY));
                        }
                        break;
                    // An undefined orientation leaves the camera where it is.
                    case Configuration.ORIENTATION_UNDEFINED:
                        break;
                }
            }
        }
    }

    /*** Specific Method Just for special place search detail place reservation ***/
    private void setRouteLocationWithPlace(PlaceDetailJSONParser.placeDetailStruct placeDetail, LatLng arbitraryLatLng) {
        // Counterpart of setRouteLocationWithLatLng for a downloaded detail. The searched id and
        // position always come from the detail, while arbitraryLatLng, when given, moves only the
        // marker.
        mSearchedPlaceID = placeDetail.getId();
        mSearchedPlaceLatLng = placeDetail.getLatLng();
        LatLng placeTempLatLng;

        if(arbitraryLatLng == null) {
            placeTempLatLng = placeDetail.getLatLng();
        } else {
            placeTempLatLng = arbitraryLatLng;
        }

        // Invoke ids map to marker roles. The card ids set the start or a waypoint, the search and
        // destination ids set the destination, and "0", "1" and "-1" put Home, Work or Favorite on
        // mTempPlace with the ok icon. An unmatched id changes no marker and leaves the float
        // button as it was.
        switch (mInvokeID) {
            case "CardStart":
                mRouteLocationManager.mStart.setRouteLocation(placeDetail, placeTempLatLng, "Start", R.mipmap.gmap_location_start, 12f);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                // Only a start set from a card records its place type for the route panel.
                mPRDMan.mRoutePanelStartType = mPlaceType;
                break;
            case "CardWP1":
                mRouteLocationManager.mWayPoint_1.setRouteLocation(placeDetail, placeTempLatLng, "Waypoint_1", R.mipmap.gmap_waypoint, 12f); // Add Marker At
                // Waypoints are also passed to backupWaypointForRestartPreviewDriving under the
                // keys WP_1 or WP_2, together with their name and address.
                mRouteLocationManager.backupWaypointForRestartPreviewDriving(placeTempLatLng, placeDetail.getName(), placeDetail.getAddress(), "WP_1");
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "CardWP2":
                mRouteLocationManager.mWayPoint_2.setRouteLocation(placeDetail, placeTempLatLng, "Waypoint_2", R.mipmap.gmap_waypoint, 12f); // Add Marker At
                mRouteLocationManager.backupWaypointForRestartPreviewDriving(placeTempLatLng, placeDetail.getName(), placeDetail.getAddress(), "WP_2");
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "VoiceChangeDest":
            case "ChangeDest":
                if (SystemAudioManager.mTTS != null) {
                    SystemAudioManager.mTTS.stop();
                }
                // Only the first change in a session saves the destination, so after repeated
                // changes the exit handler still restores the destination from before the session.
                if(mIsFirstTimeChangeDest) {
                    // Store the destination before the change.
                    mRouteLocationManager.copyRouteLocationElement(mRouteLocationManager.mDestination, mRouteLocationManager.mOrgDestBeforeChange);
                    mIsFirstTimeChangeDest = false;
                }

                mRouteLocationManager.mDestination.setRouteLocation(placeDetail, placeTempLatLng, "Destination", R.mipmap.gmap_location_destination, 12f); // Add Marker At
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "SearchMag":
            case "VoiceSearch":
                mRouteLocationManager.mDestination.setRouteLocation(placeDetail, placeTempLatLng, "Destination", R.mipmap.gmap_location_destination, 12f); // Add Marker At
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "CardDest":
                mRouteLocationManager.mDestination.setRouteLocation(placeDetail, placeTempLatLng, "Destination", R.mipmap.gmap_location_destination, 12f); // Add Marker At
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "0": // Home
                mRouteLocationManager.mTempPlace.setRouteLocation(placeDetail, placeTempLatLng, "Home", R.mipmap.gmap_location_home, 12f);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;
            case "1": // Work
                mRouteLocationManager.mTempPlace.setRouteLocation(placeDetail, placeTempLatLng, "Work", R.mipmap.gmap_location_work, 12f);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;
            case "-1": // Favorite
                mRouteLocationManager.mTempPlace.setRouteLocation(placeDetail, placeTempLatLng, "Favorite", R.mipmap.gmap_location_favo, 12f);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;
        }
    }

    /**
     * Places the marker from a raw position and a caller-supplied name and address, and runs on
     * every setup, including for repositioned pins. The searched id and position are set first;
     * the share, weather, bookmark and route handlers read them later. The switch mirrors
     * setRouteLocationWithPlace, including the one-time saving of the destination for ChangeDest
     * and VoiceChangeDest.
     */
    private void setRouteLocationWithLatLng(LatLng thisLatlng, String arbitraryPlaceName, String arbitraryPlaceAddr, String arbitraryPlaceID) {
        mSearchedPlaceID = arbitraryPlaceID;
        mSearchedPlaceLatLng = new LatLng(thisLatlng.latitude, thisLatlng.longitude);

        final LatLng tempThisLatlng = new LatLng(thisLatlng.latitude, thisLatlng.longitude);

        switch (mInvokeID) {
            case "CardStart":
                mRouteLocationManager.mStart.setRouteLocation(arbitraryPlaceID, tempThisLatlng, arbitraryPlaceName, arbitraryPlaceAddr, "Start", R.mipmap.gmap_location_start, 12f);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                mPRDMan.mRoutePanelStartType = mPlaceType;
                break;
            case "CardDest":
                mRouteLocationManager.mDestination.setRouteLocation(arbitraryPlaceID, tempThisLatlng, arbitraryPlaceName, arbitraryPlaceAddr, "Destination", R.mipmap.gmap_location_destination, 12f); // Add Marker At
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "CardWP1":
                mRouteLocationManager.mWayPoint_1.setRouteLocation(arbitraryPlaceID, tempThisLatlng, arbitraryPlaceName, arbitraryPlaceAddr, "Waypoint_1", R.mipmap.gmap_waypoint, 12f); // Add Marker At

                mRouteLocationManager.backupWaypointForRestartPreviewDriving(tempThisLatlng, arbitraryPlaceName, arbitraryPlaceAddr, "WP_1");

                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "CardWP2":
                mRouteLocationManager.mWayPoint_2.setRouteLocation(arbitraryPlaceID, tempThisLatlng, arbitraryPlaceName, arbitraryPlaceAddr, "Waypoint_2", R.mipmap.gmap_waypoint, 12f); // Add Marker At

                mRouteLocationManager.backupWaypointForRestartPreviewDriving(tempThisLatlng, arbitraryPlaceName, arbitraryPlaceAddr, "WP_2");

                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "ChangeDest":
            case "VoiceChangeDest":
                if (SystemAudioManager.mTTS != null) {
                    SystemAudioManager.mTTS.stop();
                }
                if(mIsFirstTimeChangeDest) {
                    // Store the destination before the change.
                    mRouteLocationManager.copyRouteLocationElement(mRouteLocationManager.mDestination, mRouteLocationManager.mOrgDestBeforeChange);
                    mIsFirstTimeChangeDest = false;
                }

                mRouteLocationManager.mDestination.setRouteLocation(arbitraryPlaceID, tempThisLatlng, arbitraryPlaceName, arbitraryPlaceAddr, "Destination", R.mipmap.gmap_location_destination, 12f); // Add Marker At
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "SearchMag":
            case "VoiceSearch":
                mRouteLocationManager.mDestination.setRouteLocation(arbitraryPlaceID, tempThisLatlng, arbitraryPlaceName, arbitraryPlaceAddr, "Destination", R.mipmap.gmap_location_destination, 12f); // Add Marker At
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "0": // Home
                mRouteLocationManager.mTempPlace.setRouteLocation(arbitraryPlaceID, tempThisLatlng, arbitraryPlaceName, arbitraryPlaceAddr, "Home", R.mipmap.gmap_location_home, 12f);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;
            case "1": // Work
                mRouteLocationManager.mTempPlace.setRouteLocation(arbitraryPlaceID, tempThisLatlng, arbitraryPlaceName, arbitraryPlaceAddr, "Work", R.mipmap.gmap_location_work, 12f);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;
            case "-1": // Favorite
                mRouteLocationManager.mTempPlace.setRouteLocation(arbitraryPlaceID, tempThisLatlng, arbitraryPlaceName, arbitraryPlaceAddr, "Favorite", R.mipmap.gmap_location_favo, 12f);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;
        }
    }

    /**
     * Switches the screen into place search mode before the sheet appears. An open weather panel
     * is closed by clicking its exit button with sound muted, a visible found-route list is hidden
     * with its polylines cleared, and then the container becomes visible.
     */
    private void prepareViewEnvAndShowBottomSheet() {
        mPRDMan.setupPlaceSearchMode();

        /*** Close the weather panel if it is open ***/
        if(mPlaceWeatherInfoManager != null) {
            if(mPlaceWeatherInfoManager.mWeatherExitButton != null) {
                mPlaceWeatherInfoManager.mWeatherExitButton.setSoundEffectsEnabled(false);
                mPlaceWeatherInfoManager.mWeatherExitButton.performClick();
                mPlaceWeatherInfoManager.mWeatherExitButton.setSoundEffectsEnabled(true);
            }
        }

        if(mPRDMan.mFoundRouteRecyclerView.isShown()) {
            mPRDMan.mDirectionUrlManager.clearPrevPolylines();
            mPRDMan.mFoundRouteRecyclerView.setVisibility(View.GONE);
        }

        // Show Bottom Sheet specific PlaceID
        mContainerPlaceBottomSheet.setVisibility(View.VISIBLE);

        // When the sheet is collapsed, the float button is hidden and then shown again, so it ends
        // up visible whatever its previous state. In any other sheet state it stays hidden.
        if(mPlaceBottomSheetBehavior.getState() == 4) { // collapsed
            mPlaceFloatActionButton.hide();
            mPlaceFloatActionButton.show();
        } else {
            mPlaceFloatActionButton.hide();
        }
    }
}
