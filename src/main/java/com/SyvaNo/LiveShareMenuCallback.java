/*
 * Acts on the items of the guest live share popup opened by LiveShareClickHandler: joining the
 * room, watching a reward ad, leaving the room and opening the phone dialer. Joining and leaving
 * move shared static state in opposite directions: the current drive mode, the live share button's
 * image and tag, and MainActivity's database id and room reference. The off tag written on leave
 * is what sends the next tap in LiveShareClickHandler back to the start-hosting dialog. Unknown
 * item ids return false so the menu framework can handle them.
 */
package com.SyvaNo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;

class LiveShareMenuCallback implements MenuBuilder.Callback{
    final LiveShareClickHandler clickHandler;
    /**
     * Value of the proxy click flag when the menu opened; the handler clears its own copy before
     * showing the menu.
     */
    final boolean liveShareProxy;
    LiveShareMenuCallback(LiveShareClickHandler clickHandler, boolean liveShareProxy){this.clickHandler = clickHandler;this.liveShareProxy = liveShareProxy;}
    @Override
    public void onMenuModeChange(@NonNull MenuBuilder menu) {}

    @Override
    public boolean onMenuItemSelected(@NonNull MenuBuilder menu, @NonNull MenuItem item) {
        switch(item.getItemId()){
            case R.id.enter_share_room :
                // The drive mode is set before the time check, so it is already live share driving
                // when the not-enough-time dialog returns.
                DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE;
                // Not enough live share time left
                if (ImageButtonClickListener.clickCount_liveShareLeftTime < 10000L) {
                    if (!clickHandler.manager.mActivity.isFinishing())
                        cwoodGlobalMethod.infoDialog(clickHandler.manager.mActivity, clickHandler.manager.mContext, R.string.live_share_time_title, R.string.live_share_time_content);
                    return true;
                }
                // A guest service is built only while MainActivity holds none, from the database
                // id and room reference that leaving the room sets to null.
                if (MainActivity.mFirebaseDBGuestService==null)
                    new FirebaseDBGuestService(clickHandler.manager.mActivity, clickHandler.manager.mContext,
                            MainActivity.mFirebaseDBID, MainActivity.mFirebaseDBRoomRefID,
                            clickHandler.manager.mSysAudioManager, clickHandler.manager.mThis, new GuestRoomCloseListener(this));
                clickHandler.manager.mDriveModeManager.ddMan.mCurrSpeed_Text.setBackgroundResource(R.drawable.circle_for_navi_speed_info_live_share);
                clickHandler.manager.mDriveModeManager.ddMan.mNaviInfoLinearFirstBlock.setBackgroundResource(R.drawable.round_rec_for_navi_avg_speed_roadname_live_share);
                clickHandler.manager.mDriveModeManager.ddMan.mNaviInfoLinearSecondBlock.setBackgroundResource(R.drawable.round_rec_for_navi_curtime_time_distance_live_share);
                animateHelper.SlideInOut(PlaceRouteDriveManager.mNaviHomeSearchBarBlock, false, 2, 500);
                animateHelper.SlideInOut(GoogleMapClient.mGpsSatelliteStatusIcon, false, 2, 500);
                // The block is posted 510 ms later, just past the 500 given to both slide calls
                // above, so it appears after they finish.
                PlaceRouteDriveManager.mNaviHomeSearchBarBlock.postDelayed(new LiveShareBlockShower(this), 510);
                // With a service view, ResetDriveModeTask is posted 710 ms later; without one, the
                // same steps run at once below.
                if (clickHandler.currentServiceView!=null) {
                    clickHandler.currentServiceView.postDelayed(new ResetDriveModeTask(this), 710);
                }else{
                    clickHandler.manager.setupDriveMode(false);
                    clickHandler.manager.mDriveModeManager.confDriveWalkModeAndCamPosition(false, true,true,true);
                    // Only the start marker stays visible; the waypoints, the destination and the
                    // engaged-position marker are hidden.
                    clickHandler.manager.mRouteLocationManager.mStart.mMarker.setVisible(true);
                    clickHandler.manager.mRouteLocationManager.mWayPoint_1.mMarker.setVisible(false);
                    clickHandler.manager.mRouteLocationManager.mWayPoint_2.mMarker.setVisible(false);
                    clickHandler.manager.mRouteLocationManager.mDestination.mMarker.setVisible(false);
                    clickHandler.manager.mRouteLocationManager.mCLEngagedPosition.mMarker.setVisible(false);
                }
                return true;
            case R.id.show_guest_reward_video_ad :
                PlaceRouteDriveManager.mADRewardLSClickFlag = true;
                PlaceRouteDriveManager.mAdFreeSessionMService_clickedFlag = false;
                ((MainActivity)clickHandler.manager.mActivity).showLiveShareTimeRewardAD();
                return  true;
            case R.id.exit_share_room :
                // Guest-side cleanup runs only if a guest service exists; the button, tag and
                // drive mode below are reset either way.
                if (MainActivity.mFirebaseDBGuestService!=null){
                    animateHelper.SlideInOut(PlaceRouteDriveManager.mLiveShareOnMapBlock,false, 1, 700);
                    MainActivity.mFirebaseDBGuestService.hideChatBalloon();
                    MainActivity.mFirebaseDBGuestService.FinishGuestService();
                }
                PlaceRouteDriveManager.mLiveShareMService.setVisibility(View.INVISIBLE);//Hidden after finish service
                PlaceRouteDriveManager.mLiveShareTimerTV.setVisibility(View.INVISIBLE);
                PlaceRouteDriveManager.mLiveSharePromotionButton.setVisibility(View.VISIBLE);
                PlaceRouteDriveManager.mLiveShareMService.setImageResource(R.drawable.live_share_off);
                // LiveShareClickHandler compares the tag, not the image, so both are reset
                // together to keep them in step.
                PlaceRouteDriveManager.mLiveShareMService.setTag(R.drawable.live_share_off);
                clickHandler.manager.mFramelayoutExceptChatRecyclerView.bringToFront();
                clickHandler.manager.mChatBalloonDepthButton.setImageResource(R.drawable.chat_balloon_bottom);
                clickHandler.manager.mChatBalloonDepthButton.setTag(R.drawable.chat_balloon_bottom);
                //Finish and reset firebase instance Key and Ref...
                MainActivity.mFirebaseDBID=null;
                MainActivity.mFirebaseDBRoomRefID=null;
                DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE;//Back to free state...
                return true;

            case R.id.make_phone_talk :
                //'tel:' -> Dial
                //----- LIVE SHARE -----//
                TelephonyManager telManager = (TelephonyManager) clickHandler.manager.mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // The dialer opens only when a telephony service exists and the SIM is ready;
                // otherwise a toast is shown and the item still counts as handled.
                if (telManager!=null && telManager.getSimState()==TelephonyManager.SIM_STATE_READY) {
                    Intent tel = new Intent(Intent.ACTION_DIAL);
                    // A bare "tel:" opens the dialer with no number filled in.
                    tel.setData(Uri.parse("tel:"));
                    clickHandler.manager.mActivity.startActivity(tel);
                    //Restore button block
                    if (liveShareProxy) {
                        //Normal state live share
                        if (DriveModeManager.mCurrentDriveMode!= DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE &&
                                DriveModeManager.mCurrentDriveMode!= DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)
                            clickHandler.manager.placeRouteIconSlideInOut(true,false);
                        clickHandler.manager.mFramelayoutExceptChatRecyclerView.bringToFront();
                    }
                    if (MainActivity.mFirebaseDBHostService!=null) MainActivity.mFirebaseDBHostService.hideChatBalloon();
                    if (MainActivity.mFirebaseDBGuestService!=null) MainActivity.mFirebaseDBGuestService.hideChatBalloon();
                    // The depth button gets the phone-call image and matching tag after any host
                    // or guest chat balloon is hidden.
                    clickHandler.manager.mChatBalloonDepthButton.setImageResource(R.drawable.chat_balloon_phone_call);
                    clickHandler.manager.mChatBalloonDepthButton.setTag(R.drawable.chat_balloon_phone_call);
                }else{
                    clickHandler.manager.mToast.setText("No phone service on device.");
                    clickHandler.manager.mToast.show();
                }
                return true;
        }
        return false;
    }
}
