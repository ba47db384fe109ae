/*
 * Registers for the sticky battery broadcast on construction, reads the last one at once, and
 * turns every later one into a percentage in a static field that all instances share until close
 * unregisters.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Keeps the battery level, in percent, from the system's battery broadcast while it is open.
 */
public class BatteryMonitor {

    /**
     * Static, so every instance writes the same value, and the last reading stays after close.
     */
    protected static int mBatteryPercent;

    private Context mContext;

    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBatteryPercent(intent);
        }
    };

    public BatteryMonitor(Activity activity, Context context) {
        mContext = context;
        // the battery broadcast is sticky: registering returns the last one at once
        updateBatteryPercent(mContext.registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    private static void updateBatteryPercent(Intent intent) {
        if (intent == null) return;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Extras that are missing come back as -1 and leave the old value; level 45 of scale 100
        // gives 45, and level 3 of scale 4 gives 75 with integer division.
        if (level >= 0 && scale > 0) mBatteryPercent = level * 100 / scale;
    }

    public void close() {
        // Pairs with the registration in the constructor and must be called once per instance.
        mContext.unregisterReceiver(mBatteryReceiver);
    }
}
