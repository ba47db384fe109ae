/* Stand-in for Google Mobile Ads SDK's OnInitializationCompleteListener
   (com.google.android.gms.ads.initialization), written for this app: told when MobileAds.initialize is done. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
