/*
 * Runs a daily fitness review on top of a shared map and bottom sheet. The constructor wires the
 * sheet's fitness list, the mode button and the list's click and scroll callbacks, and hides the
 * drive and route markers. It then slides the sheet in and subscribes to step and calorie
 * recording. A successful step subscription leads to showStepCountOfToday, which reads today's
 * totals, plus the last thirty days when the list is flagged stale, and shows them in a dialog.
 * Each mode press cycles mFitnessServiceNumber 0, 1, 2, rebuilds chart entries from the list with
 * the epoch day as x, and calls walkReviewAllMarkersBoundAndCamAction, which frames the camera and
 * then draws or clears the line chart. The list and the chart stay in step through that shared
 * epoch-day x value, and clearWalkPathReviewRes and clearRecyclerView reset the map, chart, list
 * and static drive-mode state.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Objects;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.drakeet.support.toast.ToastCompat;
import com.google.maps.android.SphericalUtil;

/**
 * Holds the map, the shared bottom-sheet views and a chart view that it adds to the activity's
 * content root. It also writes static fields of DriveModeManager, GoogleMapClient, MainActivity
 * and cwoodGlobalMethod that other code reads.
 */
public class DailyFitnessInfoManager {
    private static final String TAG = "DailyFitnessInfoMan";

    private Activity mActivity = null;
    private Context mContext = null;
    private GoogleMap mGmap = null;

    private RouteLocationManager   mRouteLocationManager   = null;
    private DriveModeManager       mDriveModeManager       = null;
    private PlaceRouteDriveManager mPRDManager             = null;

    /**
     * Null until the first call of walkReviewAllMarkersBoundAndCamAction, which fills it once with
     * the current location and two offset points. Every later call reuses these bounds and takes
     * the branch that also computes chart margins and the pad point.
     */
    private LatLngBounds.Builder bounder = null;

    /**
     * Lists the step, calorie and distance types. In the code shown it is only used to build the
     * sign-in options whose access is revoked when step recording fails to subscribe.
     */
    private FitnessOptions mFitnessOptions    = null;
    protected int          mFitnessServiceNumber = 0;    //0-No chart  1-Duration+Distance  2-Steps+Calories

    /**
     * Set by the adapter's walkPathListNeedUpdate callback and cleared when showStepCountOfToday
     * starts the thirty-day reload. While it is false, only today's totals are read.
     */
    private boolean mWalkPathListNeedUpdateFlag = false;
    /**
     * Only ever cleared in this code. When it is true, the next button press skips its press
     * effect but still runs the mode change.
     */
    private boolean mBackkeyProxyClicked = false;
    protected boolean mMediaManHandlerSentFlag = false;

    private Toast mToast = null;

    private LinearLayout mMainServiceBottomSheet = null;
    //
    private RelativeLayout       mWalkPathRelativeLayout       = null;
    private NestedScrollView     mNearbyListNestedScrollView   = null;
    private LinearLayout         mFitnessRVContainer           = null;
    private RecyclerView         mWalkPathLinearRV             = null;
    private FloatingActionButton mFitnessServiceTypeButton     = null;

    private DailyFitnessInfoManager mThis = this;

    protected View                 mFitnessDialogView      = null;
    protected DailyFitnessListAdapter mWalkPathAdapter        = null;
    private   LinearLayoutManager     mWalkPathLinearLM       = null;
    /**
     * Polylines added by the mode button. Each press and clearWalkPathReviewRes remove them from
     * the map.
     */
    private   ArrayList<Polyline>     mPolylines              = null;
    /**
     * Screen point at the centre of the map area left over after the top padding, bottom sheet and
     * banner. It starts at (0, 0) and is recomputed on each camera pass after the first.
     */
    private   Point                   mWalkReviewMarkerPadPoint       = null;
    /**
     * Counts successful day reads during a thirty-day reload. The list is sorted and saved when
     * the count reaches 30.
     */
    private   int                     All30DaysCounter               = 0;
    /**
     * Checked for null before each use. When set, it is told to drop its media on every mode
     * change and on cleanup.
     */
    protected MediaPlaybackManager    mTrekMediaMan = null;

    //Chart Objects
    private AdView mAdView = null; //AdmobAD
    private View   mUnderLine = null;
    protected View       mChartView = null;
    private Description  mChartDescription = null;
    /**
     * Non-null only while a chart is shown. The list click and scroll handlers test it to choose
     * between moving the chart and showing a hint.
     */
    protected LineChart  mLineChart = null;
    private ViewGroup    mViewGroup = null;
    //The Fitness Chart Line Points
    private ArrayList<Entry> mLineEntries_1 = null;
    private ArrayList<Entry> mLineEntries_2 = null;
    private ArrayList<Entry> mLineEntries_3 = null;
    private ArrayList<Entry> mLineEntries_4 = null;
    /**
     * Chart margins in pixels, set in the padding callback of
     * walkReviewAllMarkersBoundAndCamAction. They stay 0 until its second branch has run at least
     * once.
     */
    private int topPaddingPX = 0;
    private int bottomPaddingPX = 0;
    private int leftPaddingPX = 0;
    private int rightPaddingPX = 0;
    private boolean mMovingMapAnimSelFlag = false;

    /**
     * The sheet passed in must contain every id looked up below, because each lookup is cast and
     * used without a null check. The GoogleMap calls here also need the main thread.
     */
    public DailyFitnessInfoManager(Activity activity,
                                   Context context,
                                   GoogleMap gmap,
                                   RouteLocationManager routeLocationManager,
                                   DriveModeManager driveModeManager,
                                   PlaceRouteDriveManager placeRouteDriveManager,
                                   LinearLayout serviceBottomSheet) {
        mActivity = activity;
        mContext  = context;
        mGmap = gmap;
        mRouteLocationManager = routeLocationManager;
        mDriveModeManager = driveModeManager;
        mPRDManager = placeRouteDriveManager;
        mWalkPathListNeedUpdateFlag = false;
        mBackkeyProxyClicked = false;
        mPolylines = null;
        mWalkReviewMarkerPadPoint = new Point(0, 0);

        // Built once. Later it only feeds the sign-in options used to revoke fitness access after
        // a failed step subscription.
        mFitnessOptions =
                FitnessOptions.builder()
                        .addDataType(
                                DataType.TYPE_STEP_COUNT_CUMULATIVE)
                        .addDataType(
                                DataType.TYPE_STEP_COUNT_DELTA)
                        .addDataType(
                                DataType.TYPE_CALORIES_EXPENDED)
                        .addDataType(DataType.TYPE_DISTANCE_DELTA)
                        .build();

        // The toast is created only for a live activity. Every later show checks both isFinishing
        // and mToast != null, so a toast that was never built is simply skipped. Its placeholder
        // text is replaced before each show.
        if (!mActivity.isFinishing())
        {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 123);
        }

        //The Nearby Bottom Sheet
        mMainServiceBottomSheet = serviceBottomSheet;
        //The Walk Path/Drive Review List
        mWalkPathRelativeLayout = (RelativeLayout)mMainServiceBottomSheet.findViewById(R.id.MPA_nearby_place_rv_sheet);
        // The nearby list and the fitness list share one sheet. Hiding the scroll view and showing
        // the fitness container switches the sheet to the fitness list.
        mNearbyListNestedScrollView = (NestedScrollView)mWalkPathRelativeLayout.findViewById(R.id.nearby_nestedscrollview);
        mNearbyListNestedScrollView.setVisibility(View.GONE);
        mFitnessRVContainer = (LinearLayout)mWalkPathRelativeLayout.findViewById(R.id.fitness_RV_container);
        mFitnessRVContainer.setVisibility(View.VISIBLE);
        mWalkPathLinearRV = (RecyclerView)mFitnessRVContainer.findViewById(R.id.fitness_list_RV);

        //DailyFitnessInfoManager.mFitnessServiceNumber Button
        mFitnessServiceTypeButton = (FloatingActionButton)mWalkPathRelativeLayout.findViewById(R.id.fitness_service_fab);
        // The tag mirrors the icon and is what the click handler reads to pick the next mode, so
        // tag and icon are set as a pair everywhere in the handler.
        mFitnessServiceTypeButton.setTag(R.drawable.fitness_watch);
        mFitnessServiceTypeButton.setImageResource(R.drawable.fitness_watch);
        // Each press advances the mode 0 → 1 → 2 → 0 and rebuilds the map line, the chart entry
        // lists and then, through the camera pass, the chart itself.
        mFitnessServiceTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1. Button click effect
                if (!mBackkeyProxyClicked)
                {
                   animateHelper.ClickIconScaleUpDownAlpha(mFitnessServiceTypeButton, 0.7f, 1.0f, 10, 100);
                }

                //2. Perform the Service.
                mFitnessServiceTypeButton.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Runs 250 ms after the press. The proxy flag is cleared here, so a set
                        // flag affects only the press effect of the one press that found it.
                        mBackkeyProxyClicked = false;
                        // The tag names the icon now shown, and each branch moves to the next one.
                        // fitness_watch gives mode 1 (duration and distance), step_counter gives
                        // mode 2 (steps and calories), and live_share_popup_in returns to mode 0
                        // with no chart. A tag matching none of the three leaves the mode
                        // unchanged, but the lines and entries are still rebuilt.
                        if (mFitnessServiceTypeButton.getTag().equals(R.drawable.live_share_popup_in)) {
                            mFitnessServiceNumber = 0;
                            mFitnessServiceTypeButton.setTag(R.drawable.fitness_watch);
                            mFitnessServiceTypeButton
                                    .setImageResource(R.drawable.fitness_watch);
                            if (mWalkPathAdapter != null)
                                mWalkPathAdapter.serviceTypeChanged(mFitnessServiceNumber);
                        } else if (mFitnessServiceTypeButton.getTag().equals(R.drawable.fitness_watch)) {
                            mFitnessServiceNumber = 1;
                            mFitnessServiceTypeButton.setTag(R.drawable.step_counter);
                            mFitnessServiceTypeButton
                                    .setImageResource(R.drawable.step_counter);
                            if (mWalkPathAdapter != null)
                                mWalkPathAdapter.serviceTypeChanged(mFitnessServiceNumber);
                        } else if (mFitnessServiceTypeButton.getTag().equals(R.drawable.step_counter)) {
                            mFitnessServiceNumber = 2;
                            mFitnessServiceTypeButton.setTag(R.drawable.live_share_popup_in);
                            mFitnessServiceTypeButton
                                    .setImageResource(R.drawable.live_share_popup_in);
                            if (mWalkPathAdapter != null)
                                mWalkPathAdapter.serviceTypeChanged(mFitnessServiceNumber);
                        }

                        //Reset the route lines.
                        if (mPolylines != null)
                        {
                            // Old lines are removed from the map before the list is replaced.
                            // Otherwise they would stay drawn with no reference left to remove
                            // them.
                            for(Polyline line : mPolylines)
                            {
                                line.remove();
                            }
                        }
                        mPolylines = new ArrayList<>();
                        // Create a stroke pattern of a dot followed by a gap.
                        List<PatternItem> pattern = Arrays.asList(new Dot(), new Gap(3));
                        // Create polyline options with the same color, width, and pattern.
                        PolylineOptions options = new PolylineOptions().width(10.0f)
                                 .zIndex(5.0f).color(mContext.getResources().getColor(R.color.colorRoute_drive))
                                 .startCap(new RoundCap()).endCap(new RoundCap())
                                 .pattern(pattern).jointType(JointType.ROUND);

                        // All four lists start empty on every press, so no points from an earlier
                        // list survive a mode change.
                        mLineEntries_1 = new ArrayList<>();
                        mLineEntries_2 = new ArrayList<>();
                        mLineEntries_3 = new ArrayList<>();
                        mLineEntries_4 = new ArrayList<>();
                        // clear now medias and playlist
                        if (mTrekMediaMan != null)
                            mTrekMediaMan.clearMediaResExit();

                        float convertFactor = 1.0f / 1000.0f;    //1 meter = 1.0f/1000.0f km
                        // A clickCount_metric of 1 selects miles; any other value keeps
                        // kilometres. A 2500 m day plots as 2.5 km, or about 1.553 miles. The
                        // right-axis label makes the same test when choosing its unit.
                        if (ImageButtonClickListener.clickCount_metric == 1)
                        {
                            //Miles
                            convertFactor = 0.0006213712f;       //1 meter = 0.0006213712 miles
                        }

                        // Each list element adds one entry to each of the four lists, so all four
                        // share the same x values in list order. drawFitnessChart sorts them by x
                        // before drawing.
                        for (DailyFitnessListAdapter.WalkPathElement currPathElement : mWalkPathAdapter.mWalkPathList)
                        {
                            // X is the day's number since 1970-01-01 in local time, so the sort by
                            // x in drawFitnessChart keeps date order across a month boundary. The
                            // list click and scroll handlers look up the same number.
                            String currDateString = Integer.toString(epochDay(currPathElement.getFitnessDate()));

                            // Duration in milliseconds becomes whole minutes by truncation:
                            // 5,430,000 ms is 90.5 min and plots as 90. The x value passes through
                            // a string and back. Epoch days are far below 16,777,216, so the float
                            // holds them exactly.
                            mLineEntries_1.add(new Entry(Float.parseFloat(currDateString), (int)(currPathElement.getDuration() / 1000L / 60L)));
                            mLineEntries_2.add(new Entry(Float.parseFloat(currDateString), currPathElement.getDistance() * convertFactor));
                            mLineEntries_3.add(new Entry(Float.parseFloat(currDateString), currPathElement.getSteps()));
                            mLineEntries_4.add(new Entry(Float.parseFloat(currDateString), currPathElement.getCalories()));
                        }

                        // The added line has no points. It is kept in mPolylines so that the next
                        // press or clearWalkPathReviewRes removes it from the map.
                        mPolylines.add(mGmap.addPolyline(options));
                        //Bound, camera action and chart drawing.
                        walkReviewAllMarkersBoundAndCamAction(false);
                    }
                }, 250);
            }   //call innclass onClick end
        });  //call setOnClickListener end

        //2. The Path Bottom Sheet
        mWalkPathRelativeLayout.setVisibility(View.INVISIBLE);
        //Set Current Drive Mode
        DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.PATH_REVIEW_DRIVING_MODE;
        // Path review mode and a camera speed threshold of 20 are written to static
        // DriveModeManager fields. clearWalkPathReviewRes later sets them to FREE_RUN_MODE and
        // 2.14.
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 20f;
        //1.Create Current Location Markers
        if (DriveModeManager.mCurrDriveMarker==null || DriveModeManager.mCurrDriveComMarker==null || DriveModeManager.mCompassMarker == null ||
                DriveModeManager.mCompassMarkerBar == null || DriveModeManager.mCompassTiltMoveDirMarker == null)
        {
            // If any one of the five static markers is missing, all five are created again at (0,
            // 0) from one shared option set. Four are styled right below. The walking marker is
            // styled with its icon and position once the sheet has slid in.
            DriveModeManager.mCurrDriveMarkerOption = new MarkerOptions()
                    .position(new LatLng(0, 0)).draggable(false);
            DriveModeManager.mCurrDriveMarker    = mGmap.addMarker(DriveModeManager.mCurrDriveMarkerOption);
            DriveModeManager.mCurrDriveComMarker = mGmap.addMarker(DriveModeManager.mCurrDriveMarkerOption);

            //Make Compass Markers
            //1. Create Compass Marker from mCurrLocation Exactly
            DriveModeManager.mCompassMarker      = mGmap.addMarker(DriveModeManager.mCurrDriveMarkerOption);
            //2. Create Compass Marker Bar from mCurrLocation Exactly
            DriveModeManager.mCompassMarkerBar   = mGmap.addMarker(DriveModeManager.mCurrDriveMarkerOption);
            //3. Create Map Tilt Moving Arrow Marker from mCurrLocation Exactly
            DriveModeManager.mCompassTiltMoveDirMarker = mGmap.addMarker(DriveModeManager.mCurrDriveMarkerOption);

            //2.Set These Current Location Markers
            mDriveModeManager.configMarker(DriveModeManager.mCurrDriveComMarker, R.mipmap.driving_marker_compass,
                    null, 88.0f, 88.0f,
                    0.5f, 0.5f, 7.8f, 1.0f, true, "Driving Compass Marker");

            mDriveModeManager.configMarker(DriveModeManager.mCompassMarker, R.mipmap.compass_map_marker,
                    null, 350.0f, 350.0f,
                    0.5f, 0.5f, 8.3f, 1.0f, true, "");
            mDriveModeManager.configMarker(DriveModeManager.mCompassMarkerBar, R.mipmap.compass_map_marker_bar,
                    null, 350.0f, 350.0f,
                    0.5f, 0.5f, 8.5f, 1.0f, true, "");
            mDriveModeManager.configMarker(DriveModeManager.mCompassTiltMoveDirMarker, R.mipmap.compass_map_tilt_moving_arrow,
                    null, 350.0f, 350.0f,
                    0.5f, 0.5f, 8.3f, 1.0f, true, "");
        }
        // All five are hidden whether or not they were just created. Only mCurrDriveMarker is
        // shown again later, at the current location.
        DriveModeManager.mCurrDriveMarker.setVisible(false);
        DriveModeManager.mCurrDriveComMarker.setVisible(false);
        DriveModeManager.mCompassMarker.setVisible(false);
        DriveModeManager.mCompassMarkerBar.setVisible(false);
        DriveModeManager.mCompassTiltMoveDirMarker.setVisible(false);
        //3.RouteLocationManager Markers, Both Invisible
        mRouteLocationManager.mStart.mMarker.setVisible(false);
        mRouteLocationManager.mDestination.mMarker.setVisible(false);

        //2.RecyclerView Initializing
        mWalkPathLinearRV.clearOnScrollListeners();
        // Recycled row views from earlier use of this shared list are discarded before the new
        // adapter is set. Old scroll listeners were removed on the line above, and a fresh one is
        // added at the end of the constructor.
        mWalkPathLinearRV.getRecycledViewPool().clear();
        // Fixed size lets the list skip a full relayout when items change without changing the
        // list's own size.
        mWalkPathLinearRV.setHasFixedSize(true);
        mWalkPathLinearLM = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mWalkPathLinearRV.setLayoutManager(mWalkPathLinearLM);
        //Initialize DailyFitnessListAdapter and Set To RV
        mWalkPathAdapter = new DailyFitnessListAdapter(mActivity,
                mContext,
                new DailyFitnessListAdapter.WalkPathClickListener()
                {
                    // Receives a row's values and its day as an epoch day. Only the day is used
                    // here.
                    @Override
                    public void walkPathClicked(String WalkPathName,
                                                long duration, int distance,
                                                int steps, int calories,
                                                int day, int position)
                    {
                        if (mLineChart != null)
                        {
                            // X is the epoch day, matching the chart entries. Data set index 1
                            // is the second set added: distance in mode 1, calories in mode 2.
                            // moveViewToX puts the day at the centre, so with a visible range of
                            // 10 the left edge moves to 5 days before it.
                            mLineChart.highlightValue(day, 1, true);
                            mLineChart.moveViewToX(day - mLineChart.getVisibleXRange() / 2);
                        }
                        else
                        {
                            // With no chart shown, as in mode 0 or before the first mode press, a
                            // row press only shows a hint toast.
                            if (!mActivity.isFinishing() && mToast != null)
                            {
                                mToast.setText("Please use the path review.");
                                mToast.show();
                            }
                        }
                    }

                    @Override
                    public void walkPathListNeedUpdate()
                    {
                        // Only marks the list as stale. The thirty-day reload happens on the next
                        // run of showStepCountOfToday.
                        mWalkPathListNeedUpdateFlag = true;
                    }
                });
        mWalkPathLinearRV.setAdapter(mWalkPathAdapter);
        mWalkPathAdapter.notifyDataSetChanged();

        //Bound and Camera Action.
        mWalkPathLinearRV.post(new Runnable()
        {
            @Override
            public void run()
            {
                //Make Bottom Sheet Slide In From Bottom
                animateHelper.SlideInOut(mWalkPathRelativeLayout, true, 0, 500);
                mWalkPathRelativeLayout.postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        // Clears the shared slide-in flag once the sheet is in, shows the mode
                        // button, and resets its tag so the first press selects mode 1.
                        MainActivity.nowSlideInFlag = false;
                        mFitnessServiceTypeButton.setVisibility(View.VISIBLE);
                        mFitnessServiceTypeButton
                                .setTag(R.drawable.fitness_watch);

                        //Put Moving Markers To Map
                        //1.Get the current Location
                        LatLng currLoc = new LatLng(
                                GoogleMapClient.getCurrLocation().getLatitude(),
                                GoogleMapClient.getCurrLocation().getLongitude());

                        //2.Configure the Current Location Markers
                        if (DriveModeManager.mCurrDriveMarker != null) {
                            // GoogleMapClient.getCurrLocation() is read twice above and must be
                            // non-null. The walking marker is placed there and made visible, while
                            // the other four markers stay hidden.
                            mDriveModeManager.configMarker(DriveModeManager.mCurrDriveMarker, R.mipmap.foot_marker_gold_new,
                                    currLoc, 26.0f, 35.0f,
                                    0.5f, 0.5f, 8.0f, 1.0f, true, "Walking Marker");
                            DriveModeManager.mCurrDriveMarker.setVisible(true);
                        }
                        //Bound and Camera Action.
                        walkReviewAllMarkersBoundAndCamAction(false);

                        // Step and calorie recording are subscribed separately, and their
                        // callbacks can arrive in either order. A step success goes on to
                        // showStepCountOfToday. A step failure revokes access before its toast. A
                        // calorie failure only shows a toast, and a calorie success does nothing.
                        fitnessSubscribe(new fitnessSubscribeFinishListener() {
                            @Override
                            public void onFitnessCaloriesSubscribeFailed() {
                                if (!mActivity.isFinishing() && mToast != null) {
                                    mToast.setText("Subscription error. Please try again.");
                                    mToast.show();
                                }
                            }

                            @Override
                            public void onFitnessStepSubscribeFailed() {
                                // revokeAccess withdraws the app's granted access for the
                                // signed-in account. The toast follows when that task completes,
                                // whether it succeeded or not.
                                GoogleSignInOptions gsos =
                                        new GoogleSignInOptions.Builder().addExtension(mFitnessOptions)
                                                .build();
                                GoogleSignIn.getClient(mContext, gsos)
                                        .revokeAccess()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task)
                                            {
                                                if (!mActivity.isFinishing() && mToast != null)
                                                {
                                                    mToast.setText("Subscription error. Please try again.");
                                                    mToast.show();
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onFitnessCaloriesSubscribeSucceed()
                            {
                            }

                            @Override
                            public void onFitnessStepSubscribeSucceed()
                            {
                                // Today's totals are read and shown only after step recording is
                                // confirmed.
                                showStepCountOfToday();
                            }
                        });
                    }
                }, 510);
            }
        });

        //////////////////////////NearbyRV Scrolling Listener//////////////////////////////////////////////////////////
        mWalkPathLinearRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Each time scrolling stops, the top row of the list is matched to its day on the
            // chart. Dragging and settling do nothing.
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {                                              //SCROLL_STATE_IDLE,TOUCH_SCROLL,SETTLING
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState)
                {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    {
                        //Get the view Visible Position
                        int firstVisibleViewPosition = mWalkPathLinearLM.findFirstVisibleItemPosition();
                        int firstCompletelyVisibleViewPosition = mWalkPathLinearLM.findFirstCompletelyVisibleItemPosition();
                        int lastCompletelyVisibleViewPosition = mWalkPathLinearLM.findLastCompletelyVisibleItemPosition();
                        int lastVisibleViewPosition = mWalkPathLinearLM.findLastVisibleItemPosition();
                        View tempview = null;
                        // Example: with rows 3 to 5 fully visible, the start is 3. If no row is
                        // fully visible, as with one tall row, the start is the last fully visible
                        // row if any, otherwise the last partly visible row, or 0 when there is
                        // none.
                        int VISIBLE_VIEW_POSITION = firstCompletelyVisibleViewPosition;   //The view position that will be considered
                        //Fall back when no item is completely visible from the top
                        if (firstCompletelyVisibleViewPosition <= -1) {
                            if (lastCompletelyVisibleViewPosition > -1)
                                VISIBLE_VIEW_POSITION = lastCompletelyVisibleViewPosition;
                            else
                                VISIBLE_VIEW_POSITION = Math.max(lastVisibleViewPosition, 0);
                        }
                        int i = 0;
                        // The loop moves past rows whose view is missing or GONE. If it finds
                        // none, i ends at lastCompletelyVisibleViewPosition + 1. With no fully
                        // visible row, the bound is -1, so the loop does not run and i keeps the
                        // start value.
                        for (i = VISIBLE_VIEW_POSITION; i <= lastCompletelyVisibleViewPosition; i++)
                        {   //Skip positions whose view is missing or gone
                            tempview = mWalkPathLinearLM.findViewByPosition(i);
                            if (tempview != null && !(tempview.getVisibility() == View.GONE)) {
                                break;
                            }
                        }
                        if (mLineChart != null)
                        {
                            // getAdjustedPosition maps the layout position to an item index. An
                            // index out of bounds makes the break leave the switch case without
                            // moving the chart.
                            i = mWalkPathAdapter.getAdjustedPosition(i);
                            if (!mWalkPathAdapter.IsIndexInBound(i))
                                break;
                            DailyFitnessListAdapter.WalkPathElement visiblePath =
                                    mWalkPathAdapter.getItem(i);
                            // Epoch day, the same x value the chart entries use.
                            int day = epochDay(visiblePath.getFitnessDate());

                            // Uses the same highlight and centring as a row press, so scrolling
                            // and pressing land the chart on the same day.
                            mLineChart.highlightValue(day, 1, true);
                            mLineChart.moveViewToX(day - mLineChart.getVisibleXRange() / 2);
                        }
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    {
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    {
                        break;
                    }
                }
            }
        });

    }    //Constructor end

    /**
     * The chart's x value for a date: days since 1970-01-01 in the device's time zone.
     */
    static int epochDay(Date date)
    {
        // Going through the system zone picks the local calendar day. A Date at 00:30 local time
        // maps to that day even when it is still the previous day in UTC. The int cast is exact
        // for dates within about 5.8 million years of 1970.
        return (int) date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    /**
     * Each step is skipped when its reference is already null, so calling this with no chart shown
     * does nothing. Otherwise it clears the chart data, removes the chart view from the content
     * root and drops all three references.
     */
    private void clearChartRes(){
        //ClearFitnessChart
        if (mLineChart!=null) {
            mLineChart.clear();
            mLineChart = null;
        }
        if (mViewGroup!=null && mChartView!=null) {
            mViewGroup.removeView(mChartView);
            mChartView = null;
            mViewGroup = null;
        }
    }

    /**
     * Releases the banner. The listener is detached before destroy so a late load result does not
     * reach it, then the view is hidden and the field dropped. The underline view is only hidden.
     */
    protected void destroyMediumRectangleBannerAD()
    {
        //Clear the AD Resource.
        if (mAdView!=null)
        {
            mAdView.setEnabled(false);
            mAdView.setAdListener(null);
            mAdView.destroy();  //release
            mAdView.setVisibility(View.GONE);
            mAdView = null;
        }

        if (mUnderLine!=null)
        {
            mUnderLine.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the medium-rectangle banner inside parentView, which must be a RelativeLayout holding
     * the medium_rect_banner and view_underline ids. It runs only when clickCount_inApp800 differs
     * from the number in the gr_inapp_purchase_800 resource and the magic string lacks the marker
     * it is checked for. Both views stay hidden until an ad loads.
     */
    private void displayMediumRectangleBannerAD(View parentView)
    {
        if  (ImageButtonClickListener.clickCount_inApp800 != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))
                && !ImageButtonClickListener.clickCount_bulletinAdEnableMagicString.contains("AAA") )
        {
            //0. For accidental Memory Leak
            if ( mAdView != null ) {
                mAdView.setEnabled(false);
                mAdView.setVisibility(View.GONE);
                mAdView = null;
            }
            if (mUnderLine!=null)
            {
                mUnderLine.setVisibility(View.GONE);
            }

            //1.Find the AD views.
            RelativeLayout dummy = (RelativeLayout) parentView;
            mAdView = (AdView) dummy.findViewById(R.id.medium_rect_banner);
            mUnderLine = dummy.findViewById(R.id.view_underline);
            //2.AD System Init.
            AdRequest adRequest = new AdRequest.Builder().build();
            //Retry_Count
            final int[] tryCountPathInfo = {0};
            //결과에 따른 동작
            mAdView.setAdListener(new AdListener() {
                boolean isLoaded = false;
                final int AD_LOAD_RETRY_NUMBER = 2;

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
                {
                    // tryCountPathInfo is a one-element array so the anonymous listener can update
                    // it. Each failure adds one and reloads while the count is below 2. The first
                    // failure (count 1) retries, and the second (count 2) stops, giving at most
                    // two load attempts. isLoaded blocks any retry after a success.
                    ++tryCountPathInfo[0];
                    if (!isLoaded)
                    {
                        if (mAdView!=null && tryCountPathInfo[0] < AD_LOAD_RETRY_NUMBER )
                            mAdView.loadAd(adRequest);
                    }
                    loadAdError.toString();
                    int errorCode = tryCountPathInfo[0];
                }

                @Override
                public void onAdOpened() {}

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    isLoaded = true;
                    // A successful load shows both the banner and its underline. The null check
                    // skips this when the banner field was cleared before the load finished.
                    if (mAdView!=null) {
                        mAdView.setVisibility(View.VISIBLE);
                        mUnderLine.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdClosed() {}
            });
            //2.1 Start loading the ad in the background.
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Results of fitnessSubscribe. Each subscription reports through its own task, so there is one
     * success-or-failure call for steps and one for calories.
     */
    public interface fitnessSubscribeFinishListener
    {
        void onFitnessStepSubscribeSucceed();
        void onFitnessStepSubscribeFailed();
        void onFitnessCaloriesSubscribeSucceed();
        void onFitnessCaloriesSubscribeFailed();
    }
    /**
     * Starts two recording subscriptions under the last signed-in account. requireNonNull throws
     * NullPointerException when no account is signed in, before either request is sent. A null
     * listener means the results are ignored.
     */
    protected void fitnessSubscribe(final fitnessSubscribeFinishListener listener)
    {
        Fitness.getRecordingClient(mActivity, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(mContext)))
                .subscribe(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .addOnCompleteListener(
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task)
                            {
                                if (task.isSuccessful())
                                {
                                    if (listener != null)
                                        listener.onFitnessStepSubscribeSucceed();
                                }
                                else
                                {
                                    if (listener != null)
                                        listener.onFitnessStepSubscribeFailed();
                                    Exception e = task.getException();
                                }
                            }
                        });

        Fitness.getRecordingClient(mActivity, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(mContext)))
                .subscribe(DataType.TYPE_CALORIES_EXPENDED)
                .addOnCompleteListener(
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful())
                                {
                                    if (listener != null)
                                        listener.onFitnessCaloriesSubscribeSucceed();
                                }
                                else
                                {
                                    if (listener != null)
                                        listener.onFitnessCaloriesSubscribeFailed();
                                    Exception e = task.getException();
                                }
                            }
                        });
    }

    /**
     * Results of getFitnessActivityOfDay: either the day's summed totals together with the Date
     * passed in, or the exception from the history read.
     */
    public interface fitnessGetDayDataListener
    {
        void onFitnessGetDataSucceed(long totalDuration, int totalDistance, int totalSteps, int totalCalories, Date targetDate);
        void onFitnessGetDataFailed(Exception e);
    }
    /**
     * Reads one local calendar day of steps, calories and distance from the fitness history and
     * reports summed totals. currentPickMonth uses Calendar's zero-based months, so 0 is January.
     * targetDate is not used in the query; it is only handed back, so callers with several reads
     * in flight can tell which day a result belongs to.
     */
    private void getFitnessActivityOfDay(final Date targetDate,
                                         int currentPickYear,
                                         int currentPickMonth,
                                         int currentPickDay,
                                         final fitnessGetDayDataListener listener)
    {
        Calendar cal = Calendar.getInstance();
        // user's local time zone in milliseconds since epoch
        cal.set(currentPickYear, currentPickMonth, currentPickDay, /*Hour*/0, /*Minute*/0, /*Second*/0);
        // The range runs from 00:00:00 to 23:59:59 in the device's default zone. The callers pass
        // fields read from a Calendar in that same zone.
        long startTime = cal.getTimeInMillis();

        cal.set(currentPickYear, currentPickMonth, currentPickDay, /*Hour*/23, /*Minute*/59, /*Second*/59);
        long endTime = cal.getTimeInMillis();

        DataReadRequest readRequest = new DataReadRequest.Builder()
                // The data request can specify multiple data types to return
                // effectively combining multiple data queries into one call.
                .read(DataType.TYPE_STEP_COUNT_DELTA)
                .read(DataType.TYPE_CALORIES_EXPENDED)
                .read(DataType.TYPE_DISTANCE_DELTA)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();

        // Success and failure listeners run on the main thread by default, and exactly one of them
        // fires per read.
        Fitness.getHistoryClient(mActivity, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(mContext)))
                .readData(readRequest)
                .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                    @Override
                    public void onSuccess(DataReadResponse response)
                    {
                        DataSet dataSet_stepCount = response
                                .getDataSet(DataType.TYPE_STEP_COUNT_DELTA);
                        DataSet dataSet_distanceCal = response
                                .getDataSet(DataType.TYPE_DISTANCE_DELTA);
                        DataSet dataSet_calorieCal = response
                                .getDataSet(DataType.TYPE_CALORIES_EXPENDED);

                        //1. Calculate total duration in milliseconds
                        long totalDuration = 0;
                        int totalSteps = 0;
                        float totalDistance = 0;
                        float totalCalories = 0;
                        int calories = 0;
                        int totalDistanceInt = 0;
                        // Duration sums the time spans of the step points, so gaps between them
                        // are not counted. Points from 10:00 to 10:05 and from 11:00 to 11:10 give
                        // 900,000 ms. Steps add every field of each point as an int.
                        for (DataPoint dp : dataSet_stepCount.getDataPoints())
                        {
                            long startTime = dp.getStartTime(TimeUnit.MILLISECONDS);
                            long endTime = dp.getEndTime(TimeUnit.MILLISECONDS);
                            totalDuration += (endTime - startTime);
                            for (Field field : dp.getDataType().getFields())
                                totalSteps += dp.getValue(field).asInt();
                        }
                        //2. Calculate total Distance in meters
                        for (DataPoint dp : dataSet_distanceCal.getDataPoints())
                            for (Field field : dp.getDataType().getFields())
                                totalDistance += dp.getValue(field).asFloat();
                        // Distance is summed in meters as a float and floored, so 1234.9 m becomes
                        // 1234. Calories are floored the same way below.
                        totalDistanceInt = (int)Math.floor(totalDistance);
                        //3. Calculate total Calories units in kCalories
                        for (DataPoint dp : dataSet_calorieCal.getDataPoints())
                            for (Field field : dp.getDataType().getFields())
                                totalCalories += dp.getValue(field).asFloat();
                        calories = (int)Math.floor(totalCalories);
                        //Get All Data
                        if (listener != null)
                            listener.onFitnessGetDataSucceed(totalDuration, totalDistanceInt, totalSteps, calories, targetDate);
                    }   //call onSuccess end
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                        if (listener != null)
                            listener.onFitnessGetDataFailed(e);
                    }
                });
    }

    /**
     * Shows today's totals in a dialog over the content root, refreshes the first list row, and
     * can grant the daily step medal. When the list is flagged stale, it first requests thirty
     * days, from today back 29 days, then calls itself once. With the flag now false, that second
     * call takes the today path.
     */
    private void showStepCountOfToday()
    {
        //To Prevent User Press Fitness Button Repeatedly
        if (cwoodGlobalMethod.isShownFlag)
            return;
        Calendar cal = Calendar.getInstance();
        //Get Daily Fitness Info And Display Total One!!!
        if (mWalkPathListNeedUpdateFlag)
        {
            // Cleared before the requests start, so the recursive call below does not reload a
            // second time.
            mWalkPathListNeedUpdateFlag = false;
            //Get Recent 30 days of Fitness Information.
            //Set Today To Not Rewarded
            ImageButtonClickListener.clickCount_todayRewardedMedalForSteps = 0;
            // The stored reward for today is reset to 0, which lets the step reward rule further
            // down grant again.
            SharedPreference.write(SharedPreference.USER_REWARDED_MEDAL_FOR_STEPS, ImageButtonClickListener.clickCount_todayRewardedMedalForSteps);

            // A new list replaces the adapter's list. Rows are added in the order the thirty reads
            // complete, not in date order.
            mWalkPathAdapter.mWalkPathList = new ArrayList<>();

            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy MMM d EEE", Locale.getDefault());

            All30DaysCounter = 0;
            for (int i = 0; i < 30; i++)
            {
                // Each pass asks for the day cal is on and then moves cal back one day, so the
                // requests cover today and the 29 days before it. Calendar.add handles month and
                // year rollover.
                getFitnessActivityOfDay(cal.getTime(),
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH),
                        new fitnessGetDayDataListener()
                        {
                            @Override
                            public void onFitnessGetDataSucceed(long totalDuration,
                                                                int totalDistance,
                                                                int totalSteps,
                                                                int totalCalories,
                                                                Date targetDate)
                            {
                                final String pathDate = formatter.format(targetDate);

                                String name = mContext.getResources().getString(R.string.fitness_path_example);
                                name = name + " " + pathDate;

                                All30DaysCounter++;
                                mWalkPathAdapter.mWalkPathList.add(new DailyFitnessListAdapter.WalkPathElement(
                                        name,
                                        totalDuration,
                                        totalDistance,
                                        totalSteps,
                                        totalCalories,
                                        targetDate));

                                // Only the thirtieth success sorts and saves the list. A failed
                                // day shows a toast and is not counted.
                                if (All30DaysCounter == 30)
                                    mWalkPathAdapter.SaveAndReloadAndSortPathList();

                                int currentPickDay = targetDate.getDate();
                            }

                            @Override
                            public void onFitnessGetDataFailed(Exception e)
                            {
                                if (!mActivity.isFinishing() && mToast != null)
                                {
                                    mToast.setText("Fail to fetch 30 days fitness data.");
                                    mToast.show();
                                }
                                Objects.toString(e);
                            }
                        });
                cal.add(Calendar.DATE, -1);
            }
            // Runs while the thirty reads are still in flight. It reads today again and builds the
            // dialog on its own.
            showStepCountOfToday();
            return;
        }

        // The today read. The dialog is built only when it succeeds; a failure shows a toast.
        getFitnessActivityOfDay(cal.getTime(),
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH),
                new fitnessGetDayDataListener()
                {
                    @Override
                    public void onFitnessGetDataSucceed(long totalDuration,
                                                        int totalDistance,
                                                        int totalSteps,
                                                        int totalCalories,
                                                        Date targetDate)
                    {
                        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy MMM d EEE a hh:mm", Locale.getDefault());
                        // The dialog's date line shows the time of this call, taken from cal and
                        // not from targetDate. The same formatter also names the refreshed list
                        // row below.
                        String currentCalendarDateTime = formatter.format(cal.getTime());

                        ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView()
                                .findViewById(android.R.id.content);
                        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                        // Inflated without a parent and then added to the content root, so it
                        // overlays the screen content. It is set invisible before the slide-in
                        // starts.
                        mFitnessDialogView = layoutInflater.inflate(R.layout.dialog_fitness_info_dismiss, null);
                        rootView.addView(mFitnessDialogView);
                        mFitnessDialogView.setVisibility(View.INVISIBLE);

                        TextView    fitness_info_date = (TextView)mFitnessDialogView.findViewById(R.id.fitness_info_date);
                        TextView    fitness_total_time_tv = (TextView)mFitnessDialogView.findViewById(R.id.fitness_total_time_tv);
                        TextView    fitness_total_distance_tv = (TextView)mFitnessDialogView.findViewById(R.id.fitness_total_distance_tv);
                        TextView    fitness_total_step_tv = (TextView)mFitnessDialogView.findViewById(R.id.fitness_total_step_tv);
                        TextView    fitness_calories_expended_tv = (TextView)mFitnessDialogView.findViewById(R.id.fitness_calories_expended_tv);
                        final TextView    fitness_info_dismiss_button = (TextView)mFitnessDialogView.findViewById(R.id.fitness_info_dismiss_button);

                        // Splits the step duration into hours, minutes and seconds, so 3,725,000
                        // ms prints 01:02:05. toHoursPart is the hour count modulo 24.
                        Duration day30 = Duration.ofMillis(totalDuration);
                        long HH = day30.toHoursPart();
                        long MM = day30.toMinutesPart();
                        long SS = day30.toSecondsPart();

                        String totalDuration1 = String.format("%02d:%02d:%02d", HH, MM, SS);
                        // Distance in the dialog is shown in whole meters whatever the miles
                        // setting is. Only the chart converts it.
                        String totalDistance2 = String.valueOf(totalDistance) + " m";
                        String totalSteps3 = String.valueOf(totalSteps) + " Steps";
                        String totalCalories4 = String.valueOf(totalCalories) + " Kcal";

                        fitness_info_date.setText(currentCalendarDateTime);
                        fitness_total_time_tv.setText(totalDuration1);
                        fitness_total_distance_tv.setText(totalDistance2);
                        fitness_total_step_tv.setText(totalSteps3);
                        fitness_calories_expended_tv.setText(totalCalories4);

                        //Make Info Dialog Slide In From Right
                        animateHelper.SlideInOut(mFitnessDialogView, true, 1, 280);
                        mFitnessDialogView.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                //0.Refresh the Daily Fitness Progress Dialog
                                String dateString = formatter.format(targetDate);
                                String name = mContext.getResources().getString(R.string.fitness_path_example);
                                name = name + " " + dateString;
                                // Runs 330 ms after the slide-in starts. List.set(0, ...) requires
                                // a non-empty list, and row 0 is taken to be today's row.
                                mWalkPathAdapter.mWalkPathList.set(0, new DailyFitnessListAdapter.WalkPathElement(
                                        name,
                                        totalDuration,
                                        totalDistance,
                                        totalSteps,
                                        totalCalories,
                                        targetDate));
                                mWalkPathAdapter.notifyItemChanged(0);

                                //1.Get Scored Medals
                                int rewardFlag = 0;
                                // Reward rule: more than 2500 steps and no reward recorded for
                                // today. With 3000 steps and a stored reward of 0, rewardFlag is 1
                                // & 1 = 1. With a stored reward of 5, it is 1 & 0 = 0. With
                                // exactly 2500 steps, it stays 0.
                                if (totalSteps > 2500)
                                    rewardFlag = 1;
                                rewardFlag &= (ImageButtonClickListener.clickCount_todayRewardedMedalForSteps == 0) ? 1 : 0;

                                // A configured reward of 0 grants nothing, even when the step rule
                                // passes.
                                if (rewardFlag==1 && ImageButtonClickListener.clickCount_medalRewardForSteps > 0)
                                {
                                    //Make Rewarding String
                                    String medalString = mContext.getResources().getString(R.string.fitness_steps_reward);
                                    medalString = medalString + ' ' +
                                            Integer.toString(ImageButtonClickListener.clickCount_medalRewardForSteps) + " Medals";
                                    //2.Award Some Medals To user and refresh medal textview.Play congratulating Sound.
                                    MediaPlayer medalUpMp = MediaPlayer.create(mContext, R.raw.medal_reward_sound_effect);
                                    medalUpMp.start();
                                    if (!mActivity.isFinishing() && mToast != null)
                                    {
                                        mToast.setText(medalString);
                                        mToast.show();
                                    }
                                    FirebaseDBUserProfile.RewardMedalsAndRefreshTextview(
                                            ImageButtonClickListener.clickCount_medalRewardForSteps);
                                    //3.Mark today's steps reward as given.
                                    ImageButtonClickListener.clickCount_todayRewardedMedalForSteps = ImageButtonClickListener.clickCount_medalRewardForSteps;
                                    // Storing the granted count, which is non-zero here, blocks
                                    // further grants until the next thirty-day reload resets it to
                                    // 0.
                                    SharedPreference.write(SharedPreference.USER_REWARDED_MEDAL_FOR_STEPS, ImageButtonClickListener.clickCount_todayRewardedMedalForSteps);
                                }
                            }
                        }, 330);

                        mFitnessDialogView.requestFocus();
                        // While set, this flag makes showStepCountOfToday return at once, until
                        // the dismiss sequence clears it.
                        cwoodGlobalMethod.isShownFlag = true;
                        //Button Click Listener.
                        fitness_info_dismiss_button.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Dismiss runs in steps: the press effect, the slide-out after 250
                                // ms, then removal 330 ms later. The shown flag is cleared only
                                // after the view has been removed from its parent.
                                animateHelper.ClickIconScaleUpDownAlpha(fitness_info_dismiss_button,
                                        0.8f, 1.0f, 10, 100);
                                fitness_info_dismiss_button.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run() {
                                        //Make Dialog Slide Out
                                        animateHelper.SlideInOut(mFitnessDialogView, false, 0, 280);
                                        mFitnessDialogView.postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run() {
                                                if (mFitnessDialogView!=null)
                                                {
                                                    ViewGroup parentView = (ViewGroup) mFitnessDialogView.getParent();
                                                    parentView.removeView(mFitnessDialogView);
                                                }
                                                mFitnessDialogView = null;
                                                cwoodGlobalMethod.isShownFlag = false;
                                            }
                                        }, 330);
                                    }
                                }, 250);
                            }
                        });
                    }   //call listener onSuccess end

                    @Override
                    public void onFitnessGetDataFailed(Exception e)
                    {
                        if (!mActivity.isFinishing() && mToast != null)
                        {
                            mToast.setText("Fail to fetch fitness data.");
                            mToast.show();
                        }
                        Objects.toString(e);
                    }
                });
    }

    /**
     * Detaches the list completely: scroll listeners, recycled views, laid-out children, adapter
     * and layout manager, then drops the reference. It does nothing when the list is already null.
     */
    protected void clearRecyclerView()
    {
        if (mWalkPathLinearRV != null)
        {
            //1.RecyclerView Resource Clear
            mWalkPathLinearRV.clearOnScrollListeners();
            mWalkPathLinearRV.getRecycledViewPool().clear();
            mWalkPathLinearRV.removeAllViewsInLayout();
            mWalkPathLinearRV.setAdapter(null);
            mWalkPathLinearRV.setLayoutManager(null);
            mWalkPathLinearRV = null;
        }
    }

    /**
     * Undoes the review's map and chart state. It removes the lines, chart and media, resets the
     * static DriveModeManager settings, and moves the start marker to the current location,
     * hidden. mPolylines keeps its entries after their lines are removed.
     */
    protected void clearWalkPathReviewRes()
    {
        //1.Clear the Polylines
        if (mPolylines!=null)
        {
            for (Polyline currLine : mPolylines)
            {
                currLine.remove();
            }
        }

        //2.ClearFitnessChart
        clearChartRes();

        // clear now medias and playlist
        if (mTrekMediaMan != null)
            mTrekMediaMan.clearMediaResExit();
        //3.Reset the Current Drive Mode
        DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE;
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
        //Static Member
        DriveModeManager.CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200;
        // Copied rather than assigned, so later writes to GMAP_ZOOM_FACTOR do not change
        // DEFAULT_ZOOM_FACTOR.
        DriveModeManager.GMAP_ZOOM_FACTOR = Arrays.copyOf(DriveModeManager.DEFAULT_ZOOM_FACTOR,
                DriveModeManager.DEFAULT_ZOOM_FACTOR.length);
        //3.1Modify the mPadPoint
        DriveModeManager.mPadPoint = (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ?
                DriveModeManager.mPortraitPadPoint : DriveModeManager.mLandscapePadPoint;
        //4.Configure the Current Location Markers
        LatLng currLoc = new LatLng(GoogleMapClient.getLocation().getLatitude(),
                GoogleMapClient.getLocation().getLongitude());
        // Uses GoogleMapClient.getLocation(), which must be non-null. The start marker is moved
        // there and hidden again along with the destination marker.
        mRouteLocationManager.mStart.setRouteLocation(currLoc, "Start", "You are here.",
                R.mipmap.gmap_location_start, 12);
        mRouteLocationManager.mStart.mMarker.setVisible(false);
        mRouteLocationManager.mDestination.mMarker.setVisible(false);
    }

    /**
     * Frames the camera and then draws or clears the chart inside the padding callback, so the
     * chart appears only after padding is applied. resetMediaButtons matters only when
     * mTrekMediaMan is set. It then reapplies its orientation layout and resets its two buttons to
     * their default icons and tag.
     */
    protected void walkReviewAllMarkersBoundAndCamAction(final boolean resetMediaButtons)
    {
        if (mTrekMediaMan != null && resetMediaButtons) {
            //Control Panels Depending On screen Orientation
            mTrekMediaMan.onConfigurationChanged();

            //Reset The Chart hide show button.
            mTrekMediaMan.mChartHideShowButton.setImageResource(R.drawable.chart_on);
            //Reset the marker animation select button
            mTrekMediaMan.mMarkerAnimSelButton.setImageResource(R.drawable.path_review_map_bound);
            mTrekMediaMan.mMarkerAnimSelButton.setTag(R.drawable.path_review_map_bound);
        }

        //Path Review의 Bound들은 한번만 수행한다
        if (bounder==null)
        {
            //Include the current location and the points 300m ahead and behind along the camera bearing
            LatLng startPosition  = new LatLng(
                    GoogleMapClient.getCurrLocation().getLatitude(),
                    GoogleMapClient.getCurrLocation().getLongitude());

            bounder = new LatLngBounds.Builder();
            bounder.include(startPosition);
            // Bounds are the current location plus points 300 m ahead and behind along the camera
            // bearing. With bearing 90, the offsets go 300 m east and, at 270, 300 m west, so the
            // frame spans about 600 m along the screen's up direction.
            float distance = 300f;                              //distance in meters
            LatLng peripheralPosition1 =
                    SphericalUtil.computeOffset(
                            startPosition,
                            distance,
                            mGmap.getCameraPosition().bearing);      //this bearing for detecting up direction
            bounder.include(peripheralPosition1);
            LatLng peripheralPosition2 =
                    SphericalUtil.computeOffset(
                            startPosition,
                            distance,
                            (mGmap.getCameraPosition().bearing+180)%360);
            bounder.include(peripheralPosition2);

            //All Fitness History Chart Mode
            mPRDManager.RecentDestNearbyMapPadding(10, 38, 10, 10,
                    false, new PlaceRouteDriveManager.mapPaddingFinishListener() {
                @Override
                public void mapPaddingFinished(Rect mapPaddingRect, Rect bottomSheetRect) {
                    try {
                        GoogleMapClient.camPosition = null;
                        GoogleMapClient.coordsBound = bounder.build();
                        // newLatLngBounds with padding 0 throws IllegalStateException while the
                        // map has no size yet. The catch skips the camera move but not the chart
                        // step below.
                        mGmap.animateCamera(
                                CameraUpdateFactory.newLatLngBounds(GoogleMapClient.coordsBound, 0));
                    }
                    catch (IllegalStateException e)
                    {
                    }
                    // The mode is non-zero only after a button press, and that press also built
                    // the entry lists. Mode 0 removes any chart shown.
                    if (mFitnessServiceNumber != 0)
                    {
                        drawFitnessChart(mLineEntries_1, mLineEntries_2, mLineEntries_3, mLineEntries_4,
                                "Fitness Data", (int)mFitnessServiceNumber);
                    }
                    else
                    {
                        clearChartRes();
                    }
                }
            });
        }
        else
        {
            ////1. Bound에 포커싱
            mPRDManager.RecentDestNearbyMapPadding(10, 38, 10, 10, false,
                    new PlaceRouteDriveManager.mapPaddingFinishListener() {
                        @Override
                        public void mapPaddingFinished(Rect mapPaddingRect, Rect bottomSheetRect) {
                            // Portrait: the sheet is below the map, so its height and the banner
                            // go into the bottom margin. Example: a 2000 px screen, top padding
                            // 200, sheet 600 and banner 150 leave a map height of 1050, so the pad
                            // point y is 200 + 525 = 725, centred horizontally.
                            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                int heightPX = bottomSheetRect.bottom - bottomSheetRect.top;
                                leftPaddingPX = (int) cwoodGlobalMethod.convertDpToPixel(2.0f, mContext);
                                topPaddingPX = (int) cwoodGlobalMethod.convertDpToPixel(1.0f, mContext) + mapPaddingRect.bottom;
                                rightPaddingPX = (int) cwoodGlobalMethod.convertDpToPixel(2.0f, mContext);
                                bottomPaddingPX = (int)cwoodGlobalMethod.convertDpToPixel(1.0f, mContext) + heightPX + MainActivity.bottomBannerHeight;

                                int screenViewHeight = DisplaySetManager.mDisplayMetrics.heightPixels - mapPaddingRect.bottom
                                        - heightPX - MainActivity.bottomBannerHeight;
                                mWalkReviewMarkerPadPoint = new Point(DisplaySetManager.mDisplayMetrics.widthPixels / 2, mapPaddingRect.bottom + screenViewHeight / 2);
                            } else {
                                // Landscape: the sheet's right edge becomes the left margin.
                                // Example: a width of 2400 and a sheet right edge at 900 leave
                                // 1500 px of map, so the pad point x is 900 + 750 = 1650.
                                leftPaddingPX = (int) cwoodGlobalMethod.convertDpToPixel(2.0f, mContext) + bottomSheetRect.right;
                                topPaddingPX = (int) cwoodGlobalMethod.convertDpToPixel(1.0f, mContext) + mapPaddingRect.bottom;
                                rightPaddingPX = (int) cwoodGlobalMethod.convertDpToPixel(2.0f, mContext);
                                bottomPaddingPX = (int) cwoodGlobalMethod.convertDpToPixel(1.0f, mContext) + MainActivity.bottomBannerHeight;

                                int screenViewWidth = DisplaySetManager.mDisplayMetrics.widthPixels - bottomSheetRect.right;
                                int screenViewHeight = DisplaySetManager.mDisplayMetrics.heightPixels - mapPaddingRect.bottom - MainActivity.bottomBannerHeight;
                                mWalkReviewMarkerPadPoint = new Point(bottomSheetRect.right + (screenViewWidth / 2),
                                        mapPaddingRect.bottom + (screenViewHeight / 2));
                            }
                            try {
                                GoogleMapClient.camPosition = null;
                                GoogleMapClient.coordsBound = bounder.build();
                                // Animates to the bounds over 1200 ms. When that finishes, a
                                // second animateCamera to the same bounds runs at the default
                                // duration. A cancelled first animation does nothing more.
                                mGmap.animateCamera(
                                        CameraUpdateFactory.newLatLngBounds(GoogleMapClient.coordsBound,
                                                0), 1200, new GoogleMap.CancelableCallback() {
                                            @Override
                                            public void onFinish() {
                                                mGmap.animateCamera(
                                                        CameraUpdateFactory.newLatLngBounds(GoogleMapClient.coordsBound,
                                                                0));
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });
                            } catch (IllegalStateException e) {
                            }
                            //All Fitness History Chart Mode
                            if (mFitnessServiceNumber != 0)
                            {
                                drawFitnessChart(mLineEntries_1, mLineEntries_2, mLineEntries_3, mLineEntries_4,
                                        "Fitness Data", (int)mFitnessServiceNumber);
                            }
                            else
                            {
                                clearChartRes();
                            }
                        }
                    });
        }
    }

    /**
     * Builds a new chart view over the content root, using the margins from the last padding pass.
     * Mode 1 puts duration on the left axis and distance on the right; mode 2 puts steps on the
     * left and calories on the right. The entry lists are sorted in place, so the caller's fields
     * change order too. Any other mode number leaves the data-set list empty and draws an empty
     * chart.
     */
    private void drawFitnessChart(ArrayList<Entry> lineEntry1,
                                  ArrayList<Entry> lineEntry2,
                                  ArrayList<Entry> lineEntry3,
                                  ArrayList<Entry> lineEntry4,
                                  String lineLabel,
                                  int drawFitnessLineNumber/*1-duration+distance 2-step+calorie*/)
    {
        // When all four lists are null, nothing is drawn and any earlier chart stays on screen.
        if (lineEntry1==null && lineEntry2==null &&lineEntry3==null && lineEntry4==null)
            return;

        // The line chart expects entries in ascending x. Sorting by epoch day puts them in date
        // order, so a list that arrives newest first ends up reversed.
        if (lineEntry1!=null)
            Collections.sort(lineEntry1, new EntryXComparator());
        if (lineEntry2!=null)
            Collections.sort(lineEntry2, new EntryXComparator());
        if (lineEntry3!=null)
            Collections.sort(lineEntry3, new EntryXComparator());
        if (lineEntry4!=null)
            Collections.sort(lineEntry4, new EntryXComparator());

        // Any earlier chart is removed before a new view is inflated, so at most one chart is
        // attached at a time.
        clearChartRes();
        //0-1. 차트 인플레이팅
        mViewGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflating with the content root as parent but without attaching gives the view
        // FrameLayout layout params, which the cast below relies on. The view is added only after
        // its margins are set.
        mChartView = LayoutInflater.from(mActivity).inflate(R.layout.show_line_chart_basic, mViewGroup, false);

        //0-2. 차트 레이아웃 / 에니메이션 설정
        FrameLayout.LayoutParams dummy = (FrameLayout.LayoutParams) mChartView.getLayoutParams();
        dummy.setMargins(leftPaddingPX, topPaddingPX, rightPaddingPX, bottomPaddingPX);
        mChartView.setLayoutParams(dummy);
        mViewGroup.addView(mChartView);
        mChartView.requestFocus();
        // Kept invisible until the slide-in that is posted at the end of this method.
        mChartView.setVisibility(View.INVISIBLE);

        //1. Set some objects.
        mLineChart = (LineChart) mChartView.findViewById(R.id.line_chart);
        mChartDescription = mLineChart.getDescription();
        // Final arrays let the anonymous axis formatters store their unit text. unitYAXIS holds
        // the left unit at 0 and the right unit at 1.
        final String[] unitXAXIS = new String[1];
        final String[] unitYAXIS = new String[2];
        //2. Create line data set
        LineData lineChartData = null;
        //Data sets can be application by a class which implemetns one of the ILineDataSet interfaces.
        // And the data set should implement ILineRadarDataSet interface for line chart and it's derived class
        //(such as LineDataSet) to enable usage in LineChart class.
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (drawFitnessLineNumber == 1)
        {
            if (lineEntry1!=null)
            {
                // Duration uses the left axis and distance the right, so minutes and km or miles
                // each get their own scale. When both lists are present, distance is data set
                // index 1, the index the list's highlight calls use.
                LineDataSet dataSet1 = new LineDataSet(lineEntry1, "Duration");
                dataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
                dataSet1.setLineWidth(1f);
                dataSet1.setColor(mContext.getResources().getColor(R.color.colorWhite));
                dataSet1.setCircleColor(mContext.getResources().getColor(R.color.colorDuration));
                dataSet1.setCircleRadius(2.8f);
                dataSet1.setCircleHoleRadius(1.2f);
                dataSet1.setDrawCircles(true);
                dataSet1.setDrawHighlightIndicators(true);
                dataSet1.setHighLightColor(mContext.getResources().getColor(R.color.colorDuration));
                dataSet1.setHighlightLineWidth(1.8f);
                dataSet1.setHighlightEnabled(true);
                dataSet1.setValueTextSize(11f);
                dataSet1.setValueTextColor(mContext.getResources().getColor(R.color.colorWhite));
                dataSet1.setDrawValues(false);
                dataSet1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                dataSets.add(dataSet1);
            }
            if (lineEntry2!=null)
            {
                LineDataSet dataSet2 = new LineDataSet(lineEntry2, "Distance");
                dataSet2.setAxisDependency(YAxis.AxisDependency.RIGHT);
                dataSet2.setLineWidth(1f);
                dataSet2.setColor(mContext.getResources().getColor(R.color.colorWhite));
                dataSet2.setCircleColor(mContext.getResources().getColor(R.color.colorDistance));
                dataSet2.setCircleRadius(2.8f);
                dataSet2.setCircleHoleRadius(1.2f);
                dataSet2.setDrawCircles(true);
                dataSet2.setDrawHighlightIndicators(true);
                dataSet2.setHighLightColor(mContext.getResources().getColor(R.color.colorDistance));
                dataSet2.setHighlightLineWidth(1.8f);
                dataSet2.setHighlightEnabled(true);
                dataSet2.setValueTextSize(11f);
                dataSet2.setValueTextColor(mContext.getResources().getColor(R.color.colorWhite));
                dataSet2.setDrawValues(false);
                dataSet2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                dataSets.add(dataSet2);
            }
            //2.2
            YAxis leftAxis = mLineChart.getAxisLeft();
            YAxis rightAxis = mLineChart.getAxisRight();

            //2.3 Manage View
            leftAxis.setAxisLineColor(mContext.getResources().getColor(R.color.colorWhite));
            leftAxis.setGridColor(mContext.getResources().getColor(R.color.colorWhite));
            leftAxis.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            leftAxis.setValueFormatter(new IndexAxisValueFormatter()
            {
                @Override
                public String getFormattedValue(float value)
                {
                    unitYAXIS[0] = " Min";
                    // Labels are whole numbers, so 45.7 prints as "45 Min".
                    return (String.valueOf((int) value) + unitYAXIS[0]);
                }
            });
            rightAxis.setAxisLineColor(mContext.getResources().getColor(R.color.colorWhite));
            rightAxis.setGridColor(mContext.getResources().getColor(R.color.colorWhite));
            rightAxis.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            rightAxis.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value)
                {
                    // The unit is chosen each time a label is drawn, with the same
                    // clickCount_metric test used when the distance points were built.
                    if (ImageButtonClickListener.clickCount_metric == 1) //Miles
                    {
                        unitYAXIS[1] = " miles";
                    } else {
                        //Kilometers
                        unitYAXIS[1] = " Km";
                    }
                    return (String.valueOf((int) value) + unitYAXIS[1]);
                }
            });

            leftAxis.setLabelCount(4);
            rightAxis.setLabelCount(4);

            mLineChart.animateY(1000);
        }
        else if (drawFitnessLineNumber == 2)
        {
            if (lineEntry3!=null)
            {
                // Mode 2 follows mode 1: steps on the left axis, and calories on the right as data
                // set index 1 when both lists are present.
                LineDataSet dataSet3 = new LineDataSet(lineEntry3, "Steps");
                dataSet3.setAxisDependency(YAxis.AxisDependency.LEFT);
                dataSet3.setLineWidth(1f);
                dataSet3.setColor(mContext.getResources().getColor(R.color.colorWhite));
                dataSet3.setCircleColor(mContext.getResources().getColor(R.color.colorSteps));
                dataSet3.setCircleRadius(2.8f);
                dataSet3.setCircleHoleRadius(1.2f);
                dataSet3.setDrawCircles(true);
                dataSet3.setDrawHighlightIndicators(true);
                dataSet3.setHighLightColor(mContext.getResources().getColor(R.color.colorSteps));
                dataSet3.setHighlightLineWidth(1.8f);
                dataSet3.setHighlightEnabled(true);
                dataSet3.setValueTextSize(11f);
                dataSet3.setValueTextColor(mContext.getResources().getColor(R.color.colorWhite));
                dataSet3.setDrawValues(false);
                dataSet3.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                dataSets.add(dataSet3);
            }
            if (lineEntry4!=null)
            {
                LineDataSet dataSet4 = new LineDataSet(lineEntry4, "Calories");
                dataSet4.setAxisDependency(YAxis.AxisDependency.RIGHT);
                dataSet4.setLineWidth(1f);
                dataSet4.setColor(mContext.getResources().getColor(R.color.colorWhite));
                dataSet4.setCircleColor(mContext.getResources().getColor(R.color.colorCalories));
                dataSet4.setCircleRadius(2.8f);
                dataSet4.setCircleHoleRadius(1.2f);
                dataSet4.setDrawCircles(true);
                dataSet4.setDrawHighlightIndicators(true);
                dataSet4.setHighLightColor(mContext.getResources().getColor(R.color.colorCalories));
                dataSet4.setHighlightLineWidth(1.8f);
                dataSet4.setHighlightEnabled(true);
                dataSet4.setValueTextSize(11f);
                dataSet4.setValueTextColor(mContext.getResources().getColor(R.color.colorWhite));
                dataSet4.setDrawValues(false);
                dataSet4.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                dataSets.add(dataSet4);
            }
            //3.2
            YAxis leftAxis = mLineChart.getAxisLeft();
            YAxis rightAxis = mLineChart.getAxisRight();

            //3.3 Manage View
            leftAxis.setAxisLineColor(mContext.getResources().getColor(R.color.colorWhite));
            leftAxis.setGridColor(mContext.getResources().getColor(R.color.colorWhite));
            leftAxis.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            leftAxis.setValueFormatter(new IndexAxisValueFormatter()
            {
                @Override
                public String getFormattedValue(float value)
                {
                    unitYAXIS[0] = " Steps";
                    return (String.valueOf((int) value) + unitYAXIS[0]);
                }
            });
            rightAxis.setAxisLineColor(mContext.getResources().getColor(R.color.colorWhite));
            rightAxis.setGridColor(mContext.getResources().getColor(R.color.colorWhite));
            rightAxis.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            rightAxis.setValueFormatter(new IndexAxisValueFormatter()
            {
                @Override
                public String getFormattedValue(float value) {
                    unitYAXIS[1] = " KCal";
                    return (String.valueOf((int) value) + unitYAXIS[1]);
                }
            });

            leftAxis.setLabelCount(4);
            rightAxis.setLabelCount(4);

            mLineChart.animateY(1000);
        }
        //1.1
        lineChartData = new LineData(dataSets);

        //1.2 Configure The X-AXIS
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        // The 1-day step is recorded, but with granularity disabled on the next line it is not
        // enforced when label positions are chosen.
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxis.setGranularityEnabled(false);

        //1.2.1 X-AXIS View Settings
        xAxis.setAxisLineColor(mContext.getResources().getColor(R.color.colorWhite));
        xAxis.setGridColor(mContext.getResources().getColor(R.color.colorWhite));
        xAxis.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        xAxis.setLabelRotationAngle(0f);
        xAxis.setLabelCount(10);
        // Example: an x that falls on the 7th of its month is labelled "7 ". The month is not
        // shown, so days from two months can share a label.
        xAxis.setValueFormatter(new IndexAxisValueFormatter()
        {
            @Override
            public String getFormattedValue(float value)
            {
                unitXAXIS[0] = " ";
                // X is an epoch day; its label is the day of month followed by a space.
                return (String.valueOf(LocalDate.ofEpochDay((long) value).getDayOfMonth())+unitXAXIS[0]);
            }
        });

        //1.2.2 Set The Chart Description
        mChartDescription.setText(mContext.getResources().getString(
                drawFitnessLineNumber == 1 ? R.string.walk_path_time_dist_changes : R.string.walk_path_step_calorie_changes));
        mChartDescription.setTextSize(14f);
        mChartDescription.setTypeface(Typeface.DEFAULT);
        mChartDescription.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        //2.1 The data set must be set to the chart
        mLineChart.setDrawMarkers(true);

        mLineChart.setTouchEnabled(true);
        mLineChart.getLegend().setTextSize(13f);
        mLineChart.getLegend().setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        // Data is attached after all axis and description settings, and invalidate requests the
        // redraw. The legend is then disabled.
        mLineChart.setData(lineChartData);
        mLineChart.invalidate();
        mLineChart.getLegend().setEnabled(false);

        //5. setOnChartValueSelectedListener
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h)
            {
            }

            @Override
            public void onNothingSelected()
            {
            }
        });

        //6. Graph animation set
        mChartView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Posted so the slide-in starts after the view added above has been attached,
                // rather than during this method.
                animateHelper.SlideInOut(mChartView, true, 1, 480);
            }
        });
    }
}
