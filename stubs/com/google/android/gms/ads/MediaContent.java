/* Stand-in for Google Mobile Ads SDK's MediaContent (com.google.android.gms.ads), written for this app: the media
   of a native ad, handed from NativeAd to MediaView. */
package com.google.android.gms.ads;

public interface MediaContent {
}
