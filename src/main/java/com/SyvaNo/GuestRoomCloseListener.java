/*
 * Drives the guest side of a live-share room from callbacks fired by the guest service. When the
 * room is set up, it slides the on-map live-share block in and shows the host's name, chat balloon
 * and photo. The host's first fix and later mode changes reconfigure the drive mode and camera.
 * Closing the room restores the off-state controls and posts a ResetDriveModeRunnable, which
 * returns to free-run mode after the 700 ms slide-out has had time to finish.
 */
package com.SyvaNo;

import static com.SyvaNo.MainActivity.mFirebaseDBGuestService;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveShareMService;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveShareOnMapBlock;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveSharePromotionButton;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveShareTimerTV;
import static com.SyvaNo.PlaceRouteDriveManager.mNaviHomeLiveShareImageView;
import static com.SyvaNo.PlaceRouteDriveManager.mNaviHomeLiveShareTextView;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

class GuestRoomCloseListener implements FirebaseDBGuestService.roomCloseEventListener
{
    final LiveShareMenuCallback menuCallback;

    GuestRoomCloseListener (LiveShareMenuCallback menuCallback)
    {
        this.menuCallback = menuCallback;
    }

    @Override
    public void roomIsSetup()
    {
        animateHelper.SlideInOut(mLiveShareOnMapBlock, true, 1, 700L);

        // The static guest service may already be null here, so the chat balloon and the host name
        // are only updated while it exists.
        if (mFirebaseDBGuestService != null)
        {
            mFirebaseDBGuestService.showChatBalloon();

            String guestShowingNameString = mFirebaseDBGuestService.getHostName();
            mNaviHomeLiveShareTextView.setText(guestShowingNameString);
        }
    }

    @Override
    public void hostPhotoReady(Bitmap hostPhoto)
    {
        mNaviHomeLiveShareImageView.setImageBitmap(hostPhoto);
    }

    @Override
    public void hostFirstFix()
    {
        // Restarts the accumulated time and distance counters under the "live_share" key before
        // the drive view is reconfigured for the host's first position.
        menuCallback.clickHandler.manager.mDriveModeManager.ddMan.resetAccumTimeDistanceCamLoad("live_share");
        menuCallback.clickHandler.manager.mDriveModeManager.confDriveWalkModeAndCamPosition(false, true, true, true);
    }

    @Override
    public void roomClosed()
    {
        mLiveShareMService.setVisibility(View.INVISIBLE);
        mLiveShareTimerTV.setVisibility(View.INVISIBLE);
        mLiveSharePromotionButton.setVisibility(View.VISIBLE);
        mLiveShareMService.setImageResource(R.drawable.live_share_off);
        // The tag mirrors the drawable, so other code can read the button's on or off state by
        // comparing tags instead of images.
        mLiveShareMService.setTag(R.drawable.live_share_off);

        animateHelper.SlideInOut(mLiveShareOnMapBlock, false, 1, 700L);
        menuCallback.clickHandler.manager.mFramelayoutExceptChatRecyclerView.bringToFront();

        menuCallback.clickHandler.manager.mChatBalloonDepthButton.setImageResource(R.drawable.chat_balloon_bottom);
        menuCallback.clickHandler.manager.mChatBalloonDepthButton.setTag(R.drawable.chat_balloon_bottom);

        // Runs 800 ms later, after the 700 ms slide-out above has run; the no-argument Handler
        // posts to the looper of the thread that calls roomClosed.
        new Handler().postDelayed(new ResetDriveModeRunnable(GuestRoomCloseListener.this), 800L);
    }

    @Override
    public void modeChanged()
    {
        if (menuCallback.clickHandler.manager.mDriveModeManager.ddMan.mNaviInfoLinearBlock.isShown())
            menuCallback.clickHandler.manager.mDriveModeManager.confDriveWalkModeAndCamPosition(false, true, true, true);
    }
}
