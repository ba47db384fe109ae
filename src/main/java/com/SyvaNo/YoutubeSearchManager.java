/*
 * Runs a map-side video search. The constructor swaps the driving UI for a result sheet, prepares
 * the pin and toast, reverse-geocodes the current location to seed a query and, after a short
 * delay, centers the map and builds the page adapter. Its fields are the shared state of the whole
 * feature: the map, one camera-action marker with its reusable options, the info-window data, the
 * player objects, and the time cursor that the action handler, player and seek-bar listeners read
 * and write. FinishYoutubeSearchService undoes the global changes the constructor made and
 * releases the player.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.views.YouTubePlayerSeekBar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.HashMap;

import me.drakeet.support.toast.ToastCompat;

public class YoutubeSearchManager {
    private static final String TAG = YoutubeSearchManager.class.getSimpleName();
    private final int YOUTUBE_SEARCH_SERVICE_PENDING = 1000;
    private final LinearLayout mMainServiceBottomSheet;
    private final RouteLocationManager mRouteLocationManager;
    private final PlaceRouteDriveManager mPRDMan;
    private String mCurrPlaceName = "";
    /**
     * Captured once in the constructor. SheetCameraResetRunnable and mapPaddingAndCamAction return
     * the camera here, not to a live fix.
     */
    protected LatLng mCurrMyLocation = null;
    protected ArrayList<Marker> mYoutubePlaceMarkers;
    Activity mActivity;
    Context mContext;
    final GoogleMap mGoogleMap;
    /**
     * Built once with icon, anchor and z-index; each camera sequence only sets a new position
     * before adding a marker.
     */
    final MarkerOptions mShoutWordPlaceMarkerOptions;
    /**
     * The latest marker from the camera sequences. Each sequence removes it before adding the
     * next, and FinishYoutubeSearchService removes the last one.
     */
    Marker mCamActionMarker;
    final LinearLayoutManager mYoutubeSearchLinearLM;
    final SwipeRefreshLayout mYoutubePlacePostSheet;
    /**
     * Checked for null by onPageBindJobFinished and setupYoutubeQueryAndPageAdapter.
     */
    RecyclerView mYoutubeSearchRV;
    protected FloatingActionButton mYoutubeSearchFAB;
    private networkManager mNetworkManager;
    private boolean mSyncNowRun;
    private LatLng mOrigin;
    private int mRadius;
    private String mType, mKeyword;
    private double mDistance;
    // variables, flags related paging
    private String mPageTokenPassed;
    private String[] mPageTokenReturned;
    protected YoutubeSearchPageAdapter mYoutubeSearchPageAdapter;
    private Bitmap mShoutWordPlacePinBitmap;
    /**
     * Stays null when the activity was finishing at construction. Every use checks for null and
     * for isFinishing first.
     */
    Toast mToast;
    /**
     * Photo and comment of the marker that last received an info window. The constructor starts it
     * with a null photo and an empty message.
     */
    public youtubeWinInfoData mYoutubeWinInfoData;
    /**
     * Time cursor in whole seconds of video. Prev is the key whose place is shown, next is the key
     * that triggers the next camera move (Integer.MAX_VALUE when none), last is the track map's
     * highest key, and mCurrVideoRunTime is the last second handled.
     */
    int mLastTreeMapKey, mNextTreeMapKey, mPrevTreeMapKey, mCurrVideoRunTime;
    protected YouTubePlayerView mYouTubePlayerView;
    /**
     * The player currently listened to. setupPlayerTrackListener replaces it, and
     * FinishYoutubeSearchService clears it.
     */
    protected YouTubePlayer mYoutubeNewPlayer;
    protected com.google.android.youtube.player.YouTubePlayer mYoutubePlayer;
    protected YouTubePlayerSeekBar mYoutubePlayerSeekBar;
    protected YouTubePlayerTracker mYoutubePlayerTracker;
    protected YouTubePlayerListener mYoutubePlayerListener;

    public YoutubeSearchManager(Activity activity,
                                Context context,
                                GoogleMap googleMap,
                                PlaceRouteDriveManager prdMan) {
        mActivity = activity;
        mContext = context;
        mGoogleMap = googleMap;
        mPRDMan = prdMan;
        mRouteLocationManager = mPRDMan.mRouteLocationManager;

        mYoutubePlaceMarkers = null;
        mNetworkManager = new networkManager(mContext);
        mSyncNowRun = false;
        mOrigin = null;
        mRadius = 0;
        mType = null;
        mKeyword = null;
        mPageTokenPassed = null;
        mDistance = 0;

        // The toast is made only while the activity is alive and is reused for every message by
        // calling setText.
        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 123);
        }
        mYoutubeWinInfoData = new youtubeWinInfoData();
        // A snapshot of the device location, taken once.
        mCurrMyLocation = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(),
                GoogleMapClient.getCurrLocation().getLongitude());

        // The pin is scaled to 35 by 58 dp in pixels. Anchor (0.5, 1.0) puts its bottom center on
        // the marker position, and z-index 16 draws it above markers with a lower z-index.
        int width = (int) cwoodGlobalMethod.convertDpToPixel((float) 35.0, mContext);
        int height = (int) cwoodGlobalMethod.convertDpToPixel((float) 58.0, mContext);
        mShoutWordPlacePinBitmap = ((BitmapDrawable) mContext.getResources()
                .getDrawable(R.mipmap.gmap_shout_word_place)).getBitmap();
        mShoutWordPlacePinBitmap = Bitmap.createScaledBitmap(mShoutWordPlacePinBitmap, width, height, true);
        mShoutWordPlaceMarkerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(mShoutWordPlacePinBitmap))
                .anchor(0.5f, 1.0f)
                .zIndex(16.0f);

        // Hidden again by YoutubeSearchActionHandler.onPageBindJobFinished once results are bound.
        PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.VISIBLE);
        // The reverse-geocode result seeds mCurrPlaceName, which prefills the edit dialog and
        // becomes the first query.
        mRouteLocationManager.getAddressFromLocation(mCurrMyLocation,
                "nominatim",
                new RouteLocationManager.addressListener() {
                    @Override
                    public void onGeocodeAddress(HashMap<String, String> result) {
                        String pAddrStr = (String) result.get("pADDR");
                        String sAddrStr = (String) result.get("sADDR");
                        String mFareStr = (String) result.get("mFARE");
                        String sFareStr = (String) result.get("sFARE");
                        String fAddrStr = (String) result.get("fADDR");
                        String dbStr = (String) result.get("DB");

                        // The place name is written on the UI thread. It becomes the mFARE value
                        // plus a localized suffix.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCurrPlaceName = mFareStr + " "
                                        + mContext.getResources().getString(R.string.youtube_search_restaurants);
                                ;
                            }
                        });
                    }
                }
        );

        // Raise the minimum speed for camera action while this service runs.
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 20f;

        // Every camera position built in this feature reads this value, so the whole feature runs
        // with tilt 0.
        GoogleMapClient.clickCount_mapTiltValue = 0f;

        mMainServiceBottomSheet = mPRDMan.mRecentDestNearbyBottomSheet;
        mYoutubePlacePostSheet = (SwipeRefreshLayout) mMainServiceBottomSheet
                .findViewById(R.id.MPA_shout_service_rv_sheet);
        // The sheet starts disabled and invisible until it is slid in.
        mYoutubePlacePostSheet.setEnabled(false);
        mYoutubePlacePostSheet.setVisibility(View.INVISIBLE);
        mYoutubeSearchFAB = (FloatingActionButton) mYoutubePlacePostSheet.findViewById(R.id.shout_word_fab);
        mYoutubeSearchFAB.setTag(R.drawable.place_detail_search);
        mYoutubeSearchFAB.setImageResource(R.drawable.search_map);
        mYoutubeSearchFAB.setVisibility(View.INVISIBLE);
        // Search button flow: after the click animation, an edit card is inflated. Saving text
        // closes it, slides the sheet out, and requests a new list for the typed query.
        mYoutubeSearchFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(mYoutubeSearchFAB, (float)0.7, (float)1.0, (long)20, (long)100);

                // A 230 ms delay before the edit card is built.
                mYoutubeSearchFAB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView()
                                .findViewById(android.R.id.content);

                        View editDialogView = LayoutInflater.from(mContext)
                                .inflate(R.layout.dialog_youtube_edit_card, null);
                        // The card is added straight into the activity's content view. The exit
                        // and save handlers are the ones that remove it.
                        vGroup.addView(editDialogView);

                        cwoodGlobalMethod.attachBackKeyListener(vGroup, editDialogView, null, null);
                        ImageView exitEditDialog = (ImageView) editDialogView
                                .findViewById(R.id.yt_exit_youtube_edit_card);
                        EditText editText = (EditText) editDialogView.findViewById(R.id.yt_edit_dialog_edittext);
                        ImageButton saveButton = (ImageButton) editDialogView
                                .findViewById(R.id.yt_saveButton_in_editCard);

                        exitEditDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                editDialogView.clearFocus();
                                PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                                vGroup.removeView(editDialogView);
                            }
                        });

                        // An empty place name shows a hint; otherwise the current name is
                        // prefilled with the cursor at its end.
                        if (mCurrPlaceName.equals("")) {
                            editText.setHint(mContext.getResources().getString(R.string.youtube_place_search));
                        } else {
                            editText.setText(mCurrPlaceName);
                        }
                        editText.requestFocus();
                        editText.setSelection(editText.getText().length());
                        PlaceSearchActivity.showKeyboard(mActivity, mContext);

                        saveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                animateHelper.ClickIconScaleUpDownAlpha(saveButton, (float)1.4, (float)1.0, (long)10, (long)100);
                                saveButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String editText_str = editText.getText().toString();
                                        // Empty text is ignored and the card stays open.
                                        if (editText_str.equals("")) {
                                            return;
                                        }
                                        mCurrPlaceName = editText_str;

                                        editDialogView.clearFocus();
                                        PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                                        vGroup.removeView(editDialogView);
                                        // The button is hidden and the sheet slides out. 510 ms
                                        // later the list is scrolled to the top and refilled for
                                        // the live location, the nearby radius and the typed text.
                                        mYoutubeSearchFAB.setVisibility(View.GONE);
                                        animateHelper.SlideInOut(mYoutubePlacePostSheet,
                                                false,
                                                0, 500);
                                        mYoutubePlacePostSheet.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // SheetCameraResetRunnable clears this flag after
                                                // the sheet slides back in.
                                                MainActivity.nowSlideInFlag = true;
                                                mYoutubeSearchRV.scrollToPosition(0);
                                                mYoutubeSearchPageAdapter.mYoutubeSearchUrlManager.getYoutubeList(
                                                        new LatLng(GoogleMapClient.getCurrLocation().getLatitude(),
                                                                GoogleMapClient.getCurrLocation().getLongitude()),
                                                        (int) PlaceRouteDriveManager.mNearbyRadiusMetric,
                                                        false,
                                                        "",
                                                        editText_str,
                                                        ""
                                                );
                                            }
                                        }, 510);
                                    }
                                }, 250);
                            }
                        });
                    }
                }, 230);
            }
        });

        mYoutubeSearchRV = (RecyclerView) mYoutubePlacePostSheet.findViewById(R.id.shout_service_recyclerview);
        // Drops scroll listeners and recycled views left on this RecyclerView, which is taken from
        // a shared sheet.
        mYoutubeSearchRV.clearOnScrollListeners();
        mYoutubeSearchRV.getRecycledViewPool().clear();

        //Set LayoutManager on the RecyclerView
        mYoutubeSearchLinearLM = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mYoutubeSearchRV.setLayoutManager(mYoutubeSearchLinearLM);

        // FinishYoutubeSearchService restores the regular style through checkAndSetMapStyle.
        mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                mActivity, R.raw.map_style_day_json));

        // After 380 ms the UI is rearranged and the camera is centered. The adapter is created
        // only once that camera work reports back through the listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupShoutDisplayLayoutAndCamAction(
                        mCurrMyLocation,
                        new ShoutLayoutListener() {
                            @Override
                            public void shoutLayoutAndCamActionFinished() {
                                setupYoutubeQueryAndPageAdapter();
                            }
                        });
            }
        }, 380);

        // Driving overlays are hidden while the service runs; FinishYoutubeSearchService makes
        // them visible again.
        DriveInfoDisplaySpeechManager.mDrivingLayout.setVisibility(View.GONE);
        DisplayResourceControlManager.mAlertIcons.setVisibility(View.GONE);
    }

    /**
     * Stacks three tinted drawables into one pin: res3 and res2 fill the whole bitmap, and res1 is
     * drawn at 38% size, centered horizontally and raised by 12.5% of the height. For a 100 by 100
     * base, the offset is 12, the thumbnail is 38 by 38, and its bounds run from 31 to 69 across
     * and from 19 to 57 down.
     */
    private BitmapDescriptor createMergedBitmapDescriptor(int res1, int res2, int res3,
                                                                 int resColor1, int resColor2, int resColor3) {
        Drawable mergeDrawable1 = mContext.getResources().getDrawable(res1);
        Drawable mergeDrawable2 = mContext.getResources().getDrawable(res2);
        Drawable mergeDrawable3 = mContext.getResources().getDrawable(res3);
        int color1 = mContext.getResources().getColor(resColor1);
        int color2 = mContext.getResources().getColor(resColor2);
        int color3 = mContext.getResources().getColor(resColor3);

        // mutate gives each drawable its own state, so the tint does not reach other users of the
        // same resource.
        mergeDrawable1.mutate().setColorFilter(color1, PorterDuff.Mode.SRC_IN);
        mergeDrawable2.mutate().setColorFilter(color2, PorterDuff.Mode.SRC_IN);
        mergeDrawable3.mutate().setColorFilter(color3, PorterDuff.Mode.SRC_IN);

        float pinThumbnail_resizeRatio = 0.38f;
        int bitmap_width = mergeDrawable3.getIntrinsicWidth();
        int bitmap_height = mergeDrawable3.getIntrinsicHeight();
        int pin_yOffset = (int) (bitmap_height * 0.125);
        int thumb_resize_width = (int) (mergeDrawable3.getIntrinsicWidth() * pinThumbnail_resizeRatio);
        int thumb_resize_height = (int) (mergeDrawable3.getIntrinsicHeight() * pinThumbnail_resizeRatio);

        int thumbDrawable_marginLeft = (bitmap_width - thumb_resize_width) / 2;
        int thumbDrawable_marginTop = (bitmap_height - thumb_resize_height) / 2 - pin_yOffset;
        int thumbDrawable_marginRight = (int) (bitmap_width * 0.38) + (bitmap_width - (int) (bitmap_width * 0.38)) / 2;
        int thumbDrawable_marginBottom = (int) (bitmap_height * 0.38) + (bitmap_height - (int) (bitmap_height * 0.38)) / 2 - pin_yOffset;

        mergeDrawable3.setBounds(0, 0, bitmap_width, bitmap_height);
        mergeDrawable2.setBounds(0, 0, bitmap_width, bitmap_height);
        mergeDrawable1.setBounds(thumbDrawable_marginLeft, thumbDrawable_marginTop, thumbDrawable_marginRight, thumbDrawable_marginBottom);

        // The output bitmap takes res3's intrinsic size, which also sets all the bounds above.
        Bitmap pinBitmap = Bitmap.createBitmap(mergeDrawable3.getIntrinsicWidth(), mergeDrawable3.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pinBitmap);
        // Draw order sets the layering: res3 at the bottom, res1 on top.
        mergeDrawable3.draw(canvas);
        mergeDrawable2.draw(canvas);
        mergeDrawable1.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(pinBitmap);
    }

    interface ShoutLayoutListener {
        void shoutLayoutAndCamActionFinished();
    }

    /**
     * Rearranges the map UI for the service: it slides bars and buttons, turns the drive marker
     * into an origin pin, and hides the route markers. After map padding, it centers the camera on
     * the live location at zoom 14.3. The listener is called only after a second settle step; if
     * the camera work throws IllegalStateException, it is never called and no adapter is created.
     */
    private void setupShoutDisplayLayoutAndCamAction(final LatLng myLocation,
                                                     final ShoutLayoutListener listener) {
        mPRDMan.offBulletinBoard();

        animateHelper.SlideInOut(PlaceRouteDriveManager.mNaviHomeSearchBarBlock,
                true, 2, 500);
        animateHelper.SlideInOut(GoogleMapClient.mGpsSatelliteStatusIcon,
                true, 2, 500);
        animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomOutButton,
                true, 1, 800);
        animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomInButton,
                false, 1, 800);
        animateHelper.SlideInOut(GoogleMapClient.mHalfMapMaxZoomButton,
                false, 1, 800);

        if (DriveModeManager.mCurrDriveComMarker != null)
            DriveModeManager.mCurrDriveComMarker.setVisible(false);
        // Places the drive marker at the given location with the origin icon.
        mPRDMan.mDriveModeManager.configMarker(DriveModeManager.mCurrDriveMarker,
                R.mipmap.gmap_shout_post_origin,
                myLocation,
                17.0f,
                17.0f,
                0.5f, 0.5f,
                15.0f, 1.0f,
                false,
                "Shout_Origin"
        );
        if (DriveModeManager.mCurrDriveMarker != null)
            DriveModeManager.mCurrDriveMarker.setRotation(0.0f);
        // Hide the necessary Markers
        mPRDMan.mRouteLocationManager.mStart.mMarker.setVisible(false);
        // The waypoint, destination and engaged-position pins are hidden along with the start pin.
        mPRDMan.mRouteLocationManager.mWayPoint_1.mMarker.setVisible(false);
        mPRDMan.mRouteLocationManager.mWayPoint_2.mMarker.setVisible(false);
        mPRDMan.mRouteLocationManager.mDestination.mMarker.setVisible(false);
        mPRDMan.mRouteLocationManager.mCLEngagedPosition.mMarker.setVisible(false);

        // Center map to my location
        // Map Padding
        mPRDMan.RecentDestNearbyMapPadding(8, 24, 8, 2, false, new PlaceRouteDriveManager.mapPaddingFinishListener() {
            @Override
            public void mapPaddingFinished(Rect leftOrRightMarginRect, Rect scrollAreaRect) {
                try {
                    GoogleMapClient.coordsBound = null;
                    // Uses a live location fix, not mCurrMyLocation.
                    GoogleMapClient.camPosition = new CameraPosition.Builder()
                            .target(new LatLng(GoogleMapClient.getCurrLocation().getLatitude(),
                                    GoogleMapClient.getCurrLocation().getLongitude()))
                            .bearing(0f)
                            .tilt(GoogleMapClient.clickCount_mapTiltValue)
                            .zoom(14.3f)
                            .build();

                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(GoogleMapClient.camPosition),
                            800, null);
                    // One-shot: it removes itself, re-animates to the same position over 300 ms,
                    // and calls the listener 310 ms later.
                    mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                        @Override
                        public void onCameraIdle() {
                            mGoogleMap.setOnCameraIdleListener(null);
                            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(GoogleMapClient.camPosition),
                                    300, null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.shoutLayoutAndCamActionFinished();
                                }
                            }, 310);
                        }
                    });
                } catch (IllegalStateException e) {
                }
            }
        });
    }

    /**
     * Holds the photo and message attached as a marker tag. The no-argument form starts with a
     * null photo and an empty message.
     */
    public static class youtubeWinInfoData {
        private Drawable userPhoto;
        private String userPostMessage;

        public youtubeWinInfoData() {
            userPhoto = null;
            userPostMessage = "";
        }

        public youtubeWinInfoData(Drawable userPhoto,
                                  String userPostMessage) {
            this.userPhoto = userPhoto;
            this.userPostMessage = userPostMessage;
        }

        public Drawable getUserPhotoDrawble() {
            return userPhoto;
        }
        public String getUserPostMessage() {
            return userPostMessage;
        }
        public void setUserPhotoDrawable(Drawable userPhoto) {
            this.userPhoto = userPhoto;
        }
        public void setUserPostMessage(String userPostMessage) {
            this.userPostMessage = userPostMessage;
        }
    }

    /**
     * Builds the page adapter with a fresh YoutubeSearchActionHandler. An empty place name,
     * meaning the geocode has not filled it, is replaced by a fixed default query. The adapter is
     * attached only while the list view still exists.
     */
    private void setupYoutubeQueryAndPageAdapter() {
        if (mCurrPlaceName.equals(""))
            mCurrPlaceName = "New York famous restaurants";
        mYoutubeSearchPageAdapter = new YoutubeSearchPageAdapter(mActivity,
                mContext,
                mCurrPlaceName,
                mPRDMan,
                new YoutubeSearchActionHandler(this)
        );
        // Check service is still alive or already closed before displaying response details
        if (mYoutubeSearchRV != null) {
            mYoutubeSearchRV.setAdapter(mYoutubeSearchPageAdapter);
        }
    }

    /**
     * Tears the service down: it pauses and detaches the player, releases its view, removes the
     * marker and frees the pin bitmap. It then restores the camera speed threshold, the driving
     * overlays and the map style, and finally drops PlaceRouteDriveManager's reference to this
     * manager.
     */
    public void FinishYoutubeSearchService() {
        // New Youtube player plugin
        if (mYoutubeNewPlayer != null) {
            mYoutubeNewPlayer.pause();
            // Both listeners are removed before the references are cleared, so the released player
            // stops calling into this object.
            mYoutubeNewPlayer.removeListener(mYoutubePlayerTracker);
            mYoutubeNewPlayer.removeListener(mYoutubePlayerListener);
            mYoutubePlayerTracker = null;
            mYoutubePlayerListener = null;
            mYoutubeNewPlayer = null;
        }
        if (mYouTubePlayerView != null) {
            mYouTubePlayerView.removeAllViews();
            mYouTubePlayerView.release();
            mYouTubePlayerView = null;
        }

        if (mCamActionMarker != null)
            mCamActionMarker.remove();

        if (mShoutWordPlacePinBitmap != null) {
            mShoutWordPlacePinBitmap.recycle();
            mShoutWordPlacePinBitmap = null;
        }

        // Change MIN SPEED FOR CAMERA ACTION
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;

        // Undoes the hiding done at the end of the constructor.
        DriveInfoDisplaySpeechManager.mDrivingLayout.setVisibility(View.VISIBLE);
        DisplayResourceControlManager.mAlertIcons.setVisibility(View.VISIBLE);

        mPRDMan.mGMClient.checkAndSetMapStyle();

        mPRDMan.mYoutubeSearchMan = null;
    }

    /**
     * Removes every marker in the list, then drops the list itself, so a second call does nothing.
     */
    public void clearPrevNearbyMarkers() {
        if (mYoutubePlaceMarkers != null) {
            for (Marker marker : mYoutubePlaceMarkers) {
                marker.remove();
            }
            mYoutubePlaceMarkers = null;
        }
    }

    /**
     * Applies the sheet map padding, then moves the camera to mCurrMyLocation at zoom 3 over 800
     * ms and repeats that move over 400 ms on the first idle. An IllegalStateException here is
     * caught and ignored.
     */
    protected void mapPaddingAndCamAction() {
        mPRDMan.RecentDestNearbyMapPadding(8, 24, 8, 2, false, new PlaceRouteDriveManager.mapPaddingFinishListener() {
            @Override
            public void mapPaddingFinished(Rect leftOrRightMarginRect, Rect scrollAreaRect) {
                try {
                    GoogleMapClient.coordsBound = null;
                    GoogleMapClient.camPosition = new CameraPosition.Builder()
                            .target(mCurrMyLocation)
                            .bearing(0f)
                            .tilt(GoogleMapClient.clickCount_mapTiltValue)
                            .zoom(3f)
                            .build();

                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(GoogleMapClient.camPosition), 800, null);
                    // One-shot listener that clears itself before the repeat animation, so that
                    // animation ends without another callback.
                    mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                        @Override
                        public void onCameraIdle() {
                            mGoogleMap.setOnCameraIdleListener(null);
                            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(GoogleMapClient.camPosition), 400, null);
                        }
                    });
                } catch (IllegalStateException e) {
                }
            }
        });
    }
}
