/* Stand-in for Google Mobile Ads SDK's InterstitialAd (com.google.android.gms.ads.interstitial), written for this
   app: no ad service is reached, so load ends, on the main looper, in onAdFailedToLoad with the no-fill code,
   unless a test's own call (fillNextLoad) makes the next load fill: that ad, shown, is seen and closed. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    private static boolean fillNext;

    /** For a test's own use only: the next load fills. */
    public static synchronized void fillNextLoad() {
        fillNext = true;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        final boolean fill;
        synchronized (InterstitialAd.class) {
            fill = fillNext;
            fillNext = false;
        }
        if (fill) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new Filled()));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(
                new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    private static final class Filled extends InterstitialAd {
        private FullScreenContentCallback callback = new FullScreenContentCallback() {
        };

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            if (callback != null) this.callback = callback;
        }

        /** Seen, then closed. */
        @Override
        public void show(Activity activity) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            // The dismissal is posted, so it arrives after the calls above; the SDK reports it
            // only when the user closes the ad.
            new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
        }
    }
}
