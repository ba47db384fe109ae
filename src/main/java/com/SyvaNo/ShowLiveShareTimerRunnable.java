/*
 * Posted 2100 ms after host setup starts, it shows the live-share timer only if the static host
 * service reference is still non-null by then, so nothing appears once that reference has been
 * cleared.
 */
package com.SyvaNo;

import static com.SyvaNo.MainActivity.mFirebaseDBHostService;
import static com.SyvaNo.PlaceRouteDriveManager.mLiveShareTimerTV;

import android.view.View;

class ShowLiveShareTimerRunnable implements Runnable
{
    final LiveShareSubItemSelectListener subItemListener;

    ShowLiveShareTimerRunnable (LiveShareSubItemSelectListener subItemListener)
    {
        this.subItemListener = subItemListener;
    }

    @Override
    public void run()
    {
        if (mFirebaseDBHostService != null)
        {
            mLiveShareTimerTV.setVisibility(View.VISIBLE);
        }
    }
}
