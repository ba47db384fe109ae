/*
 * Handles the video URL dialog shown after a global room is set up. Any URL other than the cancel
 * or no-video markers is saved as host info. Unless the user cancelled, a push notification goes
 * to the all-users on-air topic and a start toast is shown. Everything is reached through the
 * setup listener's chain of references back to the manager.
 */
package com.SyvaNo;

import static com.SyvaNo.MainActivity.mFirebaseDBHostService;

class HostVideoUrlEditListener implements PlaceRouteDriveManager.VideoUrlEditListener
{
    final LiveShareRoomSetupListener roomSetupListener;

    HostVideoUrlEditListener (LiveShareRoomSetupListener roomSetupListener)
    {
        this.roomSetupListener = roomSetupListener;
    }

    @Override
    public void videoUrlEditFinished(String videoUrl)
    {
        if (!videoUrl.contains("Cancel"))
        {
            if (!videoUrl.contains("No_video"))
                mFirebaseDBHostService.setHostInfo(new FirebaseDBHostService.HostInfo(true, videoUrl));

            final String live_share_onair_title = roomSetupListener.subItemListener.menuCallback.dialogListener.clickHandler.manager.mContext.getResources().getString(R.string.live_share_onair_title);
            final String live_share_onair_content = roomSetupListener.subItemListener.menuCallback.dialogListener.clickHandler.manager.mContext.getResources().getString(R.string.live_share_onair_content);

            // Sent whether or not a video URL was given; only the cancel marker skips it.
            FirebaseCMService.sendPushNotificationToTopicNew(roomSetupListener.subItemListener.menuCallback.dialogListener.clickHandler.manager.mContext, "gr_live_share_onair_push_users_all", live_share_onair_title, live_share_onair_content, "no_sound");

            // The toast is skipped when the activity is finishing or no toast object exists, so
            // nothing is shown on a closing screen.
            if (!roomSetupListener.subItemListener.menuCallback.dialogListener.clickHandler.manager.mActivity.isFinishing() && roomSetupListener.subItemListener.menuCallback.dialogListener.clickHandler.manager.mToast != null)
            {
                roomSetupListener.subItemListener.menuCallback.dialogListener.clickHandler.manager.mToast.setText(roomSetupListener.subItemListener.menuCallback.dialogListener.clickHandler.manager.mContext.getResources().getString(R.string.live_share_global_share_start_message));
                roomSetupListener.subItemListener.menuCallback.dialogListener.clickHandler.manager.mToast.show();
            }
        }
    }
}
