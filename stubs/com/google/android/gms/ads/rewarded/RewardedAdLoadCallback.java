/* Stand-in for Google Mobile Ads SDK's RewardedAdLoadCallback (com.google.android.gms.ads.rewarded), written for
   this app: the result of RewardedAd.load. */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
    public RewardedAdLoadCallback() {
    }
}
