/*
 * Flips the pin button's image and tag to drop_pin_open, so the next click on it commits the
 * adjusted position.
 */
package com.SyvaNo;

class PinDropResetTask implements Runnable{

    final PinDropCameraCallback cameraCallback;

    PinDropResetTask(PinDropCameraCallback callback){
        cameraCallback = callback;
    }

    @Override
    public void run() {
        cameraCallback.animator.boundsRunnable.manager.mPinDropButton.setImageResource(R.drawable.drop_pin_open);
        cameraCallback.animator.boundsRunnable.manager.mPinDropButton.setTag(R.drawable.drop_pin_open);
    }
}
