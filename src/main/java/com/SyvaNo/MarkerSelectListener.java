/*
 * Stores the picked row index as the shared drive-marker selection and shows that marker's
 * drawable on the clicked icon, taken from the activity's marker item list at that index.
 */
package com.SyvaNo;

class MarkerSelectListener implements cwoodGlobalMethod.listClickListener {
    final MarkerDialogRunnable markerDialogRunnable;

    MarkerSelectListener(MarkerDialogRunnable mrkDrRbl) {
        markerDialogRunnable = mrkDrRbl;
    }

    @Override
    public void clickFinished(int which) {
        ImageButtonClickListener.clickCount_driveMarkerIndex = which;
        markerDialogRunnable.markerIconClickListener.markerIcon.setImageResource(markerDialogRunnable.markerIconClickListener.activity.mDriveMarkerItemList[ImageButtonClickListener.clickCount_driveMarkerIndex]);
    }
}
