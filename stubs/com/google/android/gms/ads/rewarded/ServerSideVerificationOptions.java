/* Stand-in for Google Mobile Ads SDK's ServerSideVerificationOptions (com.google.android.gms.ads.rewarded),
   written for this app: only the type; the app only ever clears it (passes null). */
package com.google.android.gms.ads.rewarded;

/**
 * This stub has no Builder, so no instance can be made, unlike the SDK class.
 */
public class ServerSideVerificationOptions {
    private ServerSideVerificationOptions() {
    }
}
