/*
 * Shows a detail sheet for one nearby place. getNearbyPlaceDetail stores the chosen element and
 * sends its place id, with the field list built in the constructor, to
 * GoogleMapPlaceDetailUrlManager. Its success callback inflates and fills the sheet, loads a
 * banner ad and starts photo downloads; a later callback fills the review list. The sheet's views,
 * adapters and download lists sit in fields that the exit and route-search click classes read to
 * cancel downloads, slide the frame out and tear it down. Bookmark, share and several labels read
 * mNearbyElement as well as the fetched detail.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaActionSound;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import me.drakeet.support.toast.ToastCompat;

/**
 * Fields hold the views, adapters and download lists of the sheet currently shown. Each call to
 * displayNearbyPlaceDetail reassigns them, and the exit and route-search classes read them
 * directly to tear that sheet down.
 */
public class NearbyPlaceDetailManager {

    private static final String TAG = "CWoodNearbyPlaceManager";
    /**
     * Indexed by the place price level, 0 through 4. The constructor replaces every entry with a
     * localized string, and displayNearbyPlaceDetail only indexes it after checking the level is
     * in that range.
     */
    private final String[] priceLevelStr = {
            "Free",
            "Inexpensive",
            "Mederate",
            "Expensive",
            "Very expensive",
    };
    /**
     * Static, so these views are shared by every instance. They are reassigned each time a sheet
     * is inflated and made visible just before the share chooser is launched.
     */
    protected static FrameLayout mNearbyDetailShareProgBarContainer;
    protected static ProgressBar mNearbyDetailShareProgBar;
    private Context mContext;
    private Activity mActivity;
    private View mUnderLine;
    private AdView mAdView;
    /**
     * Static as well; assigned when photo downloading starts for a sheet, and also shown and
     * hidden by the share animation.
     */
    protected static ProgressBar mNearbyPhotoLoadProgressBar;
    private ImageView place_nearby_photo_loadmarker;
    /**
     * Set by any photo download failure and reset to false when a new batch starts. The finish
     * callback reads it to decide whether to close out the batch as a failure.
     */
    private boolean photoDownloadFail;

    PlaceRouteDriveManager mPlaceRouteDriveManager;
    private FrameLayout PlaceRouteDriveTopLayout;

    private PlacesClient mPlacesClient;
    private Toast mToast;
    private MediaActionSound mShutterClickSound;
    private ResourceFileManager mResFileManager;

    RouteLocationManager mRouteLocationManager;
    private GoogleMap mGoogleMap;
    private String place_ID;


    private GoogleMapPlaceDetailUrlManager mPlaceDetailUrlManager;
    NearbyPlaceAdapter.NearbyPlaceElement mNearbyElement;
    /**
     * Comma-separated list of detail fields, built once in the constructor and sent with every
     * request from getNearbyPlaceDetail.
     */
    private StringBuilder detailFieldStrBuilder;
    protected View mNearbyPlaceDetailFrame;
    protected CoordinatorLayout mContainerNearyPlaceBottomSheet;
    protected FrameLayout mCamFlashPannelNearbyDetailFrame;
    protected LatLng mNearbyLatLng;
    protected LinearLayout mNearbyDetailBottomSheet;
    protected ImageButton mNearbyDetailExitButton;
    protected RecyclerView mNearbyPlaceBottomSheetPhotoRV;
    protected PhotoRecyclerViewAdapter mNearbyDetailPhotoAdapter;
    protected LinearLayoutManager mNearbyPlacePhotoLayoutManager;
    protected ArrayList<Bitmap> mNearbyPlacePhotoArrayList;
    /**
     * Hold the in-flight download tasks so PhotoAndIconDownloadCancel can cancel them. The photo
     * list is set to null once every photo arrives or the failure close-out runs; the review-icon
     * list comes from the detail-request callback.
     */
    protected ArrayList<ImageDownloadHTTPManager> mNearbyPlacePhotoDownloadMangerList;
    protected ArrayList<ImageDownloadHTTPManager> mNearbyPlaceReviewIconDownloadMangerList;
    protected AnchorBottomSheetBehavior mNearbyPlaceBottomSheetBehavior;
    protected int mPrevState;
    protected TextView mNearbyHeaderNameText, mNearbyHeaderTypeOpenText;
    protected ImageButton mNearbyBookmarkButton, mNearbyShareButton, mNearbyRouteSearchButton;
    protected TextView mNearbyTypeText, mNearbyLocalTimeText;
    protected TextView mNearbyAddressText, mNearbyPhoneText, mNearbyWebPageText, mNearbyDistanceText;
    protected TextView mNeabyStarRatingText;
    protected TextView mPlaceRatingsTotalText;
    protected RatingBar mNearbyStarRatingBar;
    protected TextView mNearbyOpenHourText;
    protected ListView mNearbyOpenHourListView;
    protected ImageView mNearbyOpenHourButton;
    protected TextView mNearbyPriceLevelText;

    protected TextView mNearbyHeaderStarRatingText;
    protected TextView mNearbyHeaderDistanceText;
    protected RatingBar mNearbyHeaderStarRatingBar;

    /**
     * Reset to false for every new sheet. When true, ExitButtonClickListener skips the press
     * animation but still closes the sheet.
     */
    protected boolean mExitButtonProxyClickFlag;

    /**
     * Looks up R.id.NaviTopLayout for the share capture, localizes the price labels, creates a
     * Places client and assembles the detail field list; no request is sent here.
     */
    public NearbyPlaceDetailManager(Activity activity, Context context, GoogleMap googleMap, RouteLocationManager routeLocationManager, PlaceRouteDriveManager placeRouteDriveManager, ResourceFileManager resFileManager) {
        this.mActivity = activity;
        this.mContext = context;
        this.mGoogleMap = googleMap;

        // The toast is created only when the activity is not finishing. Otherwise mToast stays
        // null and is later handed as null to UserReviewListViewAdapter.
        if (!mActivity.isFinishing()) {
            this.mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            this.mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 123);
        }

        this.PlaceRouteDriveTopLayout = mActivity.findViewById(R.id.NaviTopLayout);

        priceLevelStr[0] = mContext.getResources().getString(R.string.free);
        priceLevelStr[1] = mContext.getResources().getString(R.string.inexpensive);
        priceLevelStr[2] = mContext.getResources().getString(R.string.moderate);
        priceLevelStr[3] = mContext.getResources().getString(R.string.expensive);
        priceLevelStr[4] = mContext.getResources().getString(R.string.very_expensive);
        mNearbyDetailPhotoAdapter = null;
        mShutterClickSound = null;
        this.mRouteLocationManager = routeLocationManager;
        this.mPlaceRouteDriveManager = placeRouteDriveManager;
        this.mResFileManager = resFileManager;

        mPlacesClient = Places.createClient(mContext);

        detailFieldStrBuilder = new StringBuilder();
        // For example, a selector byte of 0xA0 has bits 0x80 and 0x20 set, adding
        // formatted_phone_number and rating and nothing else.
        final byte placeDetailFieldNumSelector = symsUtil.hexStringToByte(ImageButtonClickListener.clickCount_placeDetailFieldSelector);

        // These eight fields are always requested. The first carries no comma and every later
        // field starts with one, so the joined string has no leading or trailing separator.
        detailFieldStrBuilder.append("place_id");
        detailFieldStrBuilder.append(",name");
        detailFieldStrBuilder.append(",formatted_address");
        detailFieldStrBuilder.append(",geometry");
        detailFieldStrBuilder.append(",utc_offset");
        detailFieldStrBuilder.append(",plus_code");
        detailFieldStrBuilder.append(",type");
        detailFieldStrBuilder.append(",photo");
        // Each bit of the selector byte enables one optional detail field
        if ((placeDetailFieldNumSelector & 0x80) == 0x80) {
            detailFieldStrBuilder.append(",formatted_phone_number");
        }
        if ((placeDetailFieldNumSelector & 0x40) == 0x40) {
            detailFieldStrBuilder.append(",website");
        }
        if ((placeDetailFieldNumSelector & 0x20) == 0x20) {
            detailFieldStrBuilder.append(",rating");
        }
        if ((placeDetailFieldNumSelector & 0x10) == 0x10) {
            detailFieldStrBuilder.append(",user_ratings_total");
        }
        if ((placeDetailFieldNumSelector & 0x08) == 0x08) {
            detailFieldStrBuilder.append(",price_level");
        }
        if ((placeDetailFieldNumSelector & 0x04) == 0x04) {
            detailFieldStrBuilder.append(",opening_hours/open_now");
        }
        if ((placeDetailFieldNumSelector & 0x02) == 0x02) {
            detailFieldStrBuilder.append(",opening_hours/weekday_text");
        }
        if ((placeDetailFieldNumSelector & 0x01) == 0x01) {
            detailFieldStrBuilder.append(",review");
        }
    }


    /**
     * Cancels every tracked photo and review-icon download, then empties and nulls both lists, so
     * calling it again does nothing. The exit and route-search steps call it before the sheet
     * slides out and its views are removed.
     */
    final void PhotoAndIconDownloadCancel() {
        if (mNearbyPlacePhotoDownloadMangerList != null) {
            for (ImageDownloadHTTPManager imageDownload : mNearbyPlacePhotoDownloadMangerList) {
                imageDownload.cancelImageDownloadTask();
            }
            mNearbyPlacePhotoDownloadMangerList.clear();
            mNearbyPlacePhotoDownloadMangerList = null;
        }
        if (mNearbyPlaceReviewIconDownloadMangerList != null) {
            for (ImageDownloadHTTPManager imageDownload : mNearbyPlaceReviewIconDownloadMangerList) {
                imageDownload.cancelImageDownloadTask();
            }
            mNearbyPlaceReviewIconDownloadMangerList.clear();
            mNearbyPlaceReviewIconDownloadMangerList = null;
        }
    }

    /**
     * Loads the banner ad. It is called right after displayNearbyPlaceDetail in the detail
     * callback, so the lookup of R.id.PNA_banner through the activity's view tree already sees the
     * freshly attached sheet.
     */
    private void displayMediumRectangleBannerAD() {

        // Returns with no ad when ImageButtonClickListener.clickCount_inApp800 equals the integer
        // parsed from R.string.gr_inapp_purchase_800; parseInt throws if that string is not a
        // number.
        if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            return;
        }

        RelativeLayout adContainerView = mActivity.findViewById(R.id.PNA_banner);
        mAdView = adContainerView.findViewById(R.id.medium_rect_banner);
        mUnderLine = adContainerView.findViewById(R.id.view_underline);
        AdRequest adRequest = new AdRequest.Builder().build();
        final int AD_LOAD_RETRY_NUMBER = 2;
        // A one-element array lets the anonymous listener change the count, since captured locals
        // must be effectively final. With AD_LOAD_RETRY_NUMBER of 2, a first failure makes the
        // count 1 and reloads once; a second failure makes it 2 and stops, so at most two loads
        // are made.
        int[] tryCount = {0};

        mAdView.setAdListener(new AdListener() {
            boolean isLoaded = false;
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                tryCount[0] = tryCount[0] + 1;
                // The null check matters because destroyMediumRectangleBannerAD sets mAdView to
                // null when the sheet is torn down. isLoaded stops retries after any success.
                if ((isLoaded == false) && (mAdView != null) && (tryCount[0] < AD_LOAD_RETRY_NUMBER)) {
                    mAdView.loadAd(adRequest);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isLoaded = true;
                // The ad and its underline are made visible only here, after a successful load;
                // destroyMediumRectangleBannerAD hides them again.
                if (mAdView != null) {
                    mAdView.setVisibility(View.VISIBLE);
                    mUnderLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        mAdView.loadAd(adRequest);
    }

    /**
     * Builds and attaches one sheet for the parsed detail: it inflates the layout, schedules the
     * slide-in, binds the header, buttons and info rows, and wires the opening-hours toggle. It
     * reads mNearbyElement for the open-now text, distance, bookmark and share data, so
     * getNearbyPlaceDetail must have set it first.
     */
    private void displayNearbyPlaceDetail(final PlaceDetailJSONParser.placeDetailStruct placeDetailStruct) {
        ImageButtonClickListener.countUpADPopUpNumber();

        final ViewGroup mActivityViewGroup = ((ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content));
        // One expression inflates the sheet with no parent, stores it in mNearbyPlaceDetailFrame
        // and pulls the static share progress container out of it. The frame is attached to the
        // content view a few lines below.
        mNearbyDetailShareProgBarContainer = (FrameLayout)(mNearbyPlaceDetailFrame = (LayoutInflater.from(mActivity)).inflate(R.layout.place_nearby_detail_sheet_include, null)).findViewById(R.id.nearby_detail_share_progress_bar_container);
        mNearbyDetailShareProgBar = mNearbyDetailShareProgBarContainer.findViewById(R.id.nearby_detail_share_progress_bar);
        // The frame stays invisible while attached, so nothing shows before the posted slide-in
        // runs.
        mNearbyPlaceDetailFrame.setVisibility(View.INVISIBLE);
        mActivityViewGroup.addView(mNearbyPlaceDetailFrame);
        mNearbyPlaceDetailFrame.requestFocus();
        mExitButtonProxyClickFlag = false;
        // Posting defers the slide-in until after the frame has been added.
        // MainActivity.nowSlideInFlag is cleared 510 ms later, 10 ms after the 500 ms animation is
        // due to end.
        mNearbyPlaceDetailFrame.post(new Runnable() {
            @Override
            public void run() {
                animateHelper.SlideInOut(mNearbyPlaceDetailFrame, true, 0, 500L);
                mNearbyPlaceDetailFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.nowSlideInFlag = false;
                    }
                }, 510L);
            }
        });

        mContainerNearyPlaceBottomSheet = mNearbyPlaceDetailFrame.findViewById(R.id.place_nearby_detail_sheet_container);
        mCamFlashPannelNearbyDetailFrame = mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_capture_alpha);
        mNearbyPlaceBottomSheetPhotoRV = mNearbyPlaceDetailFrame.findViewById(R.id.place_nearby_detail_sheet_photoRV);
        // Horizontal photo strip; LinearSnapHelper settles each fling with the nearest photo
        // centered.
        mNearbyPlacePhotoLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mNearbyPlaceBottomSheetPhotoRV.setLayoutManager(mNearbyPlacePhotoLayoutManager);
        mNearbyPlaceBottomSheetPhotoRV.smoothScrollBy(100, 0);
        SnapHelper photoHorizontalSnapHelper = new LinearSnapHelper();
        photoHorizontalSnapHelper.attachToRecyclerView(mNearbyPlaceBottomSheetPhotoRV);
        place_nearby_photo_loadmarker = mContainerNearyPlaceBottomSheet.findViewById(R.id.place_nearby_photo_loadmarker);
        mNearbyDetailBottomSheet = mNearbyPlaceDetailFrame.findViewById(R.id.place_nearby_detail_sheet);
        mNearbyPlaceBottomSheetBehavior = AnchorBottomSheetBehavior.from(mNearbyDetailBottomSheet);
        mNearbyPlaceBottomSheetBehavior.setDisableCollapsed(true);

        mNearbyPlaceBottomSheetBehavior.addBottomSheetCallback(new AnchorBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }

        });
        // Kept for the review adapter built later in GMapPlaceDetailUserPhotoFinished.
        mNearbyLatLng = placeDetailStruct.getLatLng();
        mNearbyHeaderNameText = mNearbyPlaceDetailFrame.findViewById(R.id.place_nearby_detail_name);
        mNearbyHeaderTypeOpenText = mNearbyPlaceDetailFrame.findViewById(R.id.place_nearby_type_and_open);
        mNearbyBookmarkButton = mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_bookmark_button);
        mNearbyShareButton = mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_share_button);
        mNearbyRouteSearchButton = mNearbyPlaceDetailFrame.findViewById(R.id.nearby_detail_route_button);
        mNearbyDetailExitButton = mNearbyPlaceDetailFrame.findViewById(R.id.place_nearby_detail_sheet_exit_button);

        mNearbyHeaderNameText.setText((placeDetailStruct.getName()));
        // The header type text wraps each lowercased type in brackets with no separator, then
        // appends the open-now text: types CAFE and FOOD give "[ cafe ][ food ]" followed directly
        // by mNearbyElement.open_now. A null list gives the localized place_type label in
        // brackets, a space and the no_place_type label. An exception on one element is printed
        // and the loop goes on.
        List<String> placeTypeList = placeDetailStruct.getTypes();
        StringBuilder typeStringBuilder = new StringBuilder();
        if (placeTypeList != null) {
            for (String elementType : placeTypeList) {
                try {
                    typeStringBuilder.append("[ ");
                    typeStringBuilder.append(elementType.toLowerCase());
                    typeStringBuilder.append(" ]");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            typeStringBuilder.append("[ ");
            typeStringBuilder.append(mContext.getResources().getString(R.string.place_type));
            typeStringBuilder.append(" ]");
            typeStringBuilder.append(" ");
            typeStringBuilder.append(mContext.getResources().getString(R.string.no_place_type));
        }
        mNearbyHeaderTypeOpenText.setText(typeStringBuilder + mNearbyElement.open_now);
        mNearbyBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bookmark and share both run 280 ms after the press animation starts. The
                // bookmark is built from mNearbyElement, not from the fetched detail.
                animateHelper.ClickIconScaleUpDownAlpha(mNearbyBookmarkButton, 0.7f, 1.0f, 20L, 100L);
                mNearbyBookmarkButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlaceBookmarkedAdapter.PlaceBookmarked bookmarkPlace = new PlaceBookmarkedAdapter.PlaceBookmarked( (mNearbyElement.place_id), (mNearbyElement.place_latlng), (mNearbyElement.place_name), (mNearbyElement.place_vicinity), -2);
                        PlaceBookmarkedAdapter.CheckAndSaveBookmarkedPlace( ((Activity) mActivity), mContext, bookmarkPlace, -2);
                    }
                }, 280L);
            }
        });
        mNearbyShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mNearbyShareButton, 0.7f, 1.0f, 20L, 100L);
                mNearbyShareButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The share flow is asynchronous: the map snapshot arrives in a callback,
                        // then a 700 ms flash fades the capture panel from 0.7 to 0 alpha. Only
                        // when that fade ends are the captures taken and the chooser launched.
                        mGoogleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                            @Override
                            public void onSnapshotReady(Bitmap mGmapBitmap) {
                                Animation mCamAnimation = new AlphaAnimation(0.7f, 0.0f);
                                mCamAnimation.setDuration(700);
                                mCamAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        mCamFlashPannelNearbyDetailFrame.setVisibility(View.VISIBLE);
                                        mNearbyPhotoLoadProgressBar.setVisibility(View.VISIBLE);
                                        // Created on first use and reused for later shares from
                                        // this instance.
                                        if (mShutterClickSound == null) {
                                            mShutterClickSound = new MediaActionSound();
                                        }
                                        mShutterClickSound.play(MediaActionSound.START_VIDEO_RECORDING);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        ((MainActivity)mActivity).loadModeChangeAD();
                                        mCamFlashPannelNearbyDetailFrame.setVisibility(View.INVISIBLE);
                                        mNearbyPhotoLoadProgressBar.setVisibility(View.INVISIBLE);
                                        // Both captures run before the share URIs are fetched from
                                        // ResourceFileManager. The map capture gets the snapshot
                                        // bitmap together with the route top layout found in the
                                        // constructor.
                                        mResFileManager.captureViewMergeGmapAndSave(
                                                mActivity,
                                                mContext,
                                                mGmapBitmap,
                                                PlaceRouteDriveTopLayout
                                        );
                                        mResFileManager.captureScreenAndSave(
                                                mActivity,
                                                mContext
                                        );
                                        mNearbyPhotoLoadProgressBar.setVisibility(View.VISIBLE);
                                        ArrayList<Uri> shareMediaUris = new ArrayList<>();
                                        shareMediaUris.add(mResFileManager.getURI(10));
                                        shareMediaUris.add(mResFileManager.getURI(7));
                                        shareMediaUris.add(mResFileManager.getURI(6));

                                        final String ShareTitle = mContext.getResources().getString(R.string.share_nearby_title);
                                        final String HeaderName = (String) mNearbyHeaderNameText.getText();
                                        final String HeaderTypeOpen = (String) mNearbyHeaderTypeOpenText.getText();
                                        final String Address = mNearbyElement.place_vicinity;
                                        // The map link is built from the element's stored
                                        // coordinates, not from the fetched detail geometry.
                                        final String MapUrl = "https://maps.google.com/maps?"
                                                + "q=" + mNearbyElement.place_latlng.latitude
                                                + "," + mNearbyElement.place_latlng.longitude
                                                + "&"
                                                + "iwloc=A"
                                                ;
                                        final String AppUrl = "https://play.google.com/store/apps/details?"
                                                + "id=" + mContext.getPackageName()
                                                ;


                                        // EXTRA_STREAM carries the image URIs, and
                                        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app
                                        // read them. The text joins the name, the type/open line,
                                        // the address, the map link and the store link, with blank
                                        // lines between groups.
                                        final Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                                                .setType("image/*")
                                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                                .putExtra(Intent.EXTRA_SUBJECT, ShareTitle)
                                                .putExtra(Intent.EXTRA_TEXT,
                                                          '\n' + HeaderName + '\n'
                                                        + HeaderTypeOpen + '\n'
                                                        + Address + '\n' + '\n'
                                                        + mContext.getResources().getString(R.string.share_nearby_map_link) + '\n'
                                                        + MapUrl + '\n' + '\n'
                                                        + mContext.getResources().getString(R.string.share_nearby_app_link) + '\n'
                                                        + AppUrl
                                                        )
                                                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareMediaUris);
                                        mNearbyDetailShareProgBarContainer.setVisibility(View.VISIBLE);
                                        mNearbyDetailShareProgBar.setVisibility(View.VISIBLE);
                                        // The flag is cleared and the progress views shown before
                                        // launching. Request code 777 identifies this share when
                                        // the result returns to the activity.
                                        MainActivity.mShareIntentConfigActivityFinishFlag = false;

                                        mActivity.startActivityForResult(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share_win_title)), 777);
                                    }
                                });
                                mCamFlashPannelNearbyDetailFrame.startAnimation(mCamAnimation);
                            }
                        });
                    }
                }, 280L);
            }
        });
        // Both listeners get the content view group so that their cleanup step can remove this
        // frame from it.
        mNearbyRouteSearchButton.setOnClickListener(new RouteSearchClickListener(this, mActivityViewGroup));

        mNearbyDetailExitButton.setOnClickListener(new ExitButtonClickListener(this, mActivityViewGroup));

        // Each info row reuses one include layout, so the row id is found first and its
        // attribution_text child second.
        mNearbyAddressText = mNearbyPlaceDetailFrame.findViewById(R.id.PNA_address).findViewById(R.id.attribution_text);
        mNearbyPhoneText = mNearbyPlaceDetailFrame.findViewById(R.id.PNA_phoneNumber).findViewById(R.id.attribution_text);
        mNearbyWebPageText = mNearbyPlaceDetailFrame.findViewById(R.id.PNA_webPage).findViewById(R.id.attribution_text);
        mNeabyStarRatingText = mNearbyPlaceDetailFrame.findViewById(R.id.PNA_rate).findViewById(R.id.PA_starPoint).findViewById(R.id.rating_text);
        mNearbyStarRatingBar = mNearbyPlaceDetailFrame.findViewById(R.id.PNA_rate).findViewById(R.id.PA_starPoint).findViewById(R.id.star_bar);
        mPlaceRatingsTotalText = mNearbyPlaceDetailFrame.findViewById(R.id.PNA_rate).findViewById(R.id.place_total_ratings);
        mNearbyDistanceText = mNearbyPlaceDetailFrame.findViewById(R.id.PNA_distance).findViewById(R.id.attribution_text);
        mNearbyLocalTimeText = mNearbyPlaceDetailFrame.findViewById(R.id.PNA_localTime).findViewById(R.id.attribution_text);
        mNearbyOpenHourText = mNearbyPlaceDetailFrame.findViewById(R.id.PNA_openTime).findViewById(R.id.attribution_text);
        mNearbyOpenHourListView = mNearbyPlaceDetailFrame.findViewById(R.id.PNA_openTime).findViewById(R.id.opentime_dropdown_listview);
        mNearbyOpenHourButton = mNearbyPlaceDetailFrame.findViewById(R.id.PNA_openTime).findViewById(R.id.opentime_dropdown_icon);
        // The tag holds the arrow drawable currently shown and serves as the expanded or collapsed
        // state read by the toggle below; it starts as the down arrow.
        mNearbyOpenHourButton.setTag(R.drawable.down_arrow_d);
        mNearbyPriceLevelText = mNearbyPlaceDetailFrame.findViewById(R.id.PNA_priceLevel).findViewById(R.id.attribution_text);
        mNearbyTypeText = mNearbyPlaceDetailFrame.findViewById(R.id.PNA_type).findViewById(R.id.attribution_text);

        mNearbyAddressText.setText(placeDetailStruct.getAddress());
        // Selecting a TextView is what lets a marquee-ellipsized label scroll; it has an effect
        // only if the layout enables marquee.
        mNearbyAddressText.setSelected(true);
        mNearbyDistanceText.setText(mContext.getResources().getString(R.string.distance_info) + mNearbyElement.textview_formatted_distance + "  " + mNearbyElement.place_direction);
        String localTimeStr;
        // The offset in minutes becomes a raw offset in milliseconds on a GMT zone: 540 minutes
        // gives 540 * 60 * 1000 = 32,400,000 ms, nine hours ahead. The pattern puts the AM/PM
        // marker before a 24-hour clock, so nine in the evening prints as "PM 21:00". A null
        // offset shows the no_info label.
        final Integer placeUtcOffsetMinutes = placeDetailStruct.getUtcOffsetMinutes();
        if (placeUtcOffsetMinutes != null) {
            TimeZone localTimeZone = TimeZone.getTimeZone("GMT");
            localTimeZone.setRawOffset(placeUtcOffsetMinutes.intValue() * 60 * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, a HH:mm", Locale.getDefault());
            sdf.setTimeZone(localTimeZone);
            final String timeStr = sdf.format(Calendar.getInstance().getTime());
            localTimeStr = mContext.getResources().getString(R.string.local_time) + timeStr;
        } else {
            localTimeStr = mContext.getResources().getString(R.string.local_time) + mContext.getResources().getString(R.string.no_info);
        }
        mNearbyLocalTimeText.setText(localTimeStr);
        mNearbyOpenHourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expand sizes the list to all its rows and flips the arrow up; collapse sets the
                // height to 0 and flips it down. Each branch updates the tag so the next tap does
                // the reverse.
                if (((Integer) mNearbyOpenHourButton.getTag()) == R.drawable.down_arrow_d) {

                    setListViewHeight(mNearbyOpenHourListView, "expand");
                    mNearbyOpenHourButton.setImageResource(R.drawable.up_arrow_d);
                    mNearbyOpenHourButton.setTag(R.drawable.up_arrow_d);

                } else if (((Integer) mNearbyOpenHourButton.getTag()) == R.drawable.up_arrow_d) {

                    setListViewHeight(mNearbyOpenHourListView, "collapse");
                    mNearbyOpenHourButton.setImageResource(R.drawable.down_arrow_d);
                    mNearbyOpenHourButton.setTag(R.drawable.down_arrow_d);
                }
            }
        });
        // Same type string as the header, but without the open-now text. It is bold when real
        // types exist and normal for the fallback label.
        placeTypeList = placeDetailStruct.getTypes();
        typeStringBuilder = new StringBuilder();
        if (placeTypeList != null) {
            for (String elementType : placeTypeList) {
                try {
                    typeStringBuilder.append("[ ");
                    typeStringBuilder.append(elementType.toLowerCase());
                    typeStringBuilder.append(" ]");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mNearbyTypeText.setTypeface(null, Typeface.BOLD);
        } else {
            typeStringBuilder.append("[ ");
            typeStringBuilder.append(mContext.getResources().getString(R.string.place_type));
            typeStringBuilder.append(" ]");
            typeStringBuilder.append(" ");
            typeStringBuilder.append(mContext.getResources().getString(R.string.no_place_type));
            mNearbyTypeText.setTypeface(null, Typeface.NORMAL);
        }
        mNearbyTypeText.setTextColor(mContext.getResources().getColorStateList(R.color.colorGrey));
        mNearbyTypeText.setText(typeStringBuilder.toString());
        mNearbyTypeText.setSelected(true);
        mNearbyPhoneText.setText(placeDetailStruct.getPhoneNumber());
        final Uri placeWebsiteUri = placeDetailStruct.getWebsiteUri();
        // A null or Uri.EMPTY website clears the text.
        if ((placeWebsiteUri != null) && (!Uri.EMPTY.equals(placeWebsiteUri))) {
            mNearbyWebPageText.setText(placeWebsiteUri.toString());
        } else {
            mNearbyWebPageText.setText(null);
        }
        mNearbyWebPageText.setSelected(true);
        // symsUtil.defaultIfnull is given 0.0 as the fallback, and the value is shown both as text
        // and as stars.
        Double placeRating = symsUtil.defaultIfnull(placeDetailStruct.getRating(), 0.0d);
        mNeabyStarRatingText.setText(Double.toString(placeRating));
        mNearbyStarRatingBar.setRating(placeRating.floatValue());
        mPlaceRatingsTotalText.setText(placeDetailStruct.getUserRatingTotal());

        // Comparing from the literal side handles a null open_now_str, which falls to dark gray
        // like any other value.
        if ("true".equals(mNearbyElement.open_now_str)) {
            mNearbyOpenHourText.setTextColor(mContext.getResources().getColorStateList(R.color.colorSchool));
        } else if ("false".equals(mNearbyElement.open_now_str)) {
            mNearbyOpenHourText.setTextColor(mContext.getResources().getColorStateList(R.color.colorHospital));
        } else {
            mNearbyOpenHourText.setTextColor(mContext.getResources().getColorStateList(R.color.colorDarkGray));
        }
        mNearbyOpenHourText.setText(mNearbyElement.open_now);

        ArrayAdapter<String> placePhoneListViewAdapter = new ArrayAdapter<>(mContext, R.layout.my_listview_text, placeDetailStruct.opening_hours.weekday_text);
        mNearbyOpenHourListView.setAdapter(placePhoneListViewAdapter);

        final int MIN_PRICE_LEVEL = 0;
        final int MAX_PRICE_LEVEL = 4;
        // -1 is the fallback for a missing level and fails the 0..4 check. A level of 2 shows the
        // price_info label, a space and priceLevelStr[2].
        int placePriceLevelNum = symsUtil.defaultIfnull(placeDetailStruct.getPriceLevel(), -1);
        if ((placePriceLevelNum >= MIN_PRICE_LEVEL) && (placePriceLevelNum <= MAX_PRICE_LEVEL)) {
            mNearbyPriceLevelText.setTextColor(mContext.getResources().getColorStateList(R.color.colorSchool));
            mNearbyPriceLevelText.setText(mContext.getResources().getString(R.string.price_info) + " " + priceLevelStr[placePriceLevelNum]);
        } else {
            mNearbyPriceLevelText.setTextColor(mContext.getResources().getColorStateList(R.color.colorDarkGray));
            mNearbyPriceLevelText.setText(mContext.getResources().getString(R.string.price_info) + " " + mContext.getResources().getString(R.string.no_price_info));
        }
    }

    /**
     * Starts one download per photo, up to
     * ImageButtonClickListener.clickCount_placePhotoDownloadNumber, and feeds the results into the
     * photo RecyclerView. It must run after displayNearbyPlaceDetail, which sets the frame, the
     * RecyclerView, the load marker and the sheet behavior used here.
     */
    private void downloadNearbyPlacePhotosAndPutOnRecyclerView(final PlaceDetailJSONParser.placeDetailStruct placeDetailStruct) {

        mNearbyPlaceBottomSheetPhotoRV.setVisibility(View.GONE);
        place_nearby_photo_loadmarker.setVisibility(View.VISIBLE);
        mNearbyPhotoLoadProgressBar = mNearbyPlaceDetailFrame.findViewById(R.id.place_nearby_photo_progress_bar);
        mNearbyPhotoLoadProgressBar.setIndeterminate(true);
        mNearbyPhotoLoadProgressBar.setVisibility(View.VISIBLE);
        final int PlacePhotoElementNum = (placeDetailStruct.place_photos == null) ? 0 : placeDetailStruct.place_photos.size();
        // For example, 10 photos with a limit of 5 give 5 downloads. A null photo list or a limit
        // of 0 takes the no-photo branch.
        final int TotalPhotoCount = Math.min(PlacePhotoElementNum, ImageButtonClickListener.clickCount_placePhotoDownloadNumber);

        if (TotalPhotoCount > 0) {
            photoDownloadFail = false;

            mNearbyPlaceBottomSheetPhotoRV.clearOnScrollListeners();
            mNearbyPlaceBottomSheetPhotoRV.getRecycledViewPool().clear();
            // The RecyclerView is freshly inflated for each sheet, so one indicator decoration is
            // added here and clearRecyclerView removes it at teardown.
            mNearbyPlaceBottomSheetPhotoRV.addItemDecoration(new LinePagerIndicatorDecoration());
            mNearbyPlaceBottomSheetPhotoRV.setVisibility(View.VISIBLE);

            mNearbyPlacePhotoArrayList = new ArrayList<>();
            // The adapter gets the same list that the finish callback appends to.
            mNearbyDetailPhotoAdapter = new PhotoRecyclerViewAdapter(mActivity, mContext, R.layout.nearby_photo_card, R.layout.nearby_photo_banner_ad, mNearbyPlacePhotoArrayList, ImageView.ScaleType.CENTER_CROP);
            mNearbyPlaceBottomSheetPhotoRV.setAdapter(mNearbyDetailPhotoAdapter);
            mNearbyPlacePhotoDownloadMangerList = new ArrayList<>();
            for (int thisPhotoNum = 0; thisPhotoNum < TotalPhotoCount; thisPhotoNum++) {
                final String photoAttribution = placeDetailStruct.place_photos.get(thisPhotoNum).html_attributions.get(0);
                final String photoRef = placeDetailStruct.place_photos.get(thisPhotoNum).photo_reference;
                // Entries whose reference is "no-data" or empty start no download and add no
                // manager to the list.
                if (photoRef.equals("no-data") || photoRef.equals("")) {
                    continue;
                }
                ImageDownloadHTTPManager imageDownloadManager = new ImageDownloadHTTPManager(mActivity, mContext, new ImageDownloadHTTPManager.ImageDownloadTaskFinishListener() {
                    @Override
                    public void ImageDownloadTaskFinished(final Bitmap bitmap, final int thisPhotoNum) {
                        // Each arrival appends its bitmap and refreshes the adapter. When the list
                        // size reaches TotalPhotoCount, say the third bitmap of three, the list is
                        // cleared, the spinner and marker are hidden, the adapter is told
                        // downloading finished and the managers are dropped.
                        mNearbyPlacePhotoArrayList.add(bitmap);
                        mNearbyDetailPhotoAdapter.updatePhotoList(mNearbyPlacePhotoArrayList);
                        if (mNearbyPlacePhotoArrayList.size() == TotalPhotoCount) {
                            mNearbyPlacePhotoArrayList.clear();
                            mNearbyPhotoLoadProgressBar.setVisibility(View.GONE);
                            place_nearby_photo_loadmarker.setVisibility(View.GONE);

                            mNearbyDetailPhotoAdapter.downloadFinished();

                            if (mNearbyPlacePhotoDownloadMangerList != null) {
                                mNearbyPlacePhotoDownloadMangerList.clear();
                                mNearbyPlacePhotoDownloadMangerList = null;
                            }
                        } else if (photoDownloadFail && (thisPhotoNum == (TotalPhotoCount - 1))) {
                            mNearbyPlacePhotoArrayList.clear();
                            mNearbyPhotoLoadProgressBar.setVisibility(View.GONE);
                            place_nearby_photo_loadmarker.setVisibility(View.GONE);
                            mNearbyDetailPhotoAdapter.downloadFinished();
                            if (mNearbyPlacePhotoDownloadMangerList != null) {
                                mNearbyPlacePhotoDownloadMangerList.clear();
                                mNearbyPlacePhotoDownloadMangerList = null;
                            }
                            if (!mActivity.isFinishing()) {
                                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
                            }
                        }
                    }

                    @Override
                    public void ImageDownloadTaskFail() {
                        // A failure only records the flag and hides the spinner; the close-out
                        // happens in the finish callback.
                        photoDownloadFail = true;
                        mNearbyPhotoLoadProgressBar.setVisibility(View.GONE);
                    }
                });
                // The loop index is passed along; the finish callback's thisPhotoNum is what the
                // failure close-out compares with the last index.
                imageDownloadManager.getImageFromHTTP("GoogleMap", 1024, 1024, photoRef, thisPhotoNum);
                mNearbyPlacePhotoDownloadMangerList.add(imageDownloadManager);
            }

        } else {
            // With no photos, the spinner is hidden and the sheet state set to 3 after 730 ms, by
            // which time the 500 ms slide-in has finished.
            mNearbyPlaceDetailFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNearbyPhotoLoadProgressBar.setVisibility(View.GONE);
                    mNearbyPlaceBottomSheetBehavior.setState(3);
                }
            }, 730L);
        }
    }

    /**
     * Maps a type constant back to a name by reflection. Every field of Place whose lowercased
     * name starts with "type_" is read as a static int, and the first match returns its name
     * without the prefix, so a field TYPE_CAFE holding the value gives "cafe". Returns an empty
     * string when no field matches; placeTypeValue must not be null.
     */
    private String getPlaceTypeForValue(Integer placeTypeValue) {
        for (Field key : Place.class.getDeclaredFields()) {
            String field = key.getName().toLowerCase();
            try {
                if (field.startsWith("type_") && key.getInt(null) == placeTypeValue.intValue()) {
                    return field.replace("type_", "");
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Removes decorations from index 0 until none remain, drops scroll listeners, pooled and child
     * views and the adapter, then nulls the field. A second call does nothing, and only a new
     * sheet recreates the RecyclerView.
     */
    protected void clearRecyclerView() {
        if (mNearbyPlaceBottomSheetPhotoRV != null) {
            while (mNearbyPlaceBottomSheetPhotoRV.getItemDecorationCount() > 0) {
                mNearbyPlaceBottomSheetPhotoRV.removeItemDecorationAt(0);
            }
            mNearbyPlaceBottomSheetPhotoRV.clearOnScrollListeners();
            mNearbyPlaceBottomSheetPhotoRV.getRecycledViewPool().clear();
            mNearbyPlaceBottomSheetPhotoRV.removeAllViewsInLayout();
            mNearbyPlaceBottomSheetPhotoRV.setAdapter(null);
            mNearbyPlaceBottomSheetPhotoRV = null;
        }
    }

    /**
     * Disables the ad, detaches its listener so no retry or reveal runs later, destroys it and
     * nulls the field. The underline is hidden but kept.
     */
    protected void destroyMediumRectangleBannerAD() {
        if (mAdView != null) {
            mAdView.setEnabled(false);
            mAdView.setAdListener(null);
            mAdView.destroy();
            mAdView.setVisibility(View.GONE);
            mAdView = null;
        }
        if (mUnderLine != null) {
            mUnderLine.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point: stores the selected element and requests its details with the field list from
     * the constructor; all display work happens in the callbacks.
     */
    public void getNearbyPlaceDetail(NearbyPlaceAdapter.NearbyPlaceElement selectedNearbyElement) {

        mNearbyElement = selectedNearbyElement;
        place_ID = mNearbyElement.place_id;

        mPlaceDetailUrlManager = new GoogleMapPlaceDetailUrlManager(mActivity,
                mContext,
                "", new GoogleMapPlaceDetailUrlManager.GoogleMapPlaceDetailUrlTaskFinishListener() {
                    @Override
                    public void GMapPlaceDetailStartTaskFinished(PlaceDetailJSONParser.placeDetailStruct detailDataStruct, ArrayList<ImageDownloadHTTPManager> placeReviewIconDownloadMangerList) {

                        // The review-icon managers are stored first so PhotoAndIconDownloadCancel
                        // can cancel them. The display step must then come before the banner and
                        // photo steps, which use the views it creates and attaches.
                        mNearbyPlaceReviewIconDownloadMangerList = placeReviewIconDownloadMangerList;
                        displayNearbyPlaceDetail(detailDataStruct);
                        displayMediumRectangleBannerAD();
                        downloadNearbyPlacePhotosAndPutOnRecyclerView(detailDataStruct);
                    }

                    @Override
                    public void GMapPlaceDetailTaskFail() {
                        // The dialog is shown only while the activity is not finishing; no sheet
                        // is created on failure.
                        if (!mActivity.isFinishing()) {
                            cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.place_detail_fail_title, R.string.place_detail_fail_content);
                        }
                    }

                    @Override
                    public void GMapPlaceDetailUserPhotoFinished(PlaceDetailJSONParser.placeDetailStruct detailDataStruct) {

                        // Reads the header, address and type texts and mNearbyLatLng from the
                        // sheet, so displayNearbyPlaceDetail must already have run. The list is
                        // then sized to all its rows.
                        UserReviewListViewAdapter userReviewListViewAdapter = new UserReviewListViewAdapter(mActivity, mContext,
                                mNearbyHeaderNameText.getText().toString(),
                                mNearbyAddressText.getText().toString(),
                                mNearbyHeaderTypeOpenText.getText().toString(),
                                mNearbyLatLng,
                                detailDataStruct.reviews,
                                mResFileManager,
                                "nearby",
                                mToast
                        );
                        ListView placePhotoListView = mNearbyPlaceDetailFrame.findViewById(R.id.nearby_user_review_list);
                        placePhotoListView.setAdapter(userReviewListViewAdapter);
                        userReviewListViewAdapter.notifyDataSetChanged();
                        setListViewHeight(placePhotoListView, "expand");
                    }
                });
        mPlaceDetailUrlManager.getPlaceDetailInfoWithPlaceID(place_ID, detailFieldStrBuilder.toString());
    }


    /**
     * Sets a ListView's height explicitly. "expand" measures every row at the list's current width
     * with unspecified height and adds a divider between rows; any other direction sets the height
     * to 0. For example, three rows of 40 px with a 1 px divider give 120 + 2 * 1 = 122. With no
     * adapter nothing changes.
     */
    public static void setListViewHeight(ListView listView, String direction) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        int viewHeight = 0;
        int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();

        final String exp = "expand";
        if (direction.equals(exp)) {
            final int adapterItemCount = listAdapter.getCount();
            for (int thisLayoutPos = 0; thisLayoutPos < adapterItemCount; thisLayoutPos++) {
                View childView = listAdapter.getView(thisLayoutPos, null, listView);
                childView.measure(desiredWidth, measureSpecHeight);
                viewHeight += childView.getMeasuredHeight();
            }
            layoutParams.height = viewHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        } else {
            final int desiredHeight = 0;
            layoutParams.height = desiredHeight;
        }
        listView.setLayoutParams(layoutParams);
        listView.requestLayout();
    }

}
