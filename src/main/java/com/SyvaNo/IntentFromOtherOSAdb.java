/*
 * Registers a broadcast receiver for ACTION_INTENT_FROM_OTHER_OS when constructed and logs the
 * action and extras of each intent it receives, until close unregisters it.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * While open, receives the intents sent to the app from outside, e.g.
 * `adb shell am broadcast -a com.SyvaNo.INTENT_FROM_OTHER_OS --es message text`, and logs them.
 */
public class IntentFromOtherOSAdb {

    private static final String TAG = "IntentFromOtherOSAdb";
    protected static final String ACTION_INTENT_FROM_OTHER_OS = "com.SyvaNo.INTENT_FROM_OTHER_OS";

    private Context mContext;

    private final BroadcastReceiver mOtherOSReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "received: " + intent.getAction() + " " + intent.getExtras());
        }
    };

    public IntentFromOtherOSAdb(Activity activity, Context context) {
        mContext = context;
        // RECEIVER_EXPORTED lets senders outside the app, such as adb shell, deliver the
        // broadcast. Because registration happens here, every instance needs exactly one close,
        // and a second unregisterReceiver throws IllegalArgumentException.
        mContext.registerReceiver(mOtherOSReceiver, new IntentFilter(ACTION_INTENT_FROM_OTHER_OS), Context.RECEIVER_EXPORTED);
    }

    public void close() {
        mContext.unregisterReceiver(mOtherOSReceiver);
    }
}
