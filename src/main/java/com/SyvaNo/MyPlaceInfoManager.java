/*
 * Shows a bottom sheet of details about the device's current position. The constructor reads the
 * current location from GoogleMapClient and starts a reverse-geocode lookup. When
 * GoogleMapGeocoderUrlManager calls GoogleMapGeocoderUrlTaskFinishCallback, that callback picks a
 * place id and Wikipedia article names, then requests a Wikipedia extract, fills the sheet through
 * displayMyPlaceDetail, loads a banner ad, hides route markers and moves the camera.
 * WikipediaUrlTaskFinishCallback later fills the description WebView and wires its share and
 * translate buttons. A Handler refreshes the coordinate and altitude rows every 380 ms until the
 * exit button tears down the photo list, the updater and the ad.
 */
package com.SyvaNo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPhotoRequest;
import com.google.android.libraries.places.api.net.FetchPhotoResponse;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;
import com.google.maps.android.SphericalUtil;

/**
 * Receives two asynchronous results, the geocoder list and the Wikipedia extract, through the two
 * listener interfaces it implements. Fields set in one callback (mPlaceID, mMyOrigin,
 * mPlaceDescriptionContent) are read later by click handlers created in the other steps.
 */
public class MyPlaceInfoManager implements
        GoogleMapGeocoderUrlManager.GoogleMapGeocoderUrlTaskFinishListener,
        WikipediaUrlManager.WikipediaUrlTaskFinishListener {
    private static final String TAG = "CWoodMyPlaceManager";
    private Activity mActivity;
    private Context mContext;
    private GoogleMap mGmap;
    /**
     * Created once in the constructor with placeholder text; the translation failure handler
     * replaces the text before each show. It stays null if the activity was already finishing at
     * construction, so users check for null first.
     */
    private Toast mToast;
    /**
     * Root of the sheet; every row, button and the ad view is looked up inside it rather than in
     * the whole activity.
     */
    protected LinearLayout mMyPlaceInformationSheet;
    private NestedScrollView mMyPlaceInfoNestedScrollView;
    /**
     * Overlay frame that the snapshot-share path makes visible while it fades from 0.7 to 0 alpha,
     * giving the camera-flash effect.
     */
    private FrameLayout mCamFlashPannelMyPlaceFrame;
    private RouteLocationManager mRouteLocationManager;
    private DriveModeManager mDriveModeManager;
    //Google place photos
    private PlacesClient mPlacesClient;
    /**
     * Static, so every instance shares this one progress bar reference; each constructor call
     * overwrites it with the view found in the current activity.
     */
    protected static ProgressBar mMyPlacePhotoLoadProgressBar;
    private RecyclerView mMyPlacePhotoRV;
    private ImageView mMyPlacePhotoLoadmarker;
    private LinearLayoutManager mMyPlacePhotoLayoutManager;
    /**
     * Rebuilt for each place lookup that has photos; the exit cleanup calls clearAdapterAds and
     * clearList on it when it is not null.
     */
    protected PhotoRecyclerViewAdapter mMyPhotoAdapter;
    /**
     * Left null in the constructor and created only on the first snapshot share, then reused for
     * later shots.
     */
    private MediaActionSound mShutterClickSound;
    /**
     * Collects downloaded bitmaps as each photo request succeeds; its size is compared to the
     * planned download count to detect completion.
     */
    private ArrayList<Bitmap> mMyPlacePhotoArrayList;
    //
    private ResourceFileManager mResFileManager;
    /**
     * Position captured once at construction; the bookmark, marker placement, camera moves and
     * shared map link all use this value, not the live location.
     */
    protected LatLng mMyOrigin;
    /**
     * Read at construction only; the displayed altitude rows query GoogleMapClient live instead.
     */
    private double mMyAltitude;
    /**
     * Vertical accuracy on API 26 and above, horizontal accuracy on older devices (see
     * constructor).
     */
    private float mVerticalAccuracyMeters;
    private GoogleMapGeocoderUrlManager mGeocoderUrlManager;
    /**
     * mPlaceID starts as the first geocoder result's id and is replaced by the locality result's
     * id when one exists; mPlaceTitle is set only from a locality result.
     */
    private String mPlaceID, mPlaceTitle, mPOIAddress, mPOIType;
    //
    protected RelativeLayout mMyPlaceAttributionInclude;
    protected TextView mMyPlaceNameText, mMyPlaceTypeText, mMyPlaceAddressText;
    protected TextView mMyPlaceLatLngText, mMyPlaceAltitudeTextGps, mMyPlaceAltitudeTextMap;
    protected ImageView mMyPlaceLatLngShare;
    /**
     * Self-rescheduling updater for the coordinate and altitude rows; set to null on exit so
     * cleanup removes it only once.
     */
    protected Runnable mLatLngAltRunnable;
    protected Handler mMyPlaceUpdateHandler;
    private WebView mMyPlaceDescriptionText;
    private ImageView mMyPlaceDescriptionShareButton, mMyPlaceDescriptionTranslationButton;
    /**
     * Candidate Wikipedia article names, created with six empty slots; the geocoder callback
     * inserts names by result type before passing the list to WikipediaUrlManager.
     */
    private ArrayList<String> mWikiTargetArticles;
    /**
     * Plain text of the description; starts empty, holds the Wikipedia extract (or the
     * missing-article string), and gains each translation appended after a blank line.
     */
    private String mPlaceDescriptionContent = "";
    private WikipediaUrlManager mWikipediaUrlManager;
    protected ImageButton mMyPlaceBookmarkButton, mMyPlaceShareButton;
    protected ImageButton mExitButton;
    //
    private FrameLayout mPlaceRouteDriveTopLayout;
    private PlaceRouteDriveManager mPlaceRouteDriveManager;
    //
    protected AdView mAdView;
    protected View mUnderLine;
    //

    public MyPlaceInfoManager() {
    }

    /**
     * Wires the collaborators, prepares the sheet views, captures the current location, and ends
     * by starting the geocoder lookup. Nothing is shown yet: the sheet stays INVISIBLE until
     * displayMyPlaceDetail slides it in from the geocoder callback.
     */
    public MyPlaceInfoManager(Activity currentActivity, Context currentActivityContext,
                              GoogleMap currentActivityGoogleMap,
                              PlaceRouteDriveManager currentRouteDriveManager, RouteLocationManager currentRouteLocationManager,
                              DriveModeManager currentDriveModeManager, ResourceFileManager currentResFileManager) {
        this.mActivity = currentActivity;
        this.mContext = currentActivityContext;
        this.mGmap = currentActivityGoogleMap;
        //
        if (!mActivity.isFinishing()) {
            // Only built when the activity is alive, because a toast needs a usable window
            // context.
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            // Anchors the toast at bottom center, lifted 123 px from the edge.
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 123);
        }
        //
        mPlaceRouteDriveTopLayout = mActivity.findViewById(R.id.NaviTopLayout);
        //
        this.mPlaceRouteDriveManager = currentRouteDriveManager;
        //
        this.mRouteLocationManager = currentRouteLocationManager;
        //
        this.mDriveModeManager = currentDriveModeManager;
        //Place(s) API - Google place photos
        mPlacesClient = Places.createClient(this.mContext);
        //
        mMyPlaceInformationSheet = mActivity.findViewById(R.id.MPA_my_place_info_sheet);
        mMyPlaceInfoNestedScrollView = mActivity.findViewById(R.id.my_position_info_nestedscrollview);
        mCamFlashPannelMyPlaceFrame = mActivity.findViewById(R.id.nearby_map_capture_alpha);
        //
        mMyPlaceInformationSheet.setVisibility(View.INVISIBLE);
        //Adjust My Place(MPA) bottom sheet padding for portrait or landscape orientation
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The bottom padding keeps sheet content clear of the lower UI, using a different
            // dimension in portrait than in landscape.
            mMyPlaceInformationSheet.setPadding(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.PortraitBulletinHeight));
        } else {
            mMyPlaceInformationSheet.setPadding(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.LandscapeRecentNearbyBSAnchor));
        }
        //
        mMyPlacePhotoLoadProgressBar = mActivity.findViewById(R.id.my_position_photo_progress_bar);
        mMyPlacePhotoRV = mActivity.findViewById(R.id.my_position_info_sheet_photoRV);
        mMyPlacePhotoLoadmarker = mActivity.findViewById(R.id.my_position_info_photo_loadmarker);
        // Horizontal, not reversed: downloaded place photos scroll left to right in arrival order.
        mMyPlacePhotoLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mMyPlacePhotoRV.setLayoutManager(mMyPlacePhotoLayoutManager);
        //
        mShutterClickSound = null;
        //
        this.mResFileManager = currentResFileManager;
        //Use Google geocoder API to get place info
        mGeocoderUrlManager = new GoogleMapGeocoderUrlManager(mActivity, mContext, this);
        //
        mWikipediaUrlManager = new WikipediaUrlManager(mActivity, mContext, this);
        //
        mWikiTargetArticles = new ArrayList<String>(Arrays.asList("", "", "", "", "", ""));
        //
        mMyOrigin = new LatLng(
                GoogleMapClient.getLocation().getLatitude(),
                GoogleMapClient.getLocation().getLongitude());
        //
        mMyAltitude = GoogleMapClient.getLocation().getAltitude();
        //
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // getVerticalAccuracyMeters exists only from Android O (API 26), hence the version
            // check.
            mVerticalAccuracyMeters = GoogleMapClient.getLocation().getVerticalAccuracyMeters();
        } else {
            // Older devices lack a vertical accuracy value, so the horizontal accuracy radius is
            // stored in its place.
            mVerticalAccuracyMeters = GoogleMapClient.getLocation().getAccuracy();
        }
        //Get place information with the GoogleMap geocoder api
        mGeocoderUrlManager.getPlaceInfoWithLatLng(mMyOrigin, "");
    }

    private Bitmap captureScreen(Activity activity, Context context) {
        Bitmap result = null;
        final View rootview = activity.findViewById(android.R.id.content).getRootView();
        rootview.setDrawingCacheEnabled(true);
        result = rootview.getDrawingCache().copy(Bitmap.Config.RGB_565, false);
        rootview.destroyDrawingCache();
        rootview.setDrawingCacheEnabled(false);
        return result;
    }

    /**
     * Loads the medium rectangle banner into the sheet. It returns at once when
     * clickCount_inApp800 equals the integer parsed from the gr_inapp_purchase_800 string
     * resource. The ad view and its underline are shown only after a load succeeds.
     */
    private void displayMediumRectangleBannerAD() {
        //Display Medium Rectangle banner ad, skipped when the in-app purchase count matches
        if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            return;
        }
        //
        mAdView = mMyPlaceInformationSheet.findViewById(R.id.medium_rect_banner);
        mUnderLine = mMyPlaceInformationSheet.findViewById(R.id.view_underline);
        //
        mAdView.setEnabled(true);
        AdRequest adRequest = new AdRequest.Builder().build();
        //
        final int[] tryCountMyPlace = {0};
        // The retry counter lives in a one-element array so the anonymous listener can change it;
        // a captured local must be effectively final.
        mAdView.setAdListener(new AdListener() {
            boolean isLoaded = false;
            // With a limit of 2, the first failure raises the count to 1 and retries once; a
            // second failure raises it to 2 and stops, so at most two loads are made.
            final int AD_LOAD_RETRY_NUMBER = 2;

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                // Counted before the check, so the first failure already counts as one attempt.
                tryCountMyPlace[0]++;
                // The null check guards against the view having been destroyed and nulled by the
                // exit cleanup while a load was pending.
                if (!isLoaded && mAdView != null && tryCountMyPlace[0] < AD_LOAD_RETRY_NUMBER) {
                    mAdView.loadAd(adRequest);
                }
                String errorString = error.toString();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Once a load succeeds, any later failure callback will not retry.
                isLoaded = true;
                if (mAdView != null) {
                    mAdView.setVisibility(View.VISIBLE);
                    // The underline separator appears only together with a loaded ad.
                    mUnderLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdOpened() {
            }
        });
        // First load; failures then drive at most one retry through the listener above.
        mAdView.loadAd(adRequest);
    }

    /**
     * Fills every row of the sheet, starts the Places photo download and the live coordinate
     * updater, wires the latlng share, exit, bookmark and share buttons, then slides the sheet in.
     * The photo request uses the field mPlaceID, not the placeID argument; the geocoder callback
     * passes mPlaceID, so the two hold the same value there.
     */
    private void displayMyPlaceDetail(final String placeID, final String placeTitle, final String placeAddr, final String placeType) {
        //
        mMyPlaceInfoNestedScrollView.scrollTo(0, 0);
        //
        if (mMyPlacePhotoRV != null) {
            //Setting RecyclerView's visibility
            mMyPlacePhotoRV.setVisibility(View.GONE);
        }
        //
        mMyPlacePhotoLoadmarker.setVisibility(View.VISIBLE);
        // Indeterminate spinner shown until all photos arrive, a download fails, or the place has
        // no photos.
        mMyPlacePhotoLoadProgressBar.setIndeterminate(true);
        mMyPlacePhotoLoadProgressBar.setVisibility(View.VISIBLE);
        //
        final List<Place.Field> placeFields = Arrays.asList(Place.Field.PHOTO_METADATAS);
        //
        final FetchPlaceRequest placeRequest = FetchPlaceRequest.builder(mPlaceID, placeFields).build();
        // Asks only for photo metadata. Results arrive asynchronously, so the rows below are
        // filled before any photo loads.
        mPlacesClient.fetchPlace(placeRequest).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                Place place = fetchPlaceResponse.getPlace();
                List<PhotoMetadata> photoMetadataList = place.getPhotoMetadatas();
                // A place with no photo metadata yields a null list, treated as zero photos.
                int TotalPhotoCount = photoMetadataList == null ? 0 : photoMetadataList.size();
                // Downloads no more than the user's configured photo count; e.g. 10 available
                // photos with a setting of 4 gives 4 requests, while 2 available with a setting of
                // 4 gives 2.
                final int TotalPhotoToDownloadCount = Math.min(TotalPhotoCount, ImageButtonClickListener.clickCount_placePhotoDownloadNumber);
                //
                if (TotalPhotoToDownloadCount > 0 && mMyPlacePhotoRV != null) {
                    // Drops old listeners and recycled views from a previous place before a new
                    // adapter is attached.
                    mMyPlacePhotoRV.clearOnScrollListeners();
                    mMyPlacePhotoRV.getRecycledViewPool().clear();
                    mMyPlacePhotoRV.setVisibility(View.VISIBLE);
                    // Fresh list for this lookup; the adapter is built on it and then updated as
                    // each bitmap arrives.
                    mMyPlacePhotoArrayList = new ArrayList<>();
                    //Build photoAdapter
                    mMyPhotoAdapter = new PhotoRecyclerViewAdapter(
                            mActivity,
                            mContext,
                            R.layout.place_photo_card,
                            R.layout.place_photo_banner_ad,
                            mMyPlacePhotoArrayList,
                            ImageView.ScaleType.CENTER_CROP);
                    //
                    mMyPlacePhotoRV.setAdapter(mMyPhotoAdapter);
                    //Get the bitmap through PhotoMetadata, then add to [mMyPlacePhotoArrayList]
                    for (int i = 0; i < TotalPhotoToDownloadCount; i++) {
                        photoMetadataList.get(i).getAttributions();
                        //Create a Fetch Photo Request
                        FetchPhotoRequest photoRequest = FetchPhotoRequest.builder(photoMetadataList.get(i))
                                .setMaxWidth(1024) //Optional
                                .setMaxHeight(1024) //Optional
                                .build();
                        // One request per photo, each capped at 1024 px on both sides. The
                        // requests run at once, so bitmaps are appended in completion order, not
                        // metadata order.
                        mPlacesClient.fetchPhoto(photoRequest).addOnSuccessListener(new OnSuccessListener<FetchPhotoResponse>() {
                            @Override
                            public void onSuccess(FetchPhotoResponse fetchPhotoResponse) {
                                // Adds the bitmap and pushes the list to the adapter. When the
                                // list size reaches the planned count, e.g. the third of three,
                                // the list is cleared, both loading indicators are hidden and the
                                // adapter is told the download finished.
                                mMyPlacePhotoArrayList.add(fetchPhotoResponse.getBitmap());
                                //Send mPlacePhotoArrayList to adapter
                                mMyPhotoAdapter.updatePhotoList(mMyPlacePhotoArrayList);
                                //
                                if (mMyPlacePhotoArrayList.size() == TotalPhotoToDownloadCount) {
                                    //Clear the photo list
                                    mMyPlacePhotoArrayList.clear();
                                    //Dismiss the progress bar
                                    mMyPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                                    mMyPlacePhotoLoadmarker.setVisibility(View.GONE);
                                    //Tell the adapter that all photos are downloaded
                                    mMyPhotoAdapter.downloadFinished();
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                //If photo download failed, clear the list and dismiss the loading progress, loading marker.
                                mMyPlacePhotoArrayList.clear();
                                // A single failed photo clears the collected list and hides both
                                // loading indicators. The network dialog is shown only if the
                                // activity is not finishing.
                                mMyPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                                mMyPlacePhotoLoadmarker.setVisibility(View.GONE);
                                //
                                if (!mActivity.isFinishing()) {
                                    cwoodGlobalMethod.infoDialog(mActivity, mContext,
                                            R.string.network_fail_title, R.string.network_fail_content);
                                }
                                //
                                String errorMessage = e.getMessage();
                            }
                        });
                    }
                } else {
                    // No photos to fetch (or the list view was already torn down): only the
                    // spinner is hidden; the load marker stays visible.
                    mMyPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The place lookup itself failed, so no photo requests were made.
                mMyPlacePhotoLoadProgressBar.setVisibility(View.GONE);
                //
                if (e instanceof ApiException) {
                    // Only ApiException failures show the network dialog; other exception types
                    // just hide the spinner.
                    final ApiException apiException = (ApiException) e;
                    int statusCode = apiException.getStatusCode();
                    String errorMessage = e.getMessage();
                    //
                    if (!mActivity.isFinishing()) {
                        cwoodGlobalMethod.infoDialog(mActivity, mContext,
                                R.string.network_fail_title, R.string.network_fail_content);
                    }
                }
            }
        });
        //Fill in each attribution row
        //Name
        mMyPlaceAttributionInclude = mMyPlaceInformationSheet.findViewById(R.id.MPA_name);
        // Each row is an included attribution layout; the same child ids are looked up inside each
        // include to reach that row's text view.
        mMyPlaceNameText = mMyPlaceAttributionInclude.findViewById(R.id.attribution_text);
        mMyPlaceNameText.setText(placeTitle);
        //Address
        mMyPlaceAttributionInclude = mMyPlaceInformationSheet.findViewById(R.id.MPA_address);
        mMyPlaceAddressText = mMyPlaceAttributionInclude.findViewById(R.id.attribution_text);
        // Receives the first geocoder result's formatted address.
        mMyPlaceAddressText.setText(placeAddr);
        mMyPlaceAddressText.setSelected(true);
        //Description
        mMyPlaceAttributionInclude = mMyPlaceInformationSheet.findViewById(R.id.MPA_description);
        mMyPlaceDescriptionText = mMyPlaceAttributionInclude.findViewById(R.id.attribution_text);
        // Placeholder HTML shown until WikipediaUrlTaskFinishCallback replaces it with the fetched
        // extract.
        String defaultTitle = "<html><body><p align=\"justify\">Wikipedia Place Description : Missing the locality article in Wikipedia.</p></body></html>";
        // Passing the page as base64 to loadData keeps characters such as # and % in the text from
        // being read as URL syntax by WebView.
        String base64_1 = Base64.encodeToString(defaultTitle.getBytes(), Base64.NO_PADDING);
        mMyPlaceDescriptionText.loadData(base64_1, "text/html", "base64");
        //LatLng
        mMyPlaceAttributionInclude = mMyPlaceInformationSheet.findViewById(R.id.MPA_latlng);
        mMyPlaceLatLngText = mMyPlaceAttributionInclude.findViewById(R.id.attribution_text);
        // Only this row's share icon is made visible below; its tap shares the live coordinates.
        mMyPlaceLatLngShare = mMyPlaceAttributionInclude.findViewById(R.id.attribution_share);
        //Altitude-GPS
        mMyPlaceAttributionInclude = mMyPlaceInformationSheet.findViewById(R.id.MPA_altitude_gps);
        mMyPlaceAltitudeTextGps = mMyPlaceAttributionInclude.findViewById(R.id.attribution_text);
        TextView desc = mMyPlaceAttributionInclude.findViewById(R.id.attribution_refer_text);
        // Labels the row; the same row lookup pattern is reused for the map altitude row below.
        desc.setText("GPS altitude");
        //Altitude-Map
        mMyPlaceAttributionInclude = mMyPlaceInformationSheet.findViewById(R.id.MPA_altitude_map);
        mMyPlaceAltitudeTextMap = mMyPlaceAttributionInclude.findViewById(R.id.attribution_text);
        desc = mMyPlaceAttributionInclude.findViewById(R.id.attribution_refer_text);
        // The runnable below writes the GPS altitude value into this row as well.
        desc.setText("MAP altitude(now preparing)");
        //
        mMyPlaceUpdateHandler = new Handler();
        // Reads the live location on every pass, unlike mMyOrigin, and reschedules itself 380 ms
        // later until the exit cleanup removes it.
        mLatLngAltRunnable = new Runnable() {
            @Override
            public void run() {
                String latlngResult = String.format("Lat %.8f", (float) GoogleMapClient.getLocation().getLatitude()) + "   ";
                latlngResult += String.format("Lon %.8f", (float) GoogleMapClient.getLocation().getLongitude());
                mMyPlaceLatLngText.setText(latlngResult);
                //GPS altitude
                double compareGPSAlt = GoogleMapClient.getLocation().getAltitude();
                // When the location altitude equals exactly -555, both altitude rows show the
                // invalid-signal message instead of a number.
                if (compareGPSAlt == -555) {
                    mMyPlaceAltitudeTextGps.setText("GPS signal is invalid.");
                    mMyPlaceAltitudeTextMap.setText("GPS signal is invalid.");
                } else {
                    // Converts with 3.28084 feet per meter; e.g. 100 m gives "328.08 Feet" and
                    // "100.00 Meters".
                    String originAltitudeFeet = String.format("%.2f Feet", (float) (GoogleMapClient.getLocation().getAltitude() * 3.28084));
                    String originAltitudeMeter = String.format("%.2f Meters", (float) GoogleMapClient.getLocation().getAltitude());
                    String GPSaltResult = originAltitudeMeter;
                    //
                    if (ImageButtonClickListener.clickCount_metric == 1) {
                        GPSaltResult = originAltitudeFeet;
                    }
                    //
                    mMyPlaceAltitudeTextMap.setText(GPSaltResult);
                    // The GPS row gets the same value plus a suffix chosen by mAltitudeFromNMEA:
                    // "[GPS signal bad]" when it equals -555.00, otherwise "[via GPS]".
                    String GPSalt_has_signal_String = GPSaltResult + (
                            GoogleMapClient.mAltitudeFromNMEA == -555.00 ? "  [GPS signal bad]" : "  [via GPS]");
                    mMyPlaceAltitudeTextGps.setText(GPSalt_has_signal_String);
                }
                //
                mMyPlaceUpdateHandler.postDelayed(this, 380);
            }
        };
        //Start updating lat/lng and altitude
        mMyPlaceUpdateHandler.post(mLatLngAltRunnable);
        //Share - LatLng
        mMyPlaceLatLngShare.setVisibility(View.VISIBLE);
        // Shares the live coordinates as plain text, not the captured origin.
        mMyPlaceLatLngShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button in this sheet calls animateHelper.ClickIconScaleUpDownAlpha on its
                // icon and acts 280 ms later.
                animateHelper.ClickIconScaleUpDownAlpha(mMyPlaceLatLngShare, 0.77f, 1, 20, 100);
                mMyPlaceLatLngShare.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Seven decimals in parentheses, e.g. "(25.0339640, 121.5644680)", sent
                        // with a leading space.
                        String latlngText = String.format("(%.7f, ", (float) GoogleMapClient.getLocation().getLatitude()) +
                                String.format("%.7f)", (float) GoogleMapClient.getLocation().getLongitude());
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, " " + latlngText);
                        //
                        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                        // Shows the shared progress overlay and clears the finish flag before the
                        // chooser opens; the same three statements precede every share chooser in
                        // this class.
                        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                        MainActivity.mShareIntentConfigActivityFinishFlag = false;
                        //
                        mActivity.startActivityForResult(
                                Intent.createChooser(sendIntent, mContext.getResources().getString(R.string.share_win_title)), 777);
                    }
                }, 280);
            }
        });
        //Type
        mMyPlaceAttributionInclude = mMyPlaceInformationSheet.findViewById(R.id.MPA_type);
        // Shown as given by the geocoder callback, i.e. the first result's type in brackets.
        mMyPlaceTypeText = mMyPlaceAttributionInclude.findViewById(R.id.attribution_text);
        mMyPlaceTypeText.setText(placeType);
        //xml layout button
        mMyPlaceBookmarkButton = mMyPlaceInformationSheet.findViewById(R.id.my_position_info_bookmark_button);
        mMyPlaceShareButton = mMyPlaceInformationSheet.findViewById(R.id.my_position_info_share_button);
        // The three action buttons come from the sheet layout; their listeners are replaced on
        // each call.
        mExitButton = mMyPlaceInformationSheet.findViewById(R.id.my_position_info_exit_button);
        //
        mExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Press feedback, then the exit sequence runs after 280 ms.
                animateHelper.ClickIconScaleUpDownAlpha(mExitButton, 0.7f, 1, 20, 100);
                //
                mExitButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Slides the sheet out; cleanup is posted 510 ms later, after the 500
                        // passed to SlideInOut.
                        animateHelper.SlideInOut(mMyPlaceInformationSheet, false, 0, 500);
                        //
                        mMyPlaceInformationSheet.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Empties the adapter before clearRecyclerView detaches it and
                                // nulls the list view.
                                if (mMyPhotoAdapter != null) {
                                    mMyPhotoAdapter.clearAdapterAds();
                                    mMyPhotoAdapter.clearList();
                                }
                                //
                                clearRecyclerView();
                                //Stop mMyPlaceUpdateHandler
                                if (mLatLngAltRunnable != null) {
                                    // Stops the 380 ms updater; nulling the runnable makes a
                                    // second exit skip this step.
                                    mMyPlaceUpdateHandler.removeCallbacks(mLatLngAltRunnable);
                                    mLatLngAltRunnable = null;
                                }
                                //
                                destroyMediumRectangleBannerAD();
                                //
                                mMyPlaceInformationSheet.removeCallbacks(this);
                            }
                        }, 510);
                    }
                }, 280);
            }
        });
        //
        mMyPlaceBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mMyPlaceBookmarkButton, 0.7f, 1, 20, 100);
                // Saves a bookmark with the label "MyPlace", the captured origin, the current
                // address text and -2 as the bookmark type value.
                mMyPlaceBookmarkButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //
                        PlaceBookmarkedAdapter.PlaceBookmarked placeBookmarkedInfoTemp =
                                new PlaceBookmarkedAdapter.PlaceBookmarked(mPlaceID, mMyOrigin, "MyPlace",
                                        mMyPlaceAddressText.getText().toString(), -2);
                        //
                        PlaceBookmarkedAdapter.CheckAndSaveBookmarkedPlace(mActivity, mContext, placeBookmarkedInfoTemp, -2);
                    }
                }, 280);
            }
        });
        //
        mMyPlaceShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mMyPlaceShareButton, 0.7f, 1, 20, 100);
                //
                mMyPlaceShareButton.postDelayed(new Runnable() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void run() {
                        // Builds the share-format popup in code from share_format_select_menu,
                        // anchored to the share button and themed with GRPopupMenuStyle.
                        MenuBuilder shareMenuBuilder = new MenuBuilder(mActivity);
                        MenuInflater inflater = new MenuInflater(mActivity);
                        inflater.inflate(R.menu.share_format_select_menu, shareMenuBuilder);
                        //
                        MenuPopupHelper optionsMenu = new MenuPopupHelper(
                                new ContextThemeWrapper(mActivity, R.style.GRPopupMenuStyle), shareMenuBuilder, mMyPlaceShareButton);
                        // Shows item icons in the popup; MenuPopupHelper is a restricted support
                        // API, hence the SuppressLint.
                        optionsMenu.setForceShowIcon(true);
                        optionsMenu.setGravity(Gravity.END);
                        //
                        shareMenuBuilder.setCallback(new MenuBuilder.Callback() {
                            @Override
                            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                                // Two formats: a map snapshot with image attachments, or a
                                // text-only message with links.
                                switch (item.getItemId()) {
                                    case R.id.share_shot:
                                        //Snapshot shot action
                                        mGmap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                                            @Override
                                            public void onSnapshotReady(Bitmap mGmapSnapshot) {
                                                // Scrolls the sheet to the top before the flash, so
                                                // the saved capture sees its head.
                                                mMyPlaceInfoNestedScrollView.scrollTo(0, 0);
                                                int duration = 700;
                                                // Fades the flash overlay from 0.7 to 0 alpha over
                                                // 700 ms; the capture and share run when the fade
                                                // ends.
                                                Animation anim = new AlphaAnimation(0.7f, 0.0f);
                                                anim.setDuration(duration);
                                                anim.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {
                                                        // At fade start, the overlay and spinner appear and
                                                        // the shutter sound plays.
                                                        mCamFlashPannelMyPlaceFrame.setVisibility(View.VISIBLE);
                                                        //
                                                        mMyPlacePhotoLoadProgressBar.setVisibility(View.VISIBLE);
                                                        //Capture sound
                                                        if (mShutterClickSound == null) {
                                                            // Created on first use and kept for later shots.
                                                            mShutterClickSound = new MediaActionSound();
                                                        }
                                                        // Uses the START_VIDEO_RECORDING sound as the
                                                        // shutter cue.
                                                        mShutterClickSound.play(MediaActionSound.START_VIDEO_RECORDING);
                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        //
                                                        ((MainActivity) mActivity).loadModeChangeAD();
                                                        //
                                                        mCamFlashPannelMyPlaceFrame.setVisibility(View.INVISIBLE);
                                                        //
                                                        mMyPlacePhotoLoadProgressBar.setVisibility(View.INVISIBLE);
                                                        //
                                                        mResFileManager.captureViewMergeGmapAndSave(mActivity, mContext,
                                                                mGmapSnapshot, mPlaceRouteDriveTopLayout);
                                                        //
                                                        ArrayList<Uri> screenShotAndMapLink = new ArrayList<>();
                                                        // Two saved file URIs taken from ResourceFileManager
                                                        // by the indices 10 and 6, attached after
                                                        // captureViewMergeGmapAndSave has merged and saved
                                                        // the snapshot.
                                                        screenShotAndMapLink.add(mResFileManager.getURI(10));
                                                        screenShotAndMapLink.add(mResFileManager.getURI(6));
                                                        //
                                                        String shareTitle = mContext.getResources().getString(R.string.share_my_position_title);
                                                        String shareContent_1 = mContext.getResources().getString(R.string.share_my_position_name);
                                                        String shareContent_2 = mMyPlaceTypeText.getText().toString();
                                                        String shareContent_3 = mMyPlaceAddressText.getText().toString();
                                                        String shareContent_4 = "https://maps.google.com/maps?q=" + mMyOrigin.latitude + "," + mMyOrigin.longitude + "&iwloc=A";
                                                        String shareContent_5 = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                                                        //
                                                        Intent sendMultipitentFiles = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                                        sendMultipitentFiles.setType("image/*");
                                                        // Lets the receiving app read the attached content
                                                        // URIs.
                                                        sendMultipitentFiles.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        //
                                                        sendMultipitentFiles.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                                                        sendMultipitentFiles.putExtra(Intent.EXTRA_TEXT,
                                                                "\n" + shareContent_1 + "\n" + shareContent_2 + "\n" + shareContent_3 + "\n\n"
                                                                        + mContext.getResources().getString(R.string.share_nearby_map_link) + "\n" + shareContent_4
                                                                        + "\n\n" + mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" + shareContent_5);
                                                        // Attaches both URIs as one multi-file share with
                                                        // the same text body as the link-only option.
                                                        sendMultipitentFiles.putParcelableArrayListExtra(Intent.EXTRA_STREAM, screenShotAndMapLink);
                                                        //
                                                        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                                                        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                                                        MainActivity.mShareIntentConfigActivityFinishFlag = false;
                                                        //
                                                        mActivity.startActivityForResult(
                                                                Intent.createChooser(
                                                                        sendMultipitentFiles, mContext.getResources().getString(R.string.share_win_title)), 777);
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {

                                                    }
                                                });
                                                //
                                                mCamFlashPannelMyPlaceFrame.startAnimation(anim);
                                                //
                                            }
                                        });
                                        // Returns true at once; the snapshot, animation and share
                                        // continue asynchronously.
                                        return true;
                                    // Text-only share: same subject and body layout as the
                                    // snapshot path but with no attachments.
                                    case R.id.share_link:
                                        //
                                        ((MainActivity) mActivity).loadModeChangeAD();
                                        //
                                        String shareTitle = mContext.getResources().getString(R.string.share_my_position_title);
                                        String shareContent_1 = mContext.getResources().getString(R.string.share_my_position_name);
                                        String shareContent_2 = mMyPlaceTypeText.getText().toString();
                                        String shareContent_3 = mMyPlaceAddressText.getText().toString();
                                        // Uses mMyOrigin, so the link points to the
                                        // construction-time position even if the device has moved.
                                        String shareContent_4 = "https://maps.google.com/maps?q=" + mMyOrigin.latitude + "," + mMyOrigin.longitude + "&iwloc=A";
                                        String shareContent_5 = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                                        //
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.setType("text/plain");
                                        //
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                                        // Body order: title, type, address, map link section, app
                                        // store link section, separated by blank lines.
                                        sendIntent.putExtra(Intent.EXTRA_TEXT,
                                                "\n" + shareContent_1 + "\n" + shareContent_2 + "\n" + shareContent_3 + "\n\n"
                                                        + mContext.getResources().getString(R.string.share_nearby_map_link) + "\n" + shareContent_4
                                                        + "\n\n" + mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" + shareContent_5);
                                        //
                                        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                                        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                                        MainActivity.mShareIntentConfigActivityFinishFlag = false;
                                        //
                                        mActivity.startActivityForResult(
                                                Intent.createChooser(sendIntent, mContext.getResources().getString(R.string.share_win_title)), 777);
                                        //
                                        return true;
                                    // Unknown items are not consumed.
                                    default:
                                        return false;
                                }
                            }

                            @Override
                            public void onMenuModeChange(MenuBuilder menu) {

                            }
                        });
                        //
                        optionsMenu.show();
                    }
                }, 280);
            }
        });
        //Slide in the bottom sheet
        mMyPlaceInformationSheet.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the sheet's pending layout pass; SlideInOut gets true
                // here and the same 500 used on exit.
                animateHelper.SlideInOut(mMyPlaceInformationSheet, true, 0, 500);
                //
                mMyPlaceInformationSheet.postDelayed(new Runnable() {
                    // Runs 510 ms later, just after the 500 slide-in, and clears
                    // MainActivity.nowSlideInFlag.
                    @Override
                    public void run() {
                        //Slide-in finished
                        MainActivity.nowSlideInFlag = false;
                    }
                }, 510);
            }
        });
    }

    //Finds the Place TYPE_ field whose value matches [typeValue] and returns its name without the prefix
    private String getPlaceTypeForValue(Integer typeValue) {
        for (Field field : Place.class.getDeclaredFields()) {
            String fldName = field.getName().toLowerCase();
            try {
                if (fldName.startsWith("type_")) {
                    int fldVal = field.getInt(null);
                    if (fldVal == typeValue) {
                        return fldName.replace("type_", "");
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    //Geocoder API
    @Override
    public void GoogleMapGeocoderUrlTaskFinishCallback(List<HashMap<String, String>> resultHashmapList) {
        //Countup ad popup number
        ImageButtonClickListener.countUpADPopUpNumber();
        //Values of the first result
        String placeIDVal = resultHashmapList.get(0).get("place_id");
        // The first result fills the address row and its type the type row, whatever types later
        // results have. An empty result list makes get(0) throw, so the caller must deliver at
        // least one result.
        String placeTitleVal = resultHashmapList.get(0).get("formatted_address");
        // Wraps the type in brackets, e.g. "[street_address]".
        String placeTypeVal = "[" + resultHashmapList.get(0).get("place_type") + "]";
        // Default photo lookup id; replaced below if a locality result exists.
        mPlaceID = placeIDVal;
        //
        for (int n = 0; n < resultHashmapList.size(); n++) {
            // Each result's place_type picks where its name goes in the article list; results with
            // other types are ignored.
            String hashmapKey = resultHashmapList.get(n).get("place_type");
            //Find key[locality], its place id is used to load the place photos and its name becomes the first Wikipedia target article.
            if (hashmapKey.equalsIgnoreCase("locality")) {
                // A locality result supplies the photo lookup id and the title for the name row;
                // without one, mPlaceTitle keeps its earlier value (null on first use).
                mPlaceID = resultHashmapList.get(n).get("place_id");
                mPlaceTitle = resultHashmapList.get(n).get("formatted_address");
                //
                mWikiTargetArticles.add(0, resultHashmapList.get(n).get("locality"));
            } else if (hashmapKey.equalsIgnoreCase("postal_code")) {
                // add inserts and shifts later entries right rather than replacing a slot, so the
                // list grows by one per match; e.g. a single locality match gives seven entries
                // with the name at index 0.
                mWikiTargetArticles.add(1, resultHashmapList.get(n).get("locality"));
            } else if (hashmapKey.equalsIgnoreCase("administrative_area_level_1")) {
                // Uses the adminLevel_1 value of the state-level result.
                mWikiTargetArticles.add(2, resultHashmapList.get(n).get("adminLevel_1"));
            } else if (hashmapKey.equalsIgnoreCase("street_address")) {
                // A street address result also contributes its adminLevel_1 value, at index 3.
                mWikiTargetArticles.add(3, resultHashmapList.get(n).get("adminLevel_1"));
            } else if (hashmapKey.equalsIgnoreCase("political")) {
                // Political and country results supply their own named values at indices 4 and 5.
                mWikiTargetArticles.add(4, resultHashmapList.get(n).get("political"));
            } else if (hashmapKey.equalsIgnoreCase("country")) {
                mWikiTargetArticles.add(5, resultHashmapList.get(n).get("country"));
            }
        }
        //
        mWikipediaUrlManager.getInfoWithName(mWikiTargetArticles);
        //
        displayMyPlaceDetail(mPlaceID, mPlaceTitle, placeTitleVal, placeTypeVal);
        //
        displayMediumRectangleBannerAD();
        //
        mRouteLocationManager.mStart.mMarker.setVisible(false);
        // With the start marker above, hides every route marker so only the origin marker stays on
        // the map.
        mRouteLocationManager.mWayPoint_1.mMarker.setVisible(false);
        mRouteLocationManager.mWayPoint_2.mMarker.setVisible(false);
        mRouteLocationManager.mDestination.mMarker.setVisible(false);
        // Also hides the engaged-position marker.
        mRouteLocationManager.mCLEngagedPosition.mMarker.setVisible(false);
        //
        if (DriveModeManager.mCurrDriveComMarker != null) {
            // The drive compass marker is static and may not exist yet, hence the null check.
            DriveModeManager.mCurrDriveComMarker.setVisible(false);
        }
        //
        mDriveModeManager.configMarker(
                DriveModeManager.mCurrDriveMarker, R.mipmap.ic_golden_rooster_color_transparent, mMyOrigin,
                38, 38, 0.5f, 1, 11, 1, false, "My_Origin");
        //
        if (DriveModeManager.mCurrDriveMarker != null) {
            // Resets rotation so the origin marker stands upright regardless of the last heading.
            DriveModeManager.mCurrDriveMarker.setRotation(0);
        }
        //
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 20.0f;
        //
        CameraPosition camPosition = new CameraPosition.Builder().target(mMyOrigin).bearing(0).zoom(16.1f).build();
        // An 800 ms move; only a finished move triggers the bounds fit, a cancelled one leaves the
        // camera where it stopped.
        mGmap.animateCamera(
                CameraUpdateFactory.newCameraPosition(camPosition), 800, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        //
                        mainServiceBottomSheetAdjustCamAction(mMyOrigin);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    //Wikimedia API
    @Override
    public void WikipediaUrlTaskFinishCallback(HashMap<String, String> resultHashmap) {
        //
        String batchcomplete = resultHashmap.get("batchcomplete");
        // Only "title" and "extract" from the result map are used later.
        String page_id = resultHashmap.get("page_id");
        String ns = resultHashmap.get("ns");
        String title = resultHashmap.get("title");
        // An extract of "no-data" becomes the localized wiki_missing text; anything else is shown
        // as received. A map without an "extract" key would throw on equals.
        String extract = resultHashmap.get("extract");
        //
        mPlaceDescriptionContent = resultHashmap.get("extract").equals("no-data") ?
                mContext.getResources().getString(R.string.wiki_missing) : resultHashmap.get("extract");
        //
        mMyPlaceAttributionInclude = mMyPlaceInformationSheet.findViewById(R.id.MPA_description);
        // Looks the description row up again, so this works even if it runs before
        // displayMyPlaceDetail has filled the row.
        mMyPlaceDescriptionText = mMyPlaceAttributionInclude.findViewById(R.id.attribution_text);
        //The tag marks whether the description has already been translated.
        mMyPlaceDescriptionText.setTag("not_translated");
        // Font size is set again before each load so the extract and translated text render alike.
        mMyPlaceDescriptionText.getSettings().setDefaultFontSize(13);
        String defaultTitle = "<html><body><p align=\"justify\">" +
                mPlaceDescriptionContent + "</p></body></html>";
        // Same base64 loading as the placeholder; the extract is placed in a justified paragraph
        // with no newline conversion.
        String base64_1 = Base64.encodeToString(defaultTitle.getBytes(), Base64.NO_PADDING);
        mMyPlaceDescriptionText.loadData(base64_1, "text/html", "base64");
        //
        mMyPlaceDescriptionShareButton = mMyPlaceAttributionInclude.findViewById(R.id.attribution_share);
        // Shares the Wikipedia title and the current description text, which includes any
        // translation appended so far.
        mMyPlaceDescriptionShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mMyPlaceDescriptionShareButton, 0.8f, 1, 20, 100);
                mMyPlaceDescriptionShareButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) mActivity).loadModeChangeAD();
                        //
                        String shareTitle = mContext.getResources().getString(R.string.share_place_description_title);
                        // Read from the callback's map when the button is tapped, so it keeps this
                        // callback's title.
                        String shareContent_1 = resultHashmap.get("title");
                        String shareContent_2 = mPlaceDescriptionContent;
                        String shareContent_3 = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                        //
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        //
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                        // Body order: title, description, app link section, separated by blank
                        // lines.
                        sendIntent.putExtra(Intent.EXTRA_TEXT,
                                "\n\n" + shareContent_1 + "\n\n" + shareContent_2
                                        + "\n\n" + mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" + shareContent_3);
                        //
                        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                        MainActivity.mShareIntentConfigActivityFinishFlag = false;
                        //
                        mActivity.startActivityForResult(
                                Intent.createChooser(sendIntent, mContext.getResources().getString(R.string.share_win_title)), 777);
                    }
                }, 280);
            }
        });
        //
        mMyPlaceDescriptionTranslationButton = mMyPlaceAttributionInclude.findViewById(R.id.attribution_translation);
        // Translates the description once; the WebView tag records whether a translation has been
        // appended.
        mMyPlaceDescriptionTranslationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mMyPlaceDescriptionTranslationButton, 0.77f, 1, 20, 100);
                mMyPlaceDescriptionTranslationButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After one successful translation the tag is "translated" and later taps
                        // do nothing.
                        if (mMyPlaceDescriptionText.getTag().equals("translated")) {
                            return;
                        } else {
                            //
                            GoogleCloudTranslationHTTPMan.translatePost(mActivity, mContext,
                                    mPlaceDescriptionContent,
                                    null,
                                    ImageButtonClickListener.clickCount_TranslationTargetLang, new TranslateResultListener() {
                                        @Override
                                        public void translateFailure() {
                                            // Shows the shared toast only when it exists and the
                                            // activity is alive.
                                            if (!mActivity.isFinishing() && mToast != null) {
                                                mToast.setText("Translation Failure.");
                                                mToast.show();
                                            }
                                        }

                                        @Override
                                        public void translateSuccess(String compareOriginText, String translationResult) {
                                            // Keeps the original text and appends the translation
                                            // after a blank line, so the shared text also holds
                                            // both.
                                            mPlaceDescriptionContent += ("\n\n" + translationResult);
                                            //
                                            mMyPlaceDescriptionText.getSettings().setDefaultFontSize(13);
                                            // Turns each LF or CRLF into an HTML break so the
                                            // blank line between original and translation shows in
                                            // the WebView.
                                            String defaultTitle = "<html><body><p align=\"justify\">" +
                                                    mPlaceDescriptionContent.replaceAll("\r?\n", "</br>") + "</p></body></html>";
                                            String base64_1 = Base64.encodeToString(defaultTitle.getBytes(), Base64.NO_PADDING);
                                            mMyPlaceDescriptionText.loadData(base64_1, "text/html", "base64");
                                            //After the translation HTTP method is executed, change the text view tag to translated.
                                            mMyPlaceDescriptionText.setTag("translated");
                                        }
                                    });
                        }
                    }
                }, 280);
            }
        });
    }

    /**
     * Fits the camera around the given point plus two points 300 m away along the current camera
     * bearing and its opposite, after PlaceRouteDriveManager applies map padding. Stores the
     * result in GoogleMapClient's shared camera fields.
     */
    protected void mainServiceBottomSheetAdjustCamAction(final LatLng locationForContentGoodLooking) {
        // Set Camera Orientation
        //
        final LatLngBounds.Builder bounder = new LatLngBounds.Builder();
        //
        bounder.include(locationForContentGoodLooking);
        // Point 300 m ahead along the camera bearing.
        bounder.include(SphericalUtil.computeOffset(locationForContentGoodLooking, 300, mGmap.getCameraPosition().bearing));
        // Point 300 m behind; e.g. a bearing of 270 gives (270+180)%360 = 90.
        bounder.include(SphericalUtil.computeOffset(locationForContentGoodLooking, 300,
                (mGmap.getCameraPosition().bearing + 180) % 360));
        //RecentDestNearbyMapPadding->LatLngBounds
        mPlaceRouteDriveManager.RecentDestNearbyMapPadding(3, 43, 3, 3, false,
                new PlaceRouteDriveManager.mapPaddingFinishListener() {
                    @Override
                    public void mapPaddingFinished(Rect boundsRect, Rect realRect) {
                        // Runs only after padding is applied; an IllegalStateException from
                        // building the bounds or moving the camera is caught and the camera stays
                        // put.
                        try {
                            // Clears the shared camera position and records these bounds as the
                            // current target in GoogleMapClient.
                            GoogleMapClient.camPosition = null;
                            GoogleMapClient.coordsBound = bounder.build();
                            // Zero extra padding; the map padding set just before defines the
                            // visible area.
                            mGmap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                                    GoogleMapClient.coordsBound, 0));
                        } catch (IllegalStateException e) {
                        }
                    }
                });
    }

    /**
     * Detaches and releases the photo list view, then nulls the field; afterwards every null check
     * on mMyPlacePhotoRV in this class skips photo display.
     */
    protected void clearRecyclerView() {
        if (mMyPlacePhotoRV != null) {
            mMyPlacePhotoRV.clearOnScrollListeners();
            mMyPlacePhotoRV.getRecycledViewPool().clear();
            // Drops child views directly before the adapter is removed.
            mMyPlacePhotoRV.removeAllViewsInLayout();
            mMyPlacePhotoRV.setAdapter(null);
            // Once nulled, only a new instance finds the list view again, since the constructor is
            // the only place it is looked up.
            mMyPlacePhotoRV = null;
        }
    }

    /**
     * Releases the banner; safe to call repeatedly, because each part is checked for null first.
     */
    protected void destroyMediumRectangleBannerAD() {
        if (mAdView != null) {
            mAdView.setEnabled(false);
            mAdView.setAdListener(null);
            // Removing the listener before destroy keeps late load callbacks from retrying or
            // showing the view.
            mAdView.destroy();
            //
            mAdView.setVisibility(View.GONE);
            // Nulled so the listener checks and a second call skip the destroyed view.
            mAdView = null;
        }
        //
        if (mUnderLine != null) {
            mUnderLine.setVisibility(View.GONE);
        }
    }
}
