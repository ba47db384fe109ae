/*
 * One-shot camera-idle handler that finishes the post-sheet refresh. After the map settles, it
 * replays the saved position over 400 ms. It offers the profile-registration dialog when the user
 * has no nickname. It then calls UsersShoutManager.checkAndSetSwingBellIcon with false.
 */
package com.SyvaNo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class NicknameCameraIdleListener implements GoogleMap.OnCameraIdleListener {

    final ShoutPostRefreshRunnable refreshRunnable;
    /**
     * Built by ShoutPostRefreshRunnable: the first marker or the device location, at zoom 3.
     */
    private final CameraPosition camPosition;

    NicknameCameraIdleListener(ShoutPostRefreshRunnable refreshRunnable, CameraPosition CamPosition) {
        this.refreshRunnable = refreshRunnable;
        this.camPosition = CamPosition;
    }

    @Override
    public void onCameraIdle() {

        //only be used for one time.
        refreshRunnable.sheetRunnable.pageHandler.shoutManager.mGoogleMap.setOnCameraIdleListener(null);

        refreshRunnable.sheetRunnable.pageHandler.shoutManager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 400, null);

        // mNoNickname is set by ShoutPostRefreshRunnable before this listener is registered. The
        // isFinishing check keeps the dialog off an activity that is closing.
        if (refreshRunnable.sheetRunnable.pageHandler.shoutManager.mNoNickname && !refreshRunnable.sheetRunnable.pageHandler.shoutManager.mActivity.isFinishing()) {
            cwoodGlobalMethod.infoDialogIndex(refreshRunnable.sheetRunnable.pageHandler.shoutManager.mActivity, refreshRunnable.sheetRunnable.pageHandler.shoutManager.mContext, R.string.shout_profile_reg_title, R.string.shout_profile_reg_content, new ProfileDialogClickListener(this));
        }

        UsersShoutManager.checkAndSetSwingBellIcon(refreshRunnable.sheetRunnable.pageHandler.shoutManager.mContext, false);

    }
}
