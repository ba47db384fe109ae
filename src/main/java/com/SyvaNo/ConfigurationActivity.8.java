package com.SyvaNo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.common.GoogleApiAvailability;

public class ConfigurationActivity extends AppCompatActivity{
    private RelativeLayout mConfigurationTopLayout;
    Context mContext;
    Activity mActivity;
    private DisplaySetManager mDisplaySetManager;
    private Handler mWinFocusHandler;
    private Runnable mWinFocusRunnable;
    private String navi_or_general ="";

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        // On gaining focus the layout is reapplied 2000 ms later; the manager is only created in
        // onResume, so nothing is scheduled before the first resume.
        if(hasFocus){
            if(mDisplaySetManager != null){
                mWinFocusHandler = new Handler();
                mWinFocusRunnable = new Runnable() {
                    @Override
                    public void run() {
                        DisplaySetManager.setScreenLayout("sub_activity", mConfigurationTopLayout);
                    }
                };
                mWinFocusHandler.postDelayed(mWinFocusRunnable,2000);
            }
        }

        // Losing focus cancels a relayout still pending, so it cannot run after the window has
        // lost focus.
        if(!hasFocus) {
            if (mWinFocusHandler != null) {
                mWinFocusHandler.removeCallbacks(mWinFocusRunnable);
                mWinFocusHandler = null;
                mWinFocusRunnable = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDisplaySetManager = new DisplaySetManager(this, mContext, "navi_configuration");
        DisplaySetManager.setScreenLayout("sub_activity", mConfigurationTopLayout);
        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
        DisplaySetManager.winBrightnessOnOFF("keep",0.0f);

        String pageName = "navigation";

        // Null, empty or unmatched values fall through to the navigation page, so pageName stays
        // "navigation" unless "general" is found.
        if(navi_or_general != null && navi_or_general.contains("navigation")){
            do_navigation_configuration();
        }else if(navi_or_general != null && navi_or_general.contains("general")){
            pageName = "general";
            do_general_configuration();
        }else{
            do_navigation_configuration();
        }

        // The previous ad is destroyed before one is shown for the chosen page.
        destroySmallMediumNativeAD();
        displaySmallMediumNativeAD(pageName);
    }

    void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // 1002 is the request code the resolution activity reports back; getErrorDialog can return
        // null, hence the check.
        Dialog dialog =
                apiAvailability.getErrorDialog(
                        mActivity,
                        connectionStatusCode,
                        1002);
        if (dialog != null) {
            dialog.show();
        }
    }

    public class countryCodeFlag {
        Integer mFlagResource;
        String  mCountryCode;

        /**
         * Defaults: flag resource -1 and an empty country code.
         */
        public countryCodeFlag() {
            this.mFlagResource = -1;
            this.mCountryCode = "";
        }
        public countryCodeFlag(String country_code, Integer resource) {
            this.mFlagResource = resource;
            this.mCountryCode = country_code;
        }
    }
}
