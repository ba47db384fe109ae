/* Stand-in for Google Mobile Ads SDK's OnPaidEventListener (com.google.android.gms.ads), written for this app:
   only the type; the app only ever clears it (passes null). */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
}
