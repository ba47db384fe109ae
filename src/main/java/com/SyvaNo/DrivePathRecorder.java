/*
 * Records a drive or hike path for as long as the object lives. The constructor locks several map
 * buttons, optionally starts main-camera recording, and registers for new-location broadcasts.
 * Each broadcast fix is filtered on accuracy, speed and NMEA altitude, then altitude-smoothed.
 * Once every clickCount_GPSSampleRate accepted fixes, a fix is appended with ddMan's running
 * distance, time, speed and a road-name index. finishPathRecording stops the broadcasts, snapshots
 * the totals, and either discards the run or hands a DrivePathElement to SaveDrivePathResult,
 * which keeps a newest-first JSON list in SharedPreference. Button locks and nowSlideInFlag are
 * released on delayed runnables timed just after the indicator animations.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.Location;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

public class DrivePathRecorder {
    private final String TAG = "CWoodPathRecorder";
    /**
     * Cap on stored paths; SaveDrivePathResult trims the oldest entry when a new one pushes the
     * list past 20.
     */
    private final int MAX_DRIVE_PATH_SAVE_NUMBER = 20;
    /**
     * Runs whose accumulated time from ddMan is 60 seconds or less are discarded instead of saved.
     */
    private final int MIN_SECONDS_TO_SAVE_PATH = 60;
    /**
     * Fixes whose reported accuracy exceeds this are ignored; a value of exactly 13.0 still
     * passes.
     */
    private final float PATH_RECORDING_LOCATION_ACCEPTABLE_ACCURACY = 13.0f;
    private final float MIN_SPEED_FOR_PATH_RECORDING = 0.0f;  //定义路径记录的最小速度
    /**
     * Weight kept from the previous altitude: new = prev * 0.7 + NMEA * 0.3.
     */
    private final float LOWPASS_FILTER_ALPHA_WEIGHT = 0.7f;

    private Activity mActivity;
    private Context mContext;
    private DriveInfoDisplaySpeechManager ddMan;
    private PlaceRouteDriveManager PRDMan;
    private boolean mTrekOrDrive;
    private Toast mToast;
    private ImageView mRecIndicator;

    private List<String> mRoadnameArray;
    private String currRoadname, prevRoadname; //目前与上一次记录的道路名称
    /**
     * Static, so all instances share it: the last recorded, already smoothed fix, used as the base
     * of the altitude filter; each constructor reseeds it.
     */
    private static Location prevLoc;
    private GoogleMapClient gmapClient;

    /**
     * One entry per sampled fix; this list is passed to the saved DrivePathElement.
     */
    private List<DrivePathListAdapter.PathLocation> mLocationArray;
    private double mTotalDistanceInMeter;
    private long mTotalDurationInSecond;
    private float mAverageSpeedInMetric;
    private String mPathTitle;
    /**
     * Static counter cycling through 0 to clickCount_GPSSampleRate - 1; a fix is recorded only
     * when it is 0.
     */
    private static int mSamplingCounter;
    private DateFormat mDateFormatter;
    private DateFormat mFileNameFormatter;
    private String mDepartureTimeStr;
    private String mArrivalTime;
    /**
     * Set while finishPathRecording's teardown is in flight; cleared only by its delayed runnable.
     */
    private boolean mNowSavePathJobFlag = false;


    //--------------------------------------------------------------------------------------------
    //**************
    //GPS location
    //**************
    //--------------------------------------------------------------------------------------------
    private BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must be "new_location". The fix is not read from the intent but copied
            // from GoogleMapClient.getLocation(), so the altitude edit below does not touch the
            // shared object.
            String message = intent.getStringExtra("message");
            Location tmpLoc = new Location(GoogleMapClient.getLocation());
            // All must hold: accuracy, speed and altitude are present, accuracy is at most 13, the
            // NMEA altitude is not -555.0, and speed is at least the minimum unless mTrekOrDrive
            // is true, in which case any speed passes.
            if(tmpLoc.hasAccuracy() && tmpLoc.hasSpeed() && tmpLoc.hasAltitude()
                    && message != null && message.equals("new_location")
                    && !(tmpLoc.getAccuracy() > PATH_RECORDING_LOCATION_ACCEPTABLE_ACCURACY)
                    && GoogleMapClient.mAltitudeFromNMEA.doubleValue() != -555.0
                    && (tmpLoc.getSpeed() >= MIN_SPEED_FOR_PATH_RECORDING || mTrekOrDrive)){

                //--------此处利用NMEA解析的altitude改善apk解析的altitude--------
                if (mSamplingCounter == 0) {
                    //每clickCount_GPSSampleRate笔位置取样一次，进行altitude平滑化运算并记录路径
                    //这里要把filter运算放在record path之前，这样所有的altitude才能平滑化
                    tmpLoc.setAltitude(prevLoc.getAltitude() * LOWPASS_FILTER_ALPHA_WEIGHT +
                            GoogleMapClient.mAltitudeFromNMEA * (1 - LOWPASS_FILTER_ALPHA_WEIGHT));

                    // The altitude set just above is a low-pass blend: a previous altitude of 100
                    // m and an NMEA reading of 110 m give 100 * 0.7 + 110 * 0.3 = 103 m.
                    currRoadname = ddMan.getPathRecRoadName();
                    //记录路径
                    if(!prevRoadname.equals(currRoadname))
                        mRoadnameArray.add(currRoadname);
                    // A name is appended only when it differs from the last one, so consecutive
                    // fixes on the same road share one entry.
                    prevRoadname = currRoadname;
                    // Each location stores the index of the current road name, which is the last
                    // array slot; while every name so far matched the initial empty string the
                    // array is empty and the index is -1.
                    mLocationArray.add(new DrivePathListAdapter.PathLocation(tmpLoc, ddMan.getPathRecAccDistance(),
                            ddMan.getPathRecAccSecond(), ddMan.getPathRecAvgSpeed(), mRoadnameArray.size()-1));
                    // This becomes the base for the next smoothing step, so each altitude is
                    // blended with the previous recorded altitude, not with the raw previous fix.
                    prevLoc = new Location(tmpLoc);  //复制一份，不与tmpLoc共用同一物件
                }

                // The counter advances on every accepted fix, recorded or not. Starting from 1
                // with a rate of 3 it runs 1, 2, 0, so the third accepted fix is the first one
                // recorded, then every third after that.
                mSamplingCounter = (mSamplingCounter + 1) % GoogleMapClient.clickCount_GPSSampleRate;
            }
        }
    };

    /**
     * tf sets mTrekOrDrive: true selects the hike title and lets any speed pass, false selects the
     * drive title.
     */
    public DrivePathRecorder(Activity activity, Context context, DriveInfoDisplaySpeechManager ddMan,
                             PlaceRouteDriveManager PRDMan, boolean tf){
        mActivity = activity;
        mContext = context;
        this.ddMan = ddMan;
        this.PRDMan = PRDMan;

        mTrekOrDrive = tf;

        gmapClient = PRDMan.mGMClient;

        //先建立共用的Toast，之后以setText更新内容
        if (!mActivity.isFinishing()) {
            // Created only when the activity is not finishing, so mToast may stay null;
            // finishPathRecording checks for that before showing it.
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 123);
        }

        mRecIndicator = (ImageView) mActivity.findViewById(R.id.rec_indicator);
        // Applies the orientation-dependent bottom margin once the indicator view has been found.
        onConfigurationChanged();

        // Seeds the filter base with the current fix so the first sampled altitude has something
        // to blend with.
        prevLoc = new Location(GoogleMapClient.getLocation());
        mRoadnameArray = new ArrayList<>();
        currRoadname = "";
        prevRoadname = "";

        mLocationArray = new ArrayList<>();
        // Starting at 1 delays the first recorded sample; see the counter step in the receiver.
        mSamplingCounter = 1;
        // Used for both the departure and arrival strings: hour:minute, weekday, month, day and
        // two-digit year, in English.
        mDateFormatter = new SimpleDateFormat("HH:mm EEE MMM d `yy", Locale.ENGLISH);
        mDepartureTimeStr = mDateFormatter.format(Calendar.getInstance().getTime());

        mNowSavePathJobFlag = false;

        //监听新位置的广播
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mLocationReceiver,
                new IntentFilter("com.SyvaNo.NEW_LOCATION"));

        // Called before any sample is taken, because every recorded location and the final totals
        // read ddMan's path-recording values.
        this.ddMan.initPathRecordingData();
        //记录期间禁止点击这些按钮
        cwoodGlobalMethod.preventTap(PlaceRouteDriveManager.mNaviHomeSearchBarGridButton);
        cwoodGlobalMethod.preventTap(PRDMan.mNaviHomeMag);
        cwoodGlobalMethod.preventTap(PRDMan.mNaviHomeSearchBarEditText);
        cwoodGlobalMethod.preventTap(PRDMan.mNaviHomeSearchBarMicButton);
        cwoodGlobalMethod.preventTap(PlaceRouteDriveManager.mGROnOffButtonOnMap);
        cwoodGlobalMethod.preventTap(PlaceRouteDriveManager.mDashCamOnOffButtonOnMap);
        // Stays true, with the buttons above locked, until one of the release paths below runs.
        MainActivity.nowSlideInFlag = true;
        // Camera recording starts only with preview on, camera select at 0 and no TF detection;
        // otherwise mCamRecordingFile is cleared so no video is tied to this path.
        if(ImageButtonClickListener.clickCount_preview == 1 && ImageButtonClickListener.clickCount_camselect == 0
                && !DisplayResourceControlManager.mIsTFDetecting){
            //记录path同时要enable main camera
            mFileNameFormatter = new SimpleDateFormat("yyMMddHHmmss", Locale.ENGLISH);
            // The file name is gr_cam_ plus a stamp of two-digit year, month, day, hour, minute
            // and second, placed under mVideoFolder.
            ResourceFileManager.mCamRecordingFile = new File(ResourceFileManager.mVideoFolder + "/gr_cam_" +
                    mFileNameFormatter.format(Calendar.getInstance().getTime()) + ".mp4");
            // The listener decides when the locks lift: at once on failure, or after the indicator
            // slide on success.
            DisplayResourceControlManager.startMainCamRecord(new Camera2Source.MediaRecorderPrepareFinishListener() {
                @Override
                public void MediaRecorderPrepareFail() {
                    //录影准备失败，直接释放按钮
                    cwoodGlobalMethod.releaseTap(PlaceRouteDriveManager.mNaviHomeSearchBarGridButton);
                    cwoodGlobalMethod.releaseTap(DrivePathRecorder.this.PRDMan.mNaviHomeMag);
                    cwoodGlobalMethod.releaseTap(DrivePathRecorder.this.PRDMan.mNaviHomeSearchBarEditText);
                    cwoodGlobalMethod.releaseTap(DrivePathRecorder.this.PRDMan.mNaviHomeSearchBarMicButton);
                    cwoodGlobalMethod.releaseTap(PlaceRouteDriveManager.mGROnOffButtonOnMap);
                    cwoodGlobalMethod.releaseTap(PlaceRouteDriveManager.mDashCamOnOffButtonOnMap);
                    MainActivity.nowSlideInFlag = false;
                }

                @Override
                public void MediaRecorderPrepareFinished() {
                    mRecIndicator.setImageResource(R.mipmap.rec_video);
                    animateHelper.SlideInOut(mRecIndicator, true, 1, 750);
                    // 760 ms falls just after the 750 ms slide-in, so taps return only once the
                    // animation has ended.
                    mRecIndicator.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cwoodGlobalMethod.releaseTap(PlaceRouteDriveManager.mNaviHomeSearchBarGridButton);
                            cwoodGlobalMethod.releaseTap(DrivePathRecorder.this.PRDMan.mNaviHomeMag);
                            cwoodGlobalMethod.releaseTap(DrivePathRecorder.this.PRDMan.mNaviHomeSearchBarEditText);
                            cwoodGlobalMethod.releaseTap(DrivePathRecorder.this.PRDMan.mNaviHomeSearchBarMicButton);
                            cwoodGlobalMethod.releaseTap(PlaceRouteDriveManager.mGROnOffButtonOnMap);
                            cwoodGlobalMethod.releaseTap(PlaceRouteDriveManager.mDashCamOnOffButtonOnMap);
                            MainActivity.nowSlideInFlag = false;
                        }
                    }, 760);
                }
            });
        } else {
            ResourceFileManager.mCamRecordingFile = null;
            mRecIndicator.setImageResource(R.mipmap.rec_path);
            animateHelper.SlideInOut(mRecIndicator, true, 1, 800);

            // 810 ms follows the 800 ms slide-in in the same way.
            mRecIndicator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cwoodGlobalMethod.releaseTap(PlaceRouteDriveManager.mNaviHomeSearchBarGridButton);
                    cwoodGlobalMethod.releaseTap(DrivePathRecorder.this.PRDMan.mNaviHomeMag);
                    cwoodGlobalMethod.releaseTap(DrivePathRecorder.this.PRDMan.mNaviHomeSearchBarEditText);
                    cwoodGlobalMethod.releaseTap(DrivePathRecorder.this.PRDMan.mNaviHomeSearchBarMicButton);
                    cwoodGlobalMethod.releaseTap(PlaceRouteDriveManager.mGROnOffButtonOnMap);
                    cwoodGlobalMethod.releaseTap(PlaceRouteDriveManager.mDashCamOnOffButtonOnMap);
                    MainActivity.nowSlideInFlag = false;
                }
            }, 810);
        }
    }

    /**
     * Prepends newPath to the stored list and writes the list back. The count key is checked
     * first; a stored count of 0 skips parsing and starts from an empty list.
     */
    public void SaveDrivePathResult(DrivePathListAdapter.DrivePathElement newPath){
        int drivePathNumber = SharedPreference.read(SharedPreference.DRIVE_PATH_NUMBER, 0, 2);
        Type listType = new TypeToken<List<DrivePathListAdapter.DrivePathElement>>(){}.getType();
        List<DrivePathListAdapter.DrivePathElement> drivePathList = new ArrayList<>();

        if(drivePathNumber != 0){
            // The "empty" default stands for a missing JSON entry, which also leaves the list
            // empty.
            String jsonFromSharedPref = SharedPreference.read(SharedPreference.DRIVE_PATH_LIST, "empty", 2);
            if(!jsonFromSharedPref.equals("empty")){
                drivePathList = new Gson().fromJson(jsonFromSharedPref, listType);
                drivePathList.size();  //保险起见
            }
        }

        String tmpStr = "";
        // Title prefix: with a dash-cam path and resolution setting 3 it reads "UHD 4K GRnavi ",
        // otherwise "GRnavi ". The mode word and a short date and time follow, and the result
        // replaces any title passed in.
        if(newPath.dashCamFilePathString != null && DisplayResourceControlManager.clickCount_recordResolution == 3)
            tmpStr += "UHD 4K GRnavi ";
        else
            tmpStr += "GRnavi ";

        if(mTrekOrDrive)
            tmpStr += mContext.getResources().getString(R.string.hike_path_string) + " ";
        else
            tmpStr += mContext.getResources().getString(R.string.drive_path_string)+ " ";
        //DateFormat.getDateTimeInstance 此函数能把当前时间转成"短日期"加上"短时间"
        tmpStr += DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Calendar.getInstance().getTime());
        newPath.SetDrivePathTitle(tmpStr);
        //新增到位置[0],这样最新的path始终会在最上方
        drivePathList.add(0, newPath);
        // Only the last, oldest element is dropped, so at most one entry leaves per call; for
        // example, 21 entries become 20.
        if(drivePathList.size() > MAX_DRIVE_PATH_SAVE_NUMBER) {  //最多帮存几笔path
            //如果链表里面最后的一个要删除的path恰巧有存放video in folder里面的路径
            if(drivePathList.get(drivePathList.size()-1).dashCamFilePathString != null &&
                    !drivePathList.get(drivePathList.size()-1).dashCamFilePathString.equals("")) {
                File tmp = new File(drivePathList.get(drivePathList.size() - 1).dashCamFilePathString);
                if(tmp.exists())
                    tmp.delete();
            }
            drivePathList.remove(drivePathList.size() - 1);
        }
        //将链表转换为json字符串
        String tmpJson = new Gson().toJson(drivePathList);
        //写入到SharedPreference中
        SharedPreference.write(SharedPreference.DRIVE_PATH_LIST, tmpJson, 2);
        //更新path总数
        SharedPreference.write(SharedPreference.DRIVE_PATH_NUMBER, drivePathList.size(), 2);
    }

    /**
     * Callback run once finishPathRecording's delayed cleanup has completed.
     */
    public interface pathRecordingEndListener{
        void recordingJobFinished();
    }

    /**
     * Tears down the recording. A second call while the first is still pending returns at once and
     * never invokes its own listener.
     */
    protected void finishPathRecording(final pathRecordingEndListener finishListener){
        if(mNowSavePathJobFlag)  //防止重复执行
            return;
        mNowSavePathJobFlag = true;
        MainActivity.nowSlideInFlag = true;
        cwoodGlobalMethod.preventTap(PlaceRouteDriveManager.mNaviHomeSearchBarGridButton);
        cwoodGlobalMethod.preventTap(PRDMan.mNaviHomeMag);
        cwoodGlobalMethod.preventTap(PRDMan.mNaviHomeSearchBarEditText);
        cwoodGlobalMethod.preventTap(PRDMan.mNaviHomeSearchBarMicButton);
        cwoodGlobalMethod.preventTap(PlaceRouteDriveManager.mGROnOffButtonOnMap);
        cwoodGlobalMethod.preventTap(PlaceRouteDriveManager.mDashCamOnOffButtonOnMap);

        //停止接收位置广播
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocationReceiver);
        //若仍在录影，重新启动camera source
        if(DisplayResourceControlManager.mIsRecording) {
            DisplayResourceControlManager.startCameraSource();
        }

        // Totals are read before the save test, so the run is judged by ddMan's final values.
        mArrivalTime = mDateFormatter.format(Calendar.getInstance().getTime());
        mTotalDistanceInMeter = ddMan.getPathRecAccDistance();
        mTotalDurationInSecond = ddMan.getPathRecAccSecond();
        mAverageSpeedInMetric = ddMan.getPathRecAvgSpeed();
        // For example, a run of exactly 60 s, or one with no sampled location, is discarded: its
        // video file is deleted and a not-saved toast is shown.
        if(mLocationArray == null || mLocationArray.isEmpty() || mTotalDurationInSecond <= MIN_SECONDS_TO_SAVE_PATH) {
            if(ResourceFileManager.mCamRecordingFile != null){
                File tmpFile = new File(ResourceFileManager.mCamRecordingFile.getPath());
                tmpFile.delete();
                ResourceFileManager.mCamRecordingFile = null;
            }
            if (!mActivity.isFinishing()) {
                if (mToast != null) {
                    mToast.setText(R.string.drive_path_not_save_content);
                    mToast.show();
                }
            }
        } else {
            String tmpFilePathString = null;
            if(ResourceFileManager.mCamRecordingFile != null)
                tmpFilePathString = ResourceFileManager.mCamRecordingFile.getPath();
            // "Drive Path 0" is overwritten by SaveDrivePathResult's generated title. The video
            // path stays null when no camera file was started.
            SaveDrivePathResult(new DrivePathListAdapter.DrivePathElement(mTrekOrDrive,
                    "Drive Path 0",
                    mDepartureTimeStr, mTotalDistanceInMeter,
                    mArrivalTime, mTotalDurationInSecond,
                    mAverageSpeedInMetric,
                    mRoadnameArray, mLocationArray, null, tmpFilePathString));
        }
        // Slides the indicator out over 430 ms; the cleanup below runs at 470 ms, after the slide
        // ends.
        animateHelper.SlideInOut(mRecIndicator, false, 1, 430);

        mRecIndicator.postDelayed(new Runnable() {
            @Override
            public void run() {
                // From here on finishPathRecording can run again.
                mNowSavePathJobFlag = false;
                MainActivity.nowSlideInFlag = false;
                cwoodGlobalMethod.releaseTap(PlaceRouteDriveManager.mNaviHomeSearchBarGridButton);
                cwoodGlobalMethod.releaseTap(PRDMan.mNaviHomeMag);
                cwoodGlobalMethod.releaseTap(PRDMan.mNaviHomeSearchBarEditText);
                cwoodGlobalMethod.releaseTap(PRDMan.mNaviHomeSearchBarMicButton);
                cwoodGlobalMethod.releaseTap(PlaceRouteDriveManager.mGROnOffButtonOnMap);
                cwoodGlobalMethod.releaseTap(PlaceRouteDriveManager.mDashCamOnOffButtonOnMap);
                mRecIndicator.setImageResource(R.mipmap.rec_path);
                // The listener fires last, after the locks lift and the indicator image is reset
                // to rec_path.
                finishListener.recordingJobFinished();
            }
        }, 470);
    }

    /**
     * Sets the indicator's bottom margin to 63 dp in portrait and 36 dp in any other orientation,
     * converted to pixels. Does nothing when no rec_indicator view was found.
     */
    protected void onConfigurationChanged() {
        if(mRecIndicator != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRecIndicator.getLayoutParams();
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                params.bottomMargin = (int) cwoodGlobalMethod.convertDpToPixel(63, mContext);
            else
                params.bottomMargin = (int) cwoodGlobalMethod.convertDpToPixel(36, mContext);
            mRecIndicator.setLayoutParams(params);
        }
    }
}
