/*
 * Shows a failure text on the shared toast held by SystemAudioManager, and does nothing when that
 * toast is null.
 */
package com.SyvaNo;

import android.widget.Toast;

class FailToastRunnable implements Runnable {
    final StillShotFinishListener finishListener;

    FailToastRunnable(StillShotFinishListener failFinishListener) {
        finishListener = failFinishListener;
    }

    @Override
    public void run(){
        Toast toast = SystemAudioManager.mToast;
        if(toast != null) {
            toast.setText("Fail to prepare the still shot.");
            SystemAudioManager.mToast.show();
        }
    }
}
