package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class DriveModeManager {
    /*            ***   For Preview (path review) Driving Mode   ***     */
    protected CircleOptions mDriveCircleOption;
    private PolylineOptions mDrivePolylineOption;
    private Activity mActivity;
    private Context mContext;
    protected GoogleMap mGoogleMap;
    protected PlaceRouteDriveManager mPRDManager;
    protected enum CURR_DRIVE_MODE {
        WALK_MODE,
        FREE_RUN_MODE,
        GUIDE_DRIVING_MODE,
        PREVIEW_DRIVING_MODE,
        GUIDE_PATH_RESETUP_MODE,
        PREVIEW_PATH_RESETUP_MODE,
        LIVE_SHARE_DRIVING_MODE,
        PATH_REVIEW_DRIVING_MODE,
        ETC
    }
    protected DriveInfoDisplaySpeechManager ddMan;
    protected LatLng mBeforeWeatherCurrDriveMarkerLatLng;
    protected float mBeforeWeatherCurrDriveMarkerBearing;
    private RouteLocationManager mRouteLocationManager; // for calculating distance from start point

    /* Preview (Review) Driving Mode Variables */
    private ImageButton mAutoDrivingPlayPauseButton;
    /**
     * This starts a loop on the main thread that reposts itself. Each run sends the next route
     * point as a simulated fix at currDrivingSpeed. It returns without starting when there is no
     * route card. Stop it with previewAutoDriveOnPathHandlerStop.
     */
    protected void previewAutoDriveOnPathHandlerStart (float currDrivingSpeed) {
        if (ddMan.mRouteCardToGo == null) {return;}

        // These two Location objects are created once here. The runnable captures them and changes
        // their fields on every run.
        final Location locInputCurr = new Location("");
        final Location locInputNext = new Location("");
        locInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
        locInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
        locInputCurr.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        setCurrLoc(locInputCurr);

        // The main looper is used because the runnable reads marker positions, and Maps objects
        // must be accessed on the main thread.
        mAutoDriveOnPathHandler = new Handler(Looper.getMainLooper());
        mAutoDriveOnPathHandler.post(mAutoDriveOnPathRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        // The marker position is read again on every run, so each distance is
                        // measured from where the marker is now.
                        locInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
                        locInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
                        int l = ddMan.mCurrentStepIndex;
                        int m = ddMan.setAndGetBoundCheckedTestPointIndex(1);
                        // If the route card is gone by now, locInputNext keeps the coordinates
                        // from its last update.
                        if (ddMan.mRouteCardToGo != null) {
                            locInputNext.setLatitude(ddMan.mRouteCardToGo.routePoints.get(l).get(m).latitude);
                            locInputNext.setLongitude(ddMan.mRouteCardToGo.routePoints.get(l).get(m).longitude);
                        }
                        float distance = locInputCurr.distanceTo(locInputNext);
                        float bearing = locInputCurr.bearingTo(locInputNext);

                        if (distance > 1.0f) { // if not the same point
                            // distanceTo gives meters, so currDrivingSpeed is taken as meters per
                            // second and duration comes out in seconds.
                            float duration = distance / currDrivingSpeed;
                            locInputNext.setAccuracy(11.0f);
                            locInputNext.setBearing(bearing);
                            locInputNext.setSpeed(currDrivingSpeed);
                            // The timestamp is set to when the marker should reach this point. For
                            // example, 50 m at 10 m/s gives a duration of 5 s, so the fix is
                            // stamped now + 5,000,000,000 ns.
                            locInputNext.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + (long) (1E09f * duration));
                            mPRDManager.mGMClient.onLocationChangedPreviewDriving(locInputNext);

                            // send the next point a little before the travel time to it has passed
                            mAutoDriveOnPathHandler.postDelayed(this, Math.max(0, (long) (duration * 1000 - SEAMLESS_TUNNEL_LOC_SEND_DURATION)));
                        } else {
                            // When the two points are within 1 m of each other, no fix is sent and
                            // the check runs again after 10 ms. The indices are read again on that
                            // run.
                            mAutoDriveOnPathHandler.postDelayed(this, 10);
                        }
                    }
                }
        );
    } // end previewAutoDriveOnPathHandlerStart()

    /**
     * Returns true only if a loop was running. The runnable is removed and then nulled, so a
     * second call does nothing and returns false.
     */
    protected boolean previewAutoDriveOnPathHandlerStop (boolean resetPlayPauseButton, boolean checkAndGapRewind) {
        boolean check = false;
        if (mAutoDriveOnPathRunnable != null) {
            mAutoDriveOnPathHandler.removeCallbacks(mAutoDriveOnPathRunnable);
            mAutoDriveOnPathRunnable = null;

            if (resetPlayPauseButton) {
                mAutoDrivingPlayPauseButton.setTag("play");
                mAutoDrivingPlayPauseButton.setImageResource(R.drawable.play);
            }
            if (checkAndGapRewind) { // step back one test point
                    // The index is clamped at 0, so a rewind at the first test point stays at the
                    // first point.
                    ddMan.mCurrTestPointIndex = Math.max(0, ddMan.mCurrTestPointIndex - 1);
            }
            check = true;
        }
        return check;
    } // end previewAutoDriveOnPathHandlerStop()

    /**
     * Step Move in DRIVE / PREVIEW Mode
     */
    public void previewStepMoveSetup (final int i) {
        // firstly initialize variables !
        resetHandlerRunFlag();
        // Pending marker runnables are cancelled so that none of them moves the marker after the
        // jump below.
        if (mMarkerRunnable != null) {
            mMarkerHandler.removeCallbacks(mMarkerRunnable);
        }
        if (mCurrentDriveCircles != null) {
            for (Circle circle : mCurrentDriveCircles) {
                circle.remove();
            }
            mCurrentDriveCircles.clear();
        }

        // When there are no route points, the method returns here, after the circles have already
        // been cleared. i must be a valid step index, and that step must hold at least one point.
        if (ddMan.mRouteCardToGo.routePoints == null) return;
        LatLng stepLatLng = new LatLng(ddMan.mRouteCardToGo.routePoints.get(i).get(0).latitude,
                ddMan.mRouteCardToGo.routePoints.get(i).get(0).longitude);
        Location testLocation = new Location("");
        testLocation.setLatitude(stepLatLng.latitude);
        testLocation.setLongitude(stepLatLng.longitude);
        testLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        float targetStepBearing = 0f;
        if (ddMan.mRouteCardToGo.routePoints.get(i).size() > 1) { // a step with only one point has no bearing of its own
            LatLng nextLatLng = new LatLng(ddMan.mRouteCardToGo.routePoints.get(i).get(1).latitude,
                    ddMan.mRouteCardToGo.routePoints.get(i).get(1).longitude);
            targetStepBearing = (float) bearingCalculator.getBearing(stepLatLng.latitude, stepLatLng.longitude, nextLatLng.latitude, nextLatLng.longitude);
        } else {
            // A single-point step keeps the marker's current rotation. If there is no marker, the
            // bearing stays 0.
            if (mCurrDriveMarker != null) {
                targetStepBearing = mCurrDriveMarker.getRotation();
            }
        }
        testLocation.setBearing(targetStepBearing);
        setPrevLoc(testLocation);
        setCurrLoc(testLocation);
        GoogleMapClient.setPreviewLocation(testLocation);

        if (mCurrDriveMarker != null) {
            mCurrDriveMarker.setPosition(stepLatLng);
            mCurrDriveMarker.setRotation(targetStepBearing);
        }
        if (mCurrDriveComMarker != null) {
            mCurrDriveComMarker.setPosition(stepLatLng);
            mCurrDriveComMarker.setRotation(0.0f);
        }

        // The step marker is hidden while it moves. It is shown only in onFinish, once the camera
        // has arrived.
        if (mCurrStepMarker != null) {
            mCurrStepMarker.setTag(ddMan.mStepWinInfoData);
            mCurrStepMarker.hideInfoWindow();
            mCurrStepMarker.setVisible(false);
            mCurrStepMarker.setPosition(stepLatLng);
        }

        CameraPosition camPosition = new CameraPosition.Builder() // go through the serial map camera animation
                .target(stepLatLng)
                .bearing(targetStepBearing)
                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                .zoom(15.7f).build();
        GoogleMap.CancelableCallback tempCamCancelCallback = new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 500, null);
                // For show the STEP_INFO to user on preview driving mode
                if (mCurrStepMarker != null) {
                    animateHelper.SlideInOut(ddMan.mWaySpeedLimitBlock, false, 0, 500L); // hide left side infoBlock when step showing to user !

                    mCurrStepMarker.setVisible(true);
                    mCurrStepMarker.showInfoWindow();
                }
            }

            @Override
            public void onCancel() {
                if (mCurrStepMarker != null) {
                    mCurrStepMarker.hideInfoWindow();
                    mCurrStepMarker.setVisible(false);
                }
            }
        };

        // This first animation takes 800 ms. onFinish runs a second 500 ms animation to the same
        // position and then shows the step info. onCancel runs when the animation is interrupted,
        // for example by a user gesture or a new animation, and leaves the step marker hidden.
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 800, tempCamCancelCallback);
    } // end previewStepMoveSetup()

    /**
     * This rebuilds drive info after the route has been left. The drive mode is set only when
     * initDriveInfo reports that it has finished. In preview mode, the old lines, circles and step
     * marker are replaced with new ones drawn at the route start.
     */
    public void restartDrivingFromDeviation (final GoogleDirectionsJSONParser.ResultRouteRecord routeCardToGo, final String drivingMode) {
        mInTunnelFlag = false; // for location manage in tunnel !
        NUM_COMPARE_FIND_NEAREST = 8;
        stopProxyLocAndMarkerHandler();
        ddMan.initDriveInfo(routeCardToGo, "out_of_route", new DriveInfoDisplaySpeechManager.initDriveInfoFinishListener() {
            @Override
            public void initDriveInfoFinished(int finishedIndex) {
                if (drivingMode == "preview") {
                    mCurrentDriveMode = CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE;
                } else {
                    mCurrentDriveMode = CURR_DRIVE_MODE.GUIDE_DRIVING_MODE;
                }
            }
        });

        // to show user path to pass and draw circle event && view event info window !
        if (drivingMode == "preview") {
            LatLng startLatLng = ddMan.mRouteCardToGo.routePoints.get(0).get(0);
            if (mCurrentDrivePolylines != null) {
                for (Polyline gmapLine : mCurrentDrivePolylines) {
                    gmapLine.remove();
                }
            }
            if (mCurrentDriveCircles != null) {
                for (Circle circle : mCurrentDriveCircles) {
                    circle.remove();
                }
            }
            if (mCurrStepMarker != null) {
                mCurrStepMarker.remove();
            }

            // path line
            mCurrentDrivePolylines = new ArrayList<>();
            mDrivePolylineOption = new PolylineOptions()
                    .width(11).color(Color.GREEN).zIndex(7).visible(true).geodesic(true);
            mDrivePolylineOption.add(startLatLng);
            mCurrentDrivePolylines.add(mGoogleMap.addPolyline(mDrivePolylineOption));
            // for focus circle draw
            mCurrentDriveCircles = new ArrayList<>();
            mDriveCircleOption = new CircleOptions()
                    .center(ddMan.mRouteCardToGo.routePoints.get(0).get(0))  //set center
                    .radius(3)   //set radius in meters
                    .strokeWidth(2.0f)
                    .strokeColor(Color.BLACK)
                    .fillColor(Color.RED)
                    .zIndex(7.7f);
            mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));

            // for event & step marker draw
            final float infoAnchorH =
                    mContext.getResources().getDimension(R.dimen.GmapInfoWindowHeight) / cwoodGlobalMethod.convertDpToPixel(68.5f, mContext) + 1;
            mCurrStepMarkerOption = new MarkerOptions()
                    .position(startLatLng)
                    .draggable(false)
                    .infoWindowAnchor(0.5f, infoAnchorH);
            mCurrStepMarker = mGoogleMap.addMarker(mCurrStepMarkerOption);
            configMarker(mCurrStepMarker, R.mipmap.gmap_location_step, startLatLng, 55f,
                    68.5f, 0.5f, 1.0f, 13.0f, 1.0f, false, "I'm Golden Rooster.");
            // The step marker is added hidden. previewStepMoveSetup shows it once the camera has
            // moved.
            mCurrStepMarker.setVisible(false);
            // get loc for checking ability to use Start Preview
            Location currentLocationCheck = GoogleMapClient.getCurrLocation();
            LatLng geoUserLoc = new LatLng(currentLocationCheck.getLatitude(), currentLocationCheck.getLongitude());
            // computeDistanceBetween returns meters. Start Preview is offered only when the user
            // is within 3000 m of the route start.
            if (SphericalUtil.computeDistanceBetween(geoUserLoc, mRouteLocationManager.mStart.getLatLng()) > 3000) {
                mStartDrivingInPreviewButton.setVisibility(View.GONE);
            } else {
                mStartDrivingInPreviewButton.setVisibility(View.VISIBLE);
            }

            animateHelper.SlideInOut(mPreviewButtonBlock, true, 1, 500L);
        } // end preview mode setup for restart
    }

    public void resumeDriving (boolean needShowAutoDriveSatellitePane) {
        // This field is static, so the value set here applies to every DriveModeManager.
        MIN_SPEED_FOR_CAMERA_ACTION = 2.140f; // minimum speed for map camera action
        driveIconSlideInOut(true, needShowAutoDriveSatellitePane, false, false, false); // drive icon setup anime
        animateHelper.SlideInOut(GoogleMapClient.mGpsSatelliteStatusIcon, true, 2, 500L);
        mPRDManager.setupDriveMode(true);

        // The recorder is kept in a static field of PlaceRouteDriveManager. It is created only
        // when absent and reused after that.
        if (PlaceRouteDriveManager.mDrivePathRecorder == null) {
            PlaceRouteDriveManager.mDrivePathRecorder = new DrivePathRecorder(mActivity, mContext, ddMan, mPRDManager, false);
        }

        // restore the driving marker saved before the weather view
        if (mBeforeWeatherCurrDriveMarkerLatLng != null) {
            configMarker(mCurrDriveMarker, ddMan.getSelectedMarker(), mBeforeWeatherCurrDriveMarkerLatLng,
                    88.0f, 88.0f, 0.5f, 0.5f, 7.8f, 1.0f, true, "Driving Marker");
            mCurrDriveMarker.setRotation(mBeforeWeatherCurrDriveMarkerBearing);
            mCurrDriveComMarker.setVisible(true);
            mBeforeWeatherCurrDriveMarkerLatLng = null;
            // The saved state is cleared after the restore. A null LatLng is the flag that keeps
            // the next resume from restoring again.
            mBeforeWeatherCurrDriveMarkerBearing = -1.0f;
        }

        if (mCurrDriveMarker != null) {
            CameraPosition cam = new CameraPosition.Builder()
                    .target(mCurrDriveMarker.getPosition())  //set center & target (Target is location)
                    .bearing(mCurrDriveMarker.getRotation())
                    .tilt(GoogleMapClient.clickCount_mapTiltValue)          //set the camera tilt
                    .zoom(17.0f).build();
            GoogleMap.CancelableCallback tempCamCallback = new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    driveModeCamSetup(!mIsTrekking, 500);
                    if (MainActivity.mFBUserCurrPoint <= 0 && ImageButtonClickListener.clickCount_medalConsumeCountForShoutLiveReport != 0) {
                        if (!mActivity.isFinishing()) {
                            if (mToast != null) {
                                mToast.setText(mContext.getResources().getString(R.string.shout_live_report_fail_due_to_lack_of_medal));
                                mToast.show();
                            }
                        }
                        //消費活躍勳章不足!
                    } else if (null != MainActivity.mFBUserProfileMan && ImageButtonClickListener.clickCount_shoutReportReceiveScope != 0) {
                        // 2s delay
                        Handler scrollDelayHandler = new Handler();
                        // This check runs 2000 ms after the camera has settled. The shout marker
                        // manager is created only when a network connection exists, and only once,
                        // because it is kept in a static field.
                        scrollDelayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ImageButtonClickListener.clickCount_reportMarkerEnableMagicNumber == 777) {
                                    if (!mPRDManager.mNetworkManager.haveNetworkConnection()) {
                                        if (!mActivity.isFinishing()) {
                                            if (mToast != null) {
                                                mToast.setText(mContext.getResources().getString(R.string.check_network_status));
                                                mToast.show();
                                            }
                                        }
                                    } else {
                                        if (MainActivity.mGrShoutMarkMan == null) {
                                            MainActivity.mGrShoutMarkMan = new UsersShoutReportMarkerMan(mActivity, mContext, mGoogleMap, mPRDManager);
                                        }
                                    }
                                } else {
                                    if (!mActivity.isFinishing()) {
                                        if (mToast != null) {
                                            mToast.setText(mContext.getResources().getString(R.string.report_noti_inspection));
                                            mToast.show();
                                        }
                                    }
                                }
                            }
                        }, 2000L);
                    }
                }

                @Override
                public void onCancel() {
                }
            };
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam), 800, tempCamCallback);
        }
    } // end resumeDriving()

    protected void showCompassInfoWidget() {
        mWalkModeInfoWidgetImageView.setVisibility(View.VISIBLE);
        mWalkModeDirArrowImageView.setVisibility(View.VISIBLE);
    }

    // driving parameters
    protected static double SEAMLESS_TUNNEL_LOC_SEND_DURATION = 380;
    protected static float MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
    protected static boolean mIsTrekking;
    /**
     * This field is static, so every instance shares one current mode. It starts as FREE_RUN_MODE.
     */
    protected static CURR_DRIVE_MODE mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;

    // UI
    protected static Marker mCurrStepMarker;
    protected static Marker mCurrDriveMarker;
    protected static Marker mCurrDriveComMarker;
    protected Toast mToast;
    protected static MarkerOptions mCurrStepMarkerOption;

    //handler & runnable
    private Handler mAutoDriveOnPathHandler;
    private Runnable mAutoDriveOnPathRunnable;
    protected static Handler mMarkerHandler;
    protected static Runnable mMarkerRunnable;

    //lists
    protected List<Circle> mCurrentDriveCircles;
    private List<Polyline> mCurrentDrivePolylines;

    //UI members
    private ImageView mWalkModeDirArrowImageView;
    private ImageView mWalkModeInfoWidgetImageView;
    protected GridLayout mPreviewButtonBlock;
    private Button mStartDrivingInPreviewButton;

    //inTunnel ints
    protected boolean mInTunnelFlag;

    private int NUM_COMPARE_FIND_NEAREST;
}
