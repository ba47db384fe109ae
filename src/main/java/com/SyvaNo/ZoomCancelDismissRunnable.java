/*
 * Restores the zoom value captured when the dialog opened, undoing any seek-bar release, and
 * removes the dialog view from the content layout.
 */
package com.SyvaNo;

class ZoomCancelDismissRunnable implements Runnable {
    final ZoomCancelClickListener cancelListener;
    ZoomCancelDismissRunnable(ZoomCancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
    @Override
    public void run() {
        ImageButtonClickListener.clickCount_shoutPostZoomValue = cancelListener.prevPostZoomValue;
        cancelListener.viewGroup.removeView(cancelListener.diagZoomSelectDialog);
    }
}
