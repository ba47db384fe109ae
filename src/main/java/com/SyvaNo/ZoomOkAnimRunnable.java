/*
 * Runs after the OK press animation. It shrinks the dialog toward the centre of the activity's
 * zoom button label over 380 ms, then removes it 400 ms later through ZoomOkDismissRunnable.
 */
package com.SyvaNo;

import android.graphics.Rect;

class ZoomOkAnimRunnable implements Runnable {
    final ZoomOkClickListener okListener;
    ZoomOkAnimRunnable(ZoomOkClickListener okListener) {
        this.okListener = okListener;
    }
    @Override
    public void run() {
        Rect dialogRect = new Rect();
        Rect textRect = new Rect();
        // Both rects are in screen coordinates, so the label centre can be used as the target; for
        // example, left 100 and right 300 give x = 200.
        okListener.diagZoomSelectDialog.getGlobalVisibleRect(dialogRect);
        okListener.zoomRunnable.outer.mZoomSelectText.getGlobalVisibleRect(textRect);
        okListener.diagZoomSelectDialog.setPivotX(0);
        okListener.diagZoomSelectDialog.setPivotY(0);
        animateHelper.ShrinkOutAnim(okListener.diagZoomSelectDialog, (textRect.left + textRect.right) / 2, (textRect.top + textRect.bottom) / 2, 380);
        okListener.diagZoomSelectDialog.postDelayed(new ZoomOkDismissRunnable(this), 400);
    }
}
