/*
 * Receives the map snapshot and starts a 700 ms flash that fades the camera flash panel from 0.7
 * to 0 alpha. It hands the bitmap to ShareAnimationListener so the share begins when the fade
 * ends.
 */
package com.SyvaNo;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.google.android.gms.maps.GoogleMap;

class SnapshotShareCallback implements GoogleMap.SnapshotReadyCallback {
    final NearbyShareMenuCallback menuCallback;
    SnapshotShareCallback(NearbyShareMenuCallback menuCallback){this.menuCallback = menuCallback;}
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        Animation camFlashEffect = new AlphaAnimation(0.7F, 0);
        camFlashEffect.setDuration(700);
        camFlashEffect.setAnimationListener(new ShareAnimationListener(this, bitmap));
        menuCallback.manager.mCamFlashPannelNearbyMapFrame.startAnimation(camFlashEffect);
    }
}
