/* Stand-in for Google Mobile Ads SDK's AdListener (com.google.android.gms.ads), written for this app: the banner
   and native-loader events; every method does nothing until the app overrides it. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public AdListener() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
