/*
 * Runs when the host picks a share target. With under ten seconds of share time left, it only
 * shows a time info dialog. Otherwise it shows the progress indicator and, if no host service
 * exists yet, animates the service icon in and creates the host service, with a
 * LiveShareRoomSetupListener to receive the result.
 */
package com.SyvaNo;

import static com.SyvaNo.ImageButtonClickListener.clickCount_liveShareLeftTime;
import static com.SyvaNo.MainActivity.mFirebaseDBHostService;
import static com.SyvaNo.MainActivity.mGlobalShareProgBar;
import static com.SyvaNo.MainActivity.mGlobalShareProgBarContainer;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveShareMService;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveSharePromotionButton;

import android.os.Handler;
import android.view.View;

class LiveShareSubItemSelectListener implements cwoodGlobalMethod.liveShareSelectClickListener
{
    final LiveShareHostMenuCallback menuCallback;

    LiveShareSubItemSelectListener (LiveShareHostMenuCallback menuCallback)
    {
        this.menuCallback = menuCallback;
    }

    @Override
    public void subItemSelect(String selectItem)
    {
        // clickCount_liveShareLeftTime is in milliseconds, so 10000 is ten seconds; the dialog is
        // skipped if the activity is finishing.
        if (clickCount_liveShareLeftTime < 10000L)
        {
            if (!menuCallback.dialogListener.clickHandler.manager.mActivity.isFinishing())
                cwoodGlobalMethod.infoDialog(menuCallback.dialogListener.clickHandler.manager.mActivity, menuCallback.dialogListener.clickHandler.manager.mContext , R.string.live_share_time_title, R.string.live_share_time_content);
        }
        else
        {
            mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
            mGlobalShareProgBar.setVisibility(View.VISIBLE);
            // The null check keeps a second host service from replacing a running one.
            if (mFirebaseDBHostService == null)
            {
                mLiveShareMService.setVisibility(View.INVISIBLE);
                animateHelper.CarOutFirstSlideInAnim(mLiveShareMService, 2000);
                // The 2100 ms delay lets the 2000 ms slide-in finish before the timer appears.
                new Handler().postDelayed(new ShowLiveShareTimerRunnable(LiveShareSubItemSelectListener.this), 2100);
                mLiveSharePromotionButton.setVisibility(View.GONE);

                mFirebaseDBHostService = new FirebaseDBHostService(menuCallback.dialogListener.clickHandler.manager.mActivity, menuCallback.dialogListener.clickHandler.manager.mContext, menuCallback.dialogListener.clickHandler.manager.mSysAudioManager, selectItem, new LiveShareRoomSetupListener(LiveShareSubItemSelectListener.this, selectItem));
            }
        }
    }
}
