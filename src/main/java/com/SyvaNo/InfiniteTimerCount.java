/*
 * Calls OnTicked on the main thread every mInterval ms, and uses the same ticks to count elapsed
 * time, calling OnOneMinuteTicked each time that count passes 60000 ms.
 */
package com.SyvaNo;

import android.os.Handler;
import android.os.Looper;

/**
 * An endless ticker on the main thread: OnTicked every interval, and OnOneMinuteTicked each time a
 * further minute of ticks has passed. Start restarts the count; Cancel stops it.
 */
public class InfiniteTimerCount {

    private static final long ONE_MINUTE = 60 * 1000;

    public interface OnTickListener {
        void OnTicked();
        void OnOneMinuteTicked();
    }

    protected OnTickListener mOnTickListener;

    private final long mInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mElapsed;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Reposting comes first, so the ticking goes on even while no listener is set.
            mHandler.postDelayed(this, mInterval);
            mElapsed += mInterval;
            if (mOnTickListener == null) return;
            mOnTickListener.OnTicked();
            // Only one minute is subtracted and the remainder is kept. With an interval of 7000,
            // the callback fires on the 9th tick (63000) with 3000 carried over, and next on the
            // 18th tick (66000).
            if (mElapsed >= ONE_MINUTE) {
                mElapsed -= ONE_MINUTE;
                mOnTickListener.OnOneMinuteTicked();
            }
        }
    };

    public InfiniteTimerCount(long interval) {
        mInterval = interval;
    }

    public void Start() {
        mHandler.removeCallbacks(mTick);
        mElapsed = 0;
        mHandler.postDelayed(mTick, mInterval);
    }

    public void Cancel() {
        mHandler.removeCallbacks(mTick);
    }
}
