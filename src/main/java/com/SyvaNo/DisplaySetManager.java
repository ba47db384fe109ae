/*
 * Keeps screen state for an activity in static fields that the constructor sets, so the static
 * helpers need an instance to have been created first. For the main screen it wires a light button
 * that, 250 ms after a click, either shows a notice or toggles between full window brightness and
 * the saved system brightness, using the button's tag to know which state is shown. Other helpers
 * apply immersive full-screen flags per screen name, lock or release orientation, read the real
 * display size and take timed wake locks. Every brightness change passes through
 * winBrightnessOnOFF, which also keeps the screen on.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

public class DisplaySetManager {
    private static final String TAG = "SampleDisplay";

    /**
     * Static, so each new instance replaces the activity and context that every static helper
     * uses.
     */
    private static Activity mActivity;
    private static Context mContext;
    /**
     * Replaced by each getDispResolution call with the real display metrics.
     */
    public static DisplayMetrics mDisplayMetrics;
    /**
     * Stays 0x0 until getDispResolution runs.
     */
    public static Point mScreenSize = new Point(0, 0);
    /**
     * System brightness setting on the 0 to 255 scale, read in the main-screen constructor and
     * again by the "new" case; the "dev" case divides it by 255 to restore it as a window
     * brightness.
     */
    public static float mDeviceBrightness;
    /**
     * Used unchanged as the window brightness by the "keep" case of winBrightnessOnOFF.
     */
    public static float mWindowBrightness;
    /**
     * Written back to the system brightness setting by setPrevBrightness.
     */
    public static int mPrevDevBrightness;
    /**
     * Its tag holds the drawable resource currently shown, which the click handler compares to
     * tell on from off.
     */
    protected static ImageButton mFaceLightOnOffButton;
    protected static ImageView mFaceLightOnOffOrgBlock;

    private static PowerManager mPowerManager;
    /**
     * Replaced by every turnOffScreen or turnOnScreen call; each lock ends on its 10-minute
     * timeout.
     */
    private static PowerManager.WakeLock mWakeLock;

    /**
     * Only the "main" name wires the light button; any other name just stores the activity and
     * context and fetches the power manager.
     */
    DisplaySetManager(Activity activity, Context context, String activity_name) {
        mActivity = activity;
        mContext = context;

        mPowerManager = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);

        if (activity_name.equals("main")) {
            mFaceLightOnOffOrgBlock = mActivity.findViewById(R.id.navi_bulb_button_org_block);
            mFaceLightOnOffButton = mActivity.findViewById(R.id.navi_bulb_button);
            if (mFaceLightOnOffButton != null) {
                mFaceLightOnOffButton.setImageResource(R.drawable.face_light_off);
                // The tag is unboxed to int in the click handler, so it must be set before any
                // click.
                mFaceLightOnOffButton.setTag(R.drawable.face_light_off);
            }

            try{
                // If the setting is missing, the exception is printed and mDeviceBrightness keeps
                // its earlier value, 0 on first use.
                mDeviceBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            }catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            if (mFaceLightOnOffButton != null) mFaceLightOnOffButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    animateHelper.ClickIconScaleUpDownAlpha(mFaceLightOnOffButton, 0.7f, 1f, 10, 100);
                    // The action runs 250 ms after the click, once the scale animation has been
                    // started.
                    mFaceLightOnOffButton.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            PlaceRouteDriveManager.IconClearRunnableSetup();
                            // When clickCount_preview is 0, or is 1 while clickCount_camselect is
                            // 0, only a notice is shown and the brightness is left unchanged.
                            if(ImageButtonClickListener.clickCount_preview == 0 ||
                                    (ImageButtonClickListener.clickCount_preview == 1 &&
                                            ImageButtonClickListener.clickCount_camselect == 0)) {
                                // The dialog is skipped while the activity is finishing, but the
                                // method still returns.
                                if (!mActivity.isFinishing())
                                    cwoodGlobalMethod.infoDialog(mActivity, mContext,R.string.notice_t,
                                            R.string.drowsiness_detection_turn_on);
                                return;
                            }
                            // Off switches to full brightness after showing the light-mode dialog;
                            // on restores the saved device brightness.
                            if ((int)mFaceLightOnOffButton.getTag() == R.drawable.face_light_off) {
                                cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext,
                                        R.string.light_mode_title, R.string.light_mode_content,null);
                                DisplaySetManager.this.light_turn_on_max();
                            }
                            else
                                light_turn_off_set_previous();
                        }
                    }, 250);
                }
            });

        }
    }

    /**
     * Returns the shared mScreenSize, which each call replaces with a new Point; for example, a
     * 1080x2400 pixel display returns Point(1080, 2400).
     */
    protected static Point getDispResolution() {

        Display display = mActivity.getWindowManager().getDefaultDisplay();

        mDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(mDisplayMetrics);

        // 스테이터스바, 네비게이션바를 포함한 사이즈를 구한다.
        mScreenSize = new Point(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);

        float density = mDisplayMetrics.density;
        int densityDpi = mDisplayMetrics.densityDpi;
        float scaledDensity = mDisplayMetrics.scaledDensity;
        int dpWidth = (int) (mScreenSize.x / density);
        int dpHeight = (int) (mScreenSize.y / density);


        return mScreenSize;
    }

    /**
     * Needs the main-screen button to exist; the 0f argument is ignored by the "dev" case, which
     * restores mDeviceBrightness / 255.
     */
    public static void light_turn_off_set_previous() {
        mFaceLightOnOffButton.setImageResource(R.drawable.face_light_off);
        mFaceLightOnOffButton.setTag(R.drawable.face_light_off);

        winBrightnessOnOFF("dev",  0f);
    }

    /**
     * With flag true, locks to the orientation matching the current rotation: 0 and 2 map to
     * portrait, 1 to landscape and 3 to reverse landscape. With flag false the switch always hits
     * case 0 and resets to unspecified.
     */
    public static void lockScreenOrientation(boolean flag){
        switch (flag ? mActivity.getWindowManager().getDefaultDisplay().getRotation() : 0){
            case 0:
                mActivity.setRequestedOrientation(flag ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case 1:
                mActivity.setRequestedOrientation(flag ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case 2:
                mActivity.setRequestedOrientation(flag ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case 3:
                mActivity.setRequestedOrientation(flag ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
        }
    }

    /**
     * Maps the screen name to jh: "sub_activity" gives 3 and "main_activity" gives 4, while every
     * other name, including those mapped to 0 and 1, takes the default branch. activity_name must
     * be non-null, since a switch on a null String throws. Every branch keeps the screen on.
     */
    public static void setScreenLayout(String activity_name, View lkView) {
        Window window = mActivity.getWindow();
        int jh = -1;
        boolean exit_mainActivity_flag = ImageButtonClickListener.exitButtonClickedFlag;
        switch(activity_name) {
            case "full_screen_activity":
                jh = 0;
                break;
            case "youtube_upload_activity":
                jh = 1;
                break;
            case "main_activity":
                jh = 4;
                break;
            case "sub_activity":
                jh = 3;
                break;
        }
        switch(jh) {
            case 3:
                // API 28+: content is laid out behind the bars without hiding them, and
                // setFitsSystemWindows(true) pads lkView to stay clear of them; lkView is used
                // only here, so it may be null for other screens.
                if(Build.VERSION.SDK_INT >= 28) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    lkView.setFitsSystemWindows(true);
                }
                else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN	,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN    // Turns on fullscreen-related UI flags
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE        // Turns on layout-related UI flags
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);    //기기의 소프트 내비게이션 바를 감춘다
                }
                break;
            case 4:
                // Mode 4 differs between versions only by the light navigation bar flag, which
                // needs API 26.
                if(Build.VERSION.SDK_INT >= 28) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN	,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
                else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);                 //스크린 상태를 유지한다.
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN	,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN    // Turns on fullscreen-related UI flags
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE        // Turns on layout-related UI flags
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);    //기기의 소프트 내비게이션 바를 감춘다
                }
                break;
            // Same flags as mode 4 below API 28, used for every unmatched name.
            default:
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN    // Turns on fullscreen-related UI flags
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE        // Turns on layout-related UI flags
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                );
        }
    }

    /**
     * Drops FLAG_FULLSCREEN and the hide flags so the system bars show again, keeps the screen on,
     * and makes the window fill its parent.
     */
    public static void setScreenLayoutForEditor() {
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);                 //스크린 상태를 유지한다.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * A partial wake lock keeps the CPU running while letting the screen turn off, and times out
     * after 10 minutes.
     */
    public static void turnOffScreen() {
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "grNavi:screenWakeLock");
        mWakeLock.acquire(10*60*1000L /*10 minutes*/);
    }

    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and SCREEN_BRIGHT_WAKE_LOCK keeps
     * it bright until the 10-minute timeout.
     */
    public static void turnOnScreen() {
        mWakeLock = mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "grNavi:screenWakeLock");
        mWakeLock.acquire(10*60*1000L /*10 minutes*/);
    }

    /**
     * Changes only the window brightness, never the system setting. "dev" restores
     * mDeviceBrightness scaled from 0-255 to 0-1, so 128 gives about 0.502; "new" first re-reads
     * the system value so a later "dev" returns to it, then applies the argument; "keep" reuses
     * mWindowBrightness. An unknown key changes only the keep-screen-on flag.
     */
    public static void winBrightnessOnOFF(String key, float brightness) {

        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.flags |= 0x00000080; // flag |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        switch (key) {
            case "dev":
                params.screenBrightness = mDeviceBrightness / 255.0f;
                break;
            case "new":
                try{
                    mDeviceBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                }catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }

                params.screenBrightness = brightness;
                break;
            case "keep":
                params.screenBrightness = mWindowBrightness;
                break;
        }

        // The edited params take effect on the window only once they are set back.
        mActivity.getWindow().setAttributes(params);
    }

    /**
     * The "new" case saves the current system brightness before the window goes to full
     * brightness, so a later turn-off can restore it.
     */
    public void light_turn_on_max() {
        mFaceLightOnOffButton.setImageResource(R.drawable.face_light_on);
        mFaceLightOnOffButton.setTag(R.drawable.face_light_on);

        winBrightnessOnOFF("new",  1f);
    }

    /**
     * Writes mPrevDevBrightness to the system brightness setting only when the app may write
     * system settings; otherwise it does nothing.
     */
    public void setPrevBrightness() {
        boolean b = Settings.System.canWrite(mContext);

        if (b) Settings.System.putInt(mContext.getContentResolver(),"screen_brightness", mPrevDevBrightness);
    }
}
