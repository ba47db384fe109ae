/*
 * Drives the place detail bottom sheet shown over a Google Map. setupPlaceBottomSheet inflates the
 * sheet from a ViewStub on its first call and wires its buttons, then fills it either from a bare
 * LatLng through onPlaceSelectedWithLatLng or from a Places detail query whose result reaches
 * onPlaceSelectedWithPlaceID. The detail query and the photo download wait until the sheet leaves
 * the collapsed state, gated by two trigger flags that are reset for each new place. The chosen
 * place is written into a RouteLocationManager slot picked by the invoke id. Native ads or inline
 * banners fill two containers and are destroyed whenever the sheet closes or reloads.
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
import android.location.Location;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import me.drakeet.support.toast.ToastCompat;
import com.google.maps.android.SphericalUtil;

/**
* <h1>Class for controlling app Google map place search manager</h1>
* The PlaceBottomSheetManager class enables a user to implement Google place
* search routines.<br>
* It contains routines to -<br>
*     1. configure Google Map API to implement place search's relatives.<br>
*     2. set various UI (BottomSheet, Detail cards) with null or fetched data.<br>
*/

public class PlaceBottomSheetManager {
    /**
     * Id of the place on show. The value "SYMS_USER_REPOSITION" marks a marker the user moved by
     * hand; such a place is filled only from its LatLng, and startDownloadPlaceDetailAndPhotos
     * returns before any detail query for it.
     */
    private String mPlaceID;
    /**
     * Position handed in by the caller. When it is non-null the sheet is filled from it at once.
     * The detail query then waits until the sheet is pulled out of the collapsed state, and it may
     * cost the user points first.
     */
    private LatLng mPlaceLatLng;
    /**
     * Place type handed in by the caller. It is copied to the route manager's panel start type for
     * "CardStart" and to its recent destination type when a route search starts.
     */
    private int mPlaceType;
    protected ImageButton mPlaceExitButton;
    private FrameLayout mPlaceRouteDriveTopLayout;
    protected FloatingActionButton mPlaceFloatActionButton;
    private static final String TAG = "PlaceBotSheetMan";
    /**
     * Set once the ViewStub has been inflated. Every view field below stays null until then, so
     * methods that touch them must run only after the first setupPlaceBottomSheet call.
     */
    private boolean mIsViewStubInflated;
    protected CoordinatorLayout mContainerPlaceBottomSheet;
    protected LinearLayout mPlaceBottomSheet;
    protected TextView mPlaceBottomSheetPeekTV;
    /**
     * Sheet behaviour with an anchor offset. Its state (collapsed, half expanded, expanded,
     * hidden) decides when details, photos and ads are loaded.
     */
    protected AnchorBottomSheetBehavior mPlaceBottomSheetBehavior;
    /**
     * Shadow pin on the map used while the user drags a marker. Its bottom centre gives the screen
     * point that becomes the new marker position.
     */
    ImageView mPositionAdjustShadowPin;
    protected NestedScrollView mPlaceBottomSheetNestedScrollView;
    protected RecyclerView mPlaceBottomSheetPhotoRV;
    protected LinearLayoutManager mPlacePhotoLayoutManager;
    private ImageView mPlaceBottomsheetPhotoLoadmarker;
    /**
     * Static, so every instance shares the view found at the most recent inflation. It also
     * doubles as the busy indicator during the map snapshot share.
     */
    protected static ProgressBar mPlacePhotoLoadProgressBar;
    /**
     * Static and shared like the photo progress bar. It is looked up here but driven by code
     * outside this class.
     */
    protected static ProgressBar mPlaceWeatherLoadProgressBar;
    protected PhotoRecyclerViewAdapter mPhotoAdapter;
    private MediaActionSound mShutterClickSound;
    /**
     * Set by any failed photo request. From then on the batch ends when the request numbered last
     * comes back, rather than when every photo has arrived.
     */
    private boolean mPhotoDownloadFailFlag;
    protected TextView mPlaceAddressText;
    protected TextView mPlacePhoneText;
    protected TextView mPlaceWebPageText;
    protected TextView mPlaceStarRatingText;
    protected RatingBar mPlaceStarRatingBar;
    protected TextView mPlaceRatingsTotalText;
    protected TextView mPlaceDistanceText;
    protected TextView mPlaceLocalTimeText;
    protected TextView mPlaceOpenHourText;
    protected ImageView mPlaceOpenHourButton;
    private ListView mPlaceOpenHourListView;
    protected TextView mPlacePriceLevelText;
    protected TextView mPlaceTypeText;
    protected TextView mPlaceLatLngText;
    protected ImageView mPlaceLatLngShare;
    private WebView mPlaceDescriptionText;
    private ImageView mPlaceDescriptionShareButton;
    private ImageView mPlaceDescriptionTranslationButton;
    private ListView mUserReviewListview;
    /**
     * Full-map overlay that briefly fades out to mimic a camera flash while a snapshot is shared.
     */
    protected FrameLayout mCamFlashPannelPlaceMapFrame;
    /**
     * The pin button's tag holds the drawable id. drop_pin_close means a click refits the camera;
     * any other tag means a click takes the shadow pin's position as the marker's new place.
     */
    ImageView mPinDropButton;
    protected ImageButton mPlaceWeatherButton;
    protected ImageButton mPlaceBookmarkButton;
    protected ImageButton mPlaceShareButton;
    protected ImageButton mPlaceRouteSearchButton;
    private ViewStub mViewStub;
    /**
     * Used as a cursor while the sheet is inflated. Each attribution row's include is stored here
     * in turn, so after inflation it points at the description row.
     */
    protected RelativeLayout mPlaceAttrInclude;
    /**
     * English fallbacks that the constructor overwrites with localized strings. The array is
     * indexed by the Places price level, 0 to 4; other levels never index it.
     */
    private final String[] priceLevelStr = new String[]{"Free","Inexpensive","Moderate","Expensive","Very expensive"};
    /**
     * Eight direction names shared statically. They are filled in the constructor and indexed 0 to
     * 7 by the bearing sector computed in the two onPlaceSelected methods.
     */
    protected static String[] mDirectionStr;
    /**
     * Id of the place on show, set by both onPlaceSelected methods. The bookmark button does
     * nothing while it is still null.
     */
    protected String mSearchedPlaceID;
    /**
     * Position of the place on show. The weather, route, snapshot and coordinate-share actions
     * read it, and the weather and route buttons do nothing while it is null.
     */
    protected LatLng mSearchedPlaceLatLng;
    /**
     * Bitmaps gathered for the current photo batch. Its size is compared with the usable photo
     * count to detect when the batch is done, and it is cleared afterwards.
     */
    protected ArrayList<Bitmap> mPlacePhotoArrayList;
    /**
     * One download manager per requested photo. A request's position in this list is the photo
     * index it reports back, and PhotoAndIconDownloadCancel cancels every entry.
     */
    protected ArrayList<ImageDownloadHTTPManager> mPlacePhotoDownloadMangerList;
    /**
     * Review-icon download managers handed back by the detail query, kept only so they can be
     * cancelled when the sheet closes.
     */
    protected ArrayList<ImageDownloadHTTPManager> mPlaceReviewIconDownloadManagerList;

    private GoogleMapPlaceDetailUrlManager mPlaceDetailUrlManager;
    protected WeatherInfoManager mPlaceWeatherInfoManager = null;
    /**
     * Last detail result, kept so the photos can be downloaded later when the sheet is expanded
     * after the query has finished. It is nulled again if a query fails.
     */
    private PlaceDetailJSONParser.placeDetailStruct mPlaceDetailResult;
    /**
     * Set just before a detail query is sent and cleared on failure. This keeps repeated sheet
     * expansions from sending duplicate queries for the same place.
     */
    private boolean mPlaceDetailQueryTriggered;
    /**
     * Set once the photo download for the current detail result has started. Together with the
     * detail flag it makes startDownloadPlaceDetailAndPhotos a no-op after both steps have run.
     */
    private boolean mPlacePhotosQueryTriggered;
    private WikipediaUrlManager mWikipediaUrlManager;
    /**
     * Name list handed to the Wikipedia lookup: the place name at index 0 followed by six empty
     * strings.
     */
    private ArrayList<String> mWikiTargetArticles;
    /**
     * Title of the fetched description, used as the heading of the description share text. It
     * stays "" until a Wikipedia result arrives.
     */
    private String mPlaceDescriptionName = "";
    /**
     * Text of the description. The share action reads it, and a translation appends to it after a
     * blank line.
     */
    private String mPlaceDescriptionContent = "";
    private DriveModeManager mDriveModeManager;
    /**
     * True while the sheet rests collapsed. A move to half expanded starts downloads only when
     * this is true, so re-entering half expanded from expanded does not query again.
     */
    private boolean mBottomSheetCollapseFlag = true;
    /**
     * Static across instances. While true, the next "ChangeDest" or "VoiceChangeDest" selection
     * copies the current destination into mOrgDestBeforeChange before overwriting it. Closing the
     * sheet or starting a route sets it back to true.
     */
    protected static boolean mIsFirstTimeChangeDest;
    /**
     * When true, the exit button's next click skips its press animation; the click's delayed task
     * clears it again.
     */
    protected boolean mProxyClickFlag;
    /**
     * Tells the sheet which route slot the place fills: "CardDest", "ChangeDest",
     * "VoiceChangeDest", "SearchMag" and "VoiceSearch" fill the destination, "CardStart" the
     * start, "CardWP1" and "CardWP2" the waypoints, and "0", "1" and "-1" the temporary place used
     * for bookmarks.
     */
    protected String mInvokeID = "";
    /**
     * Comma-separated field list for the place detail query, built once in the constructor.
     */
    private StringBuilder detailFieldStrBuilder;
    /**
     * String form of the autocomplete session token, or "" when none was given. A non-empty value
     * also makes the fetched place get saved as a searched place.
     */
    private String mStrAutoCompSessionToken;
    /**
     * Shared toast for short messages. It stays null if the activity was already finishing at
     * construction, so every user checks it first.
     */
    private Toast mToast;
    private Activity mActivity;
    Context mContext;
    GoogleMap mGoogleMap;
    private PlacesClient mPlacesClient;
    RouteLocationManager mRouteLocationManager;
    private SystemAudioManager mSysAudioManager;
    private ResourceFileManager mResFileManager;
    private PlaceRouteDriveManager mPRDMan;
    private PlaceBottomSheetManager mThis;

    private AdView mInlineBannerSmall;
    private AdView mInlineBannerMedium;
    private NativeAd mNativeAdSmall;
    private NativeAd mNativeAdMedium;
    private NativeAdView mNativeAdViewSmall;
    private NativeAdView mNativeAdViewMedium;
    private FrameLayout mNativeSmallAdContainer;
    private FrameLayout mNativeMediumAdContainer;
    /**
     * Status strings shared by every instance: "none" at start, "request" while a load is in
     * flight, "callback" after any listener callback, and "destroyed" after teardown. Teardown and
     * a new load both depend on these values.
     */
    private static String mInlineBannerSmallStatus = "none";
    private static String mInlineBannerMediumStatus = "none";
    /**
     * Failure and success flags of the small banner. They are static, so they outlive the instance
     * that set them, and they are cleared only when the banner is destroyed.
     */
    private static boolean InlineAdSmall_FailedFlag;
    private static boolean InlineAdSmall_LoadedFlag;
    private static boolean InlineAdMedium_FailedFlag;
    private static boolean InlineAdMedium_LoadedFlag;

    /**
     * The constructor needs application context class objects.
     * @param act  - activity.
     * @param ctx  - context.
     * @param gMap   - google map object.
     * @param routeLocMan   - route location manager object.
     * @param dvMan   - drive mode manager object.
     * @param sysAudMan   - system audio manager object.
     * @param resFileMan   - resource file manager object.
     * @param placeRoute    - place route drive manager object.
     */
    public PlaceBottomSheetManager(Activity act, Context ctx, GoogleMap gMap,
                                   RouteLocationManager routeLocMan, DriveModeManager dvMan,
                                   SystemAudioManager sysAudMan, ResourceFileManager resFileMan,
                                   PlaceRouteDriveManager placeRoute) {
        // All references are stored before any lookup, because the lookups below go through
        // mActivity and mContext.
        mActivity = act;
        mContext = ctx;
        mGoogleMap = gMap;
        // The toast is created only while the activity is alive, which leaves mToast null
        // otherwise; every later use guards against that.
        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            // Puts the toast at the bottom centre, raised 123 pixels so it clears the bottom
            // controls.
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 123);
        }
        // A Places client is created from the context at once, independent of whether the sheet is
        // ever shown.
        mPlacesClient = Places.createClient(mContext);
        mRouteLocationManager = routeLocMan;
        mDriveModeManager = dvMan;
        mSysAudioManager = sysAudMan;
        mResFileManager = resFileMan;
        mPRDMan = placeRoute;
        mThis = this;
        // Only the stub is found here. Inflation is deferred to the first setupPlaceBottomSheet
        // call, so none of the sheet's views exist yet.
        mViewStub = mActivity.findViewById(R.id.viewstub_place_bottom_sheet);
        mIsViewStubInflated = false;
        mProxyClickFlag = false;
        mPlaceRouteDriveTopLayout = mActivity.findViewById(R.id.NaviTopLayout);
        // The eight direction names are loaded into a static array, so the last instance built
        // decides the strings every instance uses.
        mDirectionStr = mContext.getResources().getStringArray(R.array.direction_item_array);
        // The final array keeps its reference but its five entries are replaced by localized
        // strings, matching price levels 0 to 4.
        priceLevelStr[0] = mContext.getResources().getString(R.string.free);
        priceLevelStr[1] = mContext.getResources().getString(R.string.inexpensive);
        priceLevelStr[2] = mContext.getResources().getString(R.string.moderate);
        priceLevelStr[3] = mContext.getResources().getString(R.string.expensive);
        priceLevelStr[4] = mContext.getResources().getString(R.string.very_expensive);

        /* Fields requested by the place detail query; the optional ones are picked by the bits of the selector byte. */
        detailFieldStrBuilder = new StringBuilder();
        // Each bit of the selector byte enables one optional detail field, from bit 7 (phone
        // number) down to bit 0 (reviews). For example, a byte with bits 7 and 1 set, 0x82, adds
        // formatted_phone_number and opening_hours/weekday_text to the eight fixed fields.
        // Widening the byte to int sign-extends it, but masking with a single bit still yields
        // that bit's value, so the bit 7 test also works for negative bytes.
        byte gpdFieldSelector = symsUtil.hexStringToByte(ImageButtonClickListener.clickCount_placeDetailFieldSelector);
        // These eight fields are requested for every place whatever the selector holds; the detail
        // parser can rely on id, name, address, geometry, offset, plus code, types and photos.
        detailFieldStrBuilder.append("place_id");
        detailFieldStrBuilder.append(",name");
        detailFieldStrBuilder.append(",formatted_address");
        detailFieldStrBuilder.append(",geometry");
        detailFieldStrBuilder.append(",utc_offset");
        detailFieldStrBuilder.append(",plus_code");
        detailFieldStrBuilder.append(",type");
        detailFieldStrBuilder.append(",photo");
        if ((gpdFieldSelector & (1 << 7)) == 128) {
            detailFieldStrBuilder.append(",formatted_phone_number");
        }
        if ((gpdFieldSelector & (1 << 6)) == 64) {
            detailFieldStrBuilder.append(",website");
        }
        if ((gpdFieldSelector & (1 << 5)) == 32) {
            detailFieldStrBuilder.append(",rating");
        }
        if ((gpdFieldSelector & (1 << 4)) == 16) {
            detailFieldStrBuilder.append(",user_ratings_total");
        }
        if ((gpdFieldSelector & (1 << 3)) == 8) {
            detailFieldStrBuilder.append(",price_level");
        }
        if ((gpdFieldSelector & (1 << 2)) == 4) {
            detailFieldStrBuilder.append(",opening_hours/open_now");
        }
        if ((gpdFieldSelector & (1 << 1)) == 2) {
            detailFieldStrBuilder.append(",opening_hours/weekday_text");
        }
        if ((gpdFieldSelector & (1)) == 1) {
            detailFieldStrBuilder.append(",review");
        }
        detailFieldStrBuilder.toString();

        // A new manager starts with no destination change pending, so the first change will back
        // up the current destination.
        mIsFirstTimeChangeDest = true;
    }


    /**
    * Moves the Google Map camera to the last engaged marker.<br>
    * It does below tasks -<br>
    *     1. Stops the drive mode marker handler.<br>
    *     2. If Tilt button current mode is 3D, it will switch Tilt to 2D.<br>
    *     3. Fits the camera to the area around the marker.<br>
    */
    public void placeBottomSheetAdjustCamAction(boolean isAnimated) {
        // Without an engaged marker there is nothing to frame, so neither the drive-mode handler
        // nor the tilt is touched.
        if (mRouteLocationManager.mLastEngagedMarker == null) {
            return;
        }
        LatLng markerLocation = mRouteLocationManager.mLastEngagedMarker.getPosition();

        /* disable drive mode auto scroll marker when the place bottom sheet pane is open */
        DriveModeManager.resetHandlerRunFlag();
        // The marker runnable is removed only when one exists. This stops drive mode from
        // scrolling the map back while the sheet is on screen.
        if (DriveModeManager.mMarkerRunnable != null)
            DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
        /* restore tilt value and button image */
        if ((Integer)(GoogleMapClient.mMapTiltButton.getTag()) == R.drawable.tilt_3d) {
            // Assumes the tilt button's tag holds an Integer drawable id. A 3D tilt is reset to
            // flat, the building layer is turned off and the stored tilt value drops to 0, so the
            // fitted bounds below are seen from straight above.
            GoogleMapClient.mMapTiltButton.setImageResource(R.drawable.tilt_2d);
            GoogleMapClient.mMapTiltButton.setTag(R.drawable.tilt_2d);
            mGoogleMap.setBuildingsEnabled(false);
            // Resetting the stored tilt keeps the tilt button in step with the flat view chosen
            // here.
            GoogleMapClient.clickCount_mapTiltValue = (float) 0.0;
        }

        /* fit the camera to 300 m around the marker along the current bearing */
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The box holds the marker and two points 300 m from it, one along the camera bearing and
        // one opposite. With a bearing of 90 that is 300 m east and 300 m west, so the fitted view
        // spans about 600 m across the marker while keeping it central.
        builder.include(markerLocation);
        LatLng northeast = SphericalUtil.computeOffset(markerLocation, 300, mGoogleMap.getCameraPosition().bearing);
        // Adding 180 and wrapping at 360 gives the opposite bearing: for a bearing of 270 this is
        // (270 + 180) % 360 = 90.
        LatLng southwest = SphericalUtil.computeOffset(markerLocation, 300, (mGoogleMap.getCameraPosition().bearing + 180) % 360);
        builder.include(northeast);
        builder.include(southwest);
        // The fit is posted to a view's queue instead of run at once, so it happens on a later
        // turn of the main thread after the current work finishes. Bounds-based camera updates
        // need the map to have its size.
        PlaceRouteDriveManager.mNaviHomeSearchBarBlock.post(new CameraFitRunnable(this, builder, isAnimated));
    }


    /**
     * Puts the pin controls back in their resting state: shadow pin hidden and the button tagged
     * drop_pin_close, so its next click refits the camera rather than repositioning. Only valid
     * after inflation, because both views are found there.
     */
    protected void resetPinDropRelatives() {
        mPositionAdjustShadowPin.setVisibility(View.INVISIBLE);
        mPinDropButton.setImageResource(R.drawable.drop_pin_close);
        mPinDropButton.setTag(R.drawable.drop_pin_close);
    }


    /**
     * Sets up the place bottom sheet for a selected place, inflating its views on first use.<br>
     * The place is then shown either from its LatLng or by querying its details.<br>
     */
    protected void setupPlaceBottomSheet(String placeID, String invokeID, LatLng placeLatLng,
                                         String placePt, String placeSt, int placeTpye, AutocompleteSessionToken token) {
        // Every call replaces the place, invoke id, position and type, so the sheet's buttons act
        // on the newest place even though their listeners were set only once.
        mPlaceID = placeID;
        mInvokeID = invokeID;
        mPlaceLatLng = placeLatLng;
        mPlaceType = placeTpye;
        // A null token becomes "". The detail callback treats "" as no session, and then the
        // result is not saved as a searched place.
        mStrAutoCompSessionToken = (null == token) ? "" : token.toString();
        // Ads and photos of the previous place are dropped before new ones can arrive in the same
        // adapter.
        if (mPhotoAdapter != null) {
            mPhotoAdapter.clearAdapterAds();
            mPhotoAdapter.clearList();
        }
        // These route-screen buttons are hidden while the sheet covers the map; the route search
        // later decides what to show again.
        mRouteLocationManager.mNearbyGasStationButton.setVisibility(View.INVISIBLE);
        mRouteLocationManager.mNearbyDestParkButton.setVisibility(View.INVISIBLE);
        mRouteLocationManager.mDestStreetViewButton.setVisibility(View.INVISIBLE);
        mRouteLocationManager.mPathMapCamAnimButton.setVisibility(View.INVISIBLE);

        // A ViewStub can be inflated only once, because inflation replaces it in the layout. The
        // flag ensures later calls reuse the views and listeners found on the first call.
        if (mIsViewStubInflated == false) {
            mIsViewStubInflated = true;
            /* make place bottom sheet get inflated for map marker placing and get its element */
            mContainerPlaceBottomSheet = (CoordinatorLayout) mViewStub.inflate().findViewById(R.id.place_bottom_sheet_container);
            mPlaceBottomSheet = mContainerPlaceBottomSheet.findViewById(R.id.place_bottom_sheet);
            mPlaceBottomSheetPeekTV = mContainerPlaceBottomSheet.findViewById(R.id.place_bottom_sheet_peek);
            mPositionAdjustShadowPin = mActivity.findViewById(R.id.gmap_pin_adjust);
            mPinDropButton = mContainerPlaceBottomSheet.findViewById(R.id.bottom_sheet_pin_button);
            // The tag starts at drop_pin_close, so the first click on the pin button refits the
            // camera.
            mPinDropButton.setTag(R.drawable.drop_pin_close);
            mPinDropButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The press animation plays first; the action runs 250 ms later so the
                    // animation can be seen.
                    animateHelper.ClickIconScaleUpDownAlpha(mPinDropButton, 1.5F, 1.0F, 30, 100);
                    mPinDropButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // drop_pin_close means nothing is being dragged, so a click only
                            // reframes the marker. Any other tag means the shadow pin shows a new
                            // position to take over.
                            if (mPinDropButton.getTag().equals(R.drawable.drop_pin_close)) {
                                placeBottomSheetAdjustCamAction(true);
                            } else {
                                // The point under the pin's tip is its horizontal centre and its
                                // bottom edge. A pin at x 500, y 800, 60 pixels wide and 90 high
                                // gives the screen point (530, 890).
                                int x = (int) (mPositionAdjustShadowPin.getX() + (mPositionAdjustShadowPin.getMeasuredWidth() / 2));
                                int y = (int) (mPositionAdjustShadowPin.getY() + mPositionAdjustShadowPin.getMeasuredHeight());
                                Point point = new Point(x, y);
                                LatLng centerLatLng = mGoogleMap.getProjection().fromScreenLocation(point);
                                // The screen point becomes a map position through the current
                                // projection, and the route manager moves the marker there before
                                // the pin controls are reset.
                                mRouteLocationManager.onMarkerReposition(centerLatLng);
                                resetPinDropRelatives();
                            }
                        }
                    }, 250);
                }
            });

            mPlaceBottomSheetBehavior = AnchorBottomSheetBehavior.from(mPlaceBottomSheet);
            // A freshly inflated sheet starts collapsed, which is what keeps the detail and photo
            // downloads waiting until the user pulls it up.
            mPlaceBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            // Called here as well as on rotation, so the anchor offset suits the orientation the
            // sheet was inflated in.
            onConfigurationChanged();   // the anchor offset of the current orientation
            mPlaceBottomSheetBehavior.addBottomSheetCallback(new AnchorBottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    switch (newState) {
                        // Expanded and hidden both hide the floating button and clear the
                        // collapsed flag, so the next half expanded state triggers no download.
                        case BottomSheetBehavior.STATE_EXPANDED:
                            mPlaceFloatActionButton.hide();
                            mBottomSheetCollapseFlag = false;
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            mBottomSheetCollapseFlag = false;
                            mPlaceFloatActionButton.hide();
                            break;
                        // Back to collapsed: the button returns, the camera is reframed without
                        // animation, and the marker's info window shows for 4.4 s.
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            mBottomSheetCollapseFlag = true;
                            mPlaceFloatActionButton.show();
                            placeBottomSheetAdjustCamAction(false);
                            if (mRouteLocationManager.mLastEngagedMarker != null) {
                                mRouteLocationManager.mLastEngagedMarker.showInfoWindow();
                                // The delayed task reads mLastEngagedMarker when it runs, so it
                                // hides whichever marker is engaged 4.4 s later.
                                mPlaceFloatActionButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRouteLocationManager.mLastEngagedMarker.hideInfoWindow();
                                    }
                                }, 4400L);
                            }
                            break;
                        // Half expanded is where loading starts. In portrait the camera is
                        // reframed too, because the sheet then covers the lower map.
                        case BottomSheetBehavior.STATE_HALF_EXPANDED:
                            if (mPRDMan != null)
                                mPRDMan.mPoiTipForDriveModeFlag = false;
                            mPlaceFloatActionButton.hide();
                            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                                placeBottomSheetAdjustCamAction(false);
                            if (mRouteLocationManager.mLastEngagedMarker != null)
                                mRouteLocationManager.mLastEngagedMarker.hideInfoWindow();
                            // Only a move straight from collapsed starts the download. Inside it
                            // the two trigger flags decide whether that means the detail query,
                            // the photos or nothing.
                            if (mBottomSheetCollapseFlag) {
                                mBottomSheetCollapseFlag = false;
                                startDownloadPlaceDetailAndPhotos(mStrAutoCompSessionToken);
                            }
                            break;
                        default:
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
            mPlacePhotoLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            mPlaceBottomSheetPhotoRV.setLayoutManager(mPlacePhotoLayoutManager);
            // A small horizontal scroll of 100 pixels is started on the empty list; the snap
            // helper then centres one photo card whenever scrolling stops.
            mPlaceBottomSheetPhotoRV.smoothScrollBy(100, 0);
            LinearSnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(mPlaceBottomSheetPhotoRV);
            mPlacePhotoLoadProgressBar = mContainerPlaceBottomSheet.findViewById(R.id.place_photo_progress_bar);
            mPlaceWeatherLoadProgressBar = mContainerPlaceBottomSheet.findViewById(R.id.place_weather_progress_bar);
            // Each attribution row is an include with an attribution_text child. The include is
            // kept in mPlaceAttrInclude in passing, so the row's other children can be found right
            // after.
            mPlaceAddressText = (mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_address)).findViewById(R.id.attribution_text);
            mPlacePhoneText = (mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_phoneNumber)).findViewById(R.id.attribution_text);
            mPlaceWebPageText = (mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_webPage)).findViewById(R.id.attribution_text);
            // The rating row nests a star-point group holding the rating text and star bar, while
            // the total-ratings text hangs off the row itself through the cursor.
            LinearLayout mPlaceStarPoint = (mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_rate)).findViewById(R.id.PA_starPoint);
            mPlaceStarRatingText = mPlaceStarPoint.findViewById(R.id.rating_text);
            mPlaceStarRatingBar = mPlaceStarPoint.findViewById(R.id.star_bar);
            mPlaceRatingsTotalText = mPlaceAttrInclude.findViewById(R.id.place_total_ratings);
            mPlaceDistanceText = (mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_distance)).findViewById(R.id.attribution_text);
            mPlaceLocalTimeText = (mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_localTime)).findViewById(R.id.attribution_text);
            mPlaceOpenHourText = (mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_openTime)).findViewById(R.id.attribution_text);
            mPlaceOpenHourButton = mPlaceAttrInclude.findViewById(R.id.opentime_dropdown_icon);
            // The arrow's tag records whether the opening-hours list is collapsed (down_arrow_d)
            // or expanded (up_arrow_d); the toggle listener reads it.
            mPlaceOpenHourButton.setTag(R.drawable.down_arrow_d);
            mPlaceOpenHourListView = mPlaceAttrInclude.findViewById(R.id.opentime_dropdown_listview);
            mPlacePriceLevelText = (mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_priceLevel)).findViewById(R.id.attribution_text);
            mPlaceTypeText = (mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_type)).findViewById(R.id.attribution_text);
            mPlaceLatLngText = (mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_latlng)).findViewById(R.id.attribution_text);
            mPlaceLatLngShare = mPlaceAttrInclude.findViewById(R.id.attribution_share);
            // The description is shown in a WebView so the justified HTML paragraph renders. Its
            // tag records whether a translation has been added yet.
            mPlaceDescriptionText = (mPlaceAttrInclude = mContainerPlaceBottomSheet.findViewById(R.id.PA_description)).findViewById(R.id.attribution_text);
            mPlaceDescriptionText.setTag("not_translated");
            mPlaceDescriptionText.getSettings().setDefaultFontSize(14);
            // Placeholder HTML shown until a Wikipedia extract arrives. It is passed
            // base64-encoded, so characters such as # or % in the text reach the WebView
            // unchanged.
            String summary = "<html><body><p align=\"justify\">Place Description : Missing the locality article in server.</p></body></html>";
            String base64 = Base64.encodeToString(summary.getBytes(), Base64.NO_PADDING);
            mPlaceDescriptionText.loadData(base64, "text/html", "base64");
            mPlaceDescriptionText.setTag("not_translated");
            // The cursor now points at the description row, so the share and translation buttons
            // found here belong to that row.
            mPlaceDescriptionShareButton = mPlaceAttrInclude.findViewById(R.id.attribution_share);
            mPlaceDescriptionShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceDescriptionShareButton, 0.77f, 1.0f, 20, 100);
                    mPlaceDescriptionShareButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) mActivity).loadModeChangeAD();
                            // The title and text come from the last Wikipedia result or
                            // translation; before any result they are both "" and only the app
                            // link carries content.
                            String shareTitle = mContext.getResources().getString(R.string.share_place_description_title);
                            String descriptionTitle = mPlaceDescriptionName;
                            String descriptionContent = mPlaceDescriptionContent;
                            String appLink = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                            String mainBody =
                                    "\n\n" + descriptionTitle + "\n\n" +
                                            descriptionContent + "\n\n" +
                                            mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" +
                                            appLink;
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, mainBody);
                            MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                            MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                            MainActivity.mShareIntentConfigActivityFinishFlag = false;
                            // Every share chooser in this class uses request code 777 and first
                            // shows the global share progress bar and clears the share-finished
                            // flag.
                            mActivity.startActivityForResult(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share_win_title)), 777);
                        }
                    }, 280L);
                }
            });
            mPlaceDescriptionTranslationButton = mPlaceAttrInclude.findViewById(R.id.attribution_translation);
            mPlaceDescriptionTranslationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceDescriptionTranslationButton, 0.77f, 1.0f, 20, 100);
                    mPlaceDescriptionTranslationButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int strLength = mPlaceDescriptionContent.length();
                            // A description that already holds a translation is not sent again, so
                            // at most one translation is appended until a new description loads.
                            if (mPlaceDescriptionText.getTag().equals("translated")) {
                                return;
                            }
                            // The current description text goes to the translation request with
                            // the stored target language; the listener below runs when the request
                            // ends.
                            GoogleCloudTranslationHTTPMan.translatePost(mActivity, mContext,
                                    mPlaceDescriptionContent, null,
                                    ImageButtonClickListener.clickCount_TranslationTargetLang, new TranslateResultListener() {
                                        @Override
                                        public void translateFailure() {
                                            // Failure only shows a toast, and only if the activity
                                            // is alive and the toast exists.
                                            if (!mActivity.isFinishing()) {
                                                if (mToast != null) {
                                                    mToast.setText("Translation Failure.");
                                                    mToast.show();
                                                }
                                            }
                                        }

                                        @Override
                                        public void translateSuccess(String s, String translatedText) {
                                            // The translation is appended after a blank line, so
                                            // the original and the translated text are both shown
                                            // and both shared.
                                            mPlaceDescriptionContent = mPlaceDescriptionContent + "\n\n" + translatedText;
                                            mPlaceDescriptionText.getSettings().setDefaultFontSize(13);
                                            // Both "\n" and "\r\n" turn into HTML line breaks, so
                                            // "a\r\nb" renders as two lines, a and b.
                                            String summary = "<html><body><p align=\"justify\">" + mPlaceDescriptionContent.replaceAll("\r?\n", "</br>") + "</p></body></html>";
                                            String base64 = Base64.encodeToString(summary.getBytes(), Base64.NO_PADDING);
                                            mPlaceDescriptionText.loadData(base64, "text/html", "base64");
                                            // Marking the text translated blocks a second request
                                            // until a new place's description resets the tag.
                                            mPlaceDescriptionText.setTag("translated");
                                        }
                                    });
                        }
                    }, 280L);
                }
            });

            // Two ad slots: a small one near the top of the sheet and a medium one in the review
            // area. Native ads or inline banners are added to these containers.
            mNativeSmallAdContainer = mContainerPlaceBottomSheet.findViewById(R.id.bottom_sheet_small_native_ad_container);
            mNativeMediumAdContainer = mContainerPlaceBottomSheet.findViewById(R.id.PA_review_native_ad_container);

            mUserReviewListview = mContainerPlaceBottomSheet.findViewById(R.id.place_user_review_list);

            mCamFlashPannelPlaceMapFrame = mActivity.findViewById(R.id.place_map_capture_alpha);

            mPlaceWeatherButton = mContainerPlaceBottomSheet.findViewById(R.id.place_search_detail_weather_button);
            mPlaceBookmarkButton = mContainerPlaceBottomSheet.findViewById(R.id.place_search_detail_bookmark_button);
            mPlaceShareButton = mContainerPlaceBottomSheet.findViewById(R.id.place_search_detail_share_button);
            mPlaceRouteSearchButton = mContainerPlaceBottomSheet.findViewById(R.id.place_search_detail_route_button);
            mPlaceExitButton = mContainerPlaceBottomSheet.findViewById(R.id.place_search_detail_exit_button);

            // A weather tap may show an interstitial first. The weather panel is opened only once
            // a searched position exists.
            mPlaceWeatherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) mActivity).checkCountAndShowModeAD(false, false);
                    MainActivity.nowSlideInFlag = true;
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceWeatherButton, 0.7F, 1.0F, 20, 100);
                    mPlaceWeatherButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Before any place has been filled in the weather panel is not opened.
                            if (mSearchedPlaceLatLng == null) {
                                return;
                            }
                            // A new weather manager is made on each tap. Both onPlaceSelected
                            // methods later close it through its exit button when another place is
                            // chosen.
                            mPlaceWeatherInfoManager = new WeatherInfoManager(mActivity, mContext, mSearchedPlaceLatLng,
                                    mGoogleMap, mPRDMan, mRouteLocationManager, mDriveModeManager, mResFileManager, "query_full", "searched_place");
                        }
                    }, 280L);
                }
            });

            mPlaceBookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceBookmarkButton, 0.7F, 1.0F, 20, 100);
                    mPlaceBookmarkButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Bookmarking needs the searched place; before its details arrive the click does nothing.
                            if (mSearchedPlaceID == null) {
                                return;
                            }
                            String placeID = mSearchedPlaceID;
                            LatLng placeLatLng = mSearchedPlaceLatLng;
                            // The bookmark takes its name and address from the texts on show, so
                            // it matches what the user sees, including placeholder texts for a
                            // place given only by position.
                            String maintext = mPlaceBottomSheetPeekTV.getText().toString();
                            String secondarytext = mPlaceAddressText.getText().toString();
                            // The same index -2 goes both into the bookmark record and to the save
                            // call.
                            int bookmarkIndex = -2;
                            PlaceBookmarkedAdapter.PlaceBookmarked placebookmarked = new PlaceBookmarkedAdapter.PlaceBookmarked(placeID, placeLatLng, maintext, secondarytext, bookmarkIndex);
                            PlaceBookmarkedAdapter.CheckAndSaveBookmarkedPlace(mActivity, mContext, placebookmarked, bookmarkIndex);
                        }
                    }, 280L);
                }
            });
            mPlaceShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceShareButton, 0.7F, 1.0F, 20, 100);
                    mPlaceShareButton.postDelayed(new Runnable() {
                        @SuppressLint("RestrictedApi")
                        @Override
                        public void run() {
                            // The share menu is built with the support MenuBuilder and
                            // MenuPopupHelper, the only way here to force icons on the popup,
                            // which is why the restricted-API lint check is suppressed.
                            MenuBuilder menuBuilder = new MenuBuilder(mActivity);
                            MenuInflater inflater = new MenuInflater(mActivity);
                            inflater.inflate(R.menu.share_format_select_menu, menuBuilder);
                            MenuPopupHelper optionsMenu = new MenuPopupHelper(new ContextThemeWrapper(mActivity, R.style.GRPopupMenuStyle), menuBuilder, mPlaceShareButton);
                            optionsMenu.setForceShowIcon(true);
                            optionsMenu.setGravity(Gravity.END);
                            // Set Item Click Listener
                            menuBuilder.setCallback(new MenuBuilder.Callback() {
                                @Override
                                public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
                                    ((MainActivity) mActivity).loadModeChangeAD();
                                    switch (menuItem.getItemId()) {
                                        // A link share sends plain text: place name, type and
                                        // address as shown, a map query link built from the
                                        // searched coordinates, and the app's store link.
                                        case R.id.share_link:
                                            String shareTitle = mContext.getResources().getString(R.string.share_place_title);
                                            String markerTitle = mPlaceBottomSheetPeekTV.getText().toString();
                                            String sessionTypeText = mPlaceTypeText.getText().toString();
                                            String sessionAddText = mPlaceAddressText.getText().toString();
                                            String mapUrl = "https://maps.google.com/maps?q=" + mSearchedPlaceLatLng.latitude + "," + mSearchedPlaceLatLng.longitude + "&iwloc=A";
                                            String appLink = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                                            String mainBody =
                                                    "\n" + markerTitle + "\n" +
                                                            sessionTypeText + "\n" +
                                                            sessionAddText + "\n\n" +
                                                            mContext.getResources().getString(R.string.share_nearby_map_link) + "\n" +
                                                            mapUrl + "\n\n" +
                                                            mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" +
                                                            appLink;
                                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                            shareIntent.setType("text/plain");
                                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, mainBody);
                                            MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                                            MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                                            MainActivity.mShareIntentConfigActivityFinishFlag = false;
                                            mActivity.startActivityForResult(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share_win_title)), 777);
                                            return true;
                                        // A screenshot share first takes a map snapshot. All
                                        // further work happens in the snapshot callback, after the
                                        // flash animation.
                                        case R.id.share_shot:
                                            mGoogleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                                                @Override
                                                public void onSnapshotReady(Bitmap bmapSnapShot) {
                                                    // The callback comes later, so the position is
                                                    // checked again here; without one no share text
                                                    // could be built.
                                                    if (mSearchedPlaceLatLng == null)
                                                        return;
                                                    mPlaceBottomSheetNestedScrollView.scrollTo(0, 0);
                                                    // The overlay fades from 0.7 to 0 alpha over 700 ms.
                                                    // Its start shows the overlay and progress bar and
                                                    // plays the sound; its end hides them and builds the
                                                    // share.
                                                    Animation camFlashAlphaAni = new AlphaAnimation(0.7F, 0.0F);
                                                    camFlashAlphaAni.setDuration(700);
                                                    camFlashAlphaAni.setAnimationListener(new Animation.AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(Animation animation) {
                                                            mCamFlashPannelPlaceMapFrame.setVisibility(View.VISIBLE);
                                                            mPlacePhotoLoadProgressBar.setVisibility(View.VISIBLE);
                                                            if (mShutterClickSound == null)
                                                                mShutterClickSound = new MediaActionSound();
                                                            mShutterClickSound.play(MediaActionSound.START_VIDEO_RECORDING);
                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animation animation) {
                                                            mCamFlashPannelPlaceMapFrame.setVisibility(View.INVISIBLE);
                                                            mPlacePhotoLoadProgressBar.setVisibility(View.INVISIBLE);
                                                            // The snapshot is merged with the top navigation
                                                            // layout and saved by the resource manager. The two
                                                            // files it returns through getURI(10) and getURI(6)
                                                            // are attached.
                                                            mResFileManager.captureViewMergeGmapAndSave(mActivity, mContext, bmapSnapShot, mPlaceRouteDriveTopLayout);
                                                            mPlacePhotoLoadProgressBar.setVisibility(View.VISIBLE);

                                                            ArrayList<Uri> uriList = new ArrayList<>();
                                                            uriList.add(mResFileManager.getURI(10));
                                                            uriList.add(mResFileManager.getURI(6));
                                                            String shareTitle = mContext.getResources().getString(R.string.share_place_title);
                                                            String markerTitle = mPlaceBottomSheetPeekTV.getText().toString();
                                                            String sessionTypeText = mPlaceTypeText.getText().toString();
                                                            String sessionAddText = mPlaceAddressText.getText().toString();
                                                            String mapUrl = "https://maps.google.com/maps?q=" + mSearchedPlaceLatLng.latitude + "," + mSearchedPlaceLatLng.longitude + "&iwloc=A";
                                                            String appLink = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                                                            String mainBody =
                                                                    "\n" + markerTitle + "\n" +
                                                                            sessionTypeText + "\n" +
                                                                            sessionAddText + "\n\n" +
                                                                            mContext.getResources().getString(R.string.share_nearby_map_link) + "\n" +
                                                                            mapUrl + "\n\n" +
                                                                            mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" +
                                                                            appLink;
                                                            // Two image files go out together, so the
                                                            // multiple-send action is used, with read permission
                                                            // granted to the receiving app for the attached
                                                            // URIs.
                                                            final Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                                            shareIntent.setType("image/*");
                                                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                                                            shareIntent.putExtra(Intent.EXTRA_TEXT, mainBody);
                                                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                                                            MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                                                            MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                                                            MainActivity.mShareIntentConfigActivityFinishFlag = false;
                                                            mActivity.startActivityForResult(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share_win_title)), 777);
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animation animation) {
                                                        }
                                                    });
                                                    mCamFlashPannelPlaceMapFrame.startAnimation(camFlashAlphaAni);
                                                }
                                            });
                                            return true;

                                        default:
                                            // Unknown menu items are reported as not handled, so
                                            // the menu falls back to its default handling.
                                            return false;
                                    }
                                }

                                @Override
                                public void onMenuModeChange(@NonNull MenuBuilder menuBuilder) {
                                }
                            });
                            optionsMenu.show();
                        }
                    }, 280L);
                }
            });
            mPlaceRouteSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceRouteSearchButton, 0.7F, 1.0F, 20, 100);
                    mPlaceRouteSearchButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // No route is searched before a place has a position.
                            if (mSearchedPlaceLatLng == null)
                                return;
                            if (mPhotoAdapter != null) {
                                mPhotoAdapter.clearAdapterAds();
                                mPhotoAdapter.clearList();
                            }
                            clearRecyclerView();
                            // The sheet is collapsed first. The rest runs 430 ms later, so the
                            // collapse can play before the container is hidden.
                            mPlaceBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resetPinDropRelatives();
                                    mContainerPlaceBottomSheet.setVisibility(View.GONE);
                                    MainActivity.nowSlideInFlag = true;
                                    PhotoAndIconDownloadCancel();
                                    destroySmallMediumNativeAD();
                                    // The route card and speed-camera state of the previous drive
                                    // are cleared, trekking is switched off and the
                                    // destination-change backup is re-armed before the new route
                                    // is searched.
                                    mDriveModeManager.ddMan.mRouteCardToGo = null;
                                    mDriveModeManager.ddMan.mNaviInfoLinearBlock.setTag("AccumMode");
                                    mDriveModeManager.ddMan.clearOSMSpeedCamRelatives();
                                    DriveModeManager.mIsTrekking = false;
                                    mIsFirstTimeChangeDest = true;
                                    // During guided or preview driving the destination changes
                                    // mid-drive: the change is announced by voice and the start
                                    // moves to the current location. In other cases
                                    // startAtTheCarUnlessPickedOnTheCard decides the start.
                                    if (PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE &&
                                            (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE
                                                    || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)) {
                                        if (SystemAudioManager.mTTS != null) {
                                            SystemAudioManager.mTTS.speak(mContext.getResources().getString(R.string.guide_driving_dest_change_speech), TextToSpeech.QUEUE_FLUSH, null);
                                        }
                                        LatLng startLL = new LatLng((GoogleMapClient.getLocation().getLatitude()), (GoogleMapClient.getLocation().getLongitude()));
                                        mPRDMan.mRouteLocationManager.mStart.setRouteLocation(startLL, "Start", R.mipmap.gmap_location_start, 10.0F);
                                    } else {
                                        startAtTheCarUnlessPickedOnTheCard();
                                    }
                                    // contains() is used, so any invoke id holding one of these
                                    // words qualifies. "CardDest" does and "CardWP1" does not. For
                                    // these the route panel start type is set to -100 and the
                                    // place type is noted as the recent destination type.
                                    if (mInvokeID.contains("SearchMag")
                                            || mInvokeID.contains("VoiceSearch")
                                            || mInvokeID.contains("CardDest")
                                            || mInvokeID.contains("ChangeDest")
                                            || mInvokeID.contains("VoiceChangeDest")) {
                                        mPRDMan.mRoutePanelStartType = -100;
                                        mPRDMan.mRecentDestPlaceType = mPlaceType;
                                    }
                                    // The route search uses the start, destination and waypoints
                                    // that the onPlaceSelected methods and the steps above have
                                    // just set.
                                    mPRDMan.findRouteAndAdjust();
                                }
                            }, 430L);
                        }
                    }, 280L);
                }
            });
            mPlaceExitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click made by code with mProxyClickFlag set skips the press animation; the
                    // delayed task clears the flag either way.
                    if (mProxyClickFlag == false) {
                        animateHelper.ClickIconScaleUpDownAlpha(mPlaceExitButton, 0.7F, 1.0F, 20, 100);
                    }
                    mPlaceExitButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProxyClickFlag = false;
                            if (mPhotoAdapter != null) {
                                mPhotoAdapter.clearAdapterAds();
                                mPhotoAdapter.clearList();
                            }
                            clearRecyclerView();
                            // The sheet is collapsed and hidden at once. Cancelling downloads,
                            // removing ads and resuming driving wait 950 ms.
                            mPlaceBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            resetPinDropRelatives();
                            mContainerPlaceBottomSheet.setVisibility(View.GONE);
                            mContainerPlaceBottomSheet.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mIsFirstTimeChangeDest = true;
                                    PhotoAndIconDownloadCancel();
                                    destroySmallMediumNativeAD();
                                    // If the sheet was opened to change the destination while
                                    // guiding or previewing, the destination saved before the
                                    // first change is put back and the drive resumes. In free-run
                                    // mode driving resumes with argument true instead.
                                    if (PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE && (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)) {
                                        if (SystemAudioManager.mTTS != null) {
                                            SystemAudioManager.mTTS.speak(mContext.getResources().getString(R.string.guide_driving_resume_speech), TextToSpeech.QUEUE_FLUSH, null);
                                        }
                                        mRouteLocationManager.mDestination.setRouteLocation(mRouteLocationManager.mOrgDestBeforeChange.mPlaceID, mRouteLocationManager.mOrgDestBeforeChange.mLatLng, mRouteLocationManager.mOrgDestBeforeChange.placePrimaryText, mRouteLocationManager.mOrgDestBeforeChange.placeSecondaryText, "Destination", R.mipmap.gmap_location_destination, 12.0F);
                                        mDriveModeManager.resumeDriving(false);
                                    } else if (PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE && DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE) {
                                        mDriveModeManager.resumeDriving(true);
                                    }
                                }
                            }, 950L);
                            // When the route search card is not on screen and drive mode is not
                            // active, closing the sheet returns the screen to plain map mode.
                            if (mRouteLocationManager.mRouteSearchCardView.isShown() == false) {
                                if (PlaceRouteDriveManager.mCurrentGoldenRoosterMode != PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE) {
                                    mPRDMan.setupMapMode(false);
                                }
                            }
                        }
                    }, 280L);
                }
            });
            mPlaceFloatActionButton = mActivity.findViewById(R.id.place_bottom_sheet_floatButton);
            // The floating button's tag holds its drawable id: routes_search starts a route
            // search, ok opens the bookmark name editor. The onPlaceSelected switches set it for
            // each place.
            mPlaceFloatActionButton.setTag(R.drawable.routes_search);
            mPlaceFloatActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceFloatActionButton, 0.7F, 1.0F, 10, 100);
                    mPlaceFloatActionButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Without a first location fix no route can be started, so only an
                            // information dialog is shown.
                            if (DriveModeManager.first_fix_flag == false) {
                                if (!mActivity.isFinishing()) {
                                    cwoodGlobalMethod.infoDialog(mActivity, mContext,
                                            R.string.first_fix_title, R.string.first_fix_content);
                                }
                                return;
                            }
                            if (mPhotoAdapter != null) {
                                mPhotoAdapter.clearAdapterAds();
                                mPhotoAdapter.clearList();
                            }
                            clearRecyclerView();
                            resetPinDropRelatives();
                            mContainerPlaceBottomSheet.setVisibility(View.GONE);
                            mGoogleMap.setPadding(0, 0, 0, 0);
                            destroySmallMediumNativeAD();
                            // Same steps as the route button, but run at once and without
                            // collapsing the sheet first, because the button is shown only while
                            // the sheet is collapsed.
                            if ((int) (mPlaceFloatActionButton.getTag()) == R.drawable.routes_search) {
                                MainActivity.nowSlideInFlag = true;
                                PhotoAndIconDownloadCancel();
                                mDriveModeManager.ddMan.mRouteCardToGo = null;
                                mDriveModeManager.ddMan.mNaviInfoLinearBlock.setTag("AccumMode");
                                mDriveModeManager.ddMan.clearOSMSpeedCamRelatives();
                                DriveModeManager.mIsTrekking = false;
                                mIsFirstTimeChangeDest = true;
                                if (PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE &&
                                        (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE
                                                || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)) {
                                    if (SystemAudioManager.mTTS != null) {
                                        SystemAudioManager.mTTS.speak(mContext.getResources().getString(R.string.guide_driving_dest_change_speech), TextToSpeech.QUEUE_FLUSH, null);
                                    }
                                    LatLng startLL = new LatLng((GoogleMapClient.getLocation().getLatitude()), (GoogleMapClient.getLocation().getLongitude()));
                                    mPRDMan.mRouteLocationManager.mStart.setRouteLocation(startLL, "Start", R.mipmap.gmap_location_start, 10.0F);
                                } else {
                                    startAtTheCarUnlessPickedOnTheCard();
                                }
                                if (mInvokeID.contains("SearchMag")
                                        || mInvokeID.contains("VoiceSearch")
                                        || mInvokeID.contains("CardDest")
                                        || mInvokeID.contains("ChangeDest")
                                        || mInvokeID.contains("VoiceChangeDest")) {
                                    mPRDMan.mRoutePanelStartType = -100;
                                    mPRDMan.mRecentDestPlaceType = mPlaceType;
                                }
                                mPRDMan.findRouteAndAdjust();
                            } else if ((int)(mPlaceFloatActionButton.getTag()) == R.drawable.ok) {
                                ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                                @SuppressLint("InflateParams")
                                final View editDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_card, null);
                                vGroup.addView(editDialogView);
                                // A back-key listener is attached so the back key can dismiss the
                                // added dialog view.
                                cwoodGlobalMethod.attachBackKeyListener(vGroup, editDialogView, null, null);

                                final EditText editText = editDialogView.findViewById(R.id.edit_dialog_edittext);
                                final ImageButton okButton = editDialogView.findViewById(R.id.saveButton_in_editCard);
                                editText.setText(mPlaceBottomSheetPeekTV.getText().toString());
                                editText.requestFocus();
                                // The cursor is placed at the end of the pre-filled name so typing
                                // appends to it.
                                editText.setSelection(editText.getText().length());
                                PlaceSearchActivity.showKeyboard(mActivity, mContext);
                                final ViewGroup finalVGroup = vGroup;
                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4F, 1.0F, 10, 100);
                                        okButton.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                                                // In the shown switches the ok tag is set for invoke
                                                // ids "0", "1" and "-1", which parse here to
                                                // bookmark indexes 0, 1 and -1.
                                                int bookmarkIndex = Integer.valueOf(mInvokeID);
                                                PlaceBookmarkedAdapter.PlaceBookmarked placebookmarked =
                                                        new PlaceBookmarkedAdapter.PlaceBookmarked(
                                                                mPlaceID,
                                                                mRouteLocationManager.mTempPlace.mLatLng,
                                                                (editText.getText().toString().equals("")) ? editText.getHint().toString() : editText.getText().toString(),
                                                                mRouteLocationManager.mTempPlace.placeSecondaryText,
                                                                bookmarkIndex);
                                                editDialogView.clearFocus();
                                                // The dialog view is removed from the content layout
                                                // before the bookmark is saved.
                                                finalVGroup.removeView(editDialogView);
                                                editText.getText().toString();
                                                if (mInvokeID != null) {
                                                    PlaceBookmarkedAdapter.CheckAndSaveBookmarkedPlace(mActivity, mContext, placebookmarked, bookmarkIndex);
                                                }
                                            }
                                        }, 250L);
                                    }
                                });
                            }
                        }
                    }, 280L);
                }
            });
        }
        // A moved marker or a given position fills the sheet at once from the coordinates. The
        // detail query is then tried, but it waits while the sheet is collapsed.
        if (mPlaceID.equals("SYMS_USER_REPOSITION") || mPlaceLatLng != null) {
            mPlacePhotosQueryTriggered = false;
            mPlaceDetailQueryTriggered = false;
            onPlaceSelectedWithLatLng(mPlaceID, mPlaceLatLng, placePt, placeSt);
            // Both trigger flags were just cleared, so this call can start the detail query when
            // the sheet is already open, or return and leave that to the next half expansion.
            startDownloadPlaceDetailAndPhotos(mStrAutoCompSessionToken);
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext,
                        R.string.marker_operation_title, R.string.marker_operation_content, null);
            }
            // The photo strip is hidden and its load marker shown until photos arrive for this
            // place.
            mPlaceBottomSheetNestedScrollView.scrollTo(0, 0);
            mPlaceBottomSheetPhotoRV.setVisibility(View.GONE);
            mPlaceBottomsheetPhotoLoadmarker.setVisibility(View.VISIBLE);
        } else {
            // A place known only by id needs the network for its details; without a connection a
            // dialog is shown and the sheet is not filled.
            if (!mPRDMan.mNetworkManager.haveNetworkConnection()) {
                if (!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialog(mActivity, mContext,
                            R.string.network_fail_title, R.string.network_fail_content);
                }
                return;
            }
            mPlacePhotosQueryTriggered = false;
            mPlaceDetailQueryTriggered = false;
            // With both flags cleared the detail query is sent at once. Its callback fills the
            // sheet and fetches photos if the sheet is open.
            startDownloadPlaceDetailAndPhotos(mStrAutoCompSessionToken);
        }
    }


    /**
     * Fits the Google Map camera to the bounds collected in placeBottomSheetAdjustCamAction().<br>
     */
    private class CameraFitRunnable implements Runnable {
        private LatLngBounds.Builder builder;
        private boolean camNeedAnimation;
        private PlaceBottomSheetManager placeBottomMan;

        public CameraFitRunnable(PlaceBottomSheetManager placeBottomSheetMan,
                                 LatLngBounds.Builder camFitBuilder, boolean camAnimated) {
            placeBottomMan = placeBottomSheetMan;
            builder = camFitBuilder;
            camNeedAnimation = camAnimated;
        }
        public void run() {
            DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            // Padding is 17 percent of the screen width: on a 1080-pixel-wide screen that is 183
            // pixels on each side of the fitted box.
            int padding = (int) (width * 0.17);
            // Map padding left by other screens is cleared first, so the fit uses the whole map
            // view.
            placeBottomMan.mGoogleMap.setPadding(0, 0, 0, 0);
            // Animating over 250 ms needs a ready map and a caller that asked for animation.
            // Otherwise the camera jumps straight to the bounds.
            if (GoogleMapClient.isGoogleMapReady() == true && camNeedAnimation == true) {
                placeBottomMan.mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding), 250, null);
            } else {
                placeBottomMan.mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
            }
        }
    }


    /**
     * Starts the place detail query, or the photo download once the detail is known.<br>
     * Reloads the ads when the bottom sheet is not collapsed.<br>
     */
    private void startDownloadPlaceDetailAndPhotos(String strAutoCompSessionToken) {
        // When the sheet is open, the previous ads are torn down and new ones loaded before the
        // gating checks below.
        if (mPlaceBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            destroySmallMediumNativeAD();
            displaySmallMediumNativeAD();
        }
        // A place given by position already shows its data, so its paid detail query waits until
        // the sheet is open.
        if (mPlaceLatLng != null && mPlaceBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            return;
        }
        if (mPlaceID == null) {
            return;
        }
        if (mPlaceID.equals("SYMS_USER_REPOSITION")) {
            return;
        }
        // Both steps done for this place: nothing left to load.
        if (mPlaceDetailQueryTriggered == true && mPlacePhotosQueryTriggered == true) {
            return;
        }
        // The detail is known but photos are not yet loaded, so this call fetches the photos from
        // the stored result.
        if (mPlaceDetailQueryTriggered == true && mPlacePhotosQueryTriggered == false) {
            mPlacePhotosQueryTriggered = true;
            downloadPlacePhotosAndPutOnRecyclerView(mPlaceDetailResult);
            return;
        }
        // A detail query for a place given by position costs points when a cost is set. With no
        // points left the reward icon is clicked in code, with its sound muted, and nothing is
        // queried. Otherwise the negated cost is passed to userPointDown.
        if (mPlaceLatLng != null) {
            if (ImageButtonClickListener.clickCount_medalConsumeCountForPlaceDetailQuery > 0) {
                if (MainActivity.mFBUserCurrPoint <= 0) {
                    PlaceRouteDriveManager.mNoMedalPrefixAddFlag = true;
                    PlaceRouteDriveManager.mNoMedalPrefixCost = ImageButtonClickListener.clickCount_medalConsumeCountForPlaceDetailQuery;
                    mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(false);
                    mPRDMan.mNavRewardIconBlock.performClick();
                    mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(true);
                    return;
                } else {
                    MainActivity.mFBUserProfileMan.userPointDown(-ImageButtonClickListener.clickCount_medalConsumeCountForPlaceDetailQuery);
                }
            }
        }
        // The flag is set before the query goes out, so a second expansion while it is in flight
        // does not send it again.
        mPlaceDetailQueryTriggered = true;
        mPlaceDetailUrlManager = new GoogleMapPlaceDetailUrlManager(mActivity, mContext, strAutoCompSessionToken, new GoogleMapPlaceDetailUrlManager.GoogleMapPlaceDetailUrlTaskFinishListener() {
            @Override
            public void GMapPlaceDetailStartTaskFinished(PlaceDetailJSONParser.placeDetailStruct result, ArrayList<ImageDownloadHTTPManager> imageOfIconDownloadMangerList) {
                mPlaceDetailResult = result;
                mPlaceReviewIconDownloadManagerList = imageOfIconDownloadMangerList;
                // Only a place found through autocomplete, with a non-empty token and no given
                // position, is saved as a searched place, with index -100.
                if (strAutoCompSessionToken != null && !strAutoCompSessionToken.equals("") && mPlaceLatLng == null) {
                    PlaceSavedAdapter.CheckAndSaveSearchedPlace(new PlaceSavedAdapter.PlaceSaved(result.getId(), result.getLatLng(),
                            result.getName(), result.getAddress(), -100), -1, null);
                }
                onPlaceSelectedWithPlaceID(result, mPlaceLatLng);
                if (!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext,
                        R.string.marker_operation_title, R.string.marker_operation_content, null);
                }
                // Photos are fetched straight away only if the sheet is already open; otherwise
                // the next half expansion fetches them.
                if (mPlaceBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                    mPlacePhotosQueryTriggered = true;
                    downloadPlacePhotosAndPutOnRecyclerView(result);
                }
            }

            @Override
            public void GMapPlaceDetailTaskFail() {
                // Failure clears the result and the query flag, so the next move to half expanded
                // sends the query again.
                mPlaceDetailResult = null;
                mPlaceDetailQueryTriggered = false;
                if (!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialog(mActivity, mContext,
                            R.string.place_detail_fail_title, R.string.place_detail_fail_content);
                }
            }

            @Override
            public void GMapPlaceDetailUserPhotoFinished(PlaceDetailJSONParser.placeDetailStruct result) {
                // The reviews list gets a fresh adapter built from the shown name, address and
                // type and the result's reviews.
                UserReviewListViewAdapter userReviewAdapter = new UserReviewListViewAdapter(
                        mActivity, mContext, mPlaceBottomSheetPeekTV.getText().toString(),
                        mPlaceAddressText.getText().toString(), mPlaceTypeText.getText().toString(),
                        mSearchedPlaceLatLng, result.reviews,
                        mResFileManager, "place_bottom", mToast);
                mUserReviewListview.setAdapter(userReviewAdapter);
                userReviewAdapter.notifyDataSetChanged();
                NearbyPlaceDetailManager.setListViewHeight(mUserReviewListview, "expand");
                // While the sheet is collapsed the marker's info window is shown for 4.4 s once
                // reviews are in.
                if (mPlaceBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    mRouteLocationManager.mLastEngagedMarker.showInfoWindow();
                    mPlaceFloatActionButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRouteLocationManager.mLastEngagedMarker.hideInfoWindow();
                        }
                    }, 4400);
                }
            }
        });
        // The query asks for the place id with the field list built in the constructor.
        mPlaceDetailUrlManager.getPlaceDetailInfoWithPlaceID(mPlaceID, detailFieldStrBuilder.toString());
    }

    private void downloadPlacePhotosAndPutOnRecyclerView(PlaceDetailJSONParser.placeDetailStruct result) {
        // A null result, such as after a failed query, loads no photos.
        if (result == null)
            return;
        mPlaceBottomSheetNestedScrollView.scrollTo(0, 0);
        mPlaceBottomSheetPhotoRV.setVisibility(View.GONE);
        mPlaceBottomsheetPhotoLoadmarker.setVisibility(View.VISIBLE);
        mPlacePhotoLoadProgressBar.setIndeterminate(true);
        mPlacePhotoLoadProgressBar.setVisibility(View.VISIBLE);
        int length = (result.place_photos == null) ? 0 : result.place_photos.size();
        // At most the configured number of photos is tried: with 5 photos and a limit of 3, only
        // the first 3 are looked at.
        final int TotalPhotoCount = Math.min(length, ImageButtonClickListener.clickCount_placePhotoDownloadNumber);
        // Only photos with a reference are requested, so only those are counted.
        int usablePhotoCount = 0;
        // Entries whose reference is "no-data" or "" are skipped here and in the request loop over
        // the same range, so the two counts agree. Of 3 entries with one "no-data", 2 are usable.
        for (int j = 0; j < TotalPhotoCount; j++) {
            String refInfo = result.place_photos.get(j).photo_reference;
            if (!refInfo.equals("no-data") && !refInfo.equals("")) usablePhotoCount++;
        }
        final int UsablePhotoCount = usablePhotoCount;
        // With no usable photo the progress bar goes away and the strip stays hidden.
        if (UsablePhotoCount <= 0) {
            mPlacePhotoLoadProgressBar.setVisibility(View.GONE);
            return;
        }
        mPhotoDownloadFailFlag = false;
        // Scroll listeners and recycled views of the previous place are dropped before the new
        // adapter is attached.
        mPlaceBottomSheetPhotoRV.clearOnScrollListeners();
        mPlaceBottomSheetPhotoRV.getRecycledViewPool().clear();
        mPlaceBottomSheetPhotoRV.setVisibility(View.VISIBLE);
        mPlacePhotoArrayList = new ArrayList<Bitmap>();
        // A new adapter per batch, over a fresh bitmap list, shows photo cards and banner-ad
        // cards.
        mPhotoAdapter = new PhotoRecyclerViewAdapter(mActivity, mContext, R.layout.place_photo_card, R.layout.place_photo_banner_ad, mPlacePhotoArrayList, ImageView.ScaleType.CENTER_CROP);
        mPlaceBottomSheetPhotoRV.setAdapter(mPhotoAdapter);
        mPlacePhotoDownloadMangerList = new ArrayList<>();
        // Each usable photo gets its own download manager, so each request finishes or fails on
        // its own.
        for (int i = 0; i < TotalPhotoCount; i++) {
            String html_attribute = result.place_photos.get(i).html_attributions.get(0);
            String url_in = result.place_photos.get(i).photo_reference;
            if (url_in.equals("no-data") || url_in.equals("")) {
                continue;
            }
            ImageDownloadHTTPManager HTTPManager_imageDownload = new ImageDownloadHTTPManager(mActivity, mContext, new ImageDownloadHTTPManager.ImageDownloadTaskFinishListener() {
                @Override
                public void ImageDownloadTaskFail() {
                    // A failure only marks the batch. The batch then ends when the request
                    // numbered last comes back.
                    mPhotoDownloadFailFlag = true;
                    mPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void ImageDownloadTaskFinished(Bitmap bitmap, int photoIndex) {
                    // Bitmaps are appended in arrival order, which can differ from request order.
                    mPlacePhotoArrayList.add(bitmap);
                    mPhotoAdapter.updatePhotoList(mPlacePhotoArrayList);
                    // When every usable photo has arrived, the last photo in the adapter becomes
                    // the info-window picture of the slot named by the marker title. Home, Work
                    // and Favorite share the temporary place, and unknown titles use the
                    // destination.
                    if (mPlacePhotoArrayList.size() == UsablePhotoCount) {
                        switch (mRouteLocationManager.mLastEngagedMarker.getTitle()) {
                            case "Home":
                            case "Work":
                            case "Favorite":
                                mRouteLocationManager.mTempPlace.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize() - 1));
                                break;
                            case "Start":
                                mRouteLocationManager.mStart.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize() - 1));
                                break;
                            case "Destination":
                                mRouteLocationManager.mDestination.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize() - 1));
                                break;
                            case "Waypoint_1":
                                mRouteLocationManager.mWayPoint_1.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize() - 1));
                                break;
                            case "Waypoint_2":
                                mRouteLocationManager.mWayPoint_2.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize() - 1));
                                break;
                            default:
                                mRouteLocationManager.mDestination.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize() - 1));
                                break;
                        }
                        // The info window, now with its picture, is shown only while the sheet is
                        // collapsed.
                        if (mPlaceBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                            mRouteLocationManager.mLastEngagedMarker.showInfoWindow();
                        }
                        // The batch list is cleared, the loading markers hidden, the adapter told
                        // the download is over and the managers dropped, so a later cancel has
                        // nothing left to cancel.
                        mPlacePhotoArrayList.clear();
                        mPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                        mPlaceBottomsheetPhotoLoadmarker.setVisibility(View.GONE);
                        mPhotoAdapter.downloadFinished();

                        if (mPlacePhotoDownloadMangerList != null) {
                            mPlacePhotoDownloadMangerList.clear();
                            mPlacePhotoDownloadMangerList = null;
                        }
                    } else if (mPhotoDownloadFailFlag && photoIndex == (UsablePhotoCount - 1)) {
                        switch (mRouteLocationManager.mLastEngagedMarker.getTitle()) {
                            case "Home":
                            case "Work":
                            case "Favorite":
                                mRouteLocationManager.mTempPlace.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize() - 1));
                                break;
                            case "Start":
                                mRouteLocationManager.mStart.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize() - 1));
                                break;
                            case "Destination":
                                mRouteLocationManager.mDestination.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize() - 1));
                                break;
                            case "Waypoint_1":
                                mRouteLocationManager.mWayPoint_1.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize() - 1));
                                break;
                            case "Waypoint_2":
                                mRouteLocationManager.mWayPoint_2.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize() - 1));
                                break;
                            default:
                                mRouteLocationManager.mDestination.mPlaceInfoWinData.setPhotoBimap(mPhotoAdapter.getItem(mPhotoAdapter.getPhotoListSize() - 1));
                                break;
                        }
                        if (mPlaceBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                            mRouteLocationManager.mLastEngagedMarker.showInfoWindow();
                        }
                        mPlacePhotoArrayList.clear();
                        mPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                        mPlaceBottomsheetPhotoLoadmarker.setVisibility(View.GONE);
                        mPhotoAdapter.downloadFinished();
                        if (mPlacePhotoDownloadMangerList != null) {
                            mPlacePhotoDownloadMangerList.clear();
                            mPlacePhotoDownloadMangerList = null;
                        }
                        // The dialog is shown only while the activity is alive.
                        if (!mActivity.isFinishing()) {
                            cwoodGlobalMethod.infoDialog(mActivity, mContext,
                                    R.string.network_fail_title, R.string.network_fail_content);
                        }
                    }
                }
            });
            // Each photo is requested at most 1024 by 1024. The request's number goes along and
            // comes back as photoIndex, which is what the failure branch compares against.
            HTTPManager_imageDownload.getImageFromHTTP("GoogleMap", 1024, 1024, url_in, mPlacePhotoDownloadMangerList.size());
            // The manager is added after its request is sent, so the list size passed as its index
            // equals its own position: 0, 1, 2 and so on.
            mPlacePhotoDownloadMangerList.add(HTTPManager_imageDownload);
        }
    }

    /**
     * Cancels every pending photo and review-icon download and drops both lists. A list that is
     * already null is skipped, so repeated calls are harmless.
     */
    protected void PhotoAndIconDownloadCancel() {
        if (mPlacePhotoDownloadMangerList != null) {
            for (ImageDownloadHTTPManager HTTPManager_imageDownload : mPlacePhotoDownloadMangerList) {
                HTTPManager_imageDownload.cancelImageDownloadTask();
            }
            mPlacePhotoDownloadMangerList.clear();
            mPlacePhotoDownloadMangerList = null;
        }
        if (mPlaceReviewIconDownloadManagerList != null) {
            for (ImageDownloadHTTPManager HTTPManager_imageDownload : mPlaceReviewIconDownloadManagerList) {
                HTTPManager_imageDownload.cancelImageDownloadTask();
            }
            mPlaceReviewIconDownloadManagerList.clear();
            mPlaceReviewIconDownloadManagerList = null;
        }
    }

    /**
     * A route asked for from the map starts at the car once it has a fix; one built on the route
     * card ("Card..." invoke ids) keeps the start the user may have picked there.
     */
    private void startAtTheCarUnlessPickedOnTheCard() {
        Location car = GoogleMapClient.getLocation();
        if (mInvokeID.startsWith("Card") || !DriveModeManager.first_fix_flag) return;
        mPRDMan.mRouteLocationManager.mStart.setRouteLocation(new LatLng(car.getLatitude(), car.getLongitude()),
                "Start", R.mipmap.gmap_location_start, 10.0F);
    }

    protected boolean isViewStubInflated() {
        return mIsViewStubInflated;
    }

    /**
     * Re-applies the bottom sheet anchor offset for the current orientation<br>
     * and reloads the ads when the bottom sheet is shown and not collapsed.<br>
     */
    protected void onConfigurationChanged() {
        if (mPlaceBottomSheetBehavior != null) {
            // In portrait the anchor sits at a set offset from a dimension resource; in landscape
            // the offset is 0.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                mPlaceBottomSheetBehavior.setAnchorOffset(mContext.getResources().getDimensionPixelSize(R.dimen.PortraitPlaceSearchBottomSheetAnchorOffset));
            else
                mPlaceBottomSheetBehavior.setAnchorOffset(0);
            // After a rotation the ads are rebuilt only while the sheet is on screen and not
            // collapsed.
            if (mPlaceBottomSheet != null && mContainerPlaceBottomSheet.isShown() && mPlaceBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                destroySmallMediumNativeAD();
                displaySmallMediumNativeAD();
            }
        }
    }

    /**
     * Detaches the photo strip from its adapter and drops its cached views, so old bitmaps are not
     * shown for the next place. Before inflation there is no strip and nothing happens.
     */
    protected void clearRecyclerView() {
        if (mPlaceBottomSheetPhotoRV != null) {
            mPlaceBottomSheetPhotoRV.clearOnScrollListeners();
            mPlaceBottomSheetPhotoRV.getRecycledViewPool().clear();
            mPlaceBottomSheetPhotoRV.removeAllViewsInLayout();
            mPlaceBottomSheetPhotoRV.setAdapter(null);
        }
    }

    /**
     * Fills the sheet for a place known only by coordinates and the two texts given. Fields the
     * Places API would supply get placeholder texts.
     */
    public void onPlaceSelectedWithLatLng(String placeID, LatLng placeLatLng,
                                          String placePrimaryText, String placeSecondaryText) {
        // Each selection counts towards the ad pop-up counter and switches the route manager into
        // place-search mode.
        ImageButtonClickListener.countUpADPopUpNumber();
        mPRDMan.setupPlaceSearchMode();
        // An open weather panel is closed by clicking its exit button in code, with the click
        // sound muted for that one call.
        if (mPlaceWeatherInfoManager != null) {
            if (mPlaceWeatherInfoManager.mWeatherExitButton != null) {
                mPlaceWeatherInfoManager.mWeatherExitButton.setSoundEffectsEnabled(false);
                mPlaceWeatherInfoManager.mWeatherExitButton.performClick();
                mPlaceWeatherInfoManager.mWeatherExitButton.setSoundEffectsEnabled(true);
            }
        }
        mSearchedPlaceID = placeID;
        // Stored as fresh LatLng objects built from the given coordinates.
        mSearchedPlaceLatLng = new LatLng(placeLatLng.latitude, placeLatLng.longitude);
        LatLng placeLatLngActual = new LatLng(placeLatLng.latitude, placeLatLng.longitude);

        // The invoke id picks the route slot for the place and the floating button's action. Ids
        // outside these cases change neither.
        switch (mInvokeID) {
            case "CardDest":
                mRouteLocationManager.mDestination.setRouteLocation(mSearchedPlaceID, placeLatLngActual, placePrimaryText, placeSecondaryText,
                        "Destination", R.mipmap.gmap_location_destination, 12.0F);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "ChangeDest":
            case "VoiceChangeDest":
                if (SystemAudioManager.mTTS != null) {
                    SystemAudioManager.mTTS.stop();
                }
                // Only the first destination change backs up the original destination, so several
                // changes in a row can still return to the first one.
                if (mIsFirstTimeChangeDest == true) {
                    mRouteLocationManager.copyRouteLocationElement(mRouteLocationManager.mDestination, mRouteLocationManager.mOrgDestBeforeChange);
                    mIsFirstTimeChangeDest = false;
                }
                mRouteLocationManager.mDestination.setRouteLocation(mSearchedPlaceID, placeLatLngActual, placePrimaryText, placeSecondaryText,
                        "Destination", R.mipmap.gmap_location_destination, 12.0F);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "0":
                mRouteLocationManager.mTempPlace.setRouteLocation(mSearchedPlaceID, placeLatLngActual, placePrimaryText, placeSecondaryText,
                        "Home", R.mipmap.gmap_location_home, 12.0F);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;
            case "1":
                mRouteLocationManager.mTempPlace.setRouteLocation(mSearchedPlaceID, placeLatLngActual, placePrimaryText, placeSecondaryText,
                        "Work", R.mipmap.gmap_location_work, 12.0F);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;
            case "-1":
                mRouteLocationManager.mTempPlace.setRouteLocation(mSearchedPlaceID, placeLatLngActual, placePrimaryText, placeSecondaryText,
                        "Favorite", R.mipmap.gmap_location_favo, 12.0F);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;
            case "CardWP1":
                mRouteLocationManager.mWayPoint_1.setRouteLocation(mSearchedPlaceID, placeLatLngActual, placePrimaryText, placeSecondaryText,
                        "Waypoint_1", R.mipmap.gmap_waypoint, 12.0F);
                // Waypoints are also backed up for restarting preview driving, under "WP_1" or
                // "WP_2".
                mRouteLocationManager.backupWaypointForRestartPreviewDriving(placeLatLngActual, placePrimaryText, placeSecondaryText, "WP_1");
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "CardWP2":
                mRouteLocationManager.mWayPoint_2.setRouteLocation(mSearchedPlaceID, placeLatLngActual, placePrimaryText, placeSecondaryText,
                        "Waypoint_2", R.mipmap.gmap_waypoint, 12.0F);
                mRouteLocationManager.backupWaypointForRestartPreviewDriving(placeLatLngActual, placePrimaryText, placeSecondaryText, "WP_2");
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "CardStart":
                mRouteLocationManager.mStart.setRouteLocation(mSearchedPlaceID, placeLatLngActual, placePrimaryText, placeSecondaryText,
                        "Start", R.mipmap.gmap_location_start, 12.0F);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                // Choosing a start from the route card also records the place type as the route
                // panel's start type.
                mPRDMan.mRoutePanelStartType = mPlaceType;
                break;
            case "SearchMag":
            case "VoiceSearch":
                mRouteLocationManager.mDestination.setRouteLocation(mSearchedPlaceID, placeLatLngActual, placePrimaryText, placeSecondaryText,
                        "Destination", R.mipmap.gmap_location_destination, 12.0F);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
        }
        // Routes found for the previous places are removed from the map and the list is hidden,
        // because they no longer match.
        if (mPRDMan.mFoundRouteRecyclerView.isShown()) {
            mPRDMan.mDirectionUrlManager.clearPrevPolylines();
            mPRDMan.mFoundRouteRecyclerView.setVisibility(View.GONE);
        }
        placeBottomSheetAdjustCamAction(false);
        // The info window shows unless the sheet is half expanded, where it would sit under the
        // sheet.
        if (mPlaceBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HALF_EXPANDED) {
            mRouteLocationManager.mLastEngagedMarker.showInfoWindow();
        }

        mPlaceBottomSheetPeekTV.setText(placePrimaryText);
        mPlaceBottomSheetPeekTV.setSelected(true);

        mPlaceAddressText.setText(placeSecondaryText);
        mPlaceAddressText.setSelected(true);

        // Phone, website, opening hours, price level and type have no source for a bare position,
        // so they all show the same placeholder text.
        String phoneNumberStr = mContext.getResources().getString(R.string.arbitrary_place_content);
        mPlacePhoneText.setText(phoneNumberStr);

        String webPageStr = mContext.getResources().getString(R.string.arbitrary_place_content);
        mPlaceWebPageText.setText(webPageStr);
        // The rating is shown as 5.0 here, as a fixed value.
        mPlaceStarRatingText.setText("5.0");
        mPlaceStarRatingBar.setRating(5.0f);

        String distinceStr2 = "";
        if (GoogleMapClient.getLocation() != null) {
            LatLng Lcurrentlatlng = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());
            double distance = SphericalUtil.computeDistanceBetween(Lcurrentlatlng, placeLatLngActual);
            // Metric setting 1 shows miles (1609 m gives "1.0 Miles"). Otherwise 2345 m gives "2.3
            // Km" and 850 m gives "850 m".
            if (ImageButtonClickListener.clickCount_metric == 1)
                distinceStr2 = String.format("%.1f Miles", (float) (distance * 0.000621371204033494));
            else if (distance >= 1000)
                distinceStr2 = String.format("%.1f Km", (float) (distance / 1000));
            else
                distinceStr2 = String.format("%3.0f m", (float) distance);

            // The bearing is shifted by -22.5 degrees and wrapped into the positive range, then
            // split into 45-degree sectors. A bearing of 100 becomes 77.5 and index 1; a bearing
            // of 10 becomes -12.5 + 360 = 347.5 and index 7.
            double Bearing = -22.5;
            double locBearing = bearingCalculator.getBearing(Lcurrentlatlng, placeLatLngActual);
            if (locBearing + Bearing < 0.0) {
                locBearing = locBearing + Bearing + 360.0;
            } else {
                locBearing = locBearing + Bearing;
            }
            int index = (int) (locBearing / 45);
            distinceStr2 = distinceStr2 + "   " + mDirectionStr[index];
        } else {
            // Without a location fix the row says so instead of giving a distance.
            distinceStr2 = "Distance : " + mContext.getResources().getString(R.string.location_not_fixed);
        }
        mPlaceDistanceText.setText(mContext.getResources().getString(R.string.distance_info) + distinceStr2);

        mPlaceOpenHourText.setText(mContext.getResources().getString(R.string.arbitrary_place_content));
        // The opening-hours list is collapsed, its arrow reset and its adapter removed, so no
        // hours of the previous place remain.
        NearbyPlaceDetailManager.setListViewHeight(mPlaceOpenHourListView, "collapse");
        mPlaceOpenHourButton.setImageResource(R.drawable.down_arrow_d);
        mPlaceOpenHourButton.setTag(R.drawable.down_arrow_d);
        mPlaceOpenHourListView.setAdapter(null);

        mPlacePriceLevelText.setText(mContext.getResources().getString(R.string.arbitrary_place_content));
        String placeTypeStr = mContext.getResources().getString(R.string.arbitrary_place_content);
        mPlaceTypeText.setText(placeTypeStr);

        // The description shows a no-data note and its tag is reset, so a later translation of
        // that text is allowed.
        String summary = "<html><body><p align=\"justify\">User arbitrary adjusted place. No data.</p></body></html>";
        String base64 = Base64.encodeToString(summary.getBytes(), Base64.NO_PADDING);
        mPlaceDescriptionText.loadData(base64, "text/html", "base64");
        mPlaceDescriptionText.setTag("not_translated");

        // Reviews of the previous place are cleared in place and the list is collapsed, if a
        // reviews adapter was already set.
        UserReviewListViewAdapter userReviewAdapter = (UserReviewListViewAdapter) mUserReviewListview.getAdapter();
        if (userReviewAdapter != null) {
            userReviewAdapter.getList().clear();
            userReviewAdapter.notifyDataSetChanged();
            NearbyPlaceDetailManager.setListViewHeight(mUserReviewListview, "collapse");
        }
        if (mPlaceBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            mPlaceBottomSheetBehavior.getState();
        }
        // The sheet is made visible last, after every field has been filled.
        showPlaceBottomSheetAndSetupLatLngShare(placePrimaryText);
    }

    /**
     * Fills the sheet from a detail result. nearbyLatLng, when given, takes priority over the
     * result's own position for the route slot.
     */
    public void onPlaceSelectedWithPlaceID(final PlaceDetailJSONParser.placeDetailStruct placeDetail,
                                           LatLng nearbyLatLng) {
        ImageButtonClickListener.countUpADPopUpNumber();
        mPRDMan.setupPlaceSearchMode();
        if (mPlaceWeatherInfoManager != null) {
            if (mPlaceWeatherInfoManager.mWeatherExitButton != null) {
                mPlaceWeatherInfoManager.mWeatherExitButton.setSoundEffectsEnabled(false);
                mPlaceWeatherInfoManager.mWeatherExitButton.performClick();
                mPlaceWeatherInfoManager.mWeatherExitButton.setSoundEffectsEnabled(true);
            }
        }
        // The name goes in front of six empty strings, so the list handed to the Wikipedia lookup
        // has seven entries.
        String[] articleBufferList = {"", "", "", "", "", ""};
        mWikiTargetArticles = new ArrayList<>(Arrays.asList(articleBufferList));
        mWikiTargetArticles.add(0, placeDetail.getName());
        mWikipediaUrlManager = new WikipediaUrlManager(mActivity, mContext, new WikipediaUrlManager.WikipediaUrlTaskFinishListener() {
            @Override
            public void WikipediaUrlTaskFinishCallback(HashMap<String, String> resultMap) {
                String batchcomplete = resultMap.get("batchcomplete");
                String pageid = resultMap.get("page_id");
                String ns = resultMap.get("ns"); //namespace
                String title = resultMap.get("title");
                String extract = resultMap.get("extract");
                // An extract of "no-data" is replaced by the localized missing-article text, which
                // is also what the share and translate actions then use.
                String param = (resultMap.get("extract").equals("no-data")) ? mContext.getResources().getString(R.string.wiki_missing) : resultMap.get("extract");
                mPlaceDescriptionText.getSettings().setDefaultFontSize(13);
                String summary = "<html><body><p align=\"justify\">" + param + "</p></body></html>";
                String base64 = Base64.encodeToString(summary.getBytes(), Base64.NO_PADDING);
                mPlaceDescriptionText.loadData(base64, "text/html", "base64");
                mPlaceDescriptionText.setTag("not_translated");
                // The result's title and text are kept for the description share and translation
                // buttons.
                mPlaceDescriptionName = resultMap.get("title");
                mPlaceDescriptionContent = param;
            }
        });
        mWikipediaUrlManager.getInfoWithName(mWikiTargetArticles);

        mSearchedPlaceID = placeDetail.getId();
        mSearchedPlaceLatLng = placeDetail.getLatLng();
        placeDetail.getName();
        placeDetail.getId();
        placeDetail.getAddress();
        placeDetail.getLatLng();
        placeDetail.getAttributions();
        placeDetail.getPhoneNumber();
        placeDetail.getWebsiteUri();
        placeDetail.getTypes();
        placeDetail.getPriceLevel();
        placeDetail.getRating();
        placeDetail.getViewport();
        // The route slot gets the given position if there is one, otherwise the result's position.
        LatLng placeLatLngActual = (nearbyLatLng != null) ? nearbyLatLng : placeDetail.getLatLng();

        // Same slot choice as in onPlaceSelectedWithLatLng, but the whole detail result is passed
        // to the slot. Unknown ids fall to an empty default.
        switch (mInvokeID) {
            case "CardDest":
                mRouteLocationManager.mDestination.setRouteLocation(placeDetail, placeLatLngActual, "Destination",
                        R.mipmap.gmap_location_destination, 12.0F);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "ChangeDest":
            case "VoiceChangeDest":
                if (SystemAudioManager.mTTS != null) {
                    SystemAudioManager.mTTS.stop();
                }
                if (mIsFirstTimeChangeDest == true) {
                    mRouteLocationManager.copyRouteLocationElement(mRouteLocationManager.mDestination, mRouteLocationManager.mOrgDestBeforeChange);
                    mIsFirstTimeChangeDest = false;
                }
                mRouteLocationManager.mDestination.setRouteLocation(placeDetail, placeLatLngActual, "Destination",
                        R.mipmap.gmap_location_destination, 12.0F);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "0":
                mRouteLocationManager.mTempPlace.setRouteLocation(placeDetail, placeLatLngActual, "Home",
                        R.mipmap.gmap_location_home, 12.0F);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;
            case "1":
                mRouteLocationManager.mTempPlace.setRouteLocation(placeDetail, placeLatLngActual, "Work",
                        R.mipmap.gmap_location_work, 12.0F);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;
            case "-1":
                mRouteLocationManager.mTempPlace.setRouteLocation(placeDetail, placeLatLngActual, "Favorite",
                        R.mipmap.gmap_location_favo, 12.0F);
                mPlaceFloatActionButton.setImageResource(R.drawable.ok);
                mPlaceFloatActionButton.setTag(R.drawable.ok);
                break;
            case "CardWP1":
                mRouteLocationManager.mWayPoint_1.setRouteLocation(placeDetail, placeLatLngActual, "Waypoint_1",
                        R.mipmap.gmap_waypoint, 12.0F);
                mRouteLocationManager.backupWaypointForRestartPreviewDriving(placeLatLngActual, placeDetail.getName(), placeDetail.getAddress(), "WP_1");
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "CardWP2":
                mRouteLocationManager.mWayPoint_2.setRouteLocation(placeDetail, placeLatLngActual, "Waypoint_2",
                        R.mipmap.gmap_waypoint, 12.0F);
                mRouteLocationManager.backupWaypointForRestartPreviewDriving(placeLatLngActual, placeDetail.getName(), placeDetail.getAddress(), "WP_2");
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            case "CardStart":
                mRouteLocationManager.mStart.setRouteLocation(placeDetail, placeLatLngActual, "Start",
                        R.mipmap.gmap_location_start, 12.0F);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                mPRDMan.mRoutePanelStartType = mPlaceType;
                break;
            case "SearchMag":
            case "VoiceSearch":
                mRouteLocationManager.mDestination.setRouteLocation(placeDetail, placeLatLngActual, "Destination",
                        R.mipmap.gmap_location_destination, 12.0F);
                mPlaceFloatActionButton.setImageResource(R.drawable.routes_search);
                mPlaceFloatActionButton.setTag(R.drawable.routes_search);
                break;
            default:
                break;
        }
        if (mPRDMan.mFoundRouteRecyclerView.isShown()) {
            mPRDMan.mDirectionUrlManager.clearPrevPolylines();
            mPRDMan.mFoundRouteRecyclerView.setVisibility(View.GONE);
        }
        placeBottomSheetAdjustCamAction(false);
        if (mPlaceBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HALF_EXPANDED) {
            mRouteLocationManager.mLastEngagedMarker.showInfoWindow();
        }

        String phoneNumberStr = placeDetail.getPhoneNumber();
        mPlacePhoneText.setText(phoneNumberStr);

        String webPageStr;
        Uri uri = placeDetail.getWebsiteUri();
        // A website shows only when the URI is present and not empty; otherwise the text is set to
        // null, which clears the row.
        if (uri != null && !Uri.EMPTY.equals(uri)) {
            webPageStr = uri.toString();
            mPlaceWebPageText.setText(webPageStr);
        } else {
            webPageStr = null;
            mPlaceWebPageText.setText(webPageStr);
        }

        // A missing rating shows as "0.0" with an empty star bar.
        Double starRateDouble = symsUtil.defaultIfnull(placeDetail.getRating(), 0D);
        String starRateStr = Double.toString(starRateDouble);
        mPlaceStarRatingText.setText(starRateStr);
        mPlaceStarRatingBar.setRating(starRateDouble.floatValue());
        mPlaceRatingsTotalText.setText(placeDetail.getUserRatingTotal());

        // open_now is a string with three states: "true" shows the open text, "false" the closed
        // text and anything else, null included, the no-info text, each in its own colour.
        String open_now = placeDetail.opening_hours.open_now;
        String open_now_str = ("true".equals(open_now)) ? "[ " + mContext.getResources().getString(R.string.biz_open) + " ]" : ("false".equals(open_now)) ? "[ " + mContext.getResources().getString(R.string.biz_close) + " ]" : "[ " + mContext.getResources().getString(R.string.no_info) + " ]";
        if ("true".equals(open_now)) {
            mPlaceOpenHourText.setTextColor(mContext.getResources().getColorStateList(R.color.colorSchool));
        } else if ("false".equals(open_now)) {
            mPlaceOpenHourText.setTextColor(mContext.getResources().getColorStateList(R.color.colorHospital));
        } else {
            mPlaceOpenHourText.setTextColor(mContext.getResources().getColorStateList(R.color.colorDarkGray));
        }
        mPlaceOpenHourText.setText(open_now_str);
        // The weekday lines go in a list that stays collapsed until the arrow is tapped.
        ArrayAdapter<String> openTimeAdapter = new ArrayAdapter<String>(mContext, R.layout.my_listview_text, placeDetail.opening_hours.weekday_text);
        mPlaceOpenHourListView.setAdapter(openTimeAdapter);

        // A missing price level becomes -1. Any level outside 0 to 4 shows the no-price text;
        // level 2 shows the third localized label.
        int intPriceLevel = symsUtil.defaultIfnull(placeDetail.getPriceLevel(), -1);
        if (intPriceLevel < 0 || intPriceLevel > 4) {
            mPlacePriceLevelText.setTextColor(mContext.getResources().getColorStateList(R.color.colorDarkGray));
            mPlacePriceLevelText.setText(mContext.getResources().getString(R.string.price_info) + " " + mContext.getResources().getString(R.string.no_price_info));
        } else {
            mPlacePriceLevelText.setTextColor(mContext.getResources().getColorStateList(R.color.colorSchool));
            mPlacePriceLevelText.setText(mContext.getResources().getString(R.string.price_info) + " " + priceLevelStr[intPriceLevel]);
        }

        mPlaceBottomSheetPeekTV.setText(placeDetail.getName());
        mPlaceBottomSheetPeekTV.setSelected(true);

        mPlaceAddressText.setText(placeDetail.getAddress());
        mPlaceAddressText.setSelected(true);

        // The distance here is measured to the result's own position, even when a nearby position
        // was handed in for the route slot.
        String distinceStr2 = "";
        if (GoogleMapClient.getLocation() != null) {
            LatLng Lcurrentlatlng = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());
            LatLng destLatLng = placeDetail.getLatLng();
            double distance = SphericalUtil.computeDistanceBetween(Lcurrentlatlng, destLatLng);
            if (ImageButtonClickListener.clickCount_metric == 1)
                distinceStr2 = String.format("%.1f Miles", (float)(distance * 0.000621371204033494));
            else if (distance >= 1000)
                distinceStr2 = String.format("%.1f Km", (float) (distance / 1000));
            else
                distinceStr2 = String.format("%3.0f m", (float) distance);

            double Bearing = -22.5;
            double locBearing = bearingCalculator.getBearing(Lcurrentlatlng, destLatLng);
            if (locBearing + Bearing < 0.0) {
                locBearing = locBearing + Bearing + 360.0;
            } else {
                locBearing = locBearing + Bearing;
            }
            int index = (int) (locBearing / 45);
            distinceStr2 = distinceStr2 + "   " + mDirectionStr[index];
        } else {
            distinceStr2 = "Distance : " + mContext.getResources().getString(R.string.location_not_fixed);
        }
        mPlaceDistanceText.setText(mContext.getResources().getString(R.string.distance_info) + distinceStr2);

        // The place's UTC offset in minutes becomes a time zone offset in milliseconds, so the
        // shown clock is the place's local time. An offset of 330 gives 19,800,000 ms.
        Integer placeOffset = placeDetail.getUtcOffsetMinutes();
        String localtimeStr = "";
        if (null != placeOffset) {
            TimeZone tz = TimeZone.getTimeZone("GMT");
            tz.setRawOffset(placeOffset * 60000);
            // The pattern gives weekday, month, day, AM/PM marker and 24-hour time in the device
            // locale.
            @SuppressLint("SimpleDateFormat")
            DateFormat dateFormat = new SimpleDateFormat("EEE, MMM d, a HH:mm", Locale.getDefault());
            dateFormat.setTimeZone(tz);
            String localTime = dateFormat.format(Calendar.getInstance().getTime());
            localtimeStr = mContext.getResources().getString(R.string.local_time) + localTime;
        } else {
            localtimeStr = mContext.getResources().getString(R.string.local_time) + mContext.getResources().getString(R.string.no_info);
        }
        mPlaceLocalTimeText.setText(localtimeStr);

        // The labels are stripped from the two rows so the info window stores only the values.
        String distance, localTime;
        distance = mPlaceDistanceText.getText().toString().replace(mContext.getResources().getString(R.string.distance_info), "");
        localTime = mPlaceLocalTimeText.getText().toString().replace(mContext.getResources().getString(R.string.local_time), "");
        // The marker title picks which slot's info window gets the distance and local time. Home,
        // Work and Favorite share the temporary place, and any other title uses the destination.
        switch (mRouteLocationManager.mLastEngagedMarker.getTitle()) {
            case "Home":
            case "Work":
            case "Favorite":
                mRouteLocationManager.mTempPlace.mPlaceInfoWinData.setDistance(distance);
                mRouteLocationManager.mTempPlace.mPlaceInfoWinData.setLocalTime(localTime);
                break;
            case "Start":
                mRouteLocationManager.mStart.mPlaceInfoWinData.setDistance(distance);
                mRouteLocationManager.mStart.mPlaceInfoWinData.setLocalTime(localTime);
                break;
            case "Destination":
                mRouteLocationManager.mDestination.mPlaceInfoWinData.setDistance(distance);
                mRouteLocationManager.mDestination.mPlaceInfoWinData.setLocalTime(localTime);
                break;
            case "Waypoint_1":
                mRouteLocationManager.mWayPoint_1.mPlaceInfoWinData.setDistance(distance);
                mRouteLocationManager.mWayPoint_1.mPlaceInfoWinData.setLocalTime(localTime);
                break;
            case "Waypoint_2":
                mRouteLocationManager.mWayPoint_2.mPlaceInfoWinData.setDistance(distance);
                mRouteLocationManager.mWayPoint_2.mPlaceInfoWinData.setLocalTime(localTime);
                break;
            default:
                mRouteLocationManager.mDestination.mPlaceInfoWinData.setDistance(distance);
                mRouteLocationManager.mDestination.mPlaceInfoWinData.setLocalTime(localTime);
                break;
        }

        NearbyPlaceDetailManager.setListViewHeight(mPlaceOpenHourListView, "collapse");
        mPlaceOpenHourButton.setImageResource(R.drawable.down_arrow_d);
        mPlaceOpenHourButton.setTag(R.drawable.down_arrow_d);
        // A new toggle replaces the old one for each place. The arrow's tag says whether the
        // weekday list is collapsed or expanded.
        mPlaceOpenHourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) mPlaceOpenHourButton.getTag() == R.drawable.down_arrow_d) {
                    NearbyPlaceDetailManager.setListViewHeight(mPlaceOpenHourListView, "expand");
                    mPlaceOpenHourButton.setImageResource(R.drawable.up_arrow_d);
                    mPlaceOpenHourButton.setTag(R.drawable.up_arrow_d);
                } else if ((int) mPlaceOpenHourButton.getTag() == R.drawable.up_arrow_d) {
                    NearbyPlaceDetailManager.setListViewHeight(mPlaceOpenHourListView, "collapse");
                    mPlaceOpenHourButton.setImageResource(R.drawable.down_arrow_d);
                    mPlaceOpenHourButton.setTag(R.drawable.down_arrow_d);
                }
            }
        });

        List<String> placeType = placeDetail.getTypes();
        StringBuilder stringBuilder = new StringBuilder();
        // Each type is lower-cased and bracketed, so "CAFE" and "FOOD" become "[ cafe ][ food ]"
        // in bold. A missing list gives a bracketed no-type note in normal weight.
        if (placeType != null) {
            for (String str : placeType) {
                try {
                    stringBuilder.append("[ " + str.toLowerCase() + " ]");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mPlaceTypeText.setTypeface(null, Typeface.BOLD);
        } else {
            stringBuilder.append("[ " + mContext.getResources().getString(R.string.place_type) + " ]").append(" " + mContext.getResources().getString(R.string.no_place_type));
            mPlaceTypeText.setTypeface(null, Typeface.NORMAL);
        }
        mPlaceTypeText.setTextColor(mContext.getResources().getColorStateList(R.color.colorGrey));
        mPlaceTypeText.setText(stringBuilder.toString());
        mPlaceTypeText.setSelected(true);

        showPlaceBottomSheetAndSetupLatLngShare(placeDetail.getName());
    }

    /**
     * Makes the sheet visible with the given title and shows the coordinates row, with its share
     * button when a searched position exists.
     */
    public void showPlaceBottomSheetAndSetupLatLngShare(String mainText) {
        mPlaceBottomSheetPeekTV.setText(mainText);
        mPlaceBottomSheetPeekTV.setSelected(true);
        mContainerPlaceBottomSheet.setVisibility(View.VISIBLE);
        // While collapsed, the floating button is hidden and shown again so its show animation
        // runs; in any other state it stays hidden.
        if (mPlaceBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            mPlaceFloatActionButton.hide();
            mPlaceFloatActionButton.show();
        } else {
            mPlaceFloatActionButton.hide();
        }

        if (mSearchedPlaceLatLng != null) {
            // Coordinates are cast to float and shown with eight decimals after "Lat" and "Lon".
            String latStr = String.format("Lat %.8f", (float) mSearchedPlaceLatLng.latitude);
            String lonStr = String.format("Lon %.8f", (float) mSearchedPlaceLatLng.longitude);
            String nowLatLng = latStr + "   " + lonStr;
            mPlaceLatLngText.setText(nowLatLng);
            mPlaceLatLngShare.setVisibility(View.VISIBLE);
            // A new share listener replaces the previous one each time, so it shares the current
            // place's coordinates.
            mPlaceLatLngShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(mPlaceLatLngShare, 0.77f, 1.0f, 20, 100);
                    mPlaceLatLngShare.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The shared text is "(lat, lon)" with seven decimals, prefixed by a
                            // space, in a text-only share.
                            String latStr = String.format("(%.7f, ", (float) mSearchedPlaceLatLng.latitude);
                            String lonStr = String.format("%.7f)", (float) mSearchedPlaceLatLng.longitude);
                            String nowLatLng = latStr + lonStr;
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, " " + nowLatLng);
                            MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                            MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                            MainActivity.mShareIntentConfigActivityFinishFlag = false;
                            mActivity.startActivityForResult(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share_win_title)), 777);
                        }
                    }, 280L);
                }
            });
        } else {
            // Without a position the row shows zeros and its share button is removed.
            String latStr = String.format("Lat %.8f", 0.0f);
            String lonStr = String.format("Lon %.8f", 0.0f);
            String nowLatLng = latStr + "   " + lonStr;
            mPlaceLatLngText.setText(nowLatLng);
            mPlaceLatLngShare.setVisibility(View.GONE);
        }
    }

    /**
     * Tears down both ad slots: native ads and their views are destroyed, inline banners are
     * destroyed only once one of their callbacks has run, and both containers are emptied.
     */
    protected void destroySmallMediumNativeAD() {
        if (mNativeAdSmall != null) {
            mNativeAdSmall.destroy();
            mNativeAdSmall = null;
        }
        if (mNativeAdViewSmall != null) {
            mNativeAdViewSmall.setEnabled(false);
            mNativeAdViewSmall.setVisibility(View.GONE);
            mNativeAdViewSmall.destroy();
            mNativeAdViewSmall = null;
        }
        if (mInlineBannerSmall != null) {
            // A banner still waiting on its first load is kept. Only after a callback is it
            // destroyed, nulled and marked "destroyed", and its two flags cleared.
            if (mInlineBannerSmallStatus.contains("callback")) {
                mInlineBannerSmall.setEnabled(false);
                mInlineBannerSmall.setAdListener(null);
                mInlineBannerSmall.destroy();
                mInlineBannerSmall.setVisibility(View.GONE);
                mInlineBannerSmall = null;
                mInlineBannerSmallStatus = "destroyed";
                InlineAdSmall_FailedFlag = false;
                InlineAdSmall_LoadedFlag = false;
            }
        }
        if (mNativeSmallAdContainer != null) {
            mNativeSmallAdContainer.removeAllViews();
        }

        if (mNativeAdMedium != null) {
            mNativeAdMedium.destroy();
            mNativeAdMedium = null;
        }
        if (mNativeAdViewMedium != null) {
            mNativeAdViewMedium.setEnabled(false);
            mNativeAdViewMedium.setVisibility(View.GONE);
            mNativeAdViewMedium.destroy();
            mNativeAdViewMedium = null;
        }
        if (mInlineBannerMedium != null) {
            if (mInlineBannerMediumStatus.contains("callback")) {
                mInlineBannerMedium.setEnabled(false);
                mInlineBannerMedium.setAdListener(null);
                mInlineBannerMedium.destroy();
                mInlineBannerMedium.setVisibility(View.GONE);
                mInlineBannerMedium = null;
                mInlineBannerMediumStatus = "destroyed";
                InlineAdMedium_FailedFlag = false;
                InlineAdMedium_LoadedFlag = false;
            }
        }
        // The medium container is emptied here too, so a later load starts from an empty slot.
        if (mNativeMediumAdContainer != null) {
            mNativeMediumAdContainer.removeAllViews();
        }
    }

    /**
     * Chooses the ad kind for both slots. No ad loads when the stored purchase value equals the
     * number in the gr_inapp_purchase_800 resource. With the native-ad switch at 777 two native
     * ads load; otherwise two inline banners.
     */
    protected void displaySmallMediumNativeAD() {
        if (ImageButtonClickListener.clickCount_inApp800 != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            if (ImageButtonClickListener.clickCount_nativeAdEnableMagicNumber == 777) {
                AdLoader SmallAdLoader = new AdLoader.Builder(mContext, mActivity.getResources().getString(R.string.native_adunitid_small))
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                                // An ad that arrives after the activity is gone is destroyed at
                                // once and not shown.
                                if (mActivity.isDestroyed()) {
                                    nativeAd.destroy();
                                    return;
                                }
                                mNativeAdSmall = nativeAd;
                                // Each asset view is filled and registered only when the ad
                                // supplies that asset, so an ad without a body leaves the body
                                // view empty.
                                mNativeAdViewSmall = (NativeAdView) LayoutInflater.from(mContext).inflate(R.layout.show_native_ad_small_bottom_sheet_include, null);
                                if (mNativeAdViewSmall != null) {
                                    if (mNativeAdSmall.getAdChoicesInfo() != null) {
                                        AdChoicesView adChoicesView = new AdChoicesView(mNativeAdViewSmall.getContext());
                                        mNativeAdViewSmall.setAdChoicesView(adChoicesView);
                                    }
                                    if (mNativeAdSmall.getHeadline() != null) {
                                        TextView title = mNativeAdViewSmall.findViewById(R.id.title_text);
                                        if (title != null) {
                                            title.setText(mNativeAdSmall.getHeadline());
                                        }
                                        mNativeAdViewSmall.setHeadlineView(title);
                                    }
                                    if (mNativeAdSmall.getBody() != null) {
                                        TextView body = mNativeAdViewSmall.findViewById(R.id.body_text);
                                        if (body != null) {
                                            body.setText(mNativeAdSmall.getBody());
                                            body.setSelected(true);
                                        }
                                        mNativeAdViewSmall.setBodyView(body);
                                    }
                                    if (mNativeAdSmall.getMediaContent() != null) {
                                        MediaView mediaView = mNativeAdViewSmall.findViewById(R.id.media_view);
                                        if (mediaView != null) {
                                            mediaView.setMediaContent(mNativeAdSmall.getMediaContent());
                                        }
                                        mNativeAdViewSmall.setMediaView(mediaView);
                                    }
                                    // The container is emptied before the ad view is added, so the
                                    // slot holds a single ad.
                                    mNativeSmallAdContainer.removeAllViews();
                                    mNativeAdViewSmall.setNativeAd(mNativeAdSmall);
                                    mNativeSmallAdContainer.addView(mNativeAdViewSmall);
                                }
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                Objects.toString(loadAdError);
                            }
                            @Override
                            public void onAdClicked() {
                                animateHelper.ClickIconScaleUpDownAlpha(mNativeAdViewSmall, 0.98f, 1.0f, 10, 80);
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                                .setRequestMultipleImages(false).build())
                        .build();
                SmallAdLoader.loadAd(new AdRequest.Builder().build());
                // The medium ad follows the same steps with a review-style layout.
                AdLoader NativeAdLoaderAD01 = new AdLoader.Builder(mContext, mActivity.getResources().getString(R.string.native_adunitid_medium_new))
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                                if (mActivity.isDestroyed()) {
                                    nativeAd.destroy();
                                    return;
                                }
                                mNativeAdMedium = nativeAd;
                                mNativeAdViewMedium = (NativeAdView) LayoutInflater.from(mContext).inflate(R.layout.show_native_ad_medium_review_include, null);
                                if (mNativeAdViewMedium != null) {
                                    if (mNativeAdMedium.getAdChoicesInfo() != null) {
                                        AdChoicesView adChoicesView = new AdChoicesView(mNativeAdViewMedium.getContext());
                                        mNativeAdViewMedium.setAdChoicesView(adChoicesView);
                                    }
                                    if (mNativeAdMedium.getHeadline() != null) {
                                        TextView title = mNativeAdViewMedium.findViewById(R.id.ad_headline_text);
                                        title.setText(mNativeAdMedium.getHeadline());
                                        mNativeAdViewMedium.setHeadlineView(title);
                                    }
                                    // A missing star rating shows five stars.
                                    RatingBar starRate = mNativeAdViewMedium.findViewById(R.id.only_star_bar);
                                    if (mNativeAdMedium.getStarRating() != null) {
                                        starRate.setRating(mNativeAdMedium.getStarRating().floatValue());
                                    } else {
                                        starRate.setRating(5.0f);
                                    }
                                    mNativeAdViewMedium.setStarRatingView(starRate);
                                    TextView reviewDate = mNativeAdViewMedium.findViewById(R.id.ad_review_date);
                                    // The date under the ad is the current local time, in the same
                                    // pattern as the place's local time.
                                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, a HH:mm", Locale.getDefault());
                                    reviewDate.setText(sdf.format(Calendar.getInstance().getTime()));
                                    if (mNativeAdMedium.getBody() != null) {
                                        TextView body = mNativeAdViewMedium.findViewById(R.id.ad_body_text);
                                        body.setText(mNativeAdMedium.getBody());
                                        body.setSelected(true);
                                        mNativeAdViewMedium.setBodyView(body);
                                    }
                                    if (mNativeAdMedium.getAdvertiser() != null) {
                                        TextView advertiser = mNativeAdViewMedium.findViewById(R.id.ad_advertiser_text);
                                        advertiser.setText(mNativeAdMedium.getAdvertiser());
                                        mNativeAdViewMedium.setAdvertiserView(advertiser);
                                    }
                                    ImageView actionButton = mNativeAdViewMedium.findViewById(R.id.ad_call_to_action_button);
                                    mNativeAdViewMedium.setCallToActionView(actionButton);
                                    if (mNativeAdMedium.getMediaContent() != null) {
                                        MediaView mediaView = mNativeAdViewMedium.findViewById(R.id.ad_media_view);
                                        mediaView.setMediaContent(mNativeAdMedium.getMediaContent());
                                        mNativeAdViewMedium.setMediaView(mediaView);
                                        // Images the media view adds later adjust their bounds, so
                                        // they keep their aspect ratio.
                                        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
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
                                    mNativeMediumAdContainer.removeAllViews();
                                    mNativeAdViewMedium.setNativeAd(mNativeAdMedium);
                                    mNativeMediumAdContainer.addView(mNativeAdViewMedium);
                                }
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                Objects.toString(loadAdError);
                            }
                            @Override
                            public void onAdClicked() {
                                animateHelper.ClickIconScaleUpDownAlpha(mNativeAdViewMedium, 0.95f, 1.0f, 10, 80);
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                                .setRequestMultipleImages(false).build())
                        .build();
                NativeAdLoaderAD01.loadAd(new AdRequest.Builder().build());
            } else {
                // Banner path. A banner still present is destroyed every 100 ms until teardown
                // nulls it, which needs a callback to have run; then a new one loads unless the
                // activity is being destroyed.
                MainActivity.isOnDestroyingFlag = false;
                if (mInlineBannerSmall != null) {
                    final Handler mInlineBannerSmallHandler = new Handler();
                    mInlineBannerSmallHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mInlineBannerSmall != null) {
                                destroySmallMediumNativeAD();
                                mInlineBannerSmallHandler.postDelayed(this, 100);
                            } else {
                                if (MainActivity.isOnDestroyingFlag == false) {
                                    loadInlineBannerSmallAD();
                                }
                                mInlineBannerSmallHandler.removeCallbacks(this);
                            }
                        }
                    });
                } else {
                    // Without an old small banner, a new one is loaded straight away.
                    loadInlineBannerSmallAD();
                }
                if (mInlineBannerMedium != null) {
                    final Handler mInlineBannerMediumHandler = new Handler();
                    mInlineBannerMediumHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mInlineBannerMedium != null) {
                                destroySmallMediumNativeAD();
                                mInlineBannerMediumHandler.postDelayed(this, 100);
                            } else {
                                if (MainActivity.isOnDestroyingFlag == false) {
                                    loadInlineBannerMediumAD();
                                }
                                mInlineBannerMediumHandler.removeCallbacks(this);
                            }
                        }
                    });
                } else {
                    if (MainActivity.isOnDestroyingFlag == false) {
                        loadInlineBannerMediumAD();
                    }
                }
            }
        }
    }

    /**
     * Banner width in dp is the screen width in pixels divided by density: 1080 pixels at density
     * 2.75 gives 392 dp. The height comes from cwoodGlobalMethod.convertDpToPixel applied to
     * heightDp.
     */
    private AdSize getAdSize(int heightDp) {
        int heightPixel = (int) cwoodGlobalMethod.convertDpToPixel(heightDp, mContext);
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getInlineAdaptiveBannerAdSize(adWidth, heightPixel);
    }

    /**
     * Looks through Place's declared fields for one whose lower-cased name starts with "type_" and
     * whose value matches, and returns the rest of that name. A field TYPE_CAFE matching the value
     * gives "cafe"; no match gives "".
     */
    private String getPlaceTypeForValue(Integer value) {
        final Class<Place> placeClass = Place.class;
        final Field[] declaredFields = placeClass.getDeclaredFields();
        for (final Field field : declaredFields) {
            final String name = field.getName().toLowerCase();
            try {
                if (name.startsWith("type_") && field.getInt(null) == value) {
                    final String replace = name.replace("type_", "");
                    return replace;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private void loadInlineBannerMediumAD() {
        // A new banner is made only when none exists and no request is in flight, so repeated
        // calls do not stack banners.
        if (mInlineBannerMedium == null && (mInlineBannerMediumStatus.contains("request") == false)) {
            // The retry count sits in a one-element array so the listener can change it.
            final int[] tryTimeBanner = {0};
            mInlineBannerMedium = new AdView(mContext);
            mInlineBannerMedium.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // A load resets the retry count and sets the shared status to "callback",
                    // which later allows teardown.
                    tryTimeBanner[0] = 0;
                    InlineAdMedium_LoadedFlag = true;
                    InlineAdMedium_FailedFlag = false;
                    mInlineBannerMediumStatus = "callback";
                }

                @Override
                public void onAdOpened() {
                    mInlineBannerMediumStatus = "callback";
                }

                @Override
                public void onAdClosed() {
                    mInlineBannerMediumStatus = "callback";
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // The first failure retries once and keeps the status "request". The second
                    // failure, or a failure after an earlier load, sets "callback" so the banner
                    // can be torn down.
                    InlineAdMedium_FailedFlag = true;
                    tryTimeBanner[0]++;
                    if (InlineAdMedium_LoadedFlag == false && mInlineBannerMedium != null) {
                        if (tryTimeBanner[0] < 2) {
                            mInlineBannerMedium.loadAd(new AdRequest.Builder().build());
                            mInlineBannerMediumStatus = "request";
                        } else {
                            mInlineBannerMediumStatus = "callback";
                        }
                    } else {
                        mInlineBannerMediumStatus = "callback";
                    }
                    loadAdError.toString();
                    int i = tryTimeBanner[0];
                }
            });
            // The medium banner is an adaptive banner 94 dp high, placed in the medium container
            // once its request is sent.
            mInlineBannerMedium.setAdUnitId(mContext.getString(R.string.banner_adunitid_medium));
            mInlineBannerMedium.setAdSize(getAdSize(94));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInlineBannerMedium.loadAd(adRequest);
            mInlineBannerMediumStatus = "request";
            mNativeMediumAdContainer.addView(mInlineBannerMedium);
        }
    }

    private void loadInlineBannerSmallAD() {
        // Same guard as for the medium banner. The small banner's state lives in the small-banner
        // statics.
        if (mInlineBannerSmall == null && (mInlineBannerSmallStatus.contains("request") == false)) {
            final int[] tryTimeBanner = {0};
            mInlineBannerSmall = new AdView(mContext);
            mInlineBannerSmall.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    tryTimeBanner[0] = 0;
                    InlineAdSmall_LoadedFlag = true;
                    InlineAdSmall_FailedFlag = false;
                    mInlineBannerSmallStatus = "callback";
                }

                @Override
                public void onAdOpened() {
                    mInlineBannerSmallStatus = "callback";
                }

                @Override
                public void onAdClosed() {
                    mInlineBannerSmallStatus = "callback";
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Same retry rule as the medium banner: one retry, then "callback" so teardown
                    // can go ahead.
                    InlineAdSmall_FailedFlag = true;
                    tryTimeBanner[0]++;
                    if (InlineAdSmall_LoadedFlag == false && mInlineBannerSmall != null) {
                        if (tryTimeBanner[0] < 2) {
                            mInlineBannerSmall.loadAd(new AdRequest.Builder().build());
                            mInlineBannerSmallStatus = "request";
                        } else {
                            mInlineBannerSmallStatus = "callback";
                        }
                    } else {
                        mInlineBannerSmallStatus = "callback";
                    }
                    loadAdError.toString();
                    int i = tryTimeBanner[0];
                }
            });
            // The small banner is an adaptive banner 54 dp high, added to the small container.
            mInlineBannerSmall.setAdUnitId(mContext.getString(R.string.banner_adunitid_small));
            mInlineBannerSmall.setAdSize(getAdSize(54));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInlineBannerSmall.loadAd(adRequest);
            mInlineBannerSmallStatus = "request";
            mNativeSmallAdContainer.addView(mInlineBannerSmall);
        }
    }
}
