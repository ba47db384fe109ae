/*
 * Final step of OK. Removes the dialog, saves the zoom value to preferences, rebuilds the
 * activity's mPostLoc with its current geo point and the new zoom, and refreshes the zoom button
 * label. In Edit mode a zoom that differs from mPrevZoom then causes the done button to write.
 */
package com.SyvaNo;

class ZoomOkDismissRunnable implements Runnable {
    final ZoomOkAnimRunnable animRunnable;
    ZoomOkDismissRunnable(ZoomOkAnimRunnable animRunnable) {
        this.animRunnable = animRunnable;
    }
    @Override
    public void run() {
        animRunnable.okListener.viewGroup.removeView(animRunnable.okListener.diagZoomSelectDialog);
        SharedPreference.write(SharedPreference.SHOUT_POST_ZOOM_VALUE, ImageButtonClickListener.clickCount_shoutPostZoomValue);
        animRunnable.okListener.zoomRunnable.outer.mPostLoc = new UsersShoutPostListAdapter.PostLocation(
                animRunnable.okListener.zoomRunnable.outer.mCountryCode,
                animRunnable.okListener.zoomRunnable.outer.mPostGeoPoint,
                ImageButtonClickListener.clickCount_shoutPostZoomValue);
        animRunnable.okListener.zoomRunnable.outer.mZoomSelectText.setText(animRunnable.okListener.zoomRunnable.outer.mContext.getResources().getString(R.string.post_zoom_button_text) + "  " + String.valueOf(ImageButtonClickListener.clickCount_shoutPostZoomValue));
    }
}
