/* Stand-in for Google Mobile Ads SDK's AdView (com.google.android.gms.ads), written for this app: a banner view
   that layouts can name. No ad service is reached: every load ends, on the main looper, in
   AdListener.onAdFailedToLoad with the no-fill code, so the banner stays empty. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;
    private boolean paused;
    private boolean destroyed;
    private Runnable pendingLoad;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Setting the size again just replaces it, and setAdUnitId behaves the same way; the SDK's
     * AdView throws IllegalStateException when either is set a second time.
     */
    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    /** Starts a load; its no-fill failure reaches the listener set at that time, unless destroy() comes first. */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        if (pendingLoad != null) {
            mainHandler.removeCallbacks(pendingLoad);
        }
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                pendingLoad = null;
                if (!destroyed && adListener != null) {
                    adListener.onAdFailedToLoad(
                            new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
                }
            }
        };
        mainHandler.post(pendingLoad);
    }

    /**
     * Only records the state; the SDK's pause stops the banner's refreshing.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Drops a pending load, so no callback follows, and removes any ad content. */
    public void destroy() {
        destroyed = true;
        if (pendingLoad != null) {
            mainHandler.removeCallbacks(pendingLoad);
            pendingLoad = null;
        }
        removeAllViews();
    }
}
