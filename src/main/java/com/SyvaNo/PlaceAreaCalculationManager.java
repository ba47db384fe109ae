/*
 * Runs an interactive area and distance measuring mode on a GoogleMap and inflates its own overlay
 * and bottom sheet into the navigation top layout. The user adds polygon vertices in one of two
 * ways: by tapping the map, which calls onMapClick, or by pressing the plus button, which drops a
 * vertex under a fixed center pin. The vertices are held in two parallel lists, one of positions
 * and one of markers. drawPolygonAndSetResult redraws the polygon from those lists and rewrites
 * the area, distance and perimeter texts in the selected units. The map's single camera-move and
 * camera-idle listener slots are shared state: they switch between drawing the dotted shadow line,
 * dragging a selected vertex and fitting the camera, so each mode change clears them before
 * installing its own. performServiceExit removes the overlay, restores the drive markers, the
 * rotation lock and the listeners, and then drops this manager from PlaceRouteDriveManager.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaActionSound;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;
import com.google.maps.android.SphericalUtil;

/**
 * Serves as the single click listener for every control in the overlay. onClick dispatches on the
 * view id and runs each action 250 ms later, after the press animation. The map's marker-click
 * listener is installed in the constructor, and performServiceExit removes it again.
 */
public class PlaceAreaCalculationManager implements View.OnClickListener {

    private static final String TAG = "PlaceAreaCalc";
    /**
     * Vibration length in milliseconds for placing a vertex. It builds the one-shot
     * VibrationEffect on API 26 and above, and older devices pass it straight to vibrate(long).
     */
    private static final long VIBRATION_DURATION = 38;
    private Activity mActivity;
    private Context mContext;
    private Context mWeakContext;

    /**
     * One toast is reused by every message. It is created only if the activity is not finishing,
     * which is why every show site checks mToast for null as well as checking isFinishing.
     */
    private Toast mToast;
    private Vibrator mVibrator;
    private VibrationEffect mVibEffect;

    private GoogleMap mGoogleMap;
    /**
     * Geographic point the measurement is centered on. It comes from the engaged marker, from the
     * current location as a fallback, from a saved list entry or from a searched place.
     */
    private LatLng mTargetPlaceLatLng;
    /**
     * Multipliers applied to meters, indexed by clickCount_distUnitIndex in step with
     * mDistUnitStrFormatArray. For example, index 1 turns 1500 m into 1.5.
     */
    private final double[] mDistanceConvertArray = {1.0, 0.001, 1.093613, 0.000621, 0.002546, 0.00054};
    /**
     * Multipliers applied to square meters, indexed by clickCount_areaUnitIndex in step with
     * mAreaUnitStrFormatArray. For example, index 3 turns 25000 m² into 2.5.
     */
    private final double[] mAreaConvertArray = {1.0, 1e-06, 1.19599, 0.0001, 0.000247, 0.3025};
    /**
     * Selected unit indices, restored from preferences in the constructor with a default of 0 and
     * written back on selection and on exit. Each must stay inside both its convert array and the
     * matching format array loaded from resources, otherwise the array lookups throw.
     */
    protected int clickCount_areaUnitIndex, clickCount_distUnitIndex;
    private String[] mDistUnitStrFormatArray;
    private String[] mAreaUnitStrFormatArray;
    /**
     * Pixel position of the middle of the shadow center pin, set by setupScreenCenterPoint. It is
     * projected to a LatLng to place plus-button vertices and to form the middle point of the
     * shadow line.
     */
    private Point mScreenCenterPoint;
    /**
     * Place title and address. They serve as the save dialog hint, are stored with saved entries
     * and appear in the share text.
     */
    private String mCurrPrimaryAddr, mCurrSecondaryAddr;

    private PlaceRouteDriveManager mPRDMan;
    private ResourceFileManager mResFileManager;

    /**
     * Host layout that the overlay is added to and removed from, and the view captured together
     * with the map snapshot when sharing.
     */
    private FrameLayout mPlaceRouteDriveTopLayout;
    private ImageView mPositionAdjustCenterShadowMarker;
    private CoordinatorLayout mPlaceAreaCalLayout;

    private TextView mDistToFirstMarkerText, mDistToLastMarkerText;
    private FloatingActionButton mCenterPinMarkerAddFAB;

    private LinearLayout mPlaceAreaCalBottomSheet;
    private TextView mAreaText, mDistanceText, mPerimeterText;
    /**
     * Localized labels prefixed to every area, distance and perimeter text written by this class.
     */
    private String mAreaStr, mDistanceStr, mPerimeterStr;

    protected LinearLayout mAreaRewardPointBlock;
    protected ImageView mAreaRewardMedalIcon;
    protected static TextView mAreaRewardPointTV;
    private RelativeLayout mAreaMedalRewardButtonBlock;

    private RelativeLayout mFitBoundIconBlock, mCompassIconBlock, mRotLockIconBlock, mShareIconBlock, mSaveIconBlock;
    private ImageView mCompassIcon, mRotLockIcon, mShareIcon, mSaveIcon;
    private RelativeLayout mInputMethodChangeIconBlock, mRevertNodeIconBlock, mClearNodeIconBlock, mClearAllIconBlock;
    private ImageView mInputMethodChangeIcon, mRevertNodeIcon, mClearNodeIcon, mClearAllIcon;
    private RelativeLayout mDistanceUnitConfigIconBlock, mAreaUnitConfigIconBlock;
    private ImageView mDistanceUnitConfigIcon, mAreaUnitConfigIcon;
    private RelativeLayout mAdRemoveIconBlock;
    protected ImageView mServiceExitIcon;

    /**
     * Set before a programmatic performClick so the plus and compass handlers skip their press
     * animation. Each of those handlers resets it to false once its delayed action runs.
     */
    protected boolean mProxyClickFlag;
    private RelativeLayout mPlaceAreaListContainer;
    private NestedScrollView mPlaceAreaNestedScrollView;
    private RecyclerView mPlaceAreaListRV;
    private LinearLayout mFitnessRVContainer;
    private LinearLayoutManager mLinearLayoutManager;
    private PlaceAreaCalcListAdapter mPlaceAreaAdapter;
    /**
     * Refers to the adapter's own list rather than a separate copy, so changes the adapter makes
     * to its list are visible here.
     */
    private ArrayList<PlaceAreaCalcListAdapter.PlaceAreaElement> mPlaceAreaList;

    private LinearLayout mAreaCalServiceIconLinearView;
    private HorizontalScrollView mAreaCalServiceIconHorScrollView;
    private RecyclerView mAreaCalSavedLinearRV;

    private FrameLayout mCamFlashPannelFrame;
    private MediaActionSound mShutterClickSound;
    protected static ProgressBar mAreaShareLoadProgressBar;

    /**
     * Sheet controller whose integer states (3, 4 and 6) drive the camera refit, the banner ad and
     * the plus-button visibility in the callback set up in the constructor.
     */
    protected AnchorBottomSheetBehavior mAreaCalBottomSheetBehavior;

    /**
     * Green is the normal vertex icon and red marks the selected vertex. Both are recycled in
     * performServiceExit.
     */
    private Bitmap mGreenPinBitmap, mRedPinBitmap;
    /**
     * Gold foot marker at the measurement center. The constructor first sets an invisible
     * placeholder at (0,0) and replaces it once the first location fix is available.
     */
    private Marker mAreaCalcCenterMarker;
    /**
     * The foot options are draggable. The pin options are shared by every vertex: their position
     * is overwritten just before each addMarker call.
     */
    private MarkerOptions mFootMarkerOptions, mPinMarkerOptions;

    private PlaceAreaCalcListAdapter.PlaceAreaElement mCurrPlaceAreaItem;

    /**
     * Invariant: entry i of mMarkerArray is the marker drawn for entry i of mLatLngArray. Every
     * add, set and remove in this class touches both lists at the same index.
     */
    private ArrayList<LatLng> mLatLngArray;
    private ArrayList<Marker> mMarkerArray;
    private AdView mAdView;
    /**
     * mUnitConfReturnedMenuView holds the list dialog view returned by listDialog, kept so the
     * unit handlers can animate the dialog and remove it after a choice.
     */
    private View mUnderLine, mUnitConfReturnedMenuView;

    /**
     * mPolygon is the filled shape through all vertices. mPolyline is the single closing segment
     * from the last vertex back to the first.
     */
    private Polygon mPolygon;
    private Polyline mPolyline;
    /**
     * Vertex currently shown in red. While it is set, camera movement drags it instead of drawing
     * the shadow line.
     */
    private Marker mSelectedMarker;
    /**
     * Dotted black line with a solid white border under it, running first vertex → screen center →
     * last vertex. Used only in center-pin input mode.
     */
    private Polyline mPolylineToShadowMarker, mPolylineToShadowMarkerBorder;
    /**
     * Straight line from the current location to a searched place, drawn by
     * setPlaceForAreaCalculation.
     */
    private Polyline mPolylineToSearchedPosition;
    /**
     * mFingerTapMode is true when vertices come from map taps and false when they come from the
     * center pin and plus button. mPreviousScreenRotLock is restored on exit. mServiceExited stops
     * the constructor's retry loop from running after exit.
     */
    private boolean mFingerTapMode, mPreviousScreenRotLock, mServiceExited;

    /**
     * Builds the whole mode in one pass. It binds every overlay control to this listener, applies
     * saved units and input method, sets up the sheet and the marker-click selection logic, and
     * posts a runnable that waits for the first location fix before placing the center marker. The
     * screen rotation lock is forced on here, and its earlier value is kept for
     * performServiceExit.
     */
    public PlaceAreaCalculationManager(Activity mActivity, Context mContext, GoogleMap mGoogleMap,
                                       PlaceRouteDriveManager mPRDMan, ResourceFileManager mResFileManager) {

        this.mActivity = mActivity;
        this.mContext = mContext;

        mWeakContext = new WeakReference<>(mActivity.getApplicationContext()).get();

        // The toast is placed bottom-center, lifted 338 px, and is skipped entirely if the
        // activity is already finishing.
        if ( !mActivity.isFinishing() ) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 338);
        }

        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists only from API 26, so older devices keep mVibEffect null and
        // onMapClick uses the duration overload instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mVibEffect = VibrationEffect.createOneShot(VIBRATION_DURATION, VibrationEffect.DEFAULT_AMPLITUDE);

        this.mGoogleMap = mGoogleMap;
        this.mPRDMan = mPRDMan;
        this.mResFileManager = mResFileManager;

        // customise the styling of the base map using a JSON object defined in a raw resource file
        mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.map_style_day_json));

        // The stored values are read back as Object and cast to int, with 0 as the default for the
        // first run.
        clickCount_areaUnitIndex = (int) SharedPreference.read(SharedPreference.AREA_UNIT_INDEX, 0);
        clickCount_distUnitIndex = (int) SharedPreference.read(SharedPreference.DIST_UNIT_INDEX, 0);

        mDistUnitStrFormatArray = mContext.getResources().getStringArray(R.array.distance_str_format_array);
        mAreaUnitStrFormatArray = mContext.getResources().getStringArray(R.array.area_str_format_array);

        mPlaceRouteDriveTopLayout = mActivity.findViewById(R.id.NaviTopLayout);
        mPositionAdjustCenterShadowMarker = mPlaceRouteDriveTopLayout.findViewById(R.id.area_gmap_pin_adjust);

        // The overlay is inflated without a parent and added to the host invisible. The SlideInOut
        // call below then reveals it.
        mPlaceAreaCalLayout = (CoordinatorLayout)LayoutInflater
                .from(mActivity).inflate(R.layout.place_area_calculation_service_include, null);
        mPlaceAreaCalLayout.setVisibility(View.INVISIBLE);
        mPlaceRouteDriveTopLayout.addView(mPlaceAreaCalLayout);

        mDistToFirstMarkerText = mPlaceAreaCalLayout.findViewById(R.id.area_distance_to_first_marker_text);
        mDistToLastMarkerText = mPlaceAreaCalLayout.findViewById(R.id.area_distance_to_last_marker_text);
        mCenterPinMarkerAddFAB = mPlaceAreaCalLayout.findViewById(R.id.place_area_plus_fab);
        mCenterPinMarkerAddFAB.setOnClickListener(this);

        // Placeholder text before the shadow line produces real distances;
        // clearPolygonAndSetResult writes the same text again.
        mDistToFirstMarkerText.setText("  00000.00");  // for center pin shadow marker
        mDistToLastMarkerText.setText( "  00000.00");  // for end pin arrow balloon

        mPlaceAreaCalBottomSheet = mPlaceAreaCalLayout.findViewById(R.id.place_area_calc_bottom_sheet);
        mAreaText = mPlaceAreaCalLayout.findViewById(R.id.area_calc_area_text);
        mDistanceText = mPlaceAreaCalLayout.findViewById(R.id.area_calc_distance_text);
        mPerimeterText = mPlaceAreaCalLayout.findViewById(R.id.area_calc_perimeter_text);

        mAreaStr = mContext.getResources().getString(R.string.area);
        mDistanceStr = mContext.getResources().getString(R.string.distance);
        mPerimeterStr = mContext.getResources().getString(R.string.perimeter);

        mAreaText.setText( mAreaStr+"  00.00 m\u00B2");
        mDistanceText.setText( mDistanceStr+"  00.00 m");
        mPerimeterText.setText( mPerimeterStr+"  00.00 m");

        mAreaRewardPointBlock = mPlaceAreaCalLayout.findViewById(R.id.area_quick_reward_point_block);
        mAreaRewardMedalIcon = mPlaceAreaCalLayout.findViewById(R.id.area_quick_reward_medal_icon);
        mAreaRewardPointTV = mPlaceAreaCalLayout.findViewById(R.id.area_quick_reward_point_tv);
        // Shows the user's current reward point total at open time. This class does not refresh
        // the label itself after a deduction.
        mAreaRewardPointTV.setText(Integer.toString(MainActivity.mFBUserCurrPoint));
        mAreaMedalRewardButtonBlock = mPlaceAreaCalLayout.findViewById(R.id.area_medal_reward_button_block);
        mAreaMedalRewardButtonBlock.setOnClickListener(this);

        mFitBoundIconBlock = mPlaceAreaCalLayout.findViewById(R.id.fit_bound_button_block);
        mFitBoundIconBlock.setOnClickListener(this);
        mCompassIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_calc_compass_button_block);
        mCompassIcon = mCompassIconBlock.findViewById(R.id.area_calc_compass_icon);
        mCompassIconBlock.setOnClickListener(this);
        // The tag string "off" or "on" is the compass mode flag. onMapClick, the input-method
        // toggle, the sheet callback and several other methods read it by string comparison.
        mCompassIconBlock.setTag("off");

        mRotLockIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_calc_rot_lock_button_block);
        mRotLockIcon = mRotLockIconBlock.findViewById(R.id.area_calc_rot_lock_icon);
        // The rotation lock icon mirrors the global flag as it stands before the constructor
        // forces the lock on at its end.
        if (ImageButtonClickListener.clickCount_screenRotLock)
            mRotLockIcon.setImageResource(R.drawable.area_rotation_lock);
        else
            mRotLockIcon.setImageResource(R.drawable.area_rotation_unlock);
        mRotLockIconBlock.setOnClickListener(this);

        mShareIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_calc_share_icon_block);
        mShareIcon = mShareIconBlock.findViewById(R.id.area_calc_share_icon);
        mShareIconBlock.setOnClickListener(this);

        mSaveIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_calc_save_icon_block);
        mSaveIcon = mSaveIconBlock.findViewById(R.id.area_calc_save_icon);
        mSaveIconBlock.setOnClickListener(this);

        mInputMethodChangeIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_calc_input_method_icon_block);
        mInputMethodChangeIcon = mInputMethodChangeIconBlock.findViewById(R.id.area_calc_input_method_icon);
        mInputMethodChangeIconBlock.setOnClickListener(this);

        mRevertNodeIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_calc_revert_node_icon_block);
        mRevertNodeIcon = mRevertNodeIconBlock.findViewById(R.id.area_calc_revert_node_icon);
        mRevertNodeIconBlock.setOnClickListener(this);

        mClearNodeIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_calc_clear_node_icon_block);
        mClearNodeIcon = mClearNodeIconBlock.findViewById(R.id.area_calc_clear_node_icon);
        mClearNodeIconBlock.setOnClickListener(this);

        mClearAllIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_calc_clear_all_icon_block);
        mClearAllIcon = mClearAllIconBlock.findViewById(R.id.area_calc_clear_all_icon);
        mClearAllIconBlock.setOnClickListener(this);

        mDistanceUnitConfigIconBlock = mPlaceAreaCalLayout.findViewById(R.id.distance_unit_config_icon_block);
        mDistanceUnitConfigIcon = mDistanceUnitConfigIconBlock.findViewById(R.id.distance_unit_config_icon);
        mDistanceUnitConfigIconBlock.setOnClickListener(this);

        mAreaUnitConfigIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_unit_config_icon_block);
        mAreaUnitConfigIcon = mAreaUnitConfigIconBlock.findViewById(R.id.area_unit_config_icon);
        mAreaUnitConfigIconBlock.setOnClickListener(this);
        
        mAdRemoveIconBlock = mPlaceAreaCalLayout.findViewById(R.id.area_calc_ad_remove_icon_block);
        mAdRemoveIconBlock.setOnClickListener(this);

        // The ad-removal button hides once clickCount_inApp800 equals the purchase value from
        // resources. The same comparison elsewhere turns banner ads off and waives the point cost
        // of share and save.
        if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800)))
            mAdRemoveIconBlock.setVisibility(View.GONE);
        else
            mAdRemoveIconBlock.setVisibility(View.VISIBLE);

        mServiceExitIcon = mPlaceAreaCalLayout.findViewById(R.id.area_calc_exit_icon);
        mServiceExitIcon.setOnClickListener(this);

        mProxyClickFlag = false;

        // Recycler view for the saved place areas
        mPlaceAreaListContainer = mPlaceAreaCalBottomSheet.findViewById(R.id.place_area_list_rv_sheet_container);
        // The list reuses the nearby-list layout: its nested scroll view is shown and the fitness
        // container in the same layout is hidden.
        mPlaceAreaNestedScrollView = mPlaceAreaListContainer.findViewById(R.id.nearby_nestedscrollview);
        mPlaceAreaNestedScrollView.setVisibility(View.VISIBLE);

        mPlaceAreaListRV = mPlaceAreaNestedScrollView.findViewById(R.id.nearby_place_RV);

        mFitnessRVContainer = mPlaceAreaListContainer.findViewById(R.id.fitness_RV_container);
        mFitnessRVContainer.setVisibility(View.GONE);

        mPlaceAreaListRV.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mPlaceAreaListRV.setLayoutManager(mLinearLayoutManager);

        mPlaceAreaAdapter = new PlaceAreaCalcListAdapter(mActivity, mContext, this);
        mPlaceAreaListRV.setAdapter(mPlaceAreaAdapter);
        mPlaceAreaList = mPlaceAreaAdapter.mPlaceAreaList;

        mCamFlashPannelFrame = mPlaceAreaCalLayout.findViewById(R.id.place_area_capture_alpha);
        mAreaShareLoadProgressBar = mPlaceAreaCalLayout.findViewById(R.id.place_area_share_progress_bar);

        mShutterClickSound = null;

        // Share and save show an ad-ready look until either the purchase is made or the reward
        // flag has been set in this process. That flag is set when points are spent.
        if ((ImageButtonClickListener.clickCount_inApp800 != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) &&
                MainActivity.mAreaCalcService_rewardFlag == false) {

            mShareIcon.setImageResource(R.drawable.share_ad_ready);
            mSaveIcon.setImageResource(R.drawable.save_ad_ready);
        }
        else {
            mShareIcon.setImageResource(R.drawable.share_h);
            mSaveIcon.setImageResource(R.drawable.save_icon);
        }

        mAreaCalBottomSheetBehavior = AnchorBottomSheetBehavior.from(mPlaceAreaCalBottomSheet);
        // Keeps the sheet from reaching a fully expanded position, so it only moves between the
        // states the callback handles.
        mAreaCalBottomSheetBehavior.setDisableExpanded(true); // key to disable sheet expansion

        // Starts in state 4. The sheet callback and the input-method toggle also check for this
        // state before showing the plus button.
        mAreaCalBottomSheetBehavior.setState(4);

        // Slides the overlay in over 350 ms and clears MainActivity.nowSlideInFlag after the same
        // delay, so the flag drops when the slide ends.
        animateHelper.SlideInOut(mPlaceAreaCalLayout, true, 3, 350);
        mPlaceAreaCalLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.nowSlideInFlag = false;
            }
        }, 350);
        // The list's bottom padding equals the sheet's anchor offset plus 1 dp. For example, an
        // anchor offset of 300 px on a density-3 screen gives 303 px.
        int verticalPadding = (int) cwoodGlobalMethod.convertDpToPixel(1f, mContext);
        mPlaceAreaListContainer.setPadding(0, verticalPadding, 0, mAreaCalBottomSheetBehavior.getAnchorOffset() + verticalPadding);

        // Every state change refits the camera to the current sheet height. States 3 and 6 load
        // the banner into the list, and 6 also hides the plus button. State 4 brings the button
        // back only in center-pin mode with the compass off, and hides the banner without
        // detaching its views.
        mAreaCalBottomSheetBehavior.addBottomSheetCallback(new AnchorBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int state) {
                switch (state) {
                    case 3:
                        areaMenuBottomSheetAdjustCamAction("");
                        displayMediumRectangleBannerAD( mPlaceAreaNestedScrollView.findViewById(R.id.nearby_list_banner) );
                        break;
                    case 6:
                        areaMenuBottomSheetAdjustCamAction("");
                        animateHelper.ClickIconShrinkOutWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);
                        displayMediumRectangleBannerAD( mPlaceAreaNestedScrollView.findViewById(R.id.nearby_list_banner) );
                        break;
                    case 4:
                        areaMenuBottomSheetAdjustCamAction("");
                        if (!mFingerTapMode) {
                            if (mCompassIconBlock.getTag().equals("off")) {
                               animateHelper.ClickIconExpandInWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);
                            }
                        }

                        destroyMediumRectangleBannerAD(false);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) { }
        });

        // Both pin bitmaps are scaled to 26×44 dp. With an anchor of (0.5, 1) the tip of the pin
        // sits on the vertex position.
        int iconSizeWidth = (int) cwoodGlobalMethod.convertDpToPixel((float)26, mContext);
        int iconSizeHeight = (int) cwoodGlobalMethod.convertDpToPixel((float)44, mContext);
        mGreenPinBitmap =
                Bitmap.createScaledBitmap(
                        ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_area_calc_green)).getBitmap(),
                        iconSizeWidth, iconSizeHeight, true);
        mRedPinBitmap =
                Bitmap.createScaledBitmap((
                        (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_area_calc_red)).getBitmap(),
                        iconSizeWidth, iconSizeHeight, true);

        // Invisible placeholder, so code reading mAreaCalcCenterMarker before the first fix gets a
        // marker and not null.
        mAreaCalcCenterMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(0, 0)).visible(false));
        mFootMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mGreenPinBitmap)).anchor(0.5f, 1f).zIndex(14.3f).draggable(true);
        mPinMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mGreenPinBitmap)).anchor(0.5f, 1f).zIndex(14f);

        mLatLngArray = new ArrayList<>();
        mMarkerArray = new ArrayList<>();

        mSelectedMarker = null;
        // Tapping the center marker only shows a hint toast. Tapping a vertex selects it after the
        // camera centers on it, and tapping the selected vertex again deselects it. Returning true
        // in every branch stops the map's default centering and info window.
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {

                if (marker.equals(mAreaCalcCenterMarker)) { // the center foot marker

                    if (!mActivity.isFinishing() && mToast != null) {
                        mToast.setText(R.string.area_foot_marker_long_click);
                        mToast.show();
                    }
                    return true;
                }

                // A previous selection is undone first. Its drag listeners are dropped and its
                // icon goes back to green, and in center-pin mode the shadow-line listener takes
                // over the move slot again.
                if (mSelectedMarker != null) {
                    mGoogleMap.setOnCameraMoveListener(null);
                    mGoogleMap.setOnCameraIdleListener(null);

                    mSelectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(mGreenPinBitmap));

                    if (!mFingerTapMode) {
                        setCamMoveListenerForShadowPolylineDrawing();
                    }

                    // if the previous selected one is the same as the current selected one,
                    // then switch and clear selected one and return
                    if (marker.equals(mSelectedMarker)) {
                        mClearNodeIcon.setImageResource(R.drawable.clear_marker);
                        mSelectedMarker = null;
                        return true;
                    }
                }

                // update the newly selected one
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), 380, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        mSelectedMarker = marker;
                        mSelectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(mRedPinBitmap));

                        mClearNodeIcon.setImageResource(R.drawable.clear_marker_red);

                        // Finds the list index of the selected marker. -1 means the marker is not
                        // one of the vertices, and no drag listeners are installed in that case.
                        int gMarkerIndex = -1;
                        for (Marker iter : mMarkerArray) {
                            if (iter.equals(mSelectedMarker)) {
                                gMarkerIndex = mMarkerArray.indexOf(iter);
                                break;
                            }
                        }

                        // Dragging works by keeping the vertex under the camera target. Each move
                        // writes the new position into both lists at the same index, and each idle
                        // redraws the polygon. For example, selecting the third vertex updates
                        // index 2 on every move.
                        final int finalArrayIndex = gMarkerIndex; // as it is placed in anonymous class, needs to be final or effectively final
                        if (gMarkerIndex != -1) {
                            mGoogleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                                @Override
                                public void onCameraMove() {
                                    LatLng currentPosition = mGoogleMap.getCameraPosition().target;
                                    mSelectedMarker.setPosition(currentPosition);
                                    mLatLngArray.set(finalArrayIndex, currentPosition);
                                    // Writes the same marker object back, which keeps the two
                                    // lists in step at this index.
                                    mMarkerArray.set(finalArrayIndex, mSelectedMarker);

                                    if (!mFingerTapMode) {
                                        // In center-pin mode the shadow line follows the dragged
                                        // vertex as well, since the move slot now belongs to the
                                        // drag listener.
                                        drawShadowMarkerPolyline();
                                    }
                                }
                            });

                            mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                @Override
                                public void onCameraIdle() {
                                    drawPolygonAndSetResult();
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                return true;  // disabling the default center on click
            }
        });

        // Input method preference, defaulting to finger tap (true). The branches below set the
        // icon, its tag, the center pin, the distance labels and the plus button to match.
        mFingerTapMode = (boolean) SharedPreference.read(SharedPreference.AREA_INPUT_METHOD, true);
        if (mFingerTapMode) {
            mInputMethodChangeIcon.setImageResource(R.drawable.finger_touch_area);
            // The icon tag stores the drawable id, and the input-method toggle compares it to tell
            // which mode is active.
            mInputMethodChangeIcon.setTag(R.drawable.finger_touch_area);
            mPositionAdjustCenterShadowMarker.setVisibility(View.INVISIBLE);
            animateHelper.SlideInOut(mDistToFirstMarkerText, false, 0, 500);
            animateHelper.SlideInOut(mDistToLastMarkerText, false, 0, 500);
            animateHelper.ClickIconShrinkOutWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);
        }
        else {
            mInputMethodChangeIcon.setImageResource(R.drawable.area_shadow_center_marker);
            mInputMethodChangeIcon.setTag(R.drawable.area_shadow_center_marker);
            mPositionAdjustCenterShadowMarker.setVisibility(View.VISIBLE);
            animateHelper.SlideInOut(mDistToFirstMarkerText, true, 0, 500);
            animateHelper.SlideInOut(mDistToLastMarkerText, true, 0, 500);
            animateHelper.ClickIconExpandInWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);

            // Only center-pin mode needs camera moves to redraw the shadow line.
            setCamMoveListenerForShadowPolylineDrawing();
        }

        // Polls for the first location fix. While DriveModeManager.first_fix_flag is false it
        // shows a wait toast and reposts itself every 200 ms. Once the service has exited it stops
        // reposting.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mServiceExited)
                    return;
                if (DriveModeManager.first_fix_flag) {

                    // get the previous engaged marker position
                    LatLng enganedPos = mPRDMan.mRouteLocationManager.getCLEngagedMarker().getPosition();

                    // Falls back to the current location when the engaged marker has no position
                    // or either coordinate is exactly 0.
                    if (enganedPos == null || enganedPos.latitude == 0 || enganedPos.longitude == 0)
                        mTargetPlaceLatLng = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(),
                                GoogleMapClient.getCurrLocation().getLongitude());
                    else
                        mTargetPlaceLatLng = new LatLng(enganedPos.latitude, enganedPos.longitude);

                    // Sets the engaged position marker on the measurement center before the drive
                    // markers are hidden.
                    mPRDMan.mRouteLocationManager.mCLEngagedPosition.setRouteLocation(mTargetPlaceLatLng,
                            "Engaged Area", R.mipmap.gmap_location_engaged_area, 12f);

                    // Hides the drive and compass drive markers so only the area markers remain on
                    // the map.
                    if (DriveModeManager.mCurrDriveMarker != null) DriveModeManager.mCurrDriveMarker.setVisible(false);
                    if (DriveModeManager.mCurrDriveComMarker != null) DriveModeManager.mCurrDriveComMarker.setVisible(false);
                    mPRDMan.mRouteLocationManager.hideMarkers(); // calling it again, just in case

                    // Replaces the placeholder with the real draggable foot marker, rotated to the
                    // camera bearing and then restyled through configMarker.
                    mAreaCalcCenterMarker =
                            mGoogleMap.addMarker(mFootMarkerOptions.position(mTargetPlaceLatLng));
                    mAreaCalcCenterMarker.setRotation(mGoogleMap.getCameraPosition().bearing);

                    mPRDMan.mDriveModeManager.configMarker(mAreaCalcCenterMarker, R.mipmap.foot_marker_gold_new, mTargetPlaceLatLng,
                            26, 35, 0.5f, 0.5f, 14.3f, 1f, true, "");

                    // Takes the engaged position's texts as the initial save hint and share
                    // addresses.
                    mCurrPrimaryAddr = mPRDMan.mRouteLocationManager.mCLEngagedPosition.placePrimaryText;
                    mCurrSecondaryAddr = mPRDMan.mRouteLocationManager.mCLEngagedPosition.placeSecondaryText;

                    // The "init" mode centers the camera on the new marker and then fits bounds;
                    // see areaMenuBottomSheetAdjustCamAction.
                    areaMenuBottomSheetAdjustCamAction("init");

                }
                else {
                    if (!mActivity.isFinishing() && mToast != null) {
                        mToast.setText(R.string.wait_seconds);
                        mToast.show();
                    }
                    mHandler.postDelayed(this, 200);
                }
            }
        });

        // Takes the shadow pin's center from its current position and measured size. The
        // input-method toggle recomputes it when switching back to center-pin mode.
        setupScreenCenterPoint();
        // Keeps the caller's lock setting so performServiceExit can restore it, then forces the
        // lock for the rest of the mode.
        mPreviousScreenRotLock = ImageButtonClickListener.clickCount_screenRotLock;
        ImageButtonClickListener.clickCount_screenRotLock = true; // enforce screen rotation lock for area/distance calculation service
        DisplaySetManager.lockScreenOrientation(true);
    }

    /**
     * Detaches scroll listeners, recycled views and the adapter from the saved-area list. The
     * field is set to null, so a second call does nothing.
     */
    private void clearRecyclerView(){
        if (mPlaceAreaListRV != null) {
            mPlaceAreaListRV.clearOnScrollListeners();
            mPlaceAreaListRV.getRecycledViewPool().clear();
            mPlaceAreaListRV.removeAllViewsInLayout();
            mPlaceAreaListRV.setAdapter(null);
            mPlaceAreaListRV = null;
        }
    }

    /**
     * With clearAll true, which is only passed on exit, every child of the ad's parent is removed
     * as well. Otherwise the ad is only destroyed and hidden. mAdView becomes null either way, so
     * the next display call inflates a fresh listener and request.
     */
    private void destroyMediumRectangleBannerAD(boolean clearAll) {
        if (mAdView != null) {
            mAdView.setEnabled(false);
            mAdView.setAdListener(null);
            if (clearAll)
                ((ViewGroup)mAdView.getParent()).removeAllViews();
            mAdView.destroy();
            mAdView.setVisibility(View.GONE);
            mAdView = null;
        }
        if (mUnderLine != null) {
            mUnderLine.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the medium rectangle banner into the given container, which must be a RelativeLayout
     * holding the ad and underline views. It does nothing while a banner exists or once the
     * ad-removal purchase is made.
     */
    private void displayMediumRectangleBannerAD(View v) {
        if ( mAdView == null ) {
            if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800)))
                return;

            RelativeLayout bannerLayout = (RelativeLayout) v;
            mAdView = bannerLayout.findViewById(R.id.medium_rect_banner);
            mUnderLine = bannerLayout.findViewById(R.id.view_underline);
            AdRequest adRequest = new AdRequest.Builder().build();

            // One-element array so the anonymous listener can increment a counter shared with the
            // enclosing scope.
            int[] tryCountArea = {0};
            mAdView.setAdListener(new AdListener() {
                boolean isLoaded = false;
                // Total load attempts. The first failure makes the count 1 and reloads; the second
                // makes it 2, which stops, so there is one retry.
                final int AD_LOAD_RETRY_NUMBER = 2;

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    isLoaded = true;
                    // mAdView may already be null here if the sheet collapsed while the load was
                    // in progress.
                    if (mAdView != null) {
                        mAdView.setVisibility(View.VISIBLE);
                        mUnderLine.setVisibility(View.VISIBLE);

                        if (mPlaceAreaNestedScrollView != null) {
                            mPlaceAreaNestedScrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted so the banner's new height is laid out before
                                    // scrolling to the bottom of the scroll view's content.
                                    mPlaceAreaNestedScrollView.smoothScrollTo(0, mPlaceAreaNestedScrollView.getChildAt(0).getHeight());
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    tryCountArea[0]++;
                    if (!isLoaded && mAdView != null && tryCountArea[0] < AD_LOAD_RETRY_NUMBER) {
                        mAdView.loadAd(adRequest);
                    }
                }

                @Override
                public void onAdClosed() {}
                @Override
                public void onAdOpened() {}
            });
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Saves the current vertices as a named list entry. It first deselects any vertex so no drag
     * listener is left running. It then shows an edit card over the content view, hinted with the
     * current address, and returns early with a toast when there are no vertices.
     */
    private void save_action() {

        if (mSelectedMarker != null) {
            mClearNodeIcon.setImageResource(R.drawable.clear_marker);
            mSelectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(mGreenPinBitmap));
            mSelectedMarker = null;
            mGoogleMap.setOnCameraMoveListener(null);
            mGoogleMap.setOnCameraIdleListener(null);
        }

        if (mLatLngArray != null && mLatLngArray.size() != 0) {

            ((MainActivity) mActivity).loadModeChangeAD();

            ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            View editDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_card_with_backarrow, null);
            vGroup.addView(editDialogView);
            // Attaches back-key handling to the added card; the card has no dialog window of its
            // own.
            cwoodGlobalMethod.attachBackKeyListener(vGroup, editDialogView, null, null);

            ImageView backArrow = editDialogView.findViewById(R.id.exit_edit_dialog_card);

            EditText editText = editDialogView.findViewById(R.id.edit_dialog_edittext);
            ImageButton okButton = editDialogView.findViewById(R.id.saveButton_in_editCard);

            editText.setHint(mCurrPrimaryAddr);
            editText.requestFocus();
            editText.setSelection(0);
            // Focus and keyboard are raised together so typing can start at once.
            PlaceSearchActivity.showKeyboard(mActivity, mContext);

            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(backArrow, 0.8f, 1f, 10, 100);
                    backArrow.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editDialogView.clearFocus();
                            PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                            vGroup.removeView(editDialogView);
                            areaMenuBottomSheetAdjustCamAction("");
                        }
                    }, 250);
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4f, 1f, 10, 100);
                    okButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // An empty input falls back to the hint, so saving without typing
                            // stores the current address as the title.
                            mCurrPrimaryAddr = editText.getText().toString().equals("") ? editText.getHint().toString() : editText.getText().toString();
                            mCurrPlaceAreaItem = new PlaceAreaCalcListAdapter.PlaceAreaElement(
                                    null, mAreaCalcCenterMarker.getPosition(), null, mCurrPrimaryAddr, mCurrSecondaryAddr, mLatLngArray);
                            // Hands the entry to the adapter's CheckAndSavePlaceAreaResult with -1
                            // as its second argument, then reloads the list and notifies the view
                            // so the new entry appears.
                            mPlaceAreaAdapter.CheckAndSavePlaceAreaResult(mCurrPlaceAreaItem, -1);

                            mPlaceAreaAdapter.LoadPlaceAreaList();
                            mPlaceAreaAdapter.notifyDataSetChanged();

                            editDialogView.clearFocus();
                            PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                            vGroup.removeView(editDialogView);
                            areaMenuBottomSheetAdjustCamAction("");

                            // show ads
                            if (MainActivity.mAdInterstitial_GiftBox != null && MainActivity.GiftAd_LoadedFlag) {
                                ImageButtonClickListener.giftBoxDrvButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageButtonClickListener.resetADPopUpCount();
                                        MainActivity.mAdInterstitial_GiftBox.show(mActivity);
                                        animateHelper.MoveViewInOutScreen(ImageButtonClickListener.giftBoxDrvButton, PlaceRouteDriveManager.mClearIconsOutScreenBlock, 180f, 1f, 1f,
                                                380, new LinearInterpolator(), false);
                                        animateHelper.MoveViewInOutScreen(ImageButtonClickListener.giftBoxConfButton, PlaceRouteDriveManager.mClearIconsOutScreenBlock, 180f, 1f, 1f,
                                                380, new LinearInterpolator(), false);
                                        mActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
                                    }
                                }, 100);
                            }
                            else {
                                ((MainActivity) mActivity).checkCountAndShowModeAD(true, true);
                            }
                        }
                    }, 250);
                }
            });

            // Runs as soon as the card opens, not when it closes, restoring the shadow listener
            // that the deselection above removed.
            if (!mFingerTapMode) {
                setCamMoveListenerForShadowPolylineDrawing();
            }
        }
        else {
            if (!mActivity.isFinishing() && mToast != null) {
                mToast.setText(R.string.area_calc_nothing_to_save);
                mToast.show();
            }
        }
    }

    /**
     * Shares the measurement as images plus text. The map snapshot arrives asynchronously, a 700
     * ms flash fades from 0.7 to 0 alpha, and only when the fade ends are the snapshot and overlay
     * merged, the two image URIs gathered and the chooser started.
     */
    private void share_action() {
        // take the map snapshot, merge it with the view screenshot and share both
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            public void onSnapshotReady(final Bitmap gmapSnapShot) {

                // apply alpha animation to give a feeling of CamFlash effect
                Animation fadeInNoneOutAnim = new AlphaAnimation(0.7f, 0f);
                fadeInNoneOutAnim.setDuration(700);
                fadeInNoneOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mCamFlashPannelFrame.setVisibility(View.VISIBLE);
                        mAreaShareLoadProgressBar.setVisibility(View.VISIBLE);

                        // load the default camera sounds as a MediaActionSound
                        if (mShutterClickSound == null)
                            mShutterClickSound = new MediaActionSound();
                        mShutterClickSound.play(MediaActionSound.START_VIDEO_RECORDING);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        ((MainActivity) mActivity).loadModeChangeAD();

                        mCamFlashPannelFrame.setVisibility(View.INVISIBLE);
                        mAreaShareLoadProgressBar.setVisibility(View.INVISIBLE);
                        // Merges the snapshot with a capture of the top layout before the URIs
                        // below are requested from mResFileManager.
                        mResFileManager.captureViewMergeGmapAndSave(mActivity, mContext, gmapSnapShot, mPlaceRouteDriveTopLayout);

                        mAreaShareLoadProgressBar.setVisibility(View.VISIBLE);

                        // create the share intent for the area photo sharing
                        ArrayList<Uri> sharePhotoUriArray = new ArrayList<>(2);
                        sharePhotoUriArray.add(mResFileManager.getURI(10));
                        sharePhotoUriArray.add(mResFileManager.getURI(6));

                        // collect common data for share intent
                        String title = mContext.getResources().getString(R.string.share_land_area_title);
                        String currPrimaryAddr = mCurrPrimaryAddr, currSecondaryAddr = mCurrSecondaryAddr;
                        // Map link built from the center marker's coordinates; the store link
                        // below uses this app's package name.
                        String gmapLinkUri = "https://maps.google.com/maps?q="+mAreaCalcCenterMarker.getPosition().latitude+","
                                + mAreaCalcCenterMarker.getPosition().longitude + "&iwloc=A";
                        String downloadUri = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();

                        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("image/*");
                        // Grants read access to the image URIs for the app that receives the
                        // share.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TEXT,
                                "\n" + currPrimaryAddr + "\n" + currSecondaryAddr + "\n" +
                                        "\n" +
                                        mContext.getResources().getString(R.string.share_nearby_map_link) + "\n" + gmapLinkUri + "\n" + "\n" +
                                        mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" + downloadUri);

                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, sharePhotoUriArray);
                        MainActivity.ModeAd_NoAdFlag = false;

                        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);

                        MainActivity.mShareIntentConfigActivityFinishFlag = false;
                        // The activity starts the chooser for a result with request code 777,
                        // after the global share progress bar has been shown.
                        mActivity.startActivityForResult(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share_win_title)), 777);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                mCamFlashPannelFrame.startAnimation(fadeInNoneOutAnim);
            }
        };

        mGoogleMap.snapshot(callback);
    }

    /**
     * Replaces the current vertices with a saved list and redraws. A null or empty list leaves
     * everything unchanged. Compass mode is left first, and any selection and drag listeners are
     * cleared before the old markers are removed.
     */
    public void DrawListPolylineAndMarkers(LatLng mCLRefreshLatLng, ArrayList<LatLng> addrPolyLineArray) {

        if (addrPolyLineArray == null || addrPolyLineArray.isEmpty())
            return;

        if (mCompassIconBlock.getTag().equals("on")) {

            mPRDMan.mRouteLocationManager.setCLEngagedMarker(mAreaCalcCenterMarker, "Engaged Origin", false);
            mPRDMan.mDriveModeManager.confDriveWalkModeAndCamPosition(false, false, false, true);

            mCompassIconBlock.setBackgroundResource(R.drawable.round_rec_for_shout_service_button_background);
            mCompassIconBlock.setTag("off");
            mRotLockIconBlock.setVisibility(View.GONE);
        }

        mGoogleMap.setOnCameraMoveListener(null);
        mGoogleMap.setOnCameraIdleListener(null);
        mSelectedMarker = null;
        mClearNodeIcon.setImageResource(R.drawable.clear_marker);

        mLatLngArray.clear();
        // Old markers must be removed from the map before the list is cleared, or they would stay
        // drawn with nothing referencing them.
        for (Marker iter : mMarkerArray) {
            iter.remove();
        }
        mMarkerArray.clear();

        mLatLngArray.addAll(addrPolyLineArray);

        // Adds one pin per position in order, keeping the two lists index-aligned.
        for (LatLng iter : mLatLngArray) {
            mPinMarkerOptions.position(iter);
            mMarkerArray.add(mGoogleMap.addMarker(mPinMarkerOptions));
        }

        mAreaCalcCenterMarker.setPosition(mCLRefreshLatLng);

        // Same fallback as the constructor: a missing position or a zero coordinate means the
        // current location is used.
        if (mCLRefreshLatLng == null || mCLRefreshLatLng.latitude == 0 || mCLRefreshLatLng.longitude == 0)
            mTargetPlaceLatLng = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(),
                    GoogleMapClient.getCurrLocation().getLongitude());
        else
            mTargetPlaceLatLng = new LatLng(mCLRefreshLatLng.latitude, mCLRefreshLatLng.longitude);

        mPRDMan.mRouteLocationManager.mCLEngagedPosition.setRouteLocation(mTargetPlaceLatLng,
                "Engaged Area", R.mipmap.gmap_location_engaged_area, 12f);
        mPRDMan.mRouteLocationManager.hideMarkers(); // calling it again, just in case

        drawPolygonAndSetResult();

        areaMenuBottomSheetAdjustCamAction("");

        if (!mFingerTapMode) {
            setCamMoveListenerForShadowPolylineDrawing();
        }
    }

    /**
     * Fits the camera around the center marker and all vertices, keeping them clear of the search
     * bar and the bottom sheet. A mode string containing "exit" resets the map padding. One
     * containing "init" first centers north-up and flat, then fits. Anything else fits directly
     * over 888 ms.
     */
    public void areaMenuBottomSheetAdjustCamAction(final String ServiceInitOrExit) {

        final LatLngBounds.Builder bounder = new LatLngBounds.Builder();

        // When the tilt button shows the 3D icon, it is clicked silently to bring the map back to
        // flat before fitting.
        if ((int) GoogleMapClient.mMapTiltButton.getTag() == R.drawable.tilt_3d) {
            GoogleMapClient.mMapTiltButton.setSoundEffectsEnabled(false);
            GoogleMapClient.mMapTiltButton.performClick();
            GoogleMapClient.mMapTiltButton.setSoundEffectsEnabled(true);
        }

        bounder.include (mAreaCalcCenterMarker.getPosition());

        if (mLatLngArray.size() > 0) {
            for (LatLng iter : mLatLngArray) {
                bounder.include(iter);
            }
        }
        else {
            // With no vertices, the bounds use points 550 m ahead of and behind the center along
            // the camera bearing. For example, a bearing of 90 yields points at 90 and 270
            // degrees, which gives a span of about 1.1 km. (90+180)%360 keeps the second bearing
            // inside 0–359.
            LatLng point0 = SphericalUtil.computeOffset(mAreaCalcCenterMarker.getPosition(),
                    550d, mGoogleMap.getCameraPosition().bearing);
            LatLng point1 = SphericalUtil.computeOffset(mAreaCalcCenterMarker.getPosition(),
                    550d, (mGoogleMap.getCameraPosition().bearing + 180) % 360);
            bounder.include (point0).include (point1);
        }

        // Posted on the search bar so its on-screen rectangle has been laid out before it is read.
        // The inner post delays the padding and camera work by one more message.
        PlaceRouteDriveManager.mNaviHomeSearchBarBlock.post(new Runnable() {
            @Override
            public void run() {

                // first, check the maximum y of title marquee bar
                final Rect topMostRectOfActivity = new Rect(0, 0, 0, 0);
                PlaceRouteDriveManager.mNaviHomeSearchBarBlock.getGlobalVisibleRect(topMostRectOfActivity);

                // wait for the height of title marquee determined complete,
                // and then update the map view camera

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        // then, adjust the padding of the map
                        if (ServiceInitOrExit.contains("exit")) {
                            mGoogleMap.setPadding(0, 0, 0, 0);
                        }
                        else {
                            Rect markerBlockRect = new Rect(0, 0, 0, 0);
                            // If the sheet is not shown, its rectangle stays empty and the bottom
                            // padding reduces to the 8 dp margin.
                            if (mPlaceAreaCalBottomSheet.isShown())
                                mPlaceAreaCalBottomSheet.getGlobalVisibleRect(markerBlockRect);

                            int mapPaddingLeft = topMostRectOfActivity.left;
                            int mapPaddingTop = topMostRectOfActivity.top;
                            int mapPaddingRight = topMostRectOfActivity.right;
                            int mapPaddingBottom = topMostRectOfActivity.bottom;

                            int markerBlockHeight = markerBlockRect.bottom - markerBlockRect.top;

                            int offsetInPixelLeft = (int) cwoodGlobalMethod.convertDpToPixel(15f, mContext);
                            int offsetInPixelTop = (int) cwoodGlobalMethod.convertDpToPixel(50f, mContext);
                            int offsetInPixelRight = (int) cwoodGlobalMethod.convertDpToPixel(15f, mContext);
                            int offsetInPixelBottom = (int) cwoodGlobalMethod.convertDpToPixel(8f, mContext);

                            // Only the search bar's bottom edge is actually used. Top padding =
                            // search bar bottom + 50 dp, left and right are 15 dp, bottom = sheet
                            // height + 8 dp. For example, a bar bottom of 200 px at density 3
                            // gives a top of 350 px.
                            mapPaddingLeft = offsetInPixelLeft;
                            mapPaddingTop = mapPaddingBottom + offsetInPixelTop;
                            mapPaddingRight = offsetInPixelRight;
                            mapPaddingBottom = markerBlockHeight + offsetInPixelBottom;  // the bottom always tracking on the MarkerBlock view

                            mGoogleMap.setPadding(mapPaddingLeft, mapPaddingTop, mapPaddingRight, mapPaddingBottom);
                        }

                        // then, adjust the bounder of markers to fit the padding set-up above
                        if (ServiceInitOrExit.contains("init")) {
                            // Two chained idle listeners run in sequence. The first idle, after
                            // the 800 ms centering, starts the 1400 ms bounds fit. The second idle
                            // clears the slot and shows at most one pending startup dialog, in
                            // priority order.
                            try {
                                // center the camera around the center marker first
                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(mAreaCalcCenterMarker.getPosition())
                                        .bearing(0f)
                                        .tilt(0f)
                                        .zoom(mGoogleMap.getCameraPosition().zoom)
                                        .build();
                                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null);

                                mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                    @Override
                                    public void onCameraIdle() {

                                        // The builder always holds at least the center marker, so
                                        // building it cannot fail for lack of points.
                                        LatLngBounds bounds = bounder.build();
                                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), 1400, null);

                                        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                            @Override
                                            public void onCameraIdle() {
                                                mGoogleMap.setOnCameraIdleListener(null);

                                                if (MainActivity.mAppIsOnEmulatorAndFinishAppDialog) {
                                                    cwoodGlobalMethod.infoDialogAppFinish(
                                                            mActivity, mContext, R.string.prohibit_emulator_title, R.string.prohibit_emulator_content);
                                                } else if (ImageButtonClickListener.mAppUpgradeNoticeAndFinishAppDialog) {
                                                    cwoodGlobalMethod.infoDialogAppFinish(
                                                            mActivity, mContext, R.string.service_version_title, R.string.service_version_content);
                                                } else if (ImageButtonClickListener.mAppUpgradeNoticeDialog) {
                                                    // The notice flag is cleared before its dialog
                                                    // appears 300 ms later, so the notice is shown only
                                                    // once.
                                                    ImageButtonClickListener.mAppUpgradeNoticeDialog = false;
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (!mActivity.isFinishing())
                                                                cwoodGlobalMethod.infoFullScreenDialog(
                                                                        mActivity, mContext, mResFileManager, "", "", "version_check");
                                                        }
                                                    }, 300);
                                                } else if (ImageButtonClickListener.mAppMediumRectangleIntroAdShow) {
                                                    cwoodGlobalMethod.destroyMediumRectBannerAD();
                                                    cwoodGlobalMethod.transparentMediumRectAd(mActivity, "intro_ad");
                                                    ImageButtonClickListener.mAppMediumRectangleIntroAdShow = false;
                                                }
                                            }
                                        });
                                    }
                                });

                            } catch (IllegalStateException ex) {
                                ex.printStackTrace();
                            }
                        }
                        else {
                            try {
                                LatLngBounds bounds = bounder.build();
                                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), 888, new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } catch (java.lang.IllegalStateException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });

            }
        });

    }

    /**
     * Removes every vertex, shape and line from the map and resets all result texts to zero. In
     * center-pin mode the shadow listener is reinstalled afterwards; its first draw finds no
     * vertices and only clears the lines.
     */
    public void clearPolygonAndSetResult() {
        mGoogleMap.setOnCameraMoveListener(null);
        mGoogleMap.setOnCameraIdleListener(null);

        // The selected marker is also one of the vertices, so it is removed here and again by the
        // loop below.
        if (mSelectedMarker != null) {
            mSelectedMarker.remove();
            mSelectedMarker = null;
            mClearNodeIcon.setImageResource(R.drawable.clear_marker);
        }
        if (mPolygon != null)
            mPolygon.remove();
        if (mPolyline != null)
            mPolyline.remove();
        if (mPolylineToShadowMarker != null) {
            mPolylineToShadowMarker.remove();
        }
        if (mPolylineToShadowMarkerBorder != null) {
            mPolylineToShadowMarkerBorder.remove();
        }
        if (mPolylineToSearchedPosition != null) {
            mPolylineToSearchedPosition.remove();
        }
        if (mLatLngArray != null) mLatLngArray.clear();
        if (mMarkerArray != null) {
            for (Marker iter : mMarkerArray) {
                iter.remove();
            }
            mMarkerArray.clear();
        }
        mDistToFirstMarkerText.setText("  00000.00");  // for center pin shadow marker
        mDistToLastMarkerText.setText( "  00000.00");  // for end pin arrow balloon
        mAreaText.setText( mAreaStr+"  0.00 m\u00B2");
        mDistanceText.setText( mDistanceStr+"  0.00 m");
        mPerimeterText.setText( mPerimeterStr+"  0.00 m");

        if (!mFingerTapMode) {
            setCamMoveListenerForShadowPolylineDrawing();
        }
    }

    /**
     * Redraws the polygon and closing segment from mLatLngArray and writes the results in the
     * chosen units. The old shapes are removed first, so an empty list leaves the map clear and
     * the texts unchanged.
     */
    public void drawPolygonAndSetResult() {

        if (mPolygon != null) mPolygon.remove();
        if (mPolyline != null) mPolyline.remove();

        if ( mLatLngArray == null || mLatLngArray.isEmpty() )
            return;

        PolygonOptions polygonOptions = new PolygonOptions()
                .fillColor(mContext.getResources().getColor(R.color.colorShareProgressBlueForLam))
                .strokeWidth(1.2f)
                .strokeColor(mContext.getResources().getColor(R.color.colorBar))
                .addAll(mLatLngArray);

        mPolygon = mGoogleMap.addPolygon(polygonOptions);

        // Closing segment from the first vertex to the last. With a single vertex both ends are
        // the same point.
        LatLng firstPoint = mLatLngArray.get(0);
        LatLng lastPoint = mLatLngArray.get(mLatLngArray.size() - 1);
        List<LatLng> firstLastLatLngArray = Arrays.asList(firstPoint, lastPoint);

        PolylineOptions polylineOptions = new PolylineOptions()
                .width(2.2f)
                .color(mContext.getResources().getColor(R.color.colorBank))
                .addAll(firstLastLatLngArray);

        mPolyline = mGoogleMap.addPolyline(polylineOptions);

        // computeLength gives the open path length. Perimeter adds the closing edge only for 3 or
        // more vertices, so two vertices give a perimeter of 0. Example: a 100 m square gives an
        // area of 10000 m², a length of 300 m and a perimeter of 400 m. With distance index 1
        // these show as 0.3 and 0.4.
        double areaInM2 = SphericalUtil.computeArea(mLatLngArray);
        double distanceInM = SphericalUtil.computeLength(mLatLngArray);

        double perimeterInM = 0;
        if (mLatLngArray.size() >= 3)
            perimeterInM = distanceInM + SphericalUtil.computeLength(firstLastLatLngArray);

        areaInM2 *= mAreaConvertArray[clickCount_areaUnitIndex];
        distanceInM *= mDistanceConvertArray[clickCount_distUnitIndex];
        perimeterInM *= mDistanceConvertArray[clickCount_distUnitIndex];

        // Each resource format string receives the converted double, so the unit suffix and
        // decimal places come from the string arrays.
        mAreaText.setText(mAreaStr + String.format(mAreaUnitStrFormatArray[clickCount_areaUnitIndex], areaInM2));
        mDistanceText.setText(mDistanceStr + String.format(mDistUnitStrFormatArray[clickCount_distUnitIndex], distanceInM));
        mPerimeterText.setText(mPerimeterStr + String.format(mDistUnitStrFormatArray[clickCount_distUnitIndex], perimeterInM));
    }

    /**
     * Runs on every camera move in center-pin mode. It removes the previous shadow lines and, if
     * vertices exist, draws first vertex → projected screen center → last vertex, updating both
     * distance labels.
     */
    public void drawShadowMarkerPolyline() {
        if (mPolylineToShadowMarker != null)
            mPolylineToShadowMarker.remove();
        if (mPolylineToShadowMarkerBorder != null)
            mPolylineToShadowMarkerBorder.remove();

        if ( mLatLngArray == null || mLatLngArray.isEmpty() )
            return;

        LatLng firstPoint = mLatLngArray.get(0);
        // Projects the shadow pin's pixel center into map coordinates using the current camera.
        LatLng shadowMarkerPoint = mGoogleMap.getProjection().fromScreenLocation(mScreenCenterPoint);
        LatLng lastPoint = mLatLngArray.get(mLatLngArray.size() - 1);

        List<LatLng> shadowMarkerPolylineLatLngArray = Arrays.asList(
                firstPoint, shadowMarkerPoint, lastPoint); // first marker -> shadow marker -> last marker

        final List<PatternItem> shadowPolylinePattern = Arrays.asList(
                new Dot(), new Gap(3));

        // A wider solid white line at zIndex 10 sits under the dotted black line at zIndex 12,
        // which gives the dots a white outline.
        final PolylineOptions polylineOptionsBorder = new PolylineOptions()
                .width(6.8f)
                .color(mContext.getResources().getColor(R.color.colorWhite))
                .startCap(new RoundCap())
                .endCap(new RoundCap())
                .jointType(JointType.ROUND)
                .pattern(null)
                .zIndex(10f)
                .addAll(shadowMarkerPolylineLatLngArray);

        mPolylineToShadowMarkerBorder = mGoogleMap.addPolyline(polylineOptionsBorder);

        final PolylineOptions polylineOptions = new PolylineOptions()
                .width(5.2f)
                .color(mContext.getResources().getColor(R.color.colorBlack))
                .startCap(new RoundCap())
                .endCap(new RoundCap())
                .jointType(JointType.ROUND)
                .pattern(shadowPolylinePattern)
                .zIndex(12f)
                .addAll(shadowMarkerPolylineLatLngArray);

        mPolylineToShadowMarker = mGoogleMap.addPolyline(polylineOptions);

        // The first label shows the distance from the first vertex to the pin, and the second
        // shows the distance from the pin to the last vertex. With one vertex both show the same
        // value.
        double distanceToShadow = SphericalUtil.computeDistanceBetween(
                shadowMarkerPolylineLatLngArray.get(0), shadowMarkerPolylineLatLngArray.get(1));
        double distanceToDrop = SphericalUtil.computeDistanceBetween(
                shadowMarkerPolylineLatLngArray.get(1), shadowMarkerPolylineLatLngArray.get(2));

        distanceToShadow *= mDistanceConvertArray[clickCount_distUnitIndex];
        distanceToDrop *= mDistanceConvertArray[clickCount_distUnitIndex];

        mDistToFirstMarkerText.setText(
                String.format(mDistUnitStrFormatArray[clickCount_distUnitIndex], distanceToShadow));
        mDistToLastMarkerText.setText(
                String.format(mDistUnitStrFormatArray[clickCount_distUnitIndex], distanceToDrop));
    }

    /**
     * Every case plays a press animation and then waits 250 ms before acting, so the animation is
     * visible before the view changes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area_calc_exit_icon:
                animateHelper.ClickIconScaleUpDownAlpha(mServiceExitIcon);
                mServiceExitIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Unit choices are saved before the exit tears the mode down.
                        SharedPreference.write(SharedPreference.AREA_UNIT_INDEX, clickCount_areaUnitIndex);
                        SharedPreference.write(SharedPreference.DIST_UNIT_INDEX, clickCount_distUnitIndex);
                        performServiceExit("ServiceExit");
                    }
                }, 250);
                break;

            case R.id.place_area_plus_fab:
                if (!mProxyClickFlag)
                    animateHelper.ClickIconScaleUpDownAlpha(mCenterPinMarkerAddFAB, 0.7f, 1f, 10, 100);
                mCenterPinMarkerAddFAB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProxyClickFlag = false;
                        // Adds a vertex at the map point under the shadow pin. Passing false for
                        // tappedMarkerStatus means only a selection or compass mode can stop the
                        // add.
                        LatLng latLng = mGoogleMap.getProjection().fromScreenLocation(mScreenCenterPoint);

                        onMapClick(latLng, false);
                    }
                }, 250);
                break;

            case R.id.area_calc_compass_button_block:
                if (!mProxyClickFlag)
                    animateHelper.ClickIconScaleDownUpAlpha( mCompassIconBlock);
                mCompassIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProxyClickFlag = false;
                        // Turning compass mode on collapses the sheet to state 4, hides the
                        // center-pin UI, and frees the camera listeners and shadow lines. After
                        // 500 ms it hands the center marker to the drive mode manager as the
                        // engaged marker and shows the rotation lock button.
                        if (mCompassIconBlock.getTag().equals("off")) {
                            mCompassIconBlock.setTag("on");

                            mAreaCalBottomSheetBehavior.setState(4);

                            mPositionAdjustCenterShadowMarker.setVisibility(View.INVISIBLE);
                            animateHelper.SlideInOut(mDistToFirstMarkerText, false, 0, 500);
                            animateHelper.SlideInOut(mDistToLastMarkerText, false, 0, 500);
                            animateHelper.ClickIconShrinkOutWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);

                            mGoogleMap.setOnCameraMoveListener(null);
                            mGoogleMap.setOnCameraIdleListener(null);

                            if (mPolylineToShadowMarker != null)
                                mPolylineToShadowMarker.remove();
                            if (mPolylineToShadowMarkerBorder != null)
                                mPolylineToShadowMarkerBorder.remove();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPRDMan.mRouteLocationManager.setCLEngagedMarker(mAreaCalcCenterMarker, "Engaged Area", false);
                                    mPRDMan.mDriveModeManager.confDriveWalkModeAndCamPosition(true, false, false, false);

                                    mCompassIconBlock.setBackgroundResource(R.drawable.round_rec_for_shout_service_button_select_background);

                                    if (!mRotLockIconBlock.isShown()) {
                                        animateHelper.ClickIconFadeInView(mRotLockIconBlock, 1f, 1f, 380, 400);
                                    }
                                    areaMenuBottomSheetAdjustCamAction("");
                                }
                            }, 500);
                        }
                        else {
                            mPRDMan.mRouteLocationManager.setCLEngagedMarker(mAreaCalcCenterMarker, "Engaged Area", false);
                            mPRDMan.mDriveModeManager.confDriveWalkModeAndCamPosition(false, false, false, false);

                            mCompassIconBlock.setBackgroundResource(R.drawable.round_rec_for_shout_service_button_background);
                            mCompassIconBlock.setTag("off");

                            animateHelper.ClickIconFadeOutView(mRotLockIconBlock, 0f, 0f, 380, 400);
                            areaMenuBottomSheetAdjustCamAction("");
                            if (!mFingerTapMode) {
                                if (mAreaCalBottomSheetBehavior.getState() == 4) {
                                    mPositionAdjustCenterShadowMarker.setVisibility(View.VISIBLE);
                                    animateHelper.SlideInOut(mDistToFirstMarkerText, true, 0, 500);
                                    animateHelper.SlideInOut(mDistToLastMarkerText, true, 0, 500);
                                    animateHelper.ClickIconExpandInWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);

                                    setCamMoveListenerForShadowPolylineDrawing();
                                }
                            }
                        }
                    }
                }, 250);
                break;

            case R.id.fit_bound_button_block:
                animateHelper.ClickIconScaleDownUpAlpha(mFitBoundIconBlock);
                mFitBoundIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        areaMenuBottomSheetAdjustCamAction("");
                    }
                }, 250);
                break;

            case R.id.area_calc_rot_lock_button_block:
                animateHelper.ClickIconScaleDownUpAlpha(mRotLockIconBlock);
                mRotLockIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Toggles the global rotation lock and applies it at once.
                        // performServiceExit later restores the value saved at startup.
                        if (ImageButtonClickListener.clickCount_screenRotLock) {
                            mRotLockIcon.setImageResource(R.drawable.area_rotation_unlock);
                            ImageButtonClickListener.clickCount_screenRotLock = false;
                        }
                        else {
                            mRotLockIcon.setImageResource(R.drawable.area_rotation_lock);
                            ImageButtonClickListener.clickCount_screenRotLock = true;
                        }
                        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
                    }
                }, 250);
                break;

            case R.id.area_calc_share_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mShareIconBlock);
                mShareIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Costs points only when the ad-removal purchase is missing and the reward
                        // flag is not yet set. For example, with 5 points and a cost of 3, the
                        // cost is deducted and sharing proceeds; with 2 points a dialog explains
                        // the cost.
                        if ((ImageButtonClickListener.clickCount_inApp800 != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) &&
                                MainActivity.mAreaCalcService_rewardFlag == false) {

                            if (MainActivity.mFBUserCurrPoint >= ImageButtonClickListener.clickCount_medalConsumeCountForArea) {

                                if (!mActivity.isFinishing() && mToast != null) {
                                    mToast.setText(R.string.use_reward_point);
                                    mToast.show();
                                }

                                // userPointDown receives the negated cost. The flag set next
                                // waives the cost for later share and save taps while it stays
                                // set.
                                if (MainActivity.mFBUserProfileMan != null)
                                    MainActivity.mFBUserProfileMan.userPointDown(-ImageButtonClickListener.clickCount_medalConsumeCountForArea);

                                MainActivity.mAreaCalcService_rewardFlag = true;
                                mShareIcon.setImageResource(R.drawable.share_h);
                                mSaveIcon.setImageResource(R.drawable.save_icon);

                                share_action();
                            }
                            else {
                                if (!mActivity.isFinishing()) {
                                    cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.area_calc_medal_title, R.string.area_calc_medal_content,
                                            new cwoodGlobalMethod.infoDialogClickListener() {
                                                @Override
                                                public void clickFinished() {
                                                    if (!mActivity.isFinishing() && mToast != null) {
                                                        mToast.setText(ImageButtonClickListener.clickCount_medalConsumeCountForArea + mContext.getString(R.string.medal) + mContext.getString(R.string.not_enough_medal));
                                                        mToast.show();
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                        else {
                            share_action();
                        }
                    }
                }, 250);
                break;

            case R.id.area_calc_save_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mSaveIconBlock);
                mSaveIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same cost rule as share. The difference is that when points are short
                        // and there are no vertices, a nothing-to-save notice appears instead of
                        // the point dialog. With enough points the cost is deducted before
                        // save_action checks for vertices.
                        if ((ImageButtonClickListener.clickCount_inApp800 != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) &&
                                MainActivity.mAreaCalcService_rewardFlag == false) {

                            if (MainActivity.mFBUserCurrPoint >= ImageButtonClickListener.clickCount_medalConsumeCountForArea) {

                                if (!mActivity.isFinishing() && mToast != null) {
                                    mToast.setText(R.string.use_reward_point);
                                    mToast.show();
                                }

                                if (MainActivity.mFBUserProfileMan != null)
                                    MainActivity.mFBUserProfileMan.userPointDown(-ImageButtonClickListener.clickCount_medalConsumeCountForArea);

                                MainActivity.mAreaCalcService_rewardFlag = true;
                                mShareIcon.setImageResource(R.drawable.share_h);
                                mSaveIcon.setImageResource(R.drawable.save_icon);

                                save_action();
                            }
                            else {

                                if (mLatLngArray != null && !mLatLngArray.isEmpty()) {
                                    if (!mActivity.isFinishing()) {
                                        cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.area_calc_medal_title, R.string.area_calc_medal_content,
                                                new cwoodGlobalMethod.infoDialogClickListener() {
                                                    @Override
                                                    public void clickFinished() {
                                                        if (!mActivity.isFinishing() && mToast != null) {
                                                            mToast.setText(ImageButtonClickListener.clickCount_medalConsumeCountForArea + mContext.getString(R.string.medal) + mContext.getString(R.string.not_enough_medal));
                                                            mToast.show();
                                                        }
                                                    }
                                                });
                                    }
                                }
                                else {
                                    if (!mActivity.isFinishing())
                                        cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.notice_t, R.string.area_calc_nothing_to_save);
                                }
                            }
                        }
                        else {
                            save_action();
                        }
                    }
                }, 250);
                break;

            case R.id.area_medal_reward_button_block:
                animateHelper.ClickIconScaleDownUpAlpha(mAreaMedalRewardButtonBlock);
                mAreaMedalRewardButtonBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Forwards to the navigation reward button with its click sound muted.
                        mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(false);
                        mPRDMan.mNavRewardIconBlock.performClick();
                        mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(true);
                    }
                }, 250);
                break;

            case R.id.area_calc_input_method_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mInputMethodChangeIconBlock);

                // The input method can change only with the compass off; otherwise a toast
                // explains why.
                if (mCompassIconBlock.getTag().equals("off")) {
                    mInputMethodChangeIconBlock.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The icon tag holds the drawable id of the current mode. The
                            // center-pin icon means a switch to finger tap, which frees the camera
                            // listeners and removes the shadow lines.
                            if (mInputMethodChangeIcon.getTag().equals(R.drawable.area_shadow_center_marker)) {
                                mGoogleMap.setOnCameraMoveListener(null);
                                mGoogleMap.setOnCameraIdleListener(null);

                                if (mPolylineToShadowMarker != null)
                                    mPolylineToShadowMarker.remove();
                                if (mPolylineToShadowMarkerBorder != null)
                                    mPolylineToShadowMarkerBorder.remove();

                                mInputMethodChangeIcon.setImageResource(R.drawable.finger_touch_area);
                                mInputMethodChangeIcon.setTag(R.drawable.finger_touch_area);

                                mPositionAdjustCenterShadowMarker.setVisibility(View.INVISIBLE);
                                animateHelper.SlideInOut(mDistToFirstMarkerText, false, 0, 500);
                                animateHelper.SlideInOut(mDistToLastMarkerText, false, 0, 500);
                                mFingerTapMode = true;
                                animateHelper.ClickIconShrinkOutWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);
                                if (!mActivity.isFinishing() && mToast != null) {
                                    mToast.setText(R.string.area_calc_finger_tap_input);
                                    mToast.show();
                                }
                            }
                            else {
                                // Switching back to center-pin mode recomputes the screen center
                                // first, since the pin's position may have changed since it was
                                // last measured. The plus button returns only when the sheet is in
                                // state 4.
                                setupScreenCenterPoint();
                                mDistToFirstMarkerText.setText("  00000.00");
                                mDistToLastMarkerText.setText( "  00000.00");

                                mInputMethodChangeIcon.setImageResource(R.drawable.area_shadow_center_marker);
                                mInputMethodChangeIcon.setTag(R.drawable.area_shadow_center_marker);

                                mPositionAdjustCenterShadowMarker.setVisibility(View.VISIBLE);
                                animateHelper.SlideInOut(mDistToFirstMarkerText, true, 0, 500);
                                animateHelper.SlideInOut(mDistToLastMarkerText, true, 0, 500);
                                mFingerTapMode = false;
                                if (mAreaCalBottomSheetBehavior.getState() == 4)
                                    animateHelper.ClickIconExpandInWithCurrentViewStatus(mCenterPinMarkerAddFAB, 20, 300);
                                if (!mActivity.isFinishing() && mToast != null) {
                                    mToast.setText(R.string.area_calc_center_marker_input);
                                    mToast.show();
                                }
                                setCamMoveListenerForShadowPolylineDrawing();
                            }
                        }
                    }, 250);
                }
                else {
                    if (!mActivity.isFinishing() && mToast != null) {
                        mToast.setText(R.string.area_compass_mode);
                        mToast.show();
                    }
                }
                break;

            case R.id.area_calc_revert_node_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mRevertNodeIconBlock);
                mRevertNodeIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the last vertex from both lists and its marker from the map,
                        // clearing the selection if that vertex was selected. It redraws only when
                        // vertices remain, then refits the camera.
                        if (mLatLngArray != null && !mLatLngArray.isEmpty()) {
                            mGoogleMap.setOnCameraMoveListener(null);
                            mGoogleMap.setOnCameraIdleListener(null);
                            Marker removeMarker0 = mMarkerArray.get(mMarkerArray.size()-1);

                            if (removeMarker0.equals(mSelectedMarker)) {
                                mClearNodeIcon.setImageResource(R.drawable.clear_marker);
                                mSelectedMarker = null;
                            }

                            removeMarker0.remove();
                            mMarkerArray.remove(mMarkerArray.size()-1);
                            mLatLngArray.remove(mLatLngArray.size()-1);
                            if (mLatLngArray != null && !mLatLngArray.isEmpty())
                                drawPolygonAndSetResult();

                            if (!mFingerTapMode) {
                                setCamMoveListenerForShadowPolylineDrawing();
                            }
                            if (SystemAudioManager.clickCount_markerPlaceSound)
                                MediaPlayer.create(mContext, R.raw.area_remove_a_marker_click).start();

                            areaMenuBottomSheetAdjustCamAction("");
                        }
                        else {

                            // With nothing to revert, center-pin mode also resets the distance
                            // labels to the placeholder.
                            if (!mFingerTapMode) {
                                mDistToFirstMarkerText.setText("  00000.00");
                                mDistToLastMarkerText.setText( "  00000.00");
                            }
                            if (!mActivity.isFinishing() && mToast != null) {
                                mToast.setText(R.string.area_calc_nothing_to_revert);
                                mToast.show();
                            }
                        }
                    }
                }, 250);
                break;

            case R.id.area_calc_clear_node_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mClearNodeIconBlock);
                mClearNodeIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Removes the selected vertex at its index from both lists. The break
                        // right after the removals ends the for-each loop, which would otherwise
                        // continue over a list changed during iteration and throw.
                        if (mSelectedMarker != null) {

                            for (Marker iter : mMarkerArray) {
                                if (iter.equals(mSelectedMarker)) {
                                    mGoogleMap.setOnCameraMoveListener(null);
                                    mGoogleMap.setOnCameraIdleListener(null);
                                    int removeIndex = mMarkerArray.indexOf(iter);
                                    mMarkerArray.remove(removeIndex);
                                    mLatLngArray.remove(removeIndex);
                                    mSelectedMarker.remove();
                                    mSelectedMarker = null;

                                    if (!mFingerTapMode) {
                                        setCamMoveListenerForShadowPolylineDrawing();
                                    }
                                    if (SystemAudioManager.clickCount_markerPlaceSound)
                                        MediaPlayer.create(mContext, R.raw.area_remove_a_marker_click).start();
                                    break;
                                }
                            }

                            mClearNodeIcon.setImageResource(R.drawable.clear_marker);
                            if (mLatLngArray != null && !mLatLngArray.isEmpty())
                                drawPolygonAndSetResult();
                        }
                        else {
                            if (!mActivity.isFinishing() && mToast != null) {
                                mToast.setText(R.string.marker_fail_content);
                                mToast.show();
                            }
                        }
                    }
                }, 250);
                break;

            case R.id.area_calc_clear_all_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mClearAllIconBlock);
                mClearAllIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears everything, then recenters the camera on the center marker.
                        clearPolygonAndSetResult();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(mAreaCalcCenterMarker.getPosition()));
                        if (SystemAudioManager.clickCount_markerPlaceSound)
                            MediaPlayer.create(mContext, R.raw.area_remove_markers_all).start();
                    }

                }, 250);
                break;

            case R.id.area_calc_ad_remove_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mAdRemoveIconBlock);
                mAdRemoveIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<String> title = new ArrayList<>();
                        title.add(mContext.getResources().getString(R.string.sub_ads_remove_one_month));
                        title.add(mContext.getResources().getString(R.string.pur_ads_remove_permanent));
                        // Index 0 of the list starts the subscription flow and index 1 the
                        // permanent purchase. The order matches the two titles added above.
                        // Nothing starts unless the billing manager exists and reports a
                        // connection.
                        cwoodGlobalMethod.purchaseItemSelectDialog(mActivity, mContext, title, true, new cwoodGlobalMethod.itemSelectListener() {
                            @Override
                            public void itemSelectClick(int index) {
                                BillingManager mBillMan = MainActivity.mBillMan;
                                if (mBillMan != null && mBillMan.mIsServiceConnected) {
                                    if (index == 0)
                                        mBillMan.startPurchaseFlow(mBillMan.skuDetails_subscription_100);
                                    else if (index == 1)
                                        mBillMan.startPurchaseFlow(mBillMan.skuDetails_800);
                                }
                                else {
                                    if ( !mActivity.isFinishing() && mToast != null ) {
                                        mToast.setText("Google billing system connect failed.\nPlease try again later.");
                                        mToast.show();
                                    }
                                }
                            }
                        });
                    }
                }, 250);
                break;

            case R.id.distance_unit_config_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mDistanceUnitConfigIconBlock);
                mDistanceUnitConfigIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String title = mContext.getResources().getString(R.string.distance_unit_config_title);
                        String[] sampleString = mContext.getResources().getStringArray(R.array.distance_unit_item_array);

                        ArrayAdapter<String> distUnitArrayAdapter =
                                new ArrayAdapter<String>(mContext,
                                        R.layout.show_area_distance_unit_selection, sampleString);

                        if (!mActivity.isFinishing()) {
                            // listDialog opens with the current distance index preselected and
                            // returns the added view, which is used to animate and remove the
                            // dialog.
                            mUnitConfReturnedMenuView = cwoodGlobalMethod.listDialog(mActivity, R.layout.dialog_list, title,
                                    distUnitArrayAdapter, clickCount_distUnitIndex,
                                    new cwoodGlobalMethod.listClickListener() {
                                        @Override
                                        public void clickFinished(int index) {
                                            // The new index is saved and the polygon texts redrawn
                                            // at once. The shadow-line labels change unit on the
                                            // next camera move, since only
                                            // drawShadowMarkerPolyline writes them.
                                            clickCount_distUnitIndex = index;
                                            SharedPreference.write(SharedPreference.DIST_UNIT_INDEX, index);

                                            if (mLatLngArray != null && !mLatLngArray.isEmpty())
                                                drawPolygonAndSetResult();

                                            // 700 ms after a pick, the card shrinks toward the
                                            // center of the unit icon over 250 ms. Its view is
                                            // removed from the content view 260 ms later, just
                                            // after the shrink ends.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (mUnitConfReturnedMenuView != null) {
                                                        Rect mUnitConfReturnedMenuRect = new Rect();

                                                        Rect mUnitConfMenuRect = new Rect();
                                                        CardView mUnitConfMenu = mUnitConfReturnedMenuView.findViewById(R.id.list_dialog_card);

                                                        mUnitConfMenu.setPivotX(0f);
                                                        mUnitConfMenu.setPivotY(0f);
                                                        mDistanceUnitConfigIcon.getGlobalVisibleRect(mUnitConfReturnedMenuRect);
                                                        mUnitConfMenu.getGlobalVisibleRect(mUnitConfMenuRect);
                                                        animateHelper.ShrinkOutAnim(mUnitConfMenu,
                                                                (mUnitConfReturnedMenuRect.left + mUnitConfReturnedMenuRect.right) / 2,
                                                                (mUnitConfReturnedMenuRect.top + mUnitConfReturnedMenuRect.bottom) / 2,
                                                                250);

                                                        mUnitConfMenu.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                                                                vGroup.removeView(mUnitConfReturnedMenuView);
                                                            }
                                                        }, 260);
                                                    }
                                                }
                                            }, 700);
                                        }
                                    });

                            if (mUnitConfReturnedMenuView != null) {
                                // Posted so the card is laid out before its rectangle is read. It
                                // grows from the icon's center out to the card's own top-left
                                // position over 250 ms.
                                mUnitConfReturnedMenuView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Rect mUnitConfReturnedMenuRect = new Rect();

                                        Rect mUnitConfMenuRect = new Rect();
                                        CardView mUnitConfMenu = mUnitConfReturnedMenuView.findViewById(R.id.list_dialog_card);

                                        mUnitConfMenu.setPivotX(0f);
                                        mUnitConfMenu.setPivotY(0f);
                                        mDistanceUnitConfigIcon.getGlobalVisibleRect(mUnitConfReturnedMenuRect);
                                        mUnitConfMenu.getGlobalVisibleRect(mUnitConfMenuRect);
                                        animateHelper.ShrinkFirstExpandInAnim(mUnitConfMenu,
                                                (mUnitConfReturnedMenuRect.left + mUnitConfReturnedMenuRect.right) / 2,
                                                (mUnitConfReturnedMenuRect.top + mUnitConfReturnedMenuRect.bottom) / 2,
                                                mUnitConfMenuRect.left,
                                                mUnitConfMenuRect.top,
                                                250);
                                    }
                                });
                            }
                        }
                    }
                }, 250);
                break;

            case R.id.area_unit_config_icon_block:
                animateHelper.ClickIconScaleDownUpAlpha(mAreaUnitConfigIconBlock);
                mAreaUnitConfigIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String title = mContext.getResources().getString(R.string.area_unit_config_title);
                        String[] sampleString = mContext.getResources().getStringArray(R.array.area_unit_item_array);

                        ArrayAdapter<String> distUnitArrayAdapter =
                                new ArrayAdapter<String>(mContext,
                                        R.layout.show_area_distance_unit_selection, sampleString);

                        if (!mActivity.isFinishing()) {
                            mUnitConfReturnedMenuView = cwoodGlobalMethod.listDialog(mActivity, R.layout.dialog_list, title, distUnitArrayAdapter, clickCount_areaUnitIndex,
                                    new cwoodGlobalMethod.listClickListener() {
                                        @Override
                                        public void clickFinished(int index) {
                                            // Same flow as the distance unit choice, applied to
                                            // the area index and the area format array.
                                            clickCount_areaUnitIndex = index;
                                            SharedPreference.write(SharedPreference.AREA_UNIT_INDEX, index);

                                            if (!mLatLngArray.isEmpty())
                                                drawPolygonAndSetResult();

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mUnitConfReturnedMenuView != null) {
                                                        Rect mUnitConfReturnedMenuRect = new Rect();
                                                        Rect mUnitConfMenuRect = new Rect();
                                                        CardView mUnitConfMenu = mUnitConfReturnedMenuView.findViewById(R.id.list_dialog_card);

                                                        mUnitConfMenu.setPivotX(0f);
                                                        mUnitConfMenu.setPivotY(0f);
                                                        mAreaUnitConfigIcon.getGlobalVisibleRect(mUnitConfReturnedMenuRect);
                                                        mUnitConfMenu.getGlobalVisibleRect(mUnitConfMenuRect);
                                                        animateHelper.ShrinkOutAnim(mUnitConfMenu,
                                                                (mUnitConfReturnedMenuRect.left + mUnitConfReturnedMenuRect.right) / 2,
                                                                (mUnitConfReturnedMenuRect.top + mUnitConfReturnedMenuRect.bottom) / 2,
                                                                250);
                                                        mUnitConfMenu.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                                                                vGroup.removeView(mUnitConfReturnedMenuView);
                                                            }
                                                        }, 260);
                                                    }
                                                }
                                            }, 700);
                                        }
                                    });

                            if (mUnitConfReturnedMenuView != null) {
                                mUnitConfReturnedMenuView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Rect mUnitConfReturnedMenuRect = new Rect();

                                        Rect mUnitConfMenuRect = new Rect();
                                        CardView mUnitConfMenu = mUnitConfReturnedMenuView.findViewById(R.id.list_dialog_card);

                                        mUnitConfMenu.setPivotX(0f);
                                        mUnitConfMenu.setPivotY(0f);
                                        mAreaUnitConfigIcon.getGlobalVisibleRect(mUnitConfReturnedMenuRect);
                                        mUnitConfMenu.getGlobalVisibleRect(mUnitConfMenuRect);
                                        animateHelper.ShrinkFirstExpandInAnim(mUnitConfMenu,
                                                (mUnitConfReturnedMenuRect.left + mUnitConfReturnedMenuRect.right) / 2,
                                                (mUnitConfReturnedMenuRect.top + mUnitConfReturnedMenuRect.bottom) / 2,
                                                mUnitConfMenuRect.left,
                                                mUnitConfMenuRect.top,
                                                250);
                                    }
                                });
                            }
                        }
                    }
                }, 250);
                break;
        }
    }

    /**
     * Handles a vertex request, and the checks are taken in order. A null location gives a toast.
     * An existing selection is only cleared and nothing is added. Compass mode gives a toast. A
     * marker tap in center-pin mode is ignored. Otherwise the vertex is appended to both lists,
     * the camera moves to it and the polygon is redrawn.
     */
    public void onMapClick(LatLng latLng, boolean tappedMarkerStatus) {

        if (latLng == null) {
            if ( !mActivity.isFinishing() && mToast != null ) {
                mToast.setText("No Location");
                mToast.show();
            }
        }
        else if (mSelectedMarker != null) {
            mClearNodeIcon.setImageResource(R.drawable.clear_marker);
            mSelectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(mGreenPinBitmap));
            mSelectedMarker = null;
            mGoogleMap.setOnCameraMoveListener(null);
            mGoogleMap.setOnCameraIdleListener(null);

            if (!mFingerTapMode) {
                setCamMoveListenerForShadowPolylineDrawing();
            }
        }
        else if (mCompassIconBlock.getTag().equals("on")) {
            if (!mActivity.isFinishing() && mToast != null) {
                mToast.setText(R.string.area_compass_mode);
                mToast.show();
            }
        }
        else if ( tappedMarkerStatus && !mFingerTapMode ) {  // if tapped on marker, just ignore
        }
        else {
            // Feedback follows the app's sound and vibration settings, with the duration overload
            // used below API 26.
            if (SystemAudioManager.clickCount_markerPlaceVibration) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    mVibrator.vibrate(mVibEffect);
                else
                    mVibrator.vibrate(VIBRATION_DURATION);
            }
            if (SystemAudioManager.clickCount_markerPlaceSound)
                MediaPlayer.create(mContext, R.raw.area_put_marker_mellau_button_click).start();

            // The marker is added before the position is appended, and both go at the end, so the
            // index alignment between the lists holds.
            mPinMarkerOptions.position(latLng);
            mMarkerArray.add(mGoogleMap.addMarker(mPinMarkerOptions));

            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

            mLatLngArray.add(latLng);
            drawPolygonAndSetResult();
        }
    }

    /**
     * Tears the mode down and returns the map to driving. mServiceExited is set first so a pending
     * wait loop stops. The engaged marker is handed over before the center marker is removed.
     * exitType "ServiceExit" restores the map mode, "EnterToMainService" enters the main service,
     * and any other value does neither.
     */
    protected void performServiceExit( final  String exitType){
        mServiceExited = true;
        if (mPlaceAreaAdapter != null)
            mPlaceAreaAdapter.clearAdapterAds();

        clearRecyclerView();
        destroyMediumRectangleBannerAD(true);

        mPositionAdjustCenterShadowMarker.setVisibility(View.INVISIBLE);
        mPlaceRouteDriveTopLayout.removeView(mPlaceAreaCalLayout);

        clearPolygonAndSetResult();
        // The pin bitmaps are released after all vertex markers are gone. The marker-click
        // listener that would reuse them is removed at the end of this method.
        if (mGreenPinBitmap != null) {
            mGreenPinBitmap.recycle();
            mGreenPinBitmap = null;
        }
        if (mRedPinBitmap != null) {
            mRedPinBitmap.recycle();
            mRedPinBitmap = null;
        }

        mPRDMan.mRouteLocationManager.setCLEngagedMarker(mAreaCalcCenterMarker, "Engaged Area", true);

        if (mCompassIconBlock.getTag().equals("on")) {
            mPRDMan.mDriveModeManager.confDriveWalkModeAndCamPosition(false, false, false, true);
        }
        if (mAreaCalcCenterMarker != null)
            mAreaCalcCenterMarker.remove();

        LatLng latLng = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(),
                GoogleMapClient.getCurrLocation().getLongitude());

        // Restores the drive marker at the current location with the marker selected in ddMan,
        // then shows both drive markers again.
        mPRDMan.mDriveModeManager.configMarker(DriveModeManager.mCurrDriveMarker,
                mPRDMan.mDriveModeManager.ddMan.getSelectedMarker(),
                latLng, 88, 88,
                0.5f, 0.5f, 13, 1f,
                true, "Driving Marker");

        DriveModeManager.mCurrDriveMarker.setPosition(latLng);
        DriveModeManager.mCurrDriveComMarker.setPosition(latLng);
        DriveModeManager.mCurrDriveMarker.setVisible(true);
        DriveModeManager.mCurrDriveComMarker.setVisible(true);

        mPRDMan.mGMClient.checkAndSetMapStyle();

        if (exitType.equals("ServiceExit"))
            mPRDMan.setupMapMode(true);
        else if (exitType.equals("EnterToMainService"))
            mPRDMan.EnterToMainService();

        // "exit" resets the map padding and refits the camera.
        areaMenuBottomSheetAdjustCamAction("exit");

        ImageButtonClickListener.clickCount_screenRotLock = mPreviousScreenRotLock;
        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
        SharedPreference.write(SharedPreference.AREA_INPUT_METHOD, mFingerTapMode);

        mGoogleMap.setOnCameraMoveListener(null);
        mGoogleMap.setOnCameraIdleListener(null);
        // Clearing the map listeners and the two references held by PlaceRouteDriveManager leaves
        // no callback or manager pointing at this instance.
        mGoogleMap.setOnMarkerClickListener(null);

        mPRDMan.mPlaceLatLng = null;
        mPRDMan.mPlaceAreaCalMan = null;
    }

    /**
     * Does nothing in compass mode. Otherwise it draws once right away, so the line appears
     * without waiting for a move, and then takes the camera-move slot. This replaces any drag
     * listener, which is why callers clear the selection before calling it.
     */
    public void setCamMoveListenerForShadowPolylineDrawing() {

        if (mCompassIconBlock.getTag().equals("on"))
            return;

        drawShadowMarkerPolyline();
        mGoogleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                drawShadowMarkerPolyline();
            }
        });
    }

    /**
     * Moves the measurement to a searched place. It clears all vertices, moves the center marker
     * and camera, and updates the engaged marker and addresses. It also draws a line from the
     * current location to the place and shows that distance in the distance text.
     */
    public void setPlaceForAreaCalculation(String primaryText, String secondaryText, LatLng placeLatLng, String currPrimaryAddr, String currSecondaryAddr) {
        clearPolygonAndSetResult();
        mTargetPlaceLatLng = new LatLng(placeLatLng.latitude, placeLatLng.longitude);

        // update the markers
        mAreaCalcCenterMarker.setPosition(mTargetPlaceLatLng);
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(mTargetPlaceLatLng));

        mCurrPrimaryAddr = currPrimaryAddr;
        mCurrSecondaryAddr = currSecondaryAddr;

        // update the engaged destination marker
        mPRDMan.mRouteLocationManager.mCLEngagedPosition.setRouteLocation(primaryText, mTargetPlaceLatLng,
                currPrimaryAddr, currSecondaryAddr, "Engaged Area", R.mipmap.gmap_location_engaged_area, 12f);
        mPRDMan.mRouteLocationManager.hideMarkers();

        // If compass mode is on, the tag is reset to "off" and the block is clicked without
        // animation, so the handler's switch-on path runs again and re-engages compass mode around
        // the new center.
        if (mCompassIconBlock.getTag().equals("on")) {
            mProxyClickFlag = true;
            mCompassIconBlock.setTag("off");
            mCompassIconBlock.performClick();
        }

        if (mPolylineToSearchedPosition != null)
            mPolylineToSearchedPosition.remove();

        LatLng mCurrMarkerPosition = new LatLng(
                GoogleMapClient.getCurrLocation().getLatitude(),
                GoogleMapClient.getCurrLocation().getLongitude());

        //Create a Polyline
        PolylineOptions mPolyOpt = new PolylineOptions();
        // Add locations to Polyline
        mPolyOpt.add(mCurrMarkerPosition, mTargetPlaceLatLng);
        mPolyOpt.color(mActivity.getResources().getColor(R.color.colorBank));
        mPolyOpt.width(3f);

        mPolylineToSearchedPosition = mGoogleMap.addPolyline(mPolyOpt);

        // The distance text shows the straight-line distance to the place until the next polygon
        // redraw overwrites it.
        double distanceInM = SphericalUtil.computeDistanceBetween(mCurrMarkerPosition, mTargetPlaceLatLng);
        distanceInM *= mDistanceConvertArray[clickCount_distUnitIndex];
        mDistanceText.setText(mDistanceStr + String.format(mDistUnitStrFormatArray[clickCount_distUnitIndex], distanceInM));
    }

    /**
     * Replaces the addresses used for the save hint, saved entries and share text without touching
     * the map.
     */
    public void setTitleAndAddr(String CurrPrimaryAddr, String CurrSecondaryAddr) {
        mCurrPrimaryAddr = CurrPrimaryAddr;
        mCurrSecondaryAddr = CurrSecondaryAddr;
    }

    /**
     * getX and getY include the view's translation. Adding half of the measured size gives the
     * pin's middle, so x 500 with a width of 60 yields 530.
     */
    protected void setupScreenCenterPoint() {
        int x = (int) (mPositionAdjustCenterShadowMarker.getX() + mPositionAdjustCenterShadowMarker.getMeasuredWidth()/2);
        int y = (int) (mPositionAdjustCenterShadowMarker.getY() + mPositionAdjustCenterShadowMarker.getMeasuredHeight()/2);
        mScreenCenterPoint = new Point(x, y);
    }

}
