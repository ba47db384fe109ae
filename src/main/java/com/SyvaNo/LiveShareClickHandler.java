/*
 * Handles a tap on the live share control by choosing one outcome in order: a suspend notice, a
 * sign-in prompt for anonymous users, a host or guest popup menu, or the dialog that starts
 * hosting. The branch is picked from the drawable id stored as the tag of the static live share
 * button, which LiveShareMenuCallback resets to the off id when a guest leaves. Popup choices go
 * to a menu callback that keeps a reference back to this handler for its manager and current
 * service view.
 */
package com.SyvaNo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import java.util.ArrayList;

/**
 * currentServiceView may be null; LiveShareMenuCallback then runs the drive mode reset at once
 * instead of posting it on this view.
 */
class LiveShareClickHandler implements Runnable{
    final View currentServiceView;
    final PlaceRouteDriveManager manager;
    LiveShareClickHandler(PlaceRouteDriveManager manager, View currentServiceView){
        this.manager = manager; this.currentServiceView = currentServiceView;
    }
    @SuppressLint("RestrictedApi")
    @Override
    public void run() {
        //----- Live share suspended -----//
        if (ImageButtonClickListener.clickCount_liveShareEnableMagicNumber == 555) {
            if (!manager.mActivity.isFinishing()) cwoodGlobalMethod.infoDialog(manager.mActivity, manager.mContext, R.string.notice_t, R.string.live_share_suspend_content);
            return;
        }
        //---------- Live share action ---------//
        if (MainActivity.mUser==null) { // Anonymous...
            if (!manager.mActivity.isFinishing())
                cwoodGlobalMethod.infoDialogIndex(manager.mActivity, manager.mContext, R.string.gr_auth_title, R.string.gr_auth_content, new SignInDialogListener(this));
            return;
        }

        //---------- Live Share Host Controller ----------//
        if (!PlaceRouteDriveManager.mLiveShareMService.getTag().equals(R.drawable.live_share_off)) {
            if (PlaceRouteDriveManager.mLiveShareMService.getTag().equals(R.drawable.live_share_on)){
                // Here means host mode...
                MenuBuilder menuBuilder = new MenuBuilder(manager.mActivity);
                MenuInflater menuInflater = new MenuInflater(manager.mActivity);
                menuInflater.inflate(R.menu.live_share_host_on_select, menuBuilder);
                //Icon apply--------
                ArrayList<Bitmap> admobArrayList = MainActivity.mStaticGlobalPhotoList;
                // Index 3 relies on the order of items in the host menu resource.
                menuBuilder.getItem(3).setIcon(R.drawable.live_share_popup_ad_ready);
                MenuPopupHelper menuPopupHelper = new MenuPopupHelper(new ContextThemeWrapper(manager.mActivity, R.style.GRPopupMenuStyle),
                        menuBuilder, manager.mLiveShareProxyClickFlag ? manager.mLiveShareOnMapProxyButtonBlock : PlaceRouteDriveManager.mLiveShareTimerTV);
                menuPopupHelper.setForceShowIcon(true);
                // Gravity 48 is Gravity.TOP and 8388611 is Gravity.START: the popup opens at the
                // top of the on-map proxy block, or at the start of the timer text.
                menuPopupHelper.setGravity(manager.mLiveShareProxyClickFlag ? 48 : 8388611);
                // The flag is copied before it is cleared, so the callback still knows which
                // button opened the menu while the next tap starts with the flag unset.
                boolean liveShareProxy = manager.mLiveShareProxyClickFlag;
                manager.mLiveShareProxyClickFlag = false;// Release...
                menuBuilder.setCallback(new LiveShareGuestMenuCallback(this, liveShareProxy));
                menuPopupHelper.show();
            }
            else if (PlaceRouteDriveManager.mLiveShareMService.getTag().equals(R.drawable.live_share_client)){
                // Here means guest mode...
                MenuBuilder menuBuilder = new MenuBuilder(manager.mActivity);
                MenuInflater menuInflater = new MenuInflater(manager.mActivity);
                //Icon apply--------
                ArrayList<Bitmap> admobArrayList = MainActivity.mStaticGlobalPhotoList;
                // The proxy button gets the guest proxy menu, whose ad item is index 1; the main
                // button's menu has it at index 2.
                if (manager.mLiveShareProxyClickFlag) {
                    menuInflater.inflate(R.menu.live_share_guest_proxy_select, menuBuilder);
                    menuBuilder.getItem(1).setIcon(R.drawable.live_share_popup_ad_ready);
                }else {
                    menuInflater.inflate(R.menu.live_share_guest_main_select, menuBuilder);
                    menuBuilder.getItem(2).setIcon(R.drawable.live_share_popup_ad_ready);
                }
                MenuPopupHelper menuPopupHelper = new MenuPopupHelper(new ContextThemeWrapper(manager.mActivity, R.style.GRPopupMenuStyle),
                        menuBuilder, manager.mLiveShareProxyClickFlag ? manager.mLiveShareOnMapProxyButtonBlock : PlaceRouteDriveManager.mLiveShareTimerTV);
                menuPopupHelper.setForceShowIcon(true);
                menuPopupHelper.setGravity(manager.mLiveShareProxyClickFlag ? 48 : 8388611);
                boolean liveShareProxy = manager.mLiveShareProxyClickFlag;
                manager.mLiveShareProxyClickFlag = false;// Release...
                menuBuilder.setCallback(new LiveShareMenuCallback(this, liveShareProxy));
                menuPopupHelper.show();
            }
        }
        //---------- Live Share Host Main ----------//
        else if (!manager.mActivity.isFinishing())
            cwoodGlobalMethod.infoDialogWithCheckbox(manager.mActivity, manager.mContext, R.string.live_share_title, R.string.live_share_content, new LiveShareHostMenuDialogListener(this));
    }
}
