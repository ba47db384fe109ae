/* Stand-in for Google Mobile Ads SDK's FullScreenContentCallback (com.google.android.gms.ads), written for this
   app: events of a shown full-screen ad; every method does nothing until the app overrides it. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public FullScreenContentCallback() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
