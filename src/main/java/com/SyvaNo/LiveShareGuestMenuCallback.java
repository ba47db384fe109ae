/*
 * Handles picks from the live-share popup menu: inviting more guests through the system share
 * sheet, editing the video URL, opening the phone dialer, stopping the hosted share, and showing a
 * reward ad for more share time. The liveShareProxy flag, captured when the menu opened, decides
 * whether the invite flow asks for free-run entry. It also decides whether the dialer path slides
 * the route icons and brings the main frame forward. Stopping resets the same static views that a
 * failed room setup resets.
 */
package com.SyvaNo;

import static com.SyvaNo.DriveInfoDisplaySpeechManager.mNaviSpeedMeterBlock;
import static com.SyvaNo.DriveInfoDisplaySpeechManager.mShoutReportOnMapFAB;
import static com.SyvaNo.DriveModeManager.mCurrentDriveMode;
import static com.SyvaNo.MainActivity.ModeAd_NoAdFlag;
import static com.SyvaNo.MainActivity.mFirebaseDBGuestService;
import static com.SyvaNo.MainActivity.mFirebaseDBHostService;
import static com.SyvaNo.MainActivity.mGlobalShareProgBar;
import static com.SyvaNo.MainActivity.mGlobalShareProgBarContainer;
import static com.SyvaNo.MainActivity.mShareIntentConfigActivityFinishFlag;
import static com.SyvaNo.PlaceRouteDriveManager.mADRewardLSClickFlag;
import static com.SyvaNo.PlaceRouteDriveManager.mEnterToFreeRunFlag;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveShareMService;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveShareOnMapBlock;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveSharePromotionButton;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveShareTimerTV;
import static com.SyvaNo.PlaceRouteDriveManager.mShare_myMovement_link_for_add_guest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

import com.SyvaNo.DriveModeManager.CURR_DRIVE_MODE;

class LiveShareGuestMenuCallback implements MenuBuilder.Callback
{
    final LiveShareClickHandler clickHandler;
    final boolean liveShareProxy;

    LiveShareGuestMenuCallback (LiveShareClickHandler clickHandler, boolean liveShareProxy)
    {
        this.clickHandler = clickHandler;
        this.liveShareProxy = liveShareProxy;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item)
    {
        switch (item.getItemId())
        {
            // Reuses the link that LiveShareRoomSetupListener stores when it shares a non-global
            // room, with the same title and text as that share.
            case R.id.add_more_guest:
                mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                mGlobalShareProgBar.setVisibility(View.VISIBLE);
                final String share_live_title = clickHandler.manager.mContext.getResources().getString(R.string.share_my_live_title);
                final String share_myMovement_String = clickHandler.manager.mContext.getResources().getString(R.string.share_my_live_name);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, share_live_title + "\n");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, share_myMovement_String + "\n" + mShare_myMovement_link_for_add_guest);
                // These three flags are set the same way as in the room setup share, with free-run
                // entry asked only when the menu was not opened from the proxy button.
                ModeAd_NoAdFlag = true;
                mEnterToFreeRunFlag = !liveShareProxy;
                mShareIntentConfigActivityFinishFlag = false;
                clickHandler.manager.mActivity.startActivityForResult(Intent.createChooser(intent, clickHandler.manager.mContext.getResources().getString(R.string.share_win_title)), 777);
                return true;

            case R.id.set_youtube_live_video:
                // The dialog's result goes to GuestVideoUrlEditListener, which writes the URL
                // through the host service.
                clickHandler.manager.liveShareVideoUrlEditDialog(new GuestVideoUrlEditListener(LiveShareGuestMenuCallback.this));
                return false;

            case R.id.make_phone_talk:
                TelephonyManager tm = (TelephonyManager) clickHandler.manager.mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // The dialer opens only when a telephony service exists and the SIM reports ready;
                // otherwise a toast reports that the device has no phone service.
                if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY)
                {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    // A bare "tel:" URI opens the dialer with no number filled in.
                    dialIntent.setData(Uri.parse("tel:"));
                    clickHandler.manager.mActivity.startActivity(dialIntent);

                    if (liveShareProxy)
                    {
                        // In proxy mode the route icons slide unless guided or preview driving is
                        // active.
                        if (mCurrentDriveMode != CURR_DRIVE_MODE.GUIDE_DRIVING_MODE && mCurrentDriveMode != CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)
                            clickHandler.manager.placeRouteIconSlideInOut(true, false);

                        clickHandler.manager.mFramelayoutExceptChatRecyclerView.bringToFront();
                    }


                    // Both services are checked because either a hosted or a joined room may be
                    // showing the chat balloon.
                    if (mFirebaseDBHostService != null)
                        mFirebaseDBHostService.hideChatBalloon();

                    if (mFirebaseDBGuestService != null)
                        mFirebaseDBGuestService.hideChatBalloon();

                    // The depth button's tag is set together with its image, so its state can be
                    // read back by comparing tags.
                    clickHandler.manager.mChatBalloonDepthButton.setImageResource(R.drawable.chat_balloon_phone_call);
                    clickHandler.manager.mChatBalloonDepthButton.setTag(R.drawable.chat_balloon_phone_call);
                }
                else
                {
                    clickHandler.manager.mToast.setText("No phone service on device.");
                    clickHandler.manager.mToast.show();
                }


                return true;

            case R.id.stop_live_share_host:
                mLiveShareMService.setVisibility(View.INVISIBLE);
                mLiveShareTimerTV.setVisibility(View.INVISIBLE);
                mLiveSharePromotionButton.setVisibility(View.VISIBLE);

                mLiveShareMService.setImageResource(R.drawable.live_share_off);
                mLiveShareMService.setTag(R.drawable.live_share_off);



                if (mFirebaseDBHostService != null)
                {
                    // The slide-out, service shutdown and chat depth reset run only when a host
                    // service exists; the icon reset above runs either way.
                    animateHelper.SlideInOut(mLiveShareOnMapBlock, false, 1, 700L);

                    mFirebaseDBHostService.FinishHostService();

                    clickHandler.manager.mFramelayoutExceptChatRecyclerView.bringToFront();
                    clickHandler.manager.mChatBalloonDepthButton.setImageResource(R.drawable.chat_balloon_bottom);
                    clickHandler.manager.mChatBalloonDepthButton.setTag(R.drawable.chat_balloon_bottom);
                }


                // The tag was set to live_share_off just above, so this reduces to whether the
                // speed meter block is shown; the shout FAB then expands again only in free-run or
                // guided driving.
                if (mNaviSpeedMeterBlock.isShown() && mLiveShareMService.getTag().equals(R.drawable.live_share_off))
                {
                    if (mCurrentDriveMode == CURR_DRIVE_MODE.FREE_RUN_MODE || mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_DRIVING_MODE)
                        animateHelper.ClickIconExpandInWithCurrentViewStatus(mShoutReportOnMapFAB, 200, 300);
                }

                return true;

            case R.id.show_host_reward_video_ad:

                // These are the same two flag settings as the host menu's reward item, made before
                // MainActivity is asked for the ad; the cast requires the activity to be a
                // MainActivity.
                mADRewardLSClickFlag = true;
                PlaceRouteDriveManager.mAdFreeSessionMService_clickedFlag = false;
                ((MainActivity)clickHandler.manager.mActivity).showLiveShareTimeRewardAD();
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
