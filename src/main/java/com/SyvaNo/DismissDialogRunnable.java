/*
 * Runs after the Cancel animation. It puts back the distance saved when the overlay opened,
 * undoing any seek bar drag, then removes the overlay from its parent.
 */
package com.SyvaNo;

class DismissDialogRunnable implements Runnable
{
    final CancelClickListener cancelListener;

    DismissDialogRunnable(CancelClickListener cancelListener)
    {
        this.cancelListener = cancelListener;
    }

    @Override
    public void run()
    {
        ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance = cancelListener.prevHalfDiagDist;
        cancelListener.vGroup.removeView(cancelListener.diagDistControlDialog);
    }
}
