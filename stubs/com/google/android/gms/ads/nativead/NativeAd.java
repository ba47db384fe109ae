/* Stand-in for Google Mobile Ads SDK's NativeAd (com.google.android.gms.ads.nativead), written for this app: the
   assets of a loaded native ad. AdLoader in this stand-in never fills, so none is ever made. */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getAdvertiser();

    public abstract String getCallToAction();

    public abstract Double getStarRating();

    public abstract MediaContent getMediaContent();

    public abstract AdChoicesInfo getAdChoicesInfo();

    public abstract void destroy();

    /** Told when an AdLoader has a native ad. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** Present when the ad carries AdChoices. */
    public abstract static class AdChoicesInfo {
    }
}
