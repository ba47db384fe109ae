package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Objects;

// Manages the drive, walk and camera modes, their map markers, and the compass overlay.
public class DriveModeManager {

  protected GoogleMap mGoogleMap;
  private Activity mActivity;
  private Context mContext;
  private RouteLocationManager mRouteLocationManager;
  protected PlaceRouteDriveManager mPRDManager;

  // Drive marker
  static protected Marker mCurrDriveMarker;
  static protected MarkerOptions mCurrDriveMarkerOption;

  //Drive compass marker
  static protected Marker mCurrDriveComMarker;

  static protected Marker mCompassMarker;
  static protected Marker mCompassMarkerBar;
  static protected Marker mCompassTiltMoveDirMarker;

  static protected Handler mMarkerHandler;
  static protected Runnable mMarkerRunnable;

  static protected enum CURR_DRIVE_MODE {
    WALK_MODE,
    FREE_RUN_MODE,
    GUIDE_DRIVING_MODE,
    PREVIEW_DRIVING_MODE,
    GUIDE_PATH_RESETUP_MODE,
    PREVIEW_PATH_RESETUP_MODE,
    LIVE_SHARE_DRIVING_MODE,
    PATH_REVIEW_DRIVING_MODE,
    ETC,
  };
  static protected CURR_DRIVE_MODE mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;

  static protected boolean mIsTrekking;

  // Walk mode
  private ImageView mWalkModeInfoWidgetImageView;

  private Paint mPitchRollTextPaint;
  private Paint mDirectionTextPaint;
  private Paint mDirTextStrokePaint;
  private Paint mMagFieldTextPaint;
  private Paint mPitchRollStrokePaint;
  private Paint mMagFieldStrokePaint;

  private Bitmap mBitmap;
  private Canvas mCanvas;
  private Paint mArcPaint;
  private RectF mArcRect;
  private Path mArcDirectionTextPath;
  private Path mArcSensorTextPitchRollPath;
  private Path mArcSensorTextMagFieldPath;
  private float mArcTextVoffset; // vertical offset
  private double mPrevMagField; // previous magnetic field strength value

  private ImageView mWalkModeDirArrowImageView;

  private SensorEventListener mSensorEventListener;
  private SensorManager mSensorManager;

  /**
   * Both fields are nulled after unregistering, so a second call does nothing.
   */
  private void stopSpeedCalcWithAccelerometer() {
    if (mSensorManager != null && mSensorEventListener != null) {
      mSensorManager.unregisterListener(mSensorEventListener);

      mSensorManager = null;
      mSensorEventListener = null;
    }
  }

    private ImageView mBubbleLevelMeterContainer;
  private ImageView mBubbleLevelCenterBubble;
  private ImageView mBubbleLevelRulers;

  protected static boolean first_fix_flag = false;
  /**
   * Drive-mode defaults, put back whenever the drive settings are restored.
   */
  protected static float MIN_SPEED_FOR_CAMERA_ACTION = 2.14F;
  protected static double CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200.0;

  /**
   * All three bubble-level views always get the same visibility.
   */
  protected void bubbleLevelVisibility(int bubbleVisibility) {
    mBubbleLevelMeterContainer.setVisibility(bubbleVisibility);
    mBubbleLevelCenterBubble.setVisibility(bubbleVisibility);
    mBubbleLevelRulers.setVisibility(bubbleVisibility);
  }

  /**
   * Sizes are in dp and anchors are fractions of the icon. With a null marker the bitmap is still
   * scaled, but nothing is applied.
   */
  protected void configMarker(Marker marker, int res_id, LatLng latLng, float sizeW, float sizeH,
      float offsetW, float offsetH, float zIndex, float markerAlpha, boolean enableFlat,
      String title) {
    BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(res_id);
    int sizeWPx = (int) cwoodGlobalMethod.convertDpToPixel(sizeW, mContext);
    int sizeHPx = (int) cwoodGlobalMethod.convertDpToPixel(sizeH, mContext);
    Bitmap b = bd.getBitmap();
    Bitmap bitmapIcon = Bitmap.createScaledBitmap(b, sizeWPx, sizeHPx, true);

    if (marker != null) {
      marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapIcon));
      // A null position places the marker at 0,0.
      marker.setPosition(latLng != null ? latLng : new LatLng(0.0, 0.0));
      marker.setAnchor(offsetW, offsetH);
      marker.setZIndex(zIndex); // On the top of path marker, default zIndex == 0
      marker.setTitle(title);
      marker.setAlpha(markerAlpha);
      marker.setFlat(enableFlat);
      // The resource id kept as the tag lets checkAndChangeDrivingMarkerIcon skip reloading an
      // unchanged icon.
      marker.setTag(res_id);

      // Reset so that rotation from a previous icon does not carry over.
      marker.setRotation(0);
    }
  }

  protected DriveInfoDisplaySpeechManager ddMan;

  /**
   * Swaps the drive marker icon to the selected one, except in walk mode or trekking.
   */
  protected void checkAndChangeDrivingMarkerIcon() {
    if (mCurrDriveMarker != null && mCurrentDriveMode != CURR_DRIVE_MODE.WALK_MODE
        && mIsTrekking == false) {
      int markerId = ddMan.getSelectedMarker();
      // The tag holds a boxed Integer, so compare by value.
      if (!Objects.equals(mCurrDriveMarker.getTag(), markerId)) {
        BitmapDrawable bitmapdraw = (BitmapDrawable) mContext.getResources().getDrawable(markerId);
        int markerWidth = (int) cwoodGlobalMethod.convertDpToPixel(88, mContext);
        int markerHeight = (int) cwoodGlobalMethod.convertDpToPixel(88, mContext);
        Bitmap b = bitmapdraw.getBitmap();
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, markerWidth, markerHeight, true);

        mCurrDriveMarker.setIcon(BitmapDescriptorFactory.fromBitmap(smallMarker));
        mCurrDriveMarker.setTag(markerId);
      }
    }
  }

  public void confDriveWalkModeAndCamPosition(boolean on_off, Boolean camFlag, Boolean slideFlag,
      Boolean isResetup) {
    // Captured before branching, so both switching on and switching off place markers at this
    // point.
    LatLng mCurrLatLng = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(),
        GoogleMapClient.getCurrLocation().getLongitude());
    // camFlag is unboxed, so it must not be null. Only the live-share branch overrides this value.
    boolean isDriveModeOn = camFlag;

    if (on_off == true) {
      boolean activateSensorRet = false;
      // Before the first fix, only a dialog is shown, and the mode and sensors are left unchanged.
      if (first_fix_flag == false) {
        if (mActivity.isFinishing() == false) {
          cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title,
              R.string.first_fix_content);
        }
        return;
      } else {
        Marker mCLEngagedMarker = mRouteLocationManager.getCLEngagedMarker();

        // With the virtual compass on and the engaged marker not at its origin, walking starts
        // from that marker. The last traversed location is moved there too.
        if (GoogleMapClient.clickCount_virtualCompass == true
            && mCLEngagedMarker.getSnippet().equals("Engaged Origin") == false) {
          mCurrLatLng = mCLEngagedMarker.getPosition();
          GoogleMapClient.mLastTravesedLocation.setLatitude(mCurrLatLng.latitude);
          GoogleMapClient.mLastTravesedLocation.setLongitude(mCurrLatLng.longitude);
          activateSensorRet = mPRDManager.mGMClient.activateVirtualSensorModeLocationBroadcast();

        } else {
          activateSensorRet = mPRDManager.mGMClient.activateSensorModeLocationBroadcast();
        }
      }

      // Walk mode is entered only if the sensor broadcast was activated. On failure nothing else
      // changes and no dialog is shown.
      if (activateSensorRet == true) {
        mCurrentDriveMode = CURR_DRIVE_MODE.WALK_MODE;

        // Auto-zoom and rotation are saved here and restored only when leaving walk mode through
        // the canvas cleanup below.
        GoogleMapClient.mPrevMapAutoZoomState = GoogleMapClient.clickCount_mapAutoZoom;
        GoogleMapClient.clickCount_mapAutoZoom = !GoogleMapClient.clickCount_manualZoomCompass;
        GoogleMapClient.mPrevMapRotationState = GoogleMapClient.clickCount_mapRotation;
        GoogleMapClient.clickCount_mapRotation = 1;
        // Walk mode moves the camera at any speed with a longer animation. FREE_RUN_MODE and
        // drive-type live share put back 2.14 and 200.
        MIN_SPEED_FOR_CAMERA_ACTION = 0.0F;
        CAM_ANIM_EFFECT_PLUS_MODE_TIME = 1800;

        if (mCompassMarker != null) {
          mCompassMarker.setPosition(mCurrLatLng);
          mCompassMarker.setVisible(true);
        }
        if (mCompassMarkerBar != null) {
          mCompassMarkerBar.setPosition(mCurrLatLng);
          mCompassMarkerBar.setVisible(false);
        }
        if (mCompassTiltMoveDirMarker != null) {
          mCompassTiltMoveDirMarker.setPosition(mCurrLatLng);
          mCompassTiltMoveDirMarker.setVisible(false);
        }
        if (mCurrDriveComMarker != null) {
          mCurrDriveComMarker.setVisible(false);
        }

        configMarker(mCurrDriveMarker, R.mipmap.foot_marker_gold_new, mCurrLatLng, 26, 35, 0.5f,
            0.5f, 8.0f, 1.0f, true, "Walking Marker");

        mRouteLocationManager.hideMarkers();

        int CIRCLE_DIAMETER = (int) cwoodGlobalMethod.convertDpToPixel(350, mContext);
        int CIRCLE_LENGTH_FROM_EDGE = (int) cwoodGlobalMethod.convertDpToPixel(12, mContext);
        int CIRCLE_STROKE_WIDTH = (int) cwoodGlobalMethod.convertDpToPixel(12, mContext);

        mArcTextVoffset = cwoodGlobalMethod.convertDpToPixel(6, mContext);

        // Fallback used as the previous field strength when no compass sensor object exists.
        if (GoogleMapClient.mSensorCompass != null)
          mPrevMagField = GoogleMapClient.mSensorCompass.getMagFiledStrength();
        else
          mPrevMagField = 35;

        final float SCALE = mContext.getResources().getDisplayMetrics().density;

        // The canvas bitmap is recycled when walk mode is switched off. At density 3 it is
        // 1050×1050 ARGB_8888, about 4.4 MB.
        mBitmap = Bitmap.createBitmap(CIRCLE_DIAMETER, CIRCLE_DIAMETER, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

        BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.compass_map_dir_arrow);
        Bitmap b = bd.getBitmap();
        Bitmap bitmapIcon = Bitmap.createScaledBitmap(b, CIRCLE_DIAMETER, CIRCLE_DIAMETER, true);
        mWalkModeDirArrowImageView.setImageBitmap(bitmapIcon);

        mArcRect = new RectF();
        // The rect is inset by the edge gap plus half the stroke, so the 12dp rounded stroke stays
        // inside the bitmap. At density 2: diameter 700, gap 24, stroke 24, giving a rect from 36
        // to 664 on both axes.
        mArcRect.set(CIRCLE_LENGTH_FROM_EDGE + CIRCLE_STROKE_WIDTH / 2,
            CIRCLE_LENGTH_FROM_EDGE + CIRCLE_STROKE_WIDTH / 2,
            CIRCLE_DIAMETER - CIRCLE_LENGTH_FROM_EDGE - CIRCLE_STROKE_WIDTH / 2,
            CIRCLE_DIAMETER - CIRCLE_LENGTH_FROM_EDGE -
                CIRCLE_STROKE_WIDTH / 2);/* left, top, right, bottom */

        mDirectionTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDirectionTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassDirectionValue));
        mDirectionTextPaint.setColor(0xFF444444);
        mDirectionTextPaint.setStyle(Paint.Style.FILL);
        mDirectionTextPaint.setTextAlign(Paint.Align.LEFT);

        mDirTextStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDirTextStrokePaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassDirectionValue));
        mDirTextStrokePaint.setColor(Color.WHITE);
        mDirTextStrokePaint.setStyle(Paint.Style.STROKE);
        mDirTextStrokePaint.setStrokeWidth(4.0f);
        mDirTextStrokePaint.setTextAlign(Paint.Align.LEFT);

        mPitchRollTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPitchRollTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
        mPitchRollTextPaint.setColor(0xFF444444);
        mPitchRollTextPaint.setStyle(Paint.Style.FILL);
        mPitchRollTextPaint.setTextAlign(Paint.Align.LEFT);

        mPitchRollStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPitchRollStrokePaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
        mPitchRollStrokePaint.setColor(Color.WHITE);
        mPitchRollStrokePaint.setStyle(Paint.Style.STROKE);
        mPitchRollStrokePaint.setStrokeWidth(4.0f);
        mPitchRollStrokePaint.setTextAlign(Paint.Align.LEFT);

        mMagFieldTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMagFieldTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
        mMagFieldTextPaint.setColor(0xFF444444);
        mMagFieldTextPaint.setStyle(Paint.Style.FILL);
        mMagFieldTextPaint.setTextAlign(Paint.Align.LEFT);

        mMagFieldStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMagFieldStrokePaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
        mMagFieldStrokePaint.setColor(Color.WHITE);
        mMagFieldStrokePaint.setStyle(Paint.Style.STROKE);
        mMagFieldStrokePaint.setStrokeWidth(4.0f);
        mMagFieldStrokePaint.setTextAlign(Paint.Align.LEFT);

        mArcDirectionTextPath = new Path();
        // Angles are in degrees clockwise from 3 o'clock. 205°–295° spans the upper left up to the
        // top of the ring.
        mArcDirectionTextPath.addArc(mArcRect, 205, 90); // add arc to path!!

        mArcSensorTextPitchRollPath = new Path();
        mArcSensorTextPitchRollPath.addArc(mArcRect, 300, 90); // add arc to path!!

        mArcSensorTextMagFieldPath = new Path();
        // A negative sweep runs counterclockwise from 104° to 14°, so text drawn along this lower
        // arc reads left to right instead of upside down.
        mArcSensorTextMagFieldPath.addArc(mArcRect, 104, -90); // add arc to path!!

        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        mArcPaint.setStrokeWidth(CIRCLE_STROKE_WIDTH);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);

        int[] gradientColors = {0x053C3F41, 0xA0FF0808, 0xFFFF0808, 0xFFFF0808, 0xFFFF0808};

        // Positions are fractions of a clockwise turn from 3 o'clock: 0.25 is 6 o'clock, 0.5 is 9
        // o'clock and 0.75 is 12 o'clock. Outside 0.25–0.75 the end colors are held.
        SweepGradient mRimShader = new SweepGradient(CIRCLE_DIAMETER / 2, CIRCLE_DIAMETER / 2,
            gradientColors, new float[]{0.25f, 0.375f, 0.5f, 0.65f, 0.75f});

        mArcPaint.setShader(mRimShader);

        driveIconSlideInOut(slideFlag, slideFlag, true, false, false);

        PlaceRouteDriveManager.mWalkModeButton.setImageResource(R.drawable.car);
        PlaceRouteDriveManager.mWalkModeButton.setTag(R.drawable.car);

        driveModeCamSetup(camFlag, 700);

        // The host is told about walking only while live sharing is on, as shown by the button
        // tag.
        if (MainActivity.mFirebaseDBHostService != null &&
            PlaceRouteDriveManager.mLiveShareMService.getTag().equals(R.drawable.live_share_on)) {

          FirebaseDBHostService.HostInfo hostInfo = new FirebaseDBHostService.HostInfo("walk");
          MainActivity.mFirebaseDBHostService.setHostInfo(hostInfo);
        }

        if (mActivity.isFinishing() == false) {
          cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.walking_mode_title,
              R.string.walking_mode_content, null);
        }
      }
    } else {
      // Pending marker updates are cancelled and the sensor broadcast is stopped on every
      // switch-off, whatever the mode.
      resetHandlerRunFlag();
      if (mMarkerHandler != null && mMarkerRunnable != null)
        mMarkerHandler.removeCallbacks(mMarkerRunnable);  // deactivate all Runnables(mMarkerRunnable) messages

      GoogleMapClient.deactivateSensorModeLocationBroadcast();

      // Walk resources are freed, and the mode returns to FREE_RUN_MODE, only when the canvas
      // exists. Otherwise the mode stays WALK_MODE and the FREE_RUN block below is skipped.
      if (mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) {
        if (mCanvas != null) {
          // Clear the canvas and detach it before recycling, so the canvas no longer draws into a
          // recycled bitmap.
          mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
          mCanvas.setBitmap(null);
          mCanvas = null;
          mBitmap.recycle();
          mBitmap = null;

          mWalkModeInfoWidgetImageView.setImageBitmap(null);
          mWalkModeDirArrowImageView.setImageBitmap(null);
          System.gc();

          mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;
          GoogleMapClient.clickCount_mapAutoZoom = GoogleMapClient.mPrevMapAutoZoomState;
          GoogleMapClient.clickCount_mapRotation = GoogleMapClient.mPrevMapRotationState;

          bubbleLevelVisibility(View.GONE);
        }
      }

      // Reached right after leaving walk mode. Guide, preview and other modes keep their
      // thresholds and marker.
      if (mCurrentDriveMode == CURR_DRIVE_MODE.FREE_RUN_MODE) {
        MIN_SPEED_FOR_CAMERA_ACTION = 2.14F;
        CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200;

        if (mIsTrekking) {
          int cur_marker_icon_id = R.mipmap.trekking_foot_marker_gold_new;
          configMarker(mCurrDriveMarker, cur_marker_icon_id, mCurrLatLng, 88, 88, 0.5f, 0.5f, 7.8f,
              1.0f, true, "Trekking Marker");
        } else {

          int cur_marker_icon_id = ddMan.getSelectedMarker();

          // Driving marker
          configMarker(mCurrDriveMarker, cur_marker_icon_id, mCurrLatLng, 88, 88, 0.5f, 0.5f, 7.8f,
              1.0f, true, "Driving Marker");
        }
      } else if (mCurrentDriveMode == CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE) {
        // If any of the five markers is missing, all five are created again from one shared
        // MarkerOptions at the current position.
        Boolean isDrivingMode = true;
        // Create the markers again if any of them is missing
        if (mCurrDriveMarker == null || mCurrDriveComMarker == null || mCompassMarker == null ||
            mCompassMarkerBar == null || mCompassTiltMoveDirMarker == null) {

          mCurrDriveMarkerOption = new MarkerOptions().position(mCurrLatLng).draggable(false);
          mCurrDriveMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
          mCurrDriveComMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
          mCompassMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
          mCompassMarkerBar = mGoogleMap.addMarker(mCurrDriveMarkerOption);
          mCompassTiltMoveDirMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);

          // Initiate compass marker when mode off
          configMarker(mCurrDriveComMarker, R.mipmap.driving_marker_compass, mCurrLatLng, 88, 88,
              0.5f, 0.5f, 7.8f, 1.0f, true, "Driving Compass Marker");
          configMarker(mCompassMarker, R.mipmap.compass_map_marker, mCurrLatLng, 350, 350, 0.5f,
              0.5f, 8.3f, 1.0f, true, "");
          configMarker(mCompassMarkerBar, R.mipmap.compass_map_marker_bar, mCurrLatLng, 350, 350,
              0.5f, 0.5f, 8.5f, 1.0f, true, "");
          configMarker(mCompassTiltMoveDirMarker, R.mipmap.compass_map_tilt_moving_arrow,
              mCurrLatLng, 350, 350,
              0.5f, 0.5f, 8.3f, 1.0f, true, "");
        }

        // Without a guest service the host is taken as driving. Any value other than "drive" gets
        // the walking settings.
        String drive_mode = "drive";
        if (MainActivity.mFirebaseDBGuestService != null)
          drive_mode = MainActivity.mFirebaseDBGuestService.getHostDriveMode();

        if (drive_mode.equals("drive")) {
          MIN_SPEED_FOR_CAMERA_ACTION = 2.14F;
          CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200;
          int cur_marker_icon_id = R.mipmap.driving_marker_car_liveshare;
          // Driving marker
          configMarker(mCurrDriveMarker, cur_marker_icon_id, mCurrLatLng, 88, 88, 0.5f, 0.5f, 7.8f,
              1.0f, true, "Driving Marker");

          isDrivingMode = true;
        } else {
          MIN_SPEED_FOR_CAMERA_ACTION = 0.0F;
          CAM_ANIM_EFFECT_PLUS_MODE_TIME = 1800;

          int cur_marker_icon_id = R.mipmap.foot_marker_gold_new;
          configMarker(mCurrDriveMarker, cur_marker_icon_id, mCurrLatLng, 26, 35, 0.5f, 0.5f, 8.0f,
              1.0f, true, "Walking Marker");

          isDrivingMode = false;
        }

        // The camera setup follows the host's drive or walk mode, not camFlag.
        isDriveModeOn = isDrivingMode;
      }

      if (mCompassMarker != null)
        mCompassMarker.setVisible(false);
      if (mCompassMarkerBar != null)
        mCompassMarkerBar.setVisible(false);
      if (mCompassTiltMoveDirMarker != null)
        mCompassTiltMoveDirMarker.setVisible(false);
      // The drive compass marker is shown again only when mPlaceAreaCalMan is null.
      if (mCurrDriveComMarker != null && mPRDManager.mPlaceAreaCalMan == null) {
        mCurrDriveComMarker.setPosition(mCurrLatLng);
        mCurrDriveComMarker.setVisible(true);
      }

      driveIconSlideInOut(slideFlag, slideFlag, false, false, false);

      PlaceRouteDriveManager.mWalkModeButton.setImageResource(R.drawable.walk);
      PlaceRouteDriveManager.mWalkModeButton.setTag(R.drawable.walk);

      // isResetup is unboxed. The camera is set up again only on a resetup, using the mode decided
      // above.
      if (isResetup) {
        driveModeCamSetup(isDriveModeOn, 380);
      }

      DisplaySetManager.lockScreenOrientation(
          ImageButtonClickListener.clickCount_screenRotLock);

      // The live-share host is told "drive" only under the same conditions that sent "walk".
      if (MainActivity.mFirebaseDBHostService != null &&
          PlaceRouteDriveManager.mLiveShareMService.getTag().equals(R.drawable.live_share_on)) {

        FirebaseDBHostService.HostInfo hostInfo = new FirebaseDBHostService.HostInfo("drive");
        MainActivity.mFirebaseDBHostService.setHostInfo(hostInfo);
      }
    }
  }
}
