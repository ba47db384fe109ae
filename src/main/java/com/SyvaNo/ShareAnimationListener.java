/*
 * Drives the flash animation of a map snapshot share, then sends the place through a multi-item
 * share chooser. At start it shows the flash panel and progress bar and plays a shutter sound. At
 * end it hides them, merges the snapshot with the top layout through the resource file manager,
 * and builds a share intent. The intent carries that capture and the app icon as streams, plus the
 * same text body NearbyShareMenuCallback uses for its plain-text share. All place data comes from
 * the nearby menu callback reached through snapshotCallback.
 */
package com.SyvaNo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaActionSound;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;

class ShareAnimationListener implements Animation.AnimationListener{
    final SnapshotShareCallback snapshotCallback;
    /**
     * Bitmap handed over from onSnapshotReady; it is used only after the animation ends.
     */
    final Bitmap gmapSnapShot;
    ShareAnimationListener(SnapshotShareCallback snapshotCallback, Bitmap gmapSnapShot){
        this.snapshotCallback = snapshotCallback; this.gmapSnapShot = gmapSnapShot;}
    @Override
    public void onAnimationStart(Animation animation) {
        snapshotCallback.menuCallback.manager.mCamFlashPannelNearbyMapFrame.setVisibility(View.VISIBLE);
        PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.VISIBLE);
        //----- Play Sound -----//
        if (snapshotCallback.menuCallback.manager.mShutterClickSound==null) snapshotCallback.menuCallback.manager.mShutterClickSound = new MediaActionSound();
        snapshotCallback.menuCallback.manager.mShutterClickSound.play(MediaActionSound.START_VIDEO_RECORDING);
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        //---Open Ad
        ((MainActivity)snapshotCallback.menuCallback.manager.mActivity).loadModeChangeAD();
        snapshotCallback.menuCallback.manager.mCamFlashPannelNearbyMapFrame.setVisibility(View.INVISIBLE);
        PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.INVISIBLE);
        // The merge runs before the URI list is built, and the progress bar hidden just above is
        // shown again right after it, staying visible while the chooser opens.
        snapshotCallback.menuCallback.manager.mResFileManager.captureViewMergeGmapAndSave(snapshotCallback.menuCallback.manager.mActivity, snapshotCallback.menuCallback.manager.mContext,
                                                                                                gmapSnapShot, snapshotCallback.menuCallback.manager.mPlaceRouteDriveTopLayout);
        PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.VISIBLE);
        final ArrayList<Uri> imageURIList = new ArrayList<>();
        imageURIList.add(snapshotCallback.menuCallback.manager.mResFileManager.getURI(10));//Capture X GMap
        imageURIList.add(snapshotCallback.menuCallback.manager.mResFileManager.getURI(6));//app icon

        final String subject = snapshotCallback.menuCallback.manager.mContext.getResources().getString(R.string.share_nearby_title);
        final String Name = ((NearbyPlaceAdapter.NearbyPlaceElement) snapshotCallback.menuCallback.resultList.get(snapshotCallback.menuCallback.adjustedPosition)).place_name;
        // As in the text share, types and open_now are joined with no separator.
        final String Type_Open = ((NearbyPlaceAdapter.NearbyPlaceElement) snapshotCallback.menuCallback.resultList.get(snapshotCallback.menuCallback.adjustedPosition)).types+((NearbyPlaceAdapter.NearbyPlaceElement) snapshotCallback.menuCallback.resultList.get(snapshotCallback.menuCallback.adjustedPosition)).open_now;
        final String Addr = ((NearbyPlaceAdapter.NearbyPlaceElement) snapshotCallback.menuCallback.resultList.get(snapshotCallback.menuCallback.adjustedPosition)).place_vicinity;
        final String Link_GoogleMap = "https://maps.google.com/maps?q="+((NearbyPlaceAdapter.NearbyPlaceElement) snapshotCallback.menuCallback.resultList.get(snapshotCallback.menuCallback.adjustedPosition)).place_latlng.latitude+ "," + ((NearbyPlaceAdapter.NearbyPlaceElement) snapshotCallback.menuCallback.resultList.get(snapshotCallback.menuCallback.adjustedPosition)).place_latlng.longitude +"&iwloc=A";
        final String Link_AppLink = "https://play.google.com/store/apps/details?id="+ snapshotCallback.menuCallback.manager.mContext.getPackageName();
        final Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        // The read grant lets the receiving app open the content URIs placed in EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\n"+Name+ "\n" +Type_Open+"\n"+Addr+"\n"+"\n"
                + snapshotCallback.menuCallback.manager.mContext.getResources().getString(R.string.share_nearby_map_link)+"\n"+Link_GoogleMap
                +"\n"+"\n"+ snapshotCallback.menuCallback.manager.mContext.getResources().getString(R.string.share_nearby_app_link)+"\n"+ Link_AppLink);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageURIList);
        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
        // Same progress display, flag reset and request code 777 as the text-only share in
        // NearbyShareMenuCallback.
        MainActivity.mShareIntentConfigActivityFinishFlag = false;
        snapshotCallback.menuCallback.manager.mActivity.startActivityForResult(Intent.createChooser(shareIntent, snapshotCallback.menuCallback.manager.mContext.getResources().getString(R.string.share_win_title)), 777);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {}
}
