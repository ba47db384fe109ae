/*
 * Runs 250 ms after the shadow pin appears and sets the drop-pin button's image and tag together
 * to the open icon, so later tag checks see the new state.
 */
package com.SyvaNo;

class PinDropSettleRunnable implements Runnable {

    final CameraAnimateCallback callback;

    PinDropSettleRunnable(CameraAnimateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

        callback.paddingRunnable.cameraFitRunnable.manager.mPinDropButton.setImageResource(R.drawable.drop_pin_open);
        callback.paddingRunnable.cameraFitRunnable.manager.mPinDropButton.setTag(R.drawable.drop_pin_open);
    }
}
