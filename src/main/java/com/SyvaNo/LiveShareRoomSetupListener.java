/*
 * Receives the host service's room setup result. On failure it puts the live-share controls back
 * in their off state, shuts the service down and may bring the shout button back. On success it
 * marks the service icon as on. It then either opens the video URL dialog for a global room or
 * builds an invitation link and sends it through the system share sheet. The link is also kept
 * statically so the guest menu can invite more guests later.
 */
package com.SyvaNo;

import static com.SyvaNo.DriveInfoDisplaySpeechManager.mNaviSpeedMeterBlock;
import static com.SyvaNo.DriveInfoDisplaySpeechManager.mShoutReportOnMapFAB;
import static com.SyvaNo.DriveModeManager.mCurrentDriveMode;
import static com.SyvaNo.MainActivity.ModeAd_NoAdFlag;
import static com.SyvaNo.MainActivity.mFirebaseDBHostService;
import static com.SyvaNo.MainActivity.mGlobalShareProgBar;
import static com.SyvaNo.MainActivity.mGlobalShareProgBarContainer;
import static com.SyvaNo.MainActivity.mShareIntentConfigActivityFinishFlag;
import static com.SyvaNo.PlaceRouteDriveManager.mEnterToFreeRunFlag;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveShareMService;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveShareOnMapBlock;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveSharePromotionButton;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveShareTimerTV;
import static com.SyvaNo.PlaceRouteDriveManager.mShare_myMovement_link_for_add_guest;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.SyvaNo.DriveModeManager.CURR_DRIVE_MODE;

class LiveShareRoomSetupListener implements FirebaseDBHostService.roomSetupEventListener
{
    final LiveShareSubItemSelectListener subItemListener;
    final String selectItem;

    LiveShareRoomSetupListener (LiveShareSubItemSelectListener subItemListener, String selectItem)
    {
        this.subItemListener = subItemListener;
        this.selectItem = selectItem;
    }

    @Override
    public void roomSetupFail()
    {
        // The progress indicator shown when setup started is hidden first, then the service icon
        // and timer give way to the promotion button.
        mGlobalShareProgBar.setVisibility(View.GONE);
        mGlobalShareProgBarContainer.setVisibility(View.GONE);
        mLiveShareMService.setVisibility(View.INVISIBLE);
        mLiveShareTimerTV.setVisibility(View.INVISIBLE);
        mLiveSharePromotionButton.setVisibility(View.VISIBLE);

        mLiveShareMService.setImageResource(R.drawable.live_share_off);
        mLiveShareMService.setTag(R.drawable.live_share_off);

        if (mFirebaseDBHostService != null)
        {
            animateHelper.SlideInOut(mLiveShareOnMapBlock, false, 1, 700L);
            mFirebaseDBHostService.FinishHostService();
            subItemListener.menuCallback.dialogListener.clickHandler.manager.mFramelayoutExceptChatRecyclerView.bringToFront();
            subItemListener.menuCallback.dialogListener.clickHandler.manager.mChatBalloonDepthButton.setImageResource(R.drawable.chat_balloon_bottom);
            subItemListener.menuCallback.dialogListener.clickHandler.manager.mChatBalloonDepthButton.setTag(R.drawable.chat_balloon_bottom);
        }


        // live_share_off was tagged just above, so only the speed meter's visibility and the drive
        // mode decide whether the shout FAB expands again.
        if (mNaviSpeedMeterBlock.isShown() && mLiveShareMService.getTag().equals(R.drawable.live_share_off))
        {
            if (mCurrentDriveMode == CURR_DRIVE_MODE.FREE_RUN_MODE || mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_DRIVING_MODE)
                animateHelper.ClickIconExpandInWithCurrentViewStatus(mShoutReportOnMapFAB, 200, 300);
        }
    }

    @Override
    public void roomSetupFinish(String FirebaseDBUrl)
    {

        // Nothing changes if the host service was cleared before this callback arrived.
        if ( mFirebaseDBHostService == null)    return;

        mLiveShareMService.setImageResource(R.drawable.live_share_on);
        mLiveShareMService.setTag(R.drawable.live_share_on);

        // Any select item containing "global" takes the video URL path; every other item is shared
        // as a link.
        if (selectItem.contains("global"))
        {
            mGlobalShareProgBar.setVisibility(View.GONE);
            mGlobalShareProgBarContainer.setVisibility(View.GONE);

            // The progress indicator is hidden only on this path; the link path leaves it as it
            // was when setup started.
            subItemListener.menuCallback.dialogListener.clickHandler.manager.liveShareVideoUrlEditDialog(new HostVideoUrlEditListener(LiveShareRoomSetupListener.this));

        } else
        {
            final String share_live_title = subItemListener.menuCallback.dialogListener.clickHandler.manager.mContext.getResources().getString(R.string.share_my_live_title);
            final String share_myMovement_String = subItemListener.menuCallback.dialogListener.clickHandler.manager.mContext.getResources().getString(R.string.share_my_live_name);
            String share_my_live_link_url_temp = "https://links.example/?link=https://share.example/live_share";
            // The room ID and database URL are percent-encoded as one value, so that the
            // separators inside them cannot split the outer link's own parameters. For room "r1"
            // and database "dbA", the text "?id=r1&db=dbA" becomes "%3Fid%3Dr1%26db%3DdbA".
            String share_my_live_appinfo = "?id=" + mFirebaseDBHostService.getRoomID() + "&db=" + FirebaseDBUrl;
            String share_my_live_urlID = Uri.encode(share_my_live_appinfo);
            share_my_live_link_url_temp = share_my_live_link_url_temp + share_my_live_urlID;
            // The package name and amv value are appended unencoded as further parameters of the
            // outer link.
            String share_my_live_full_url_temp = share_my_live_link_url_temp + "&apn=" + subItemListener.menuCallback.dialogListener.clickHandler.manager.mContext.getPackageName() + "&amv=38";
            // Stored for the guest menu's add-more-guest share.
            mShare_myMovement_link_for_add_guest = share_my_live_full_url_temp;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, share_live_title + "\n");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, share_myMovement_String + "\n" + share_my_live_full_url_temp);

            ModeAd_NoAdFlag = true;

            // Free-run entry is asked only when the host menu was not opened through the proxy
            // button.
            if (subItemListener.menuCallback.liveShareProxy)
                mEnterToFreeRunFlag = false;
            else
                mEnterToFreeRunFlag = true;

            mShareIntentConfigActivityFinishFlag = false;
            // Uses the same request code 777 as the guest menu's invite share.
            subItemListener.menuCallback.dialogListener.clickHandler.manager.mActivity.startActivityForResult(Intent.createChooser(intent, subItemListener.menuCallback.dialogListener.clickHandler.manager.mContext.getResources().getString(R.string.share_win_title)), 777);
        }
    }
}
