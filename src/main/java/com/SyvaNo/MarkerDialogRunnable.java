/*
 * Opens the marker selection dialog with a check-mark list adapter built from the configuration
 * activity's marker icon and description lists, preselecting
 * ImageButtonClickListener.clickCount_driveMarkerIndex. The chosen row goes to
 * MarkerSelectListener, which reaches back through this runnable to the activity and the marker
 * icon.
 */
package com.SyvaNo;

class MarkerDialogRunnable implements Runnable{
    final MarkerIconClickListener markerIconClickListener;

    MarkerDialogRunnable(MarkerIconClickListener mrkIcnClkLstnr) {
        markerIconClickListener = mrkIcnClkLstnr;
    }

    @Override
    public void run() {
        IconTextCheckMarkListAdapter driveMarkerItemsAdapter =
                new IconTextCheckMarkListAdapter(markerIconClickListener.activity.mActivity,
                        markerIconClickListener.activity.mContext,
                        markerIconClickListener.activity.mDriveMarkerItemList,
                        markerIconClickListener.activity.mDriveMarkerDescList);

        cwoodGlobalMethod.listDialog(markerIconClickListener.activity.mActivity, markerIconClickListener.activity.mContext,
                R.layout.dialog_list, R.string.sel_marker_title,
                driveMarkerItemsAdapter, ImageButtonClickListener.clickCount_driveMarkerIndex,
                markerIconClickListener.markerIcon, new MarkerSelectListener(MarkerDialogRunnable.this));
    }
}
