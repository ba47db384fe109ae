package com.SyvaNo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.Queue;

/**
 * Drive state, markers and handlers are static, so they are shared by every instance. Marker and
 * camera updates are posted to the main looper.
 */
public class DriveModeManager {
    private SensorManager mSensorManager;
    private SensorEventListener mSensorEventListener;
    private long mLastUpdateTime;
    private long mCurrUpdateTime;
    private double mCurrentAcceleration;
    private double mAppliedAcceleration;
    private float mInTunnelSensorSpeed;

    private static volatile Boolean mNewLocationFlag = false;
    private static volatile Boolean mHandlerRunFlag = false;

    protected static Marker mCurrDriveMarker;
    protected static Marker mCurrDriveComMarker;
    protected static Marker mCompassMarker;
    protected static Marker mCompassMarkerBar;
    protected static Marker mCompassTiltMoveDirMarker;

    private volatile static Location mCurrLocation;
    private volatile static Location mLastSnappedLocation;
    private volatile static Location mPrevLocation;

    protected static MarkerOptions mCurrDriveMarkerOption;
    protected static Handler mMarkerHandler;
    protected static Runnable mMarkerRunnable;
    private Handler mAutoDriveOnPathHandler;
    private Runnable mAutoDriveOnPathRunnable;

    private float mCurrZoom;
    private synchronized void setValidNewLocFlag() {mNewLocationFlag = true;}
    protected static synchronized void resetValidNewLocFlag () {mNewLocationFlag = false;}
    private synchronized boolean getValidNewLocFlag() { return mNewLocationFlag; }
    private synchronized void setHandlerRunFlag() {mHandlerRunFlag = true;}
    protected static synchronized void resetHandlerRunFlag () {mHandlerRunFlag = false;}
    private synchronized boolean getHandlerRunFlag() { return mHandlerRunFlag; }
    private synchronized void setCurrLoc(Location location) {mCurrLocation = location;}
    private synchronized Location getCurrLoc() {return mCurrLocation;}
    private synchronized void setLastSnappedLoc(Location location) {mLastSnappedLocation = location;}
    private synchronized Location getLastSnappedLoc() {return mLastSnappedLocation;}
    private synchronized void setPrevLoc(Location location) {mPrevLocation = location;}
    private synchronized Location getPrevLoc() {return mPrevLocation;}

    private static volatile Queue<Float> mLastSpeedQueueForTunnel;

    protected static enum CURR_DRIVE_MODE {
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

    protected static CURR_DRIVE_MODE mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;

    protected static Point mCenterPoint;
    protected static Point mPortraitPadPoint;
    protected static Point mLandscapePadPoint;
    protected static Point mPadPoint;

    protected float PATH_DEVIATION_DISTANCE;
    protected float SHORT_CURR_DEVIATION_DISTANCE;

    protected static boolean mIsTrekking;

    /**
     * Milliseconds by which each proxy fix is sent ahead of the end of its leg.
     */
    protected static double SEAMLESS_TUNNEL_LOC_SEND_DURATION = 380.0;
    /**
     * Milliseconds added to every marker animation beyond the gap between fixes.
     */
    protected static double CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200.0;

    protected GoogleMap mGoogleMap;
    protected Toast mToast;
    protected PlaceRouteDriveManager mPRDManager;

    private Context mContext;
    private RouteLocationManager mRouteLocationManager;
    private GoogleMapDirectionUrlManager mRouteParser;
    protected DriveInfoDisplaySpeechManager ddMan;
    protected OsrmUrlManager roadMan;

    /**
     * Mean of the queued speeds. For example, 10, 12 and 14 give 12. A missing or empty queue
     * returns 0.01 instead of 0, so callers that divide a distance by this value never divide by
     * zero.
     */
    private synchronized float getLastSpeedAvgForTunnel() {
        float totalSpeedSum = 0.0f;

        if(mLastSpeedQueueForTunnel == null) {
            return 0.01f;
        }

        for(Float speed : mLastSpeedQueueForTunnel) {
            totalSpeedSum += speed.floatValue();
        }

        if(mLastSpeedQueueForTunnel.size() > 0)
            return totalSpeedSum / (float)mLastSpeedQueueForTunnel.size();
        else
            return (float)0.01;
    }

    protected static Marker getMarker() {
        return mCurrDriveMarker;
    }

    protected static MarkerOptions getMarkerOption() {
        return mCurrDriveMarkerOption;
    }

    private synchronized void setSpeedQueueForTunnel(Float speed) {
        mLastSpeedQueueForTunnel.add(speed);
    }

    private void newAnimateMarkerAndCamera() {
        setHandlerRunFlag();
        // Cleared before the shared locations are read, so a fix stored after this point is still
        // seen as new by the running animation.
        resetValidNewLocFlag();
        try {
            mMarkerHandler = new Handler(Looper.getMainLooper());
            final Location orgPrevLoc = getPrevLoc();
            final Location orgCurrLoc = getCurrLoc();

            mMarkerHandler.post(mMarkerRunnable = new Runnable() {
                // Copies of the shared locations, so later calls to setCurrLoc or setPrevLoc do
                // not change the endpoints of this run.
                Location prevLoc = new Location(orgPrevLoc);
                Location currLoc = new Location(orgCurrLoc);
                double startTime = SystemClock.uptimeMillis();
                LatLng fromLocation = new LatLng(mCurrDriveMarker.getPosition().latitude, mCurrDriveMarker.getPosition().longitude);
                double fromBearing = mCurrDriveMarker.getRotation();
                double fromZoom = mGoogleMap.getCameraPosition().zoom;
                LatLng toLocation = new LatLng(currLoc.getLatitude(), currLoc.getLongitude());
                double toBearing = currLoc.getBearing();
                LatLng targetPosition;
                double targetBearing;
                double targetZoom;
                LatLng padLatLng;
                LatLng targetCamPos;
                CameraPosition camPosition;
                double padCamDistance;
                double elapsed;
                double positionFraction;
                double bearingFraction;
                double zoomFraction;
                double timeFraction;

                double toZoom = mCurrZoom;
                // The animation lasts the gap between the two fixes plus 200 ms. Fixes 1000 ms
                // apart give 1200 ms, so the next fix normally arrives while this animation is
                // still running.
                double animDuration = (((currLoc.getElapsedRealtimeNanos() - prevLoc.getElapsedRealtimeNanos()) / 1e6) + CAM_ANIM_EFFECT_PLUS_MODE_TIME);

                // Shortest signed turn in degrees, in [-180, 180). For example, turning from 350
                // to 10 gives (10 - 350 + 540) % 360 - 180 = 20, not -340.
                double deltaRotation = (((toBearing - fromBearing + 540) % 360) - 180);
                final LinearInterpolator interpolator = new LinearInterpolator();

                @Override
                public void run() {
                    elapsed = SystemClock.uptimeMillis() - startTime;
                    timeFraction = elapsed / animDuration;
                    positionFraction = Math.min(interpolator.getInterpolation((float) timeFraction), 1.0);
                    // Rotation runs at twice the position rate, so the turn finishes halfway
                    // through the move.
                    bearingFraction = Math.min(positionFraction * 2, 1.0);
                    zoomFraction = Math.min(positionFraction * 1, 1.0);
                    targetPosition = new LatLng((fromLocation.latitude * (1 - positionFraction)) + (toLocation.latitude * positionFraction),
                            (fromLocation.longitude * (1 - positionFraction)) + (toLocation.longitude * positionFraction));
                    // Adding 360 before the modulo keeps a negative intermediate bearing from
                    // giving a negative result.
                    targetBearing = (fromBearing + deltaRotation * bearingFraction + 360f) % 360f;
                    targetZoom = (fromZoom * (1 - zoomFraction)) + (toZoom * zoomFraction);
                    mCurrDriveMarker.setPosition(targetPosition);
                    mCurrDriveMarker.setRotation((float) targetBearing);
                    mCurrDriveComMarker.setPosition(targetPosition);
                    mCompassMarker.setPosition(targetPosition);
                    mCompassMarkerBar.setPosition(targetPosition);
                    mCompassTiltMoveDirMarker.setPosition(targetPosition);

                    // The camera target is moved ahead of the marker along its bearing by the
                    // current ground distance between the pad point and the camera centre. This
                    // keeps the marker drawn at the pad point instead of at the screen centre.
                    padLatLng = mGoogleMap.getProjection().fromScreenLocation(mPadPoint);
                    padCamDistance = SphericalUtil.computeDistanceBetween(padLatLng, mGoogleMap.getCameraPosition().target);
                    targetCamPos = SphericalUtil.computeOffset(targetPosition, padCamDistance, targetBearing);
                    camPosition = new CameraPosition.Builder()
                            .target(targetCamPos)
                            .tilt(GoogleMapClient.clickCount_mapTiltValue)
                            .bearing((float)(targetBearing * GoogleMapClient.clickCount_mapRotation))
                            .zoom((float) targetZoom)
                            .build();
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPosition));
                    // The animation re-posts itself every 10 ms until the full duration has
                    // elapsed.
                    if (timeFraction < 1.0) {
                        // A newer fix restarts the animation from the pose the marker shows now,
                        // so the motion continues without a jump back to the old target.
                        if(getValidNewLocFlag()) {
                            //set new parameters for the new run map anim with new values.
                            prevLoc = new Location(getPrevLoc());
                            currLoc = new Location(getCurrLoc());
                            resetValidNewLocFlag();
                            startTime = SystemClock.uptimeMillis();
                            fromLocation = new LatLng(mCurrDriveMarker.getPosition().latitude, mCurrDriveMarker.getPosition().longitude);
                            fromBearing = mCurrDriveMarker.getRotation();
                            fromZoom = mGoogleMap.getCameraPosition().zoom;
                            toLocation = new LatLng(currLoc.getLatitude(), currLoc.getLongitude());
                            toBearing = currLoc.getBearing();
                            toZoom = mCurrZoom;
                            animDuration = (((currLoc.getElapsedRealtimeNanos() - prevLoc.getElapsedRealtimeNanos()) / 1e6) + CAM_ANIM_EFFECT_PLUS_MODE_TIME);

                            deltaRotation = (((toBearing - fromBearing + 540) % 360) - 180);
                        }
                        mMarkerHandler.postDelayed(this, 10);
                    }
                    else {
                        resetHandlerRunFlag();
                        if(mMarkerHandler != null) {
                            if(mMarkerRunnable != null) {
                                mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            }
                        }
                    }
                }
            });
        }
        catch (NullPointerException nul_pointer) {
            nul_pointer.printStackTrace();
        }
        catch (OutOfMemoryError om) {
            om.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the marker along the route points without real location fixes, using the averaged
     * sensor speed. Does nothing when there is no route card.
     */
    private void proxyAutoDriveOnPathHandlerStart() {
        if(ddMan.mRouteCardToGo == null) return;

        final Location locInputCurr = new Location("");
        final Location locInputNext = new Location("");
        locInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
        locInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
        locInputCurr.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        setCurrLoc(locInputCurr);

        mAutoDriveOnPathHandler = new Handler(Looper.getMainLooper());

        mAutoDriveOnPathHandler.post(mAutoDriveOnPathRunnable = new Runnable() {
            @Override
            public void run() {
                locInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
                locInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
                int currStIdx = ddMan.mCurrentStepIndex;
                int currTPIdx = ddMan.setAndGetBoundCheckedTestPointIndex(1);
                GoogleDirectionsJSONParser.ResultRouteRecord routeToGo = ddMan.mRouteCardToGo;
                // If the route card has been cleared, the previous target point is kept.
                if(routeToGo != null) {
                    locInputNext.setLatitude(routeToGo.routePoints.get(currStIdx).get(currTPIdx).latitude);
                    locInputNext.setLongitude(ddMan.mRouteCardToGo.routePoints.get(currStIdx).get(currTPIdx).longitude);
                }
                //without considering real speed, assign speed
                float distToNext = locInputCurr.distanceTo(locInputNext);
                float bearingToNext = locInputCurr.bearingTo(locInputNext);
                // Within 1 m of the target no fix is sent, and the point is polled again after 10
                // ms.
                if (distToNext > 1.0f) {

                    float mInTunnelSpeed = getLastSpeedAvgForTunnel();
                    // Leg time in seconds is distance divided by the average queued speed. For
                    // example, 50 m at 12.5 m/s takes 4 s. With the 0.01 m/s fallback it would
                    // take 5000 s.
                    float dTime = distToNext / mInTunnelSpeed;
                    locInputNext.setAccuracy(11.0f);
                    locInputNext.setBearing(bearingToNext);
                    locInputNext.setSpeed(mInTunnelSpeed);
                    // The proxy fix is stamped with the time the marker should reach it.
                    locInputNext.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + (long) (dTime * 1e9f));
                    mPRDManager.mGMClient.onLocationChangedProxyDriving(locInputNext);
                    // The next leg is scheduled 380 ms before this one ends, so a new fix is sent
                    // before the animation finishes. For example, a 4 s leg re-posts after 3620
                    // ms. Legs shorter than 380 ms re-post at once.
                    mAutoDriveOnPathHandler.postDelayed(this, Math.max(0L, (long) ((dTime * 1000.0f) - SEAMLESS_TUNNEL_LOC_SEND_DURATION)));
                } else {
                    mAutoDriveOnPathHandler.postDelayed(this, 10);
                }
            }
        });

    }

    /**
     * Rebuilds the guide route from the given start point and heading, then switches to the given
     * mode with wider deviation thresholds of 140 m and 83 m.
     */
    private void reSetupGuideRoute(LatLng startPoint, float currCompassAzimuth, CURR_DRIVE_MODE bkModeToBeSet) {
        // Pending OSRM and Nominatim tasks are cancelled first, so their results cannot arrive
        // after the new route request.
        roadMan.cancelOsrmTask();
        ddMan.cancelNominatimTaskFamily();
        LatLng dummy_latlng_deviation;
        if(PlaceRouteDriveManager.mIsGoogle) {
            mRouteLocationManager.mStart.setRouteLocation(startPoint, "Start", R.mipmap.gmap_location_start, 10.0f);
            dummy_latlng_deviation = SphericalUtil.computeOffset(startPoint, 1.0, currCompassAzimuth);
        } else {
            // On the non-Google path the start point is shifted 1 m to the side, at azimuth + 55
            // degrees, wrapped to [0, 360). For example, azimuth 350 gives 45. The dummy point
            // then lies 3 m ahead of that shifted start.
            LatLng newStartPoint = SphericalUtil.computeOffset(startPoint, 1.0, (55.0f + currCompassAzimuth) % 360);
            mRouteLocationManager.mStart.setRouteLocation(newStartPoint, "Start", R.mipmap.gmap_location_start, 10.0f);
            dummy_latlng_deviation = SphericalUtil.computeOffset(newStartPoint, 3.0, currCompassAzimuth);
        }

        // The destination is saved only on the first change, so later re-routes keep the first
        // saved destination.
        if(!PlaceBottomSheetManager.mIsFirstTimeChangeDest) {
            mRouteLocationManager.copyRouteLocationElement(mRouteLocationManager.mOrgDestBeforeChange, mRouteLocationManager.mDestination);
            PlaceBottomSheetManager.mIsFirstTimeChangeDest = true;
        }

        final LatLng deviation_dummy_latlng = dummy_latlng_deviation;

        // The route request is sent only from the callback that runs when the break notice sound
        // finishes.
        ddMan.routeBreakNotice(new DriveInfoDisplaySpeechManager.playingFinishListener() {
            @Override
            public void finishEffectSound() {
                mRouteParser.getOverviewRoutes(
                        mRouteLocationManager.mStart.mLatLng,
                        mRouteLocationManager.mWayPoint_1.mLatLng,
                        mRouteLocationManager.mWayPoint_2.mLatLng,
                        mRouteLocationManager.mDestination.mLatLng,
                        deviation_dummy_latlng,
                        "breakedRouteSetup");
            }
        });

        ddMan.mRouteCardToGo = null;
        ddMan.mWaypointSkipFlag = true;

        PATH_DEVIATION_DISTANCE = 140.0f;
        SHORT_CURR_DEVIATION_DISTANCE = 83.0f;

        mCurrentDriveMode = bkModeToBeSet;
    }

    /**
     * Computes the screen points in pixels. In portrait the pad point is 180 dp above the bottom
     * of the usable height; in landscape it is 120 dp above. Walk mode and trekking keep the
     * marker at the centre point instead.
     */
    public static void setPadPoints(Context context) {
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCenterPoint = new Point(DisplaySetManager.mDisplayMetrics.widthPixels/2,
                    (DisplaySetManager.mDisplayMetrics.heightPixels - MainActivity.mDecorViewRect.top - MainActivity.bottomBannerHeight)/2);
            mPortraitPadPoint = new Point(DisplaySetManager.mDisplayMetrics.widthPixels/2,
                    DisplaySetManager.mDisplayMetrics.heightPixels - MainActivity.mDecorViewRect.top - MainActivity.bottomBannerHeight
                            - (int)cwoodGlobalMethod.convertDpToPixel(180.0f, context));
            if((mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) || (mIsTrekking == true)) {
                mPadPoint = mCenterPoint;
            }
            else {
                mPadPoint = mPortraitPadPoint;
            }
        }
        else { //landscape
            // The x expression reduces to half of the decor view's right edge.
            mCenterPoint = new Point((DisplaySetManager.mDisplayMetrics.widthPixels-(DisplaySetManager.mDisplayMetrics.widthPixels - MainActivity.mDecorViewRect.right))/2,
                    (DisplaySetManager.mDisplayMetrics.heightPixels - MainActivity.bottomBannerHeight)/2);
            mLandscapePadPoint = new Point((DisplaySetManager.mDisplayMetrics.widthPixels-(DisplaySetManager.mDisplayMetrics.widthPixels - MainActivity.mDecorViewRect.right))/2,
                    DisplaySetManager.mDisplayMetrics.heightPixels - MainActivity.bottomBannerHeight
                            - (int)cwoodGlobalMethod.convertDpToPixel(120.0f, context));
            if((mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) || (mIsTrekking == true)) {
                mPadPoint = mCenterPoint;
            }
            else {
                mPadPoint = mLandscapePadPoint;
            }
        }

        cwoodGlobalMethod.convertDpToPixel(180.0f, context);
    }

    /**
     * Estimates speed by integrating linear acceleration at game-rate delivery. Each accurate
     * sample is queued for the tunnel speed average.
     */
    private void startSpeedCalcWithAccelerometer() {
        mCurrUpdateTime = mLastUpdateTime = System.nanoTime();
        mAppliedAcceleration = mCurrentAcceleration = 0;
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        final Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);

        if (accelerometer == null) {
            mToast.setText("Accelerometer sensor not available.");
            mToast.show();
        }
        else {
            mSensorEventListener = new SensorEventListener() {
                boolean sensorAccuracy = true;
                double calibration = Double.NaN;

                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    if(sensor == accelerometer) {
                        switch(accuracy) {
                            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                                sensorAccuracy = true;
                                break;
                            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                                sensorAccuracy = false;
                                break;
                            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                                sensorAccuracy = true;
                                break;
                            case SensorManager.SENSOR_STATUS_UNRELIABLE:
                                sensorAccuracy = false;
                                break;
                        }
                    }
                }

                public void onSensorChanged(SensorEvent sensor_event) {
                    mCurrUpdateTime = sensor_event.timestamp;

                    float linear_acceleration[] = new float[3];
                    linear_acceleration[0] = sensor_event.values[0];
                    linear_acceleration[1] = sensor_event.values[1];
                    linear_acceleration[2] = sensor_event.values[2];

                    // magnitude of the acceleration, signed by its z component
                    double Axyz;
                    Axyz = Math.sqrt(Math.pow(linear_acceleration[0], 2) + Math.pow(linear_acceleration[1], 2) + Math.pow(linear_acceleration[2], 2));

                    // The z component's sign decides whether the magnitude counts as speeding up
                    // or slowing down.
                    mCurrentAcceleration = Axyz * Math.signum((double)linear_acceleration[2]);

                    // The first event after a start or reset only records a value and is not
                    // integrated.
                    if (Double.isNaN(calibration)) {
                        calibration = mCurrentAcceleration;
                    } else if(sensorAccuracy == true) {
                        // Acceleration times seconds gives the speed change in m/s. The previous
                        // event's acceleration is applied over the interval ending at this event.
                        // For example, 0.5 m/s² over 20 ms gives 0.01.
                        double dT = (mCurrUpdateTime - mLastUpdateTime)
                                * 1e-9; // seconds since last update
                        float ds = (float) (mAppliedAcceleration * dT);
                        mInTunnelSensorSpeed = Math.max(0.0f, mInTunnelSensorSpeed - ds); // Clamp negative speeds to zero

                        setSpeedQueueForTunnel(mInTunnelSensorSpeed);
                        ddMan.calSpeedInTunnel(mInTunnelSensorSpeed);

                        mLastUpdateTime = mCurrUpdateTime;
                        mAppliedAcceleration = mCurrentAcceleration;
                    }
                    else {
                        calibration = Double.NaN;
                        mCurrUpdateTime = mLastUpdateTime = System.nanoTime();
                        mAppliedAcceleration = mCurrentAcceleration = 0;
                    }
                }
            };
            mSensorManager.registerListener(mSensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }
}
