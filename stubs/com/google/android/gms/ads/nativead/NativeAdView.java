/* Stand-in for Google Mobile Ads SDK's NativeAdView (com.google.android.gms.ads.nativead), written for this app:
   the layout root of a native ad. It keeps the asset views the app registers and the ad bound to them; an
   AdChoicesView given to it is added as a child when it has no parent yet. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;
    private MediaView mediaView;
    private View headlineView;
    private View bodyView;
    private View advertiserView;
    private View callToActionView;
    private View starRatingView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdChoicesView(AdChoicesView view) {
        adChoicesView = view;
        if (view != null && view.getParent() == null) {
            addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    /** Binds the ad to the registered asset views. */
    public void setNativeAd(NativeAd ad) {
        // Only kept; the SDK's setNativeAd also registers the asset views for click and impression
        // tracking.
        nativeAd = ad;
    }

    /** Lets go of the ad and the registered views. */
    public void destroy() {
        nativeAd = null;
        adChoicesView = null;
        mediaView = null;
        headlineView = null;
        bodyView = null;
        advertiserView = null;
        callToActionView = null;
        starRatingView = null;
    }
}
