/* Stand-in for Google Mobile Ads SDK's RewardedAd (com.google.android.gms.ads.rewarded), written for this app: no
   ad service is reached, so load ends, on the main looper, in onAdFailedToLoad with the no-fill code, unless a
   test's own call (fillNextLoad) makes the next load fill: that ad, shown, is watched to its end, earns its reward
   and is closed. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
    private static RewardItem nextFill;

    /** For a test's own use only: the next load fills with an ad that grants this reward. */
    public static synchronized void fillNextLoad(String rewardType, int rewardAmount) {
        nextFill = new RewardItem() {
            @Override
            public int getAmount() {
                return rewardAmount;
            }

            @Override
            public String getType() {
                return rewardType;
            }
        };
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        final RewardItem reward;
        synchronized (RewardedAd.class) {
            reward = nextFill;
            nextFill = null;
        }
        if (reward != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new Filled(reward)));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(
                new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")));
    }

    private static final class Filled extends RewardedAd {
        private final RewardItem reward;
        private FullScreenContentCallback callback = new FullScreenContentCallback() {
        };

        Filled(RewardItem reward) {
            this.reward = reward;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            if (callback != null) this.callback = callback;
        }

        @Override
        public void setOnAdMetadataChangedListener(OnAdMetadataChangedListener listener) {
        }

        /**
         * Ignored here, unlike the SDK, which keeps this listener and calls it when the ad earns
         * revenue.
         */
        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
        }

        /**
         * Ignored; the SDK sends these options with its server-side reward verification.
         */
        @Override
        public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        }

        /** Watched to its end: the reward is earned, then the ad is closed. */
        @Override
        public void show(Activity activity, OnUserEarnedRewardListener listener) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            listener.onUserEarnedReward(reward);
            // The dismissal is posted, so it follows the reward; the SDK grants the reward only
            // once the user has watched enough and reports dismissal when the user closes the ad.
            new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
        }
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void setOnAdMetadataChangedListener(OnAdMetadataChangedListener listener);

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract void setServerSideVerificationOptions(ServerSideVerificationOptions options);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
