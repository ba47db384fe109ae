/* Stand-in for Google Mobile Ads SDK's InterstitialAdLoadCallback (com.google.android.gms.ads.interstitial),
   written for this app: the result of InterstitialAd.load. */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
    public InterstitialAdLoadCallback() {
    }
}
