/*
 * Handles the host menu shown before a live share starts. One item opens the share-target dialog,
 * whose choice goes to LiveShareSubItemSelectListener; another shows the reward video ad for more
 * share time. The proxy flag is kept here so later listeners in the chain can read it.
 */
package com.SyvaNo;

import static com.SyvaNo.PlaceRouteDriveManager.mADRewardLSClickFlag;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

class LiveShareHostMenuCallback implements MenuBuilder.Callback
{
    final LiveShareHostMenuDialogListener dialogListener;
    final boolean liveShareProxy;

    LiveShareHostMenuCallback (LiveShareHostMenuDialogListener dialogListener, boolean liveShareProxy)
    {
        this.dialogListener = dialogListener;
        this.liveShareProxy = liveShareProxy;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.start_live_share:
                cwoodGlobalMethod.showLiveShareTargetSelectDialog(dialogListener.clickHandler.manager.mActivity, dialogListener.clickHandler.manager.mContext, new LiveShareSubItemSelectListener(LiveShareHostMenuCallback.this));
                return true;

            case R.id.show_host_reward_video_ad:

                // Sets the same flags as the guest menu's reward item before asking MainActivity
                // for the ad; the cast needs the activity to be a MainActivity.
                mADRewardLSClickFlag = true;
                PlaceRouteDriveManager.mAdFreeSessionMService_clickedFlag = false;
                ((MainActivity)dialogListener.clickHandler.manager.mActivity).showLiveShareTimeRewardAD();

                return true;


            default:
                return false;
        }
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu)
    {
    }
}
