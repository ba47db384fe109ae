/* Stand-in for Google Mobile Ads SDK's InitializationStatus (com.google.android.gms.ads.initialization), written
   for this app: the value handed to OnInitializationCompleteListener; the app does not read it. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
