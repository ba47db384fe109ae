/* Stand-in for Google Mobile Ads SDK's AdLoadCallback (com.google.android.gms.ads), written for this app: the
   result of a full-screen ad load; both methods do nothing until the app overrides them. */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public AdLoadCallback() {
    }

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
