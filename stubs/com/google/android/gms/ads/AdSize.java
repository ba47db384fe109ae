/* Stand-in for Google Mobile Ads SDK's AdSize (com.google.android.gms.ads), written for this app: a banner size in
   dp. Adaptive sizes are worked out here from the width: anchored banners take the standard banner height for that
   width, inline banners take the given maximum height. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The context is ignored, so the height follows from the width alone; the SDK's adaptive sizes
     * also depend on the device's screen.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, anchoredHeight(width));
    }

    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, anchoredHeight(width));
    }

    public static AdSize getLandscapeAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, anchoredHeight(width));
    }

    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, maxHeight);
    }

    /** Standard banner heights: 50 dp on phones, 60 dp from 468 dp wide, 90 dp from 728 dp wide. */
    private static int anchoredHeight(int width) {
        if (width >= 728) {
            return 90;
        }
        if (width >= 468) {
            return 60;
        }
        return 50;
    }
}
