/*
 * Runs the review of a recorded path on the map. The constructor puts the shared DriveModeManager
 * statics into path-review mode, prepares the marker set and fills the bottom-sheet list through
 * DrivePathListAdapter. When a path is picked, the click listener copies its locations and road
 * names into fields, draws a dotted polyline, collects chart entries for the chosen service and
 * may open a video through MediaPlaybackManager. pathReviewAllMarkersBoundAndCamAction then waits
 * for map padding, derives chart margins and a marker pad point, fits the camera to the path and
 * draws the altitude or speed chart, whose selections move the marker, seek the video or feed
 * synthetic locations. clearPathReviewRes, clearRecyclerView and destroyMediumRectangleBannerAD
 * undo that state and restore the free-run values in DriveModeManager's static fields.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SyvaNo.DrivePathListAdapter.PathLocation;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;
import com.google.maps.android.SphericalUtil;

/**
 * Most mode changes made here are writes to static fields of DriveModeManager and GoogleMapClient,
 * so they outlive any single call and stay in force until clearPathReviewRes puts the free-run
 * values back.
 */
public class DrivePathInfoManager {
    private static final String TAG = "PathInfoMan";

    /**
     * Self reference handed to MediaPlaybackManager from inside the anonymous click listener,
     * where a bare this would be the listener object.
     */
    private DrivePathInfoManager mThis = this;
    // ---------------  Context, MainActivity frequently used resources --------------------------
    private Activity mActivity = null;
    private Context mContext = null;
    private GoogleMap mGmap = null;
    private RouteLocationManager mRouteLocationManager = null;
    private DriveModeManager mDriveModeManager = null;
    private PlaceRouteDriveManager mPRDManager = null;
    private Toast mToast = null;
    /**
     * Polylines of the path under review; null until the first pick, and removed from the map
     * before a new path is drawn and in clearPathReviewRes.
     */
    private ArrayList<Polyline> mPolylines = null;
    // For line chart drawing
    private ViewGroup mViewGroup = null;
    /**
     * Chart layout inflated into the activity's content root by drawAltitudeAvgSpeedChart, with
     * mViewGroup as its parent; clearChartRes nulls both together.
     */
    protected View mChartView = null;
    protected LineChart mLineChart = null;
    private Description mChartDescription = null;
    /**
     * Video player for media paths (service 3); created in the click listener only for a non-empty
     * video path, then driven from chart selections through seek and setInfoText.
     */
    protected MediaPlaybackManager mMediaMan = null;
    /**
     * When true at the time of a chart selection, that selection does not seek the video; in
     * moving-map mode it is replayed as a location fix instead. Every handled or repeated
     * selection sets it back to false.
     */
    protected boolean mMediaManHandlerSentFlag = false;
    /**
     * True after setupPathReviewMarkerAnim("moving_map") and false after "bound_map"; decides how
     * a chart selection moves the camera while a video is loaded.
     */
    private boolean mMovingMapAnimSelFlag = false;
    /**
     * Pixel point at the center of the free map area left by the top sheet, the list and the
     * bottom banner; computed in the padding callback and installed as DriveModeManager.mPadPoint
     * in moving-map mode.
     */
    private Point mPathReviewMarkerPadPoint = new Point(0, 0);
    /**
     * Chart selections index into this list. Entries in lineEntries_1 and lineEntries_2 are built
     * one per location in the same order, so the index match relies on the later sort by x keeping
     * that order, that is on accumulated times not decreasing along the path.
     */
    private ArrayList<PathLocation> mPathLocationList;
    // 인덱스 체크
    private int mPathLocationListIndex, mPrevPathLocationListIndex;
    /**
     * Location picked by the latest chart selection; mBearing, mAccumDist, mRoadName and mLatLng
     * are all derived from it.
     */
    private PathLocation pathLocation;
    private float mBearing;
    private double mAccumDist;
    private String mRoadName;
    /**
     * Road names looked up by PathLocation.getRoadNameIndex; after a pick it is never empty,
     * because a single placeholder line is added when the source list has none.
     */
    private ArrayList<String> mPathRoadnameList;
    private LatLng mLatLng;
    /**
     * Trekking paths get the foot icon and always rotate the marker to the bearing, even at low
     * speed.
     */
    private boolean mIsTrekking;
    // --------------------------------------------------------------------------------------------
    private ArrayList<Entry> lineEntries_1, lineEntries_2;
    /**
     * Chart margins in pixels; set in the padding callback right before the chart is drawn, so the
     * chart sits between the top sheet, the list and the bottom banner.
     */
    private int leftPaddingPX, topPaddingPX, rightPaddingPX, bottomPaddingPX;
    private Rect mainServiceBottomSheetRect, searchBarBlockRect;
    private LinearLayoutManager mDrivePathLinearLayoutManager;
    /**
     * Collects every point of the picked path so camera bounds can be built; in the no-path branch
     * it is replaced by a small box around the nearby search origin.
     */
    private LatLngBounds.Builder bounder;

    /**
     * Thirteen zoom levels falling from 16.38333 to 14.4, copied into
     * DriveModeManager.GMAP_ZOOM_FACTOR for moving-map review; index 0 is also the zoom of the
     * first moving-map camera move.
     */
    protected static final float[] PATH_REVIEW_ZOOM_FACTOR = new float[]{
            16.38333F,
            16.18888F,
            16.08333F,
            15.88333F,
            15.78333F,
            15.68333F,
            15.48333F,
            15.38333F,
            15.06666F,
            14.85F,
            14.63333F,
            14.51666F,
            14.4F
    };

    private LinearLayout mMainServiceBottomSheet;
    private RelativeLayout mDrivePathRelativeLayout;
    private NestedScrollView mDrivePathNestedScrollView;
    private RecyclerView mDrivePathLinearRV;
    /**
     * Container inside the sheet that is handed to MediaPlaybackManager for the video.
     */
    private FrameLayout mFrameLayoutInBottomSheet;

    // -----------------------------------------------------------------------------------
    protected DrivePathListAdapter mDrivePathAdapater;
    private LinearLayout mFitnessRVContainer;
    /**
     * Service of the picked path: 0 plain route, 1 altitude chart, 2 speed chart, 3 speed chart
     * with video; any non-zero value causes a chart to be drawn.
     */
    protected int mPathServiceNumber;
    protected String mPathTitle, mDepartureTimeStr;
    // -----------------------------------------------------------------------------------
    private AdView mAdView;
    /**
     * Divider below the banner, shown only once an ad has loaded.
     */
    private View mUnderLine;

    /**
     * Expects the main service bottom sheet that holds the nearby-place views, which it reuses for
     * the path list. The review mode takes effect on construction, not on the first pick, because
     * the static DriveModeManager fields and the markers are changed right here.
     */
    public DrivePathInfoManager(Activity activity, Context context, GoogleMap gmap,
                                      RouteLocationManager routeLocationManager,
                                      DriveModeManager driveModeManager,
                                      PlaceRouteDriveManager prdManager,
                                      LinearLayout mainServiceBottomSheet) {
        this.mActivity = activity;
        this.mContext = context;
        this.mGmap = gmap;
        this.mRouteLocationManager = routeLocationManager;
        this.mDriveModeManager = driveModeManager;
        this.mPRDManager = prdManager;

        // The toast is only created while the activity is alive; later uses check mToast for null
        // and replace its text before each show.
        if (!this.mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 123);
        }
        mPolylines =  null;
        mViewGroup = null;
        mChartView = null;
        mLineChart = null;
        mChartDescription = null;

        this.mMainServiceBottomSheet = mainServiceBottomSheet;
        // The path list reuses the nearby-place sheet and its RecyclerView rather than inflating a
        // layout of its own.
        mDrivePathRelativeLayout = (RelativeLayout) mainServiceBottomSheet.findViewById(R.id.MPA_nearby_place_rv_sheet);
        mDrivePathNestedScrollView = (NestedScrollView) mDrivePathRelativeLayout.findViewById(R.id.nearby_nestedscrollview);
        mDrivePathNestedScrollView.setVisibility(View.VISIBLE);
        mDrivePathLinearRV = (RecyclerView) mDrivePathNestedScrollView.findViewById(R.id.nearby_place_RV);

        // The fitness list and its button live in the same sheet and are hidden for path review.
        mFitnessRVContainer = (LinearLayout) mDrivePathRelativeLayout.findViewById(R.id.fitness_RV_container);
        mFitnessRVContainer.setVisibility(View.GONE);
        FloatingActionButton fitnessFab = (FloatingActionButton) mDrivePathRelativeLayout.findViewById(R.id.fitness_service_fab);
        fitnessFab.setVisibility(View.GONE);
        mFrameLayoutInBottomSheet = (FrameLayout) this.mMainServiceBottomSheet.findViewById(R.id.nearby_icon_below_framelayout_view);

        // Kept invisible until the posted slide-in animation below brings it in.
        mDrivePathRelativeLayout.setVisibility(View.INVISIBLE);
        
        // Review mode and a camera-action threshold of 20 go into shared statics;
        // clearPathReviewRes restores free-run mode and 2.14.
        DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.PATH_REVIEW_DRIVING_MODE;
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 20.0F;
        // Markers are created only when at least one of the five shared markers is missing; all
        // five start from one MarkerOptions at (0, 0), four are styled right away and the current
        // drive marker further down.
        if (DriveModeManager.mCurrDriveMarker == null || DriveModeManager.mCurrDriveComMarker == null ||
                DriveModeManager.mCompassMarker == null || DriveModeManager.mCompassMarkerBar == null ||
                DriveModeManager.mCompassTiltMoveDirMarker == null) {

            DriveModeManager.mCurrDriveMarker = this.mGmap.addMarker(
                    DriveModeManager.mCurrDriveMarkerOption = new MarkerOptions().position(new LatLng(0.0, 0.0)).draggable(false));
            DriveModeManager.mCurrDriveComMarker = this.mGmap.addMarker(
                    DriveModeManager.mCurrDriveMarkerOption);
            DriveModeManager.mCompassMarker = this.mGmap.addMarker(
                    DriveModeManager.mCurrDriveMarkerOption);
            DriveModeManager.mCompassMarkerBar = this.mGmap.addMarker(
                    DriveModeManager.mCurrDriveMarkerOption);
            DriveModeManager.mCompassTiltMoveDirMarker = this.mGmap.addMarker(
                    DriveModeManager.mCurrDriveMarkerOption);

            this.mDriveModeManager.configMarker(DriveModeManager.mCurrDriveComMarker, R.mipmap.driving_marker_compass, null, 88, 88, 0.5f, 0.5f, 7.8f, 1.0f, true, "Driving Compass Marker");
            this.mDriveModeManager.configMarker(DriveModeManager.mCompassMarker, R.mipmap.compass_map_marker, null, 350, 350, 0.5f, 0.5f, 8.3f, 1.0f, true, "");
            this.mDriveModeManager.configMarker(DriveModeManager.mCompassMarkerBar, R.mipmap.compass_map_marker_bar, null, 350, 350, 0.5f, 0.5f, 8.5f, 1.0f, true, "");
            this.mDriveModeManager.configMarker(DriveModeManager.mCompassTiltMoveDirMarker, R.mipmap.compass_map_tilt_moving_arrow, null, 350, 350, 0.5f, 0.5f, 8.3f, 1.0f, true, "");
        }
        // Every shared drive marker is hidden, then only the current drive marker is restyled as
        // the review marker and shown again.
        DriveModeManager.mCurrDriveMarker.setVisible(false);
        DriveModeManager.mCurrDriveComMarker.setVisible(false);
        DriveModeManager.mCompassMarker.setVisible(false);
        DriveModeManager.mCompassMarkerBar.setVisible(false);
        DriveModeManager.mCompassTiltMoveDirMarker.setVisible(false);

        // Start and destination markers stay hidden until a pick moves them to the ends of the
        // path.
        this.mRouteLocationManager.mStart.mMarker.setVisible(false);
        this.mRouteLocationManager.mDestination.mMarker.setVisible(false);
        // Same icon and marker properties setting to Path Review Driving Mode
        this.mDriveModeManager.configMarker(DriveModeManager.mCurrDriveMarker, R.mipmap.driving_path_review_marker_red, null, 30, 30, 0.5f, 0.5f, 11.0f, 1.0f, true, "Path Review Driving Marker");
        DriveModeManager.mCurrDriveMarker.setVisible(true);

        // The reused list is reset first: scroll position, listeners and recycled views from its
        // earlier use are cleared before the new adapter is set.
        mDrivePathNestedScrollView.scrollTo(0,0);
        mDrivePathLinearRV.clearOnScrollListeners();
        mDrivePathLinearRV.getRecycledViewPool().clear();
        mDrivePathLinearRV.setHasFixedSize(true);
        this.mDrivePathLinearLayoutManager = new LinearLayoutManager(this.mContext, LinearLayoutManager.VERTICAL, false);
        mDrivePathLinearRV.setLayoutManager(this.mDrivePathLinearLayoutManager);
        // The adapter hands a whole path to pathClicked; everything the chart, camera and video
        // use later is copied into fields here.
        mDrivePathAdapater = new DrivePathListAdapter(mActivity, mContext, new DrivePathListAdapter.DrivePathClickListener() {
            @Override
            public void pathClicked(boolean isTrekking,
                                       String pathTitle,
                                       String departureTime,
                                       ArrayList<String> pathRoadnameList,
                                       ArrayList<PathLocation> pathLocationList,
                                       int pathService,
                                       String videoPath) {

                //-----------------------------------------------------------------------------------
                DriveModeManager.resetHandlerRunFlag();
                // Stops the pending marker animation of the previous path so it cannot move the
                // marker after the new path is set.
                if (DriveModeManager.mMarkerRunnable != null)
                    DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);

                // Copying to instance variable scope
                mIsTrekking = isTrekking;
                mPathTitle = pathTitle;
                mDepartureTimeStr = departureTime;
                mPathServiceNumber = pathService;
                // Old lines are removed before mPolylines is replaced; otherwise they would stay
                // on the map with no reference left to remove them.
                if (mPolylines != null) {
                    for (Polyline polyline : mPolylines) polyline.remove();
                }
                // A new list is filled, so the placeholder line below never touches the caller's
                // list.
                mPathRoadnameList = new ArrayList<>();
                mPathRoadnameList.addAll(pathRoadnameList);
                // With no road names a single placeholder line is added, so name lookups in
                // onValueSelected always have a list to read from.
                if (mPathRoadnameList.isEmpty()) {
                    String golden_rooster = "Golden Rooster Ver. " + ImageButtonClickListener.mVersionName +
                                    " Drowsy Driving Alert and Live Movement Mirroring Navigation. Enjoy your driven path review.";
                    mPathRoadnameList.add(golden_rooster);
                }

                // Chart selections read this copy, not the adapter's list.
                mPathLocationList = new ArrayList<>();
                mPathLocationList.addAll(pathLocationList);
                mPolylines = new ArrayList<>();

                // Dotted pattern of a dot followed by a 3-pixel gap, drawn with round caps and
                // joints above most map overlays via zIndex 5.
                List<PatternItem> polylinePattern = Arrays.asList(new Dot(), new Gap(3));
                PolylineOptions polylineOptions = new PolylineOptions().width(10).zIndex(5).color(mContext.getResources().getColor(R.color.colorRoute_drive))
                        .startCap(new RoundCap()).endCap(new RoundCap()).pattern(polylinePattern).jointType(JointType.ROUND);

                // A fresh bounds builder and fresh entry lists per pick keep points of an earlier
                // path out of this camera fit and chart.
                bounder = new LatLngBounds.Builder();
                lineEntries_1 = new ArrayList<>();
                lineEntries_2 = new ArrayList<>();


                // Any video of an earlier media path is released before a new one may be opened.
                if (mMediaMan != null) mMediaMan.clearMediaResExit();
                
                // clickCount_metric == 1 selects imperial units, as the axis labels (ft, mph, Mi)
                // show; any other value keeps metric. Both branches walk the path the same way and
                // differ only in how chart values are converted.
                if (ImageButtonClickListener.clickCount_metric == 1) {
                    // Service 0 has no chart, so only the line and bounds are collected.
                    if (pathService == 0) { // default path
                        for (PathLocation location : pathLocationList) {
                            LatLng latLng = location.getPosition();
                            bounder.include(latLng);
                            polylineOptions.add(latLng);
                        }
                        // Trekking paths use the 26 x 35 foot icon, others the 30 x 30 red review
                        // marker; services 1 to 3 keep whatever icon the marker already has.
                        if (mIsTrekking) {
                            mDriveModeManager.configMarker(DriveModeManager.mCurrDriveMarker, R.mipmap.foot_marker_gold_new, null, 26, 35, 0.5f, 0.5f, 11.0f, 1.0f, true, "Path Review Foot Marker");
                        }
                        else {
                            // Same icon and marker properties setting to Path Review Driving Mode
                            mDriveModeManager.configMarker(DriveModeManager.mCurrDriveMarker, R.mipmap.driving_path_review_marker_red, null, 30, 30, 0.5f, 0.5f, 11.0f, 1.0f, true, "Path Review Driving Marker");
                        }

                    } else if (pathService == 1) { // Altitude path
                        for (PathLocation location : pathLocationList) {
                            LatLng latLng = location.getPosition();
                            bounder.include(latLng);
                            polylineOptions.add(latLng);
                            // X is accumulated seconds; altitude in meters times 3.28084 gives
                            // feet, e.g. 100 m becomes about 328 ft.
                            lineEntries_1.add(new Entry((float) location.getAccumTimeSec(), (float)(location.getAltitude() * 3.2808399200439453)));
                        }

                    } else if (pathService == 2) { // Average speed path
                        for (PathLocation location : pathLocationList) {
                            LatLng latLng = location.getPosition();
                            bounder.include(latLng);
                            polylineOptions.add(latLng);
                            // m/s times 0.00062137 miles per meter times 3600 seconds per hour
                            // gives mph, e.g. 10 m/s becomes about 22.37 mph. List 1 holds the
                            // average speed, list 2 the current speed at each point.
                            lineEntries_1.add(new Entry((float) location.getAccumTimeSec(),
                                    location.getAverageSpeed() * 0.00062137120f * 3600.0f));
                            lineEntries_2.add(new Entry((float) location.getAccumTimeSec(),
                                    location.getSpeed() * 0.00062137120f * 3600.0f));
                        }
                    } else if (pathService == 3) { // media path
                        for (PathLocation location : pathLocationList) {
                            LatLng latLng = location.getPosition();
                            bounder.include(latLng);
                            polylineOptions.add(latLng);
                            lineEntries_1.add(new Entry((float) location.getAccumTimeSec(),
                                    location.getAverageSpeed() * 0.00062137120f * 3600.0f));
                            lineEntries_2.add(new Entry((float) location.getAccumTimeSec(),
                                    location.getSpeed() * 0.00062137120f * 3600.0f));
                        }
                        // A video manager is opened only for a non-null, non-empty path; with it
                        // the camera effect time is raised to 680.
                        try {
                            if (videoPath != null && !videoPath.equals("")) {
                                mMediaMan = new MediaPlaybackManager(mActivity, mContext, mThis, mFrameLayoutInBottomSheet, videoPath);
                                DriveModeManager.CAM_ANIM_EFFECT_PLUS_MODE_TIME = 680;
                                // -1 matches no real index, so the first selection after loading
                                // is never taken as a repeat.
                                mPrevPathLocationListIndex = -1;
                            }
                        } catch (Exception e) {
                            // A video that fails to open only shows a message and is released; the
                            // line, markers and chart are still set up below.
                            if (!DrivePathInfoManager.this.mActivity.isFinishing()) {
                                if (mToast != null) {
                                    DrivePathInfoManager.this.mToast.setText("Sorry. The video file has a problem.");
                                    DrivePathInfoManager.this.mToast.show();
                                }
                            }
                            if (mMediaMan != null) mMediaMan.clearMediaResExit();
                        }
                    }
                } else {
                    if (pathService == 0) { // default path
                        for (PathLocation location : pathLocationList) {
                            LatLng latLng = location.getPosition();
                            bounder.include(latLng);
                            polylineOptions.add(latLng);
                        }
                        if (mIsTrekking) {
                            mDriveModeManager.configMarker(DriveModeManager.mCurrDriveMarker, R.mipmap.foot_marker_gold_new, null, 26, 35, 0.5f, 0.5f, 11.0f, 1.0f, true, "Path Review Foot Marker");
                        }
                        else {
                            // Same icon and marker properties setting to Path Review Driving Mode
                            mDriveModeManager.configMarker(DriveModeManager.mCurrDriveMarker, R.mipmap.driving_path_review_marker_red, null, 30, 30, 0.5f, 0.5f, 11.0f, 1.0f, true, "Path Review Driving Marker");
                        }

                    } else if (pathService == 1) { // Altitude path
                        for (PathLocation location : pathLocationList) {
                            LatLng latLng = location.getPosition();
                            bounder.include(latLng);
                            polylineOptions.add(latLng);
                            // Metric altitude is charted in meters as recorded.
                            lineEntries_1.add(new Entry((float) location.getAccumTimeSec(), (float) location.getAltitude()));
                        }

                    } else if (pathService == 2) { // Average speed path
                        for (PathLocation location : pathLocationList) {
                            LatLng latLng = location.getPosition();
                            bounder.include(latLng);
                            polylineOptions.add(latLng);
                            // m/s times 3.6 gives km/h, e.g. 10 m/s becomes 36 km/h.
                            lineEntries_1.add(new Entry((float) location.getAccumTimeSec(),
                                    location.getAverageSpeed() * 3.6f /*now km/h*/));
                            lineEntries_2.add(new Entry((float) location.getAccumTimeSec(),
                                    location.getSpeed() * 3.6f /*now km/h*/));
                        }
                    } else if (pathService == 3) { // media path
                        for (PathLocation location : pathLocationList) {
                            LatLng latLng = location.getPosition();
                            bounder.include(latLng);
                            polylineOptions.add(latLng);
                            lineEntries_1.add(new Entry((float) location.getAccumTimeSec(),
                                    location.getAverageSpeed() * 3.6f /*now km/h*/));
                            lineEntries_2.add(new Entry((float) location.getAccumTimeSec(),
                                    location.getSpeed() * 3.6f /*now km/h*/));
                        }
                        try {
                            if (videoPath != null && !videoPath.equals("")) {
                                mMediaMan = new MediaPlaybackManager(mActivity, mContext, mThis, mFrameLayoutInBottomSheet, videoPath);
                                DriveModeManager.CAM_ANIM_EFFECT_PLUS_MODE_TIME = 680;
                                mPrevPathLocationListIndex = -1;
                            }
                        } catch (Exception e) {
                            if (!DrivePathInfoManager.this.mActivity.isFinishing()) {
                                if (mToast != null) {
                                    DrivePathInfoManager.this.mToast.setText("Sorry. The video file has a problem.");
                                    DrivePathInfoManager.this.mToast.show();
                                }
                            }
                            if (mMediaMan != null) mMediaMan.clearMediaResExit();
                        }
                    }
                }

                // The polyline is added once, after all points are in the options, so one line
                // covers the whole path.
                mPolylines.add(mGmap.addPolyline(polylineOptions));

                // Needs at least one location: the start marker goes to the first point and the
                // destination to the last, so for a single-point path both sit on the same spot.
                DrivePathInfoManager.this.mRouteLocationManager.mStart.setRouteLocation(pathLocationList.get(0).getPosition(), "Start",
                        pathTitle, R.mipmap.gmap_location_start_small, 12.0f);
                DrivePathInfoManager.this.mRouteLocationManager.mDestination.setRouteLocation(pathLocationList.get(pathLocationList.size()-1).getPosition(), "Destination",
                        pathTitle, R.mipmap.gmap_location_destination_small, 12.0f);
                DrivePathInfoManager.this.mRouteLocationManager.mStart.mMarker.setVisible(true);
                DrivePathInfoManager.this.mRouteLocationManager.mDestination.mMarker.setVisible(true);

                // The review marker starts at the first point; chart selections move it from
                // there.
                DriveModeManager.mCurrDriveMarker.setPosition(pathLocationList.get(0).getPosition());

                // false skips the video UI reset and only runs padding, bounds, camera and chart.
                pathReviewAllMarkersBoundAndCamAction(false);
                //-----------------------------------------------------------------------------------
            }
        });
        this.mDrivePathLinearRV.setAdapter(mDrivePathAdapater);
        this.mDrivePathAdapater.notifyDataSetChanged();
        // Posted so the slide-in starts after the list has been laid out.
        mDrivePathLinearRV.post(new Runnable() {
                @Override
                public void run() {
                    // 500 ms slide-in; the delayed step below waits 510 ms, just past its end.
                    animateHelper.SlideInOut(mDrivePathRelativeLayout, true, 0, 500L);
                    mDrivePathRelativeLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the shared slide-in flag once the animation has had time to
                            // finish.
                            MainActivity.nowSlideInFlag = false;
                            displayMediumRectangleBannerAD(mDrivePathNestedScrollView.findViewById(R.id.nearby_list_banner));
                            // The marker is restyled with the nearby search origin passed in as
                            // well, then shown; if no path has been picked yet, the call below
                            // frames the area around that origin.
                            if (DriveModeManager.mCurrDriveMarker != null) {
                                // Same icon and marker properties setting to Path Review Driving Mode
                                mPRDManager.mDriveModeManager.configMarker(DriveModeManager.mCurrDriveMarker,
                                        R.mipmap.driving_path_review_marker_red, mPRDManager.mNearbySearchOrigin,
                                        30, 30, 0.5f, 0.5f, 11.0f, 1.0f, true, "Path Review Driving Marker");
                                DriveModeManager.mCurrDriveMarker.setVisible(true);
                            }
                            pathReviewAllMarkersBoundAndCamAction(false);
                        }
                    }, 510L);
                }
        });
    }

    /**
     * Clears the chart data and detaches the chart view from the content root; view and parent are
     * nulled only when both exist, so a second call only clears mLineChart again.
     */
    private void clearChartRes() {
        if (mLineChart != null) mLineChart.clear();
        if (mViewGroup != null && mChartView != null) {
            mViewGroup.removeView(mChartView);
            mChartView = null;
            mViewGroup = null;
        }
    }

    /**
     * Shows the rectangle banner inside the given container, which must be a RelativeLayout
     * holding medium_rect_banner and view_underline. A banner shown earlier is hidden and dropped
     * first, and the new one stays hidden until onAdLoaded.
     */
    private void displayMediumRectangleBannerAD(View adViewIncludedContainer) {

        // A request is made only when clickCount_inApp800 differs from the integer in
        // gr_inapp_purchase_800 and the bulletin string contains no "AAA"; otherwise the method
        // does nothing at all, not even hiding an earlier banner.
        if (ImageButtonClickListener.clickCount_inApp800 != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))
                && !ImageButtonClickListener.clickCount_bulletinAdEnableMagicString.contains("AAA")) {

            if (mAdView != null) {
                mAdView.setEnabled(false);
                mAdView.setVisibility(View.GONE);
                mAdView = null;
            }

            if (mUnderLine != null) {
                mUnderLine.setVisibility(View.GONE);
            }

            RelativeLayout relativeLayout = (RelativeLayout)adViewIncludedContainer;
            mAdView = relativeLayout.findViewById(R.id.medium_rect_banner);
            mUnderLine = relativeLayout.findViewById(R.id.view_underline);
            final AdRequest adRequest = new AdRequest.Builder().build();
            // One-element array so the anonymous listener can count failures across its callbacks.
            int[] tryCountPathInfo = {0};

            mAdView.setAdListener(new AdListener() {
                // Once any load succeeds, later failures no longer trigger reloads.
                boolean isLoaded = false;
                // With a limit of 2, the first failure raises the count to 1 and reloads; the
                // second raises it to 2 and stops, so at most two loads are tried.
                final int AD_LOAD_RETRY_NUMBER = 2;
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    isLoaded = true;
                    // mAdView may have been nulled by destroyMediumRectangleBannerAD before the
                    // load finished, in which case nothing is shown.
                    if (mAdView != null) {
                        mAdView.setVisibility(View.VISIBLE);
                        mUnderLine.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    tryCountPathInfo[0] = tryCountPathInfo[0] + 1;
                    if (!isLoaded && mAdView != null && tryCountPathInfo[0] < AD_LOAD_RETRY_NUMBER) {
                        mAdView.loadAd(adRequest);
                    }
                    String errorMessage = loadAdError.toString();
                    int tryCount = tryCountPathInfo[0];
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }
            });

            // The first load; any further one comes only from onAdFailedToLoad.
            mAdView.loadAd(adRequest);
        }
    }


    /**
     * Builds a line chart over the activity content, one data set per non-null list, and links
     * selections to the marker, video and camera. label becomes the first set's label; chartNumber
     * 1 formats the left axis as altitude, any other value as speed. Uses the margins set
     * beforehand by the padding callback.
     */
    private void drawAltitudeAvgSpeedChart(ArrayList<Entry> entryList1, ArrayList<Entry> entryList2, String label, int chartNumber) {

        // Returns when both lists are null; an empty list still yields an empty data set.
        if (entryList1 == null && entryList2 == null) return;
        // MPAndroidChart expects x in ascending order; the sort is in place, so the field lists
        // stay sorted afterwards.
        if (entryList1 != null) Collections.sort(entryList1, new EntryXComparator());
        if (entryList2 != null) Collections.sort(entryList2, new EntryXComparator());

        // Removes any earlier chart view first, so only one chart is attached at a time.
        clearChartRes();
        mViewGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated with the content root as parent to get FrameLayout params, but not attached, so
        // the margins are set before addView.
        mChartView = LayoutInflater.from(mActivity).inflate(R.layout.show_line_chart_basic, mViewGroup, false);

        // Adding Layout Parameters to the "mChartView"
        FrameLayout.LayoutParams lpChart = (FrameLayout.LayoutParams) mChartView.getLayoutParams();
        lpChart.setMargins(leftPaddingPX, topPaddingPX, rightPaddingPX, bottomPaddingPX);
        mChartView.setLayoutParams(lpChart);

        mViewGroup.addView(mChartView);
        mChartView.requestFocus();
        // Starts invisible; the posted slide-in at the end reveals it.
        mChartView.setVisibility(View.INVISIBLE);

        mLineChart = (LineChart) mChartView.findViewById(R.id.line_chart);
        mChartDescription = mLineChart.getDescription();

        // One-element arrays for the unit suffixes: the axis formatters write them and the
        // selection listener reads them into the description text, so they hold values only after
        // the axes have been drawn.
        final String[] unitXAXIS = new String[1];
        final String[] unitYAXIS = new String[1];

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet lineDataSet_1 = null;
        LineDataSet lineDataSet_2 = null;
        // Both sets use the left axis and differ only in circle and highlight colors and in the
        // label, which only the first carries.
        if (entryList1 != null) {
            lineDataSet_1 = new LineDataSet(entryList1, label);
            lineDataSet_1.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSet_1.setLineWidth(1);
            lineDataSet_1.setColor(this.mContext.getResources().getColor(R.color.colorWhite));
            lineDataSet_1.setCircleColor(this.mContext.getResources().getColor(R.color.colorAccent));
            lineDataSet_1.setCircleRadius(1.6f);
            lineDataSet_1.setCircleHoleRadius(0.8f);
            lineDataSet_1.setDrawCircles(true);
            lineDataSet_1.setDrawHighlightIndicators(true);
            lineDataSet_1.setHighLightColor(this.mContext.getResources().getColor(R.color.colorAccent));
            lineDataSet_1.setHighlightLineWidth(1.4f);
            lineDataSet_1.setHighlightEnabled(true);
            lineDataSet_1.setValueTextSize(11);
            lineDataSet_1.setValueTextColor(this.mContext.getResources().getColor(R.color.colorWhite));
            lineDataSet_1.setDrawValues(false);
            lineDataSet_1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            dataSets.add(lineDataSet_1);
        }
        if (entryList2 != null) {
            lineDataSet_2 = new LineDataSet(entryList2, "");
            lineDataSet_2.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSet_2.setLineWidth(1);
            lineDataSet_2.setColor(this.mContext.getResources().getColor(R.color.colorWhite));
            lineDataSet_2.setCircleColor(this.mContext.getResources().getColor(R.color.colorCrossHairCursor));
            lineDataSet_2.setCircleRadius(1.6f);
            lineDataSet_2.setCircleHoleRadius(0.8f);
            lineDataSet_2.setDrawCircles(true);
            lineDataSet_2.setDrawHighlightIndicators(true);
            lineDataSet_2.setHighLightColor(this.mContext.getResources().getColor(R.color.colorCrossHairCursor));
            lineDataSet_2.setHighlightLineWidth(1.4f);
            lineDataSet_2.setHighlightEnabled(true);
            lineDataSet_2.setValueTextSize(11);
            lineDataSet_2.setValueTextColor(this.mContext.getResources().getColor(R.color.colorWhite));
            lineDataSet_2.setDrawValues(false);
            lineDataSet_2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            dataSets.add(lineDataSet_2);
        }


        LineData lineData = new LineData(dataSets);


        XAxis xAxis;
        {   // Modify the settings & colors of the x and y axis
            xAxis = this.mLineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
            xAxis.setGranularity(1.0f);
            xAxis.setGranularityEnabled(false);
            xAxis.setAxisLineColor(this.mContext.getResources().getColor(R.color.colorWhite));
            xAxis.setGridColor(this.mContext.getResources().getColor(R.color.colorWhite));
            xAxis.setTextColor(this.mContext.getResources().getColor(R.color.colorWhite));
            xAxis.setLabelRotationAngle(0.0f);
            xAxis.setLabelCount(4);
            // X values are whole seconds shown as hh:mm:ss; e.g. 3725 gives ss 5, then 62 gives mm
            // 2, then hh 1, so "01:02:05".
            xAxis.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value) {

                    // The distance unit is set here because this formatter runs whenever labels
                    // are drawn; the selection text reads it later.
                    unitXAXIS[0] = ImageButtonClickListener.clickCount_metric == 1 ? " Mi" : " Km";

                    int millis = (int) value;
                    int ss = millis % 60;
                    millis /= 60;
                    int mm = millis % 60;
                    millis /= 60;
                    int hh = millis;
                    return String.format("%02d:%02d:%02d", hh, mm, ss);
                }
            });

            // Both y axes get the same white styling and four labels; only the left one gets the
            // unit formatter.
            YAxis axisLeft = this.mLineChart.getAxisLeft();
            YAxis axisRight = this.mLineChart.getAxisRight();

            axisLeft.setAxisLineColor(this.mContext.getResources().getColor(R.color.colorWhite));
            axisLeft.setGridColor(this.mContext.getResources().getColor(R.color.colorWhite));
            axisLeft.setTextColor(this.mContext.getResources().getColor(R.color.colorWhite));

            axisRight.setAxisLineColor(this.mContext.getResources().getColor(R.color.colorWhite));
            axisRight.setGridColor(this.mContext.getResources().getColor(R.color.colorWhite));
            axisRight.setTextColor(this.mContext.getResources().getColor(R.color.colorWhite));

            axisLeft.setLabelCount(4);
            axisRight.setLabelCount(4);
            // The values rise into place over 1000 ms when the data is shown.
            this.mLineChart.animateY(1000); // animate vertical bar
            axisLeft.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Chart 1 is altitude in ft or m, any other number speed in mph or km/h;
                    // values are cut to int, e.g. 328.9 shows as "328 ft".
                    if (chartNumber == 1) {
                        unitYAXIS[0] = ImageButtonClickListener.clickCount_metric == 1 ? " ft" : " m";
                    } else {
                        unitYAXIS[0] = ImageButtonClickListener.clickCount_metric == 1 ? " mph" : " km/h";
                    }
                    return ((int)value + unitYAXIS[0]);
                }
            });
        }

        // Description configuration
        mChartDescription.setText(mContext.getResources().getString(
                (chartNumber == 1 ? R.string.drive_path_altitude_changes : R.string.drive_path_avg_speed_changes)));

        mChartDescription.setTextSize(12f);
        mChartDescription.setTextColor(mContext.getResources().getColor(R.color.colorWhite));

        this.mLineChart.setDrawMarkers(true);
        this.mLineChart.setTouchEnabled(true);
        this.mLineChart.getLegend().setTextSize(13f);
        this.mLineChart.getLegend().setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        this.mLineChart.setData(lineData);
        this.mLineChart.invalidate();
        this.mLineChart.getLegend().setEnabled(false);

        // Turns a tapped or dragged chart point into a path location and moves the marker, video
        // and camera to it.
        this.mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry entry, Highlight h) {
                float x;
                float y;
                int index1;
                int index2;

                x = entry.getX();
                y = entry.getY();
                index1 = entryList1.indexOf(entry);

                x = entry.getX();
                y = entry.getY();
                index2 = entryList2.indexOf(entry);

                // With the entry at position i of one list and absent from the other, indexOf
                // returns i and -1, so the index is i; e.g. the fifth point gives 4 + (-1) + 1 =
                // 4.
                mPathLocationListIndex = index1 + index2 + 1;

                // onValueSelected()을 중복 호출시키지 않기 위해서
                if (mPathLocationListIndex == mPrevPathLocationListIndex) {
                    // Same index as the last selection: the flag is cleared and nothing else
                    // happens, so repeated callbacks for one point neither seek the video nor move
                    // the marker again.
                    mMediaManHandlerSentFlag = false;
                    return;
                } else {
                    mPrevPathLocationListIndex = mPathLocationListIndex;
                }

                // Reads the location one past the index, clamped to the last; e.g. with 10
                // locations, index 4 reads location 5 and index 9 reads location 9.
                pathLocation = mPathLocationList.get(Math.min(mPathLocationListIndex + 1, mPathLocationList.size() - 1));
                mLatLng = pathLocation.getPosition();
                mBearing = pathLocation.getBearing();
                // The road name comes from the shared name list by the index stored in the
                // location.
                mRoadName = mPathRoadnameList.get(pathLocation.getRoadNameIndex());
                // Accumulated meters become miles (times 0.000621371) or kilometers (divided by
                // 1000); e.g. 2500 m gives about 1.55 mi or 2.50 km.
                mAccumDist = (ImageButtonClickListener.clickCount_metric == 1) ? pathLocation.getAccumDistance() * 0.000621371204033494d : pathLocation.getAccumDistance() / 1000.0d;
                // The text holds the value with its y unit, the distance with its x unit, then
                // latitude and longitude to five decimals; it goes into the chart description and,
                // with the road name, to the video overlay.
                String text = String.format("%.2f", entry.getY()) + unitYAXIS[0] + String.format("  at  %.2f", mAccumDist) + unitXAXIS[0] +
                        String.format("   [ Lat %.5f", mLatLng.latitude) + String.format(",  Lon %.5f ]", mLatLng.longitude);
                mChartDescription.setText(text);

                // With a video loaded, the outcome depends on the camera mode and on whether
                // mMediaManHandlerSentFlag was set before this selection.
                if (mMediaMan != null) {
                    mMediaMan.setInfoText(text, mRoadName);
                    if (mMovingMapAnimSelFlag) {
                        // Moving map with the flag set: the point is wrapped in a Location stamped
                        // with the current elapsed time and passed to
                        // onLocationChangedPathReviewDriving as if it were a live fix.
                        if (mMediaManHandlerSentFlag) {
                            Location location = new Location("");
                            location.setAccuracy(pathLocation.getAccuracy());
                            location.setSpeed(pathLocation.getSpeed());
                            location.setBearing(pathLocation.getBearing());
                            location.setLatitude(pathLocation.getLatitude());
                            location.setLongitude(pathLocation.getLongitude());
                            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                            mPRDManager.mGMClient.onLocationChangedPathReviewDriving(location);

                        } else {
                            // Moving map without the flag: the video is seeked to the accumulated
                            // time in milliseconds (75.5 s becomes 75500), the marker is placed
                            // and any pending marker animation cancelled before the camera is
                            // centered on it with the current tilt and zoom.
                            mMediaMan.seek((int) (pathLocation.getAccumTimeSec() * 1000L));
                            DriveModeManager.mCurrDriveMarker.setPosition(mLatLng);
                            // Rotation is applied above a speed of 2.14 or on trekking paths;
                            // slower points keep the previous heading.
                            if (pathLocation.getSpeed() > 2.14f || mIsTrekking)
                                DriveModeManager.mCurrDriveMarker.setRotation(mBearing);
                            DriveModeManager.resetHandlerRunFlag();
                            if (DriveModeManager.mMarkerRunnable != null)
                                DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);

                            mGmap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(mLatLng)
                                    .tilt(mGmap.getCameraPosition().tilt)
                                    .zoom(mGmap.getCameraPosition().zoom).build()));

                            mGmap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(mLatLng)
                                    .tilt(mGmap.getCameraPosition().tilt)
                                    .zoom(mGmap.getCameraPosition().zoom).build()));
                        }
                    } else {
                        // Bound map: the camera stays put; the video is seeked unless flagged, and
                        // the marker is moved.
                        if (!mMediaManHandlerSentFlag)
                            mMediaMan.seek((int) (pathLocation.getAccumTimeSec() * 1000L));
                        DriveModeManager.mCurrDriveMarker.setPosition(pathLocation.getPosition());
                        if (pathLocation.getSpeed() > 2.14f || mIsTrekking)
                            DriveModeManager.mCurrDriveMarker.setRotation(mBearing);
                    }
                    // The flag applies to one selection only.
                    mMediaManHandlerSentFlag = false;
                } else {
                    // Without a video only the marker moves and turns.
                    DriveModeManager.mCurrDriveMarker.setPosition(mLatLng);
                    if (pathLocation.getSpeed() > 2.14f || mIsTrekking)
                        DriveModeManager.mCurrDriveMarker.setRotation(mBearing);
                }

            }
            @Override
            public void onNothingSelected() {

            }

        });

        // Posted so the 480 ms slide-in runs after the chart view has been laid out.
        mChartView.post(new Runnable() {
            @Override
            public void run() {
                animateHelper.SlideInOut(mChartView, true, 1, 480);
            }
        });

    }

    /**
     * Ends a review session: removes the path lines, chart and video, then writes the free-run
     * values back into DriveModeManager. The start marker is placed from
     * GoogleMapClient.getLocation(), so a location must be available when this runs.
     */
    protected void clearPathReviewRes() {
        // -----------------------------------------------------------------------------------
        if (mPolylines != null) {
            for (Polyline polyline : mPolylines) polyline.remove();
        }
        clearChartRes();

        if (mMediaMan != null) mMediaMan.clearMediaResExit();

        // -----------------------------------------------------------------------------------
        DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE;
        // 2.14 and 200 are the free-run values, replacing the 20 and 680 set for review.
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
        DriveModeManager.CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200;

        // A copy of the default zoom table replaces the review table that
        // setupPathReviewMarkerAnim installed.
        DriveModeManager.GMAP_ZOOM_FACTOR = Arrays.copyOf(DriveModeManager.DEFAULT_ZOOM_FACTOR, DriveModeManager.DEFAULT_ZOOM_FACTOR.length);
        // The pad point goes back to the stored portrait or landscape point, replacing
        // mPathReviewMarkerPadPoint.
        DriveModeManager.mPadPoint = (mContext.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) ? DriveModeManager.mPortraitPadPoint : DriveModeManager.mLandscapePadPoint;
        LatLng yourLatLng = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());

        // The start marker is moved back to the user's position and relabeled, but both route
        // markers end hidden.
        mRouteLocationManager.mStart.setRouteLocation(yourLatLng, "Start", "You are here.",
                R.mipmap.gmap_location_start, 12.0f);
        mRouteLocationManager.mStart.mMarker.setVisible(false);
        mRouteLocationManager.mDestination.mMarker.setVisible(false);
    }

    /**
     * Detaches the list from its adapter and layout manager and drops the reference; after this
     * the list cannot be used again by this instance, and a second call does nothing.
     */
    protected void clearRecyclerView() {
        if (mDrivePathLinearRV != null) {
            this.mDrivePathLinearRV.clearOnScrollListeners();
            this.mDrivePathLinearRV.getRecycledViewPool().clear();
            mDrivePathLinearRV.removeAllViewsInLayout();
            this.mDrivePathLinearRV.setAdapter(null);
            this.mDrivePathLinearRV.setLayoutManager(null);
            this.mDrivePathLinearRV = null;
        }
    }

    /**
     * Releases the banner: the listener is removed before destroy, and the nulled field makes a
     * late onAdLoaded skip the old view.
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
     * Forwards the pause to the video, if one is loaded.
     */
    public void onPause() {
        if (mMediaMan != null) mMediaMan.onPause();
    }

    public void onResume() {
        if (mMediaMan != null) mMediaMan.onResume();
        // A successful upload reported through the shared flag refreshes the adapter's upload list
        // once; the flag is then cleared so later resumes skip it.
        if (MainActivity.isYouTubeUploadSucceed) {
            if (mDrivePathAdapater != null) mDrivePathAdapater.updateYouTubeUploadList();
            MainActivity.isYouTubeUploadSucceed = false;
        }
    }

    /**
     * Fits the camera once map padding is known. resume true also resets the video UI to bound-map
     * mode. With a picked path it frames the whole path and draws or clears the chart; without one
     * it frames a 600 m stretch through the nearby search origin.
     */
    protected void pathReviewAllMarkersBoundAndCamAction(boolean resume) {
        // Resume 처리시만 아래 구간을 통과 시킨다.
        if (mMediaMan != null && resume) {
            // On resume the video layout is refreshed and both buttons reset to the chart-on and
            // bound-map icons, with the button's tag set to the same drawable id.
            mMediaMan.onConfigurationChanged();
            mMediaMan.mChartHideShowButton.setImageResource(R.drawable.chart_on);
            mMediaMan.mMarkerAnimSelButton.setImageResource(R.drawable.path_review_map_bound);
            mMediaMan.mMarkerAnimSelButton.setTag(R.drawable.path_review_map_bound);
            setupPathReviewMarkerAnim("bound_map");
        }

        // The path branch needs a non-empty location list and a bounds builder, both of which
        // exist only after a pick.
        if (mPathLocationList != null && !mPathLocationList.isEmpty() && bounder != null) {
            mPRDManager.RecentDestNearbyMapPadding(10, 38, 10, 10, false, new PlaceRouteDriveManager.mapPaddingFinishListener() {
                @Override
                public void mapPaddingFinished(Rect results, Rect listResults) {
                    // Portrait: the list sits under the map, so its height is reserved at the
                    // bottom along with the banner. E.g. results.bottom 300, list height 800,
                    // banner 150 on a 1080 x 2400 screen gives heightSpace 2400 - 300 - 800 - 150
                    // = 1150 and pad point (540, 300 + 575) = (540, 875).
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        int efectiveHeight = listResults.bottom - listResults.top;
                        leftPaddingPX = (int) cwoodGlobalMethod.convertDpToPixel(2, mContext);
                        topPaddingPX = results.bottom + (int) cwoodGlobalMethod.convertDpToPixel(1, mContext);
                        rightPaddingPX = (int) cwoodGlobalMethod.convertDpToPixel(2, mContext);
                        bottomPaddingPX = efectiveHeight + (int) cwoodGlobalMethod.convertDpToPixel(1, mContext) + MainActivity.bottomBannerHeight;

                        int widthSpace = DisplaySetManager.mDisplayMetrics.widthPixels;
                        int heightSpace = (DisplaySetManager.mDisplayMetrics.heightPixels - results.bottom - efectiveHeight
                                - MainActivity.bottomBannerHeight);
                        mPathReviewMarkerPadPoint = new Point(widthSpace/2,
                                results.bottom + heightSpace/2);
                    } else {
                        // Landscape: the list sits at the left, so the left margin and the pad
                        // point start at its right edge. E.g. listResults.right 900, a 2400 x 1080
                        // screen, results.bottom 200 and banner 100 give widthSpace 1500,
                        // heightSpace 780 and pad point (900 + 750, 200 + 390) = (1650, 590).
                        leftPaddingPX = listResults.right + (int) cwoodGlobalMethod.convertDpToPixel(2, mContext);
                        topPaddingPX = results.bottom + (int) cwoodGlobalMethod.convertDpToPixel(1, mContext);
                        rightPaddingPX = (int) cwoodGlobalMethod.convertDpToPixel(2, mContext);
                        bottomPaddingPX = (int) cwoodGlobalMethod.convertDpToPixel(1, mContext) + MainActivity.bottomBannerHeight;
                        int widthSpace = DisplaySetManager.mDisplayMetrics.widthPixels - listResults.right;
                        int heightSpace = (DisplaySetManager.mDisplayMetrics.heightPixels - results.bottom - MainActivity.bottomBannerHeight);
                        mPathReviewMarkerPadPoint = new Point(listResults.right + widthSpace/2, results.bottom + heightSpace/2);
                    }

                    // Building the bounds or animating the camera may throw IllegalStateException
                    try {
                        // The saved camera position in GoogleMapClient is cleared and the bounds
                        // stored there; build throws IllegalStateException when the builder holds
                        // no point, which the catch absorbs.
                        GoogleMapClient.camPosition = null;
                        GoogleMapClient.coordsBound = bounder.build();

                        // A 1200 ms fit to the bounds; when it finishes, the same bounds are
                        // applied again without a duration, while a cancelled animation gets no
                        // second step.
                        mGmap.animateCamera(CameraUpdateFactory.newLatLngBounds(GoogleMapClient.coordsBound, 0),
                                1200, new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                        mGmap.animateCamera(CameraUpdateFactory.newLatLngBounds(GoogleMapClient.coordsBound, 0));
                                    }
                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    } catch (IllegalStateException ignored) {

                    }

                    // The chart is drawn only here, after the margins above are set; service 0
                    // removes any chart left from an earlier path.
                    if (mPathServiceNumber != 0) {
                        drawAltitudeAvgSpeedChart(lineEntries_1, lineEntries_2, mPathTitle, mPathServiceNumber);
                    } else {
                        clearChartRes();
                    }
                }
            });

        } else {
            // No path yet: a box from 300 m ahead to 300 m behind the nearby search origin along
            // the camera bearing; e.g. bearing 270 puts one point toward 270 and the other toward
            // (270 + 180) % 360 = 90.
            bounder = new LatLngBounds.Builder();
            LatLng leftPoint = SphericalUtil.computeOffset(mPRDManager.mNearbySearchOrigin, 300, mGmap.getCameraPosition().bearing);
            bounder.include(leftPoint);
            LatLng rightPoint = SphericalUtil.computeOffset(mPRDManager.mNearbySearchOrigin, 300, (mGmap.getCameraPosition().bearing + 180) % 360);
            bounder.include(rightPoint);
            bounder.include(mPRDManager.mNearbySearchOrigin);

            // Same padding request, but only the camera is fitted; no chart margins or pad point
            // are computed.
            mPRDManager.RecentDestNearbyMapPadding(10, 38, 10, 10, false, new PlaceRouteDriveManager.mapPaddingFinishListener() {
                @Override
                public void mapPaddingFinished(Rect results, Rect listResults) {
                    try {
                        GoogleMapClient.camPosition = null;
                        GoogleMapClient.coordsBound = bounder.build();
                        mGmap.animateCamera(CameraUpdateFactory.newLatLngBounds(GoogleMapClient.coordsBound, 0));
                    } catch (IllegalStateException ignored) {

                    }
                }
            });
        }
    }

    /**
     * Switches the camera mode for the review: "moving_map" follows the marker with the review
     * zoom table and pad point, "bound_map" fits the whole path, and any other string changes
     * nothing. Both modes first cancel the pending marker animation.
     */
    protected void setupPathReviewMarkerAnim(String cameraAnimType) {
        if (cameraAnimType.equals("moving_map")) {
            DriveModeManager.resetHandlerRunFlag();
            if (DriveModeManager.mMarkerRunnable != null)
                DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
            // Lowers the camera-action threshold to 2.14 and installs the review zoom table and
            // pad point in DriveModeManager's statics.
            DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
            DriveModeManager.GMAP_ZOOM_FACTOR = Arrays.copyOf(PATH_REVIEW_ZOOM_FACTOR, PATH_REVIEW_ZOOM_FACTOR.length);
            DriveModeManager.mPadPoint = mPathReviewMarkerPadPoint;

            // The camera starts at the marker, faces its rotation, uses the shared tilt and the
            // first review zoom, 16.38333.
            final CameraPosition camPosition = new CameraPosition.Builder().target(DriveModeManager.mCurrDriveMarker.getPosition())
                    .bearing(DriveModeManager.mCurrDriveMarker.getRotation())
                    .tilt(GoogleMapClient.clickCount_mapTiltValue)
                    .zoom(PATH_REVIEW_ZOOM_FACTOR[0]).build();

            // A 600 ms move; when the camera goes idle the same position is animated again over
            // 800 ms and the listener removes itself, so the second step runs once.
            mGmap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 600, null);
            mGmap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    mGmap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 800, null);
                    mGmap.setOnCameraIdleListener(null);
                }
            });

            // Set after the camera request, so later chart selections take the moving-map branch.
            mMovingMapAnimSelFlag = true;

        } else if (cameraAnimType.equals("bound_map")) {
            mMovingMapAnimSelFlag = false;
            DriveModeManager.resetHandlerRunFlag();
            if (DriveModeManager.mMarkerRunnable != null)
                DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
            // Bound map restores the threshold of 20 used at construction.
            DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 20.0f;
            GoogleMapClient.camPosition = null;
            // bounder must hold at least one point, since LatLngBounds.Builder.build throws
            // IllegalStateException when it is empty.
            GoogleMapClient.coordsBound = bounder.build();
            mGmap.animateCamera(CameraUpdateFactory.newLatLngBounds(GoogleMapClient.coordsBound, 0), 600, null);
            // Same two-step animation as moving map: 600 ms, then 800 ms on idle, with the
            // listener cleared after one run.
            mGmap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    mGmap.animateCamera(CameraUpdateFactory.newLatLngBounds(GoogleMapClient.coordsBound, 0), 800, null);
                    mGmap.setOnCameraIdleListener(null);
                }
            });
        }
    }
}
