package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Screen that shows the native or inline banner ads; ads are requested against the application
 * context, and the views are torn down through destroySmallMediumNativeAD.
 */
public class ConfigurationActivity extends AppCompatActivity {

    /**
     * Static, so these flags outlive any one instance of the activity and are shared by every
     * instance; they are reset only when the matching banner is destroyed.
     */
    private static boolean InlineAdSmall_LoadedFlag;
    private static boolean InlineAdSmall_FailedFlag;
    private static boolean InlineAdMedium_LoadedFlag;
    private static boolean InlineAdMedium_FailedFlag;
    /**
     * The banner may only be destroyed once this status contains "callback"; destroying it sets
     * the status to "destroyed".
     */
    private static String mInlineBannerSmallStatus = "none";
    private static String mInlineBannerMediumStatus = "none";

    Context mContext;
    Activity mActivity;
    private NativeAd mNativeAdSmall;
    private NativeAd mNativeAdMedium;
    private FrameLayout mNativeSmallAdContainer;
    private FrameLayout mNativeMediumAdContainer;
    private AdView mInlineBannerSmall;
    private AdView mInlineBannerMedium;
    private WeakReference<Activity> mWeakRefActivity;

    private NativeAdView admob_native_adView_small;
    private NativeAdView admob_native_adView_medium;

    /**
     * Shows a dialog only when the availability status is one the user can resolve; any other
     * non-success status is ignored here.
     */
    private void acquireGooglePlayServices() {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

        int status = apiAvailability.isGooglePlayServicesAvailable(this);

        if (apiAvailability.isUserResolvableError(status)) {
            showGooglePlayServicesAvailabilityErrorDialog(status);
        }
    }

    /**
     * Turns a two-letter country code into a flag made of two regional indicator symbols, e.g.
     * "US": 'U' 0x55 - 0x41 + 0x1F1E6 = 0x1F1FA and 'S' 0x53 - 0x41 + 0x1F1E6 = 0x1F1F8.
     */
    private String countryCodeToEmoji(String countryCode) {
        // An empty string, or any length other than two, gives an empty result. A null code throws
        // here.
        if (countryCode.length() != 2) return "";
        int c1 = countryCode.codePointAt(0);
        int c2 = countryCode.codePointAt(1);

        if (!Character.isAlphabetic(c1) || !Character.isAlphabetic(c2)) return "";
        // The 0x41 offset maps 'A'..'Z' onto the regional indicator letters, so the result is a
        // flag pair only for uppercase ASCII input.
        int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }

    /**
     * Releases both native ads and both inline banners and empties their containers; calling it
     * again is harmless because each part is nulled after release.
     */
    private void destroySmallMediumNativeAD() {

        if (mNativeAdSmall != null) {
            mNativeAdSmall.destroy();
            mNativeAdSmall = null;
        }
        if (admob_native_adView_small != null) {
            admob_native_adView_small.setEnabled(false);
            admob_native_adView_small.setVisibility(View.GONE);
            admob_native_adView_small.destroy();
            admob_native_adView_small = null;
        }
        // A banner whose status does not yet contain "callback" is left alive and stays non-null;
        // the retry loops in displaySmallMediumNativeAD poll on exactly that.
        if (mInlineBannerSmall != null && mInlineBannerSmallStatus.contains("callback")) {
            mInlineBannerSmall.setEnabled(false);
            // The listener is cleared before destroy so no late callback can act on a banner that
            // is being torn down.
            mInlineBannerSmall.setAdListener(null);
            mInlineBannerSmall.destroy();
            mInlineBannerSmall.setVisibility(View.GONE);
            mInlineBannerSmall = null;
            mInlineBannerSmallStatus = "destroyed";
            InlineAdSmall_LoadedFlag = false;
            InlineAdSmall_FailedFlag = false;
        }
        if (mNativeSmallAdContainer != null) {
            mNativeSmallAdContainer.removeAllViews();
        }
        if (mNativeAdMedium != null) {
            mNativeAdMedium.destroy();
            mNativeAdMedium = null;
        }
        if (admob_native_adView_medium != null) {
            admob_native_adView_medium.setEnabled(false);
            admob_native_adView_medium.setVisibility(View.GONE);
            admob_native_adView_medium.destroy();
            admob_native_adView_medium = null;
        }
        if (mInlineBannerMedium != null && mInlineBannerMediumStatus.contains("callback")) {
            mInlineBannerMedium.setEnabled(false);
            mInlineBannerMedium.setAdListener(null);
            mInlineBannerMedium.destroy();
            mInlineBannerMedium.setVisibility(View.GONE);
            mInlineBannerMedium = null;
            mInlineBannerMediumStatus = "destroyed";
            InlineAdMedium_LoadedFlag = false;
            InlineAdMedium_FailedFlag = false;
        }
        if (mNativeMediumAdContainer != null) {
            mNativeMediumAdContainer.removeAllViews();
        }
    }

    /**
     * The status argument is not read.
     */
    private void displaySmallMediumNativeAD(final String status) {

        // Stops when the in-app counter equals the value held in R.string.gr_inapp_purchase_800,
        // or when the activity reference is gone. parseInt throws if that string is not an
        // integer.
        if ((ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mContext.getResources().getString(R.string.gr_inapp_purchase_800))) ||
                (mWeakRefActivity == null) || (mWeakRefActivity.get() == null)) {
            return;
        }

        // Native ads are requested only when this counter is exactly 777; any other value takes
        // the inline banner path below.
        if (ImageButtonClickListener.clickCount_nativeAdEnableMagicNumber == 777) {

            AdLoader adLoader;

            // The application context is used for the loader so the pending request does not hold
            // on to the activity.
            adLoader = new AdLoader.Builder(mWeakRefActivity.get().getApplicationContext(), mActivity.getResources().getString(R.string.native_adunitid_small))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            // A load can finish after the activity is gone; the ad is destroyed at
                            // once so it is not leaked.
                            if (mActivity.isDestroyed()) {
                                nativeAd.destroy();
                                return;
                            }
                            mNativeAdSmall = nativeAd;
                            // Inflated without a parent; it is attached below only if the
                            // container exists.
                            admob_native_adView_small = (NativeAdView) LayoutInflater.from(mContext).inflate(R.layout.show_native_ad_small_conf_include, null);
                            if (admob_native_adView_small == null) {
                                return;
                            }

                            // The AdChoices view is added only when the ad supplies AdChoices
                            // info.
                            if (mNativeAdSmall.getAdChoicesInfo() != null) {
                                AdChoicesView adChoicesView = new AdChoicesView(admob_native_adView_small.getContext());
                                admob_native_adView_small.setAdChoicesView(adChoicesView);
                            }

                            if (mNativeAdSmall.getHeadline() != null) {
                                TextView headlineView = (TextView) admob_native_adView_small.findViewById(R.id.title_text);
                                if (headlineView != null) {
                                    ((TextView) headlineView).setText(mNativeAdSmall.getHeadline());
                                }
                                admob_native_adView_small.setHeadlineView(headlineView);
                            }
                            if (mNativeAdSmall.getBody() != null) {
                                TextView bodyView = (TextView) admob_native_adView_small.findViewById(R.id.body_text);
                                if (bodyView != null) {
                                    ((TextView) bodyView).setText(mNativeAdSmall.getBody());
                                    ((TextView) bodyView).setSelected(true);  // for marquee text scroll text horizontally.
                                }
                                admob_native_adView_small.setBodyView(bodyView);
                            }

                            if (mNativeAdSmall.getMediaContent() != null) {
                                MediaView mediaView = admob_native_adView_small.findViewById(R.id.media_view);
                                if (mediaView != null) {
                                    mediaView.setMediaContent(mNativeAdSmall.getMediaContent());
                                }
                                admob_native_adView_small.setMediaView(mediaView);
                            }

                            // Removing old views first keeps at most one ad view in the container.
                            // setNativeAd runs after every asset view is registered, so the
                            // registered views are the ones that get bound.
                            if (mNativeSmallAdContainer != null) {
                                mNativeSmallAdContainer.removeAllViews();
                                admob_native_adView_small.setNativeAd(mNativeAdSmall);
                                mNativeSmallAdContainer.addView(admob_native_adView_small);
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            // Code to be executed when the user clicks on an ad.
                            final float scaleUpDown_scaleVal = 0.98f;
                            animateHelper.ClickIconScaleUpDownAlpha(admob_native_adView_small, scaleUpDown_scaleVal, 1.0f, 10, 80);  //scale up/down and alpha effect.
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            // Code to be executed when an ad request fails.
                            Objects.toString(adError);  // avoid redundant warning.
                        }

                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            // Methods in the NativeAdOptions.Builder class can be
                            // used here to specify individual options settings.
                            .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .setRequestMultipleImages(false)
                            .build())
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());

            // The same local is reused; the first request is already in flight and keeps its own
            // listeners.
            adLoader = new AdLoader.Builder(mWeakRefActivity.get().getApplicationContext(), mActivity.getResources().getString(R.string.native_adunitid_medium_new))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            if (mActivity.isDestroyed()) {
                                nativeAd.destroy();
                                return;
                            }
                            mNativeAdMedium = nativeAd;
                            admob_native_adView_medium = (NativeAdView) LayoutInflater.from(mContext).inflate(R.layout.show_native_ad_medium_conf_include, null);
                            if (admob_native_adView_medium == null) {
                                return;
                            }

                            if (mNativeAdMedium.getAdChoicesInfo() != null) {
                                AdChoicesView adChoicesView = new AdChoicesView(admob_native_adView_medium.getContext());
                                admob_native_adView_medium.setAdChoicesView(adChoicesView);
                            }

                            if (mNativeAdMedium.getHeadline() != null) {
                                TextView headlineView = (TextView) admob_native_adView_medium.findViewById(R.id.ad_headline_text);
                                if (headlineView != null) {
                                    ((TextView) headlineView).setText(mNativeAdMedium.getHeadline());
                                }
                                admob_native_adView_medium.setHeadlineView(headlineView);
                            }
                            if (mNativeAdMedium.getBody() != null) {
                                TextView bodyView = (TextView) admob_native_adView_medium.findViewById(R.id.ad_body_text);
                                if (bodyView != null) {
                                    ((TextView) bodyView).setText(mNativeAdMedium.getBody());
                                    ((TextView) bodyView).setSelected(true);  // for marquee text scroll text horizontally.
                                }
                                admob_native_adView_medium.setBodyView(bodyView);
                            }
                            if (mNativeAdMedium.getAdvertiser() != null) {
                                TextView advertiserView = (TextView) admob_native_adView_medium.findViewById(R.id.ad_advertiser_text);
                                if (advertiserView != null) {
                                    ((TextView) advertiserView).setText(mNativeAdMedium.getAdvertiser());
                                }
                                admob_native_adView_medium.setAdvertiserView(advertiserView);
                            }
                            if (mNativeAdMedium.getCallToAction() != null) {
                                TextView adCallToActionView = (TextView) admob_native_adView_medium.findViewById(R.id.ad_call_to_action_button);
                                if (adCallToActionView != null) {
                                    ((TextView) adCallToActionView).setText(mNativeAdMedium.getCallToAction());
                                }
                                admob_native_adView_medium.setCallToActionView(adCallToActionView);
                            }

                            if (mNativeAdMedium.getMediaContent() != null) {
                                MediaView mediaView = admob_native_adView_medium.findViewById(R.id.ad_media_view);
                                if (mediaView != null) {
                                    mediaView.setMediaContent(mNativeAdMedium.getMediaContent());

                                    // Media images are added as child views at run time, so
                                    // adjustViewBounds has to be set as each child arrives.
                                    mediaView.setOnHierarchyChangeListener(
                                            new ViewGroup.OnHierarchyChangeListener() {
                                                @Override
                                                public void onChildViewAdded(View parent, View child) {
                                                    if (child instanceof ImageView) {
                                                        ImageView imageView = (ImageView) child;
                                                        // Set to adjust view bounds to true, so that the image's aspect ratio is preserved.
                                                        imageView.setAdjustViewBounds(true);
                                                    }
                                                }

                                                @Override
                                                public void onChildViewRemoved(View parent, View child) {
                                                }
                                            });
                                }
                                admob_native_adView_medium.setMediaView(mediaView);
                            }

                            // Same rule as the small ad: clear, bind, then attach.
                            if (mNativeMediumAdContainer != null) {
                                mNativeMediumAdContainer.removeAllViews();
                                admob_native_adView_medium.setNativeAd(mNativeAdMedium);
                                mNativeMediumAdContainer.addView(admob_native_adView_medium);
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            final float scaleUpDown_scaleVal = 0.98f;
                            animateHelper.ClickIconScaleUpDownAlpha(admob_native_adView_medium, scaleUpDown_scaleVal, 1.0f, 10, 80);  //scale up/down and alpha effect.
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            Objects.toString(adError);  // avoid redundant warning.
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .setRequestMultipleImages(false)
                            .build())
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        } else {

            // Cleared before the retry loops start, so a later set of this flag while they wait
            // stops them from loading a new banner.
            MainActivity.isOnDestroyingFlag = false;

            if (mInlineBannerSmall != null) {
                // new Handler() binds to the calling thread's looper, so this must run on a thread
                // with a looper, normally the main thread.
                final Handler mInlineBannerSmallHandler = new Handler();
                mInlineBannerSmallHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Polls every 100 ms until destroySmallMediumNativeAD has released the
                        // banner; it stays non-null until its status contains "callback".
                        if (mInlineBannerSmall != null)  {
                            // This call also tears down the medium banner and both native ads, not
                            // just the small banner.
                            destroySmallMediumNativeAD();
                            mInlineBannerSmallHandler.postDelayed(this, 100);
                        } else {
                            // A load is skipped if the activity began destroying while the loop
                            // waited.
                            if (!MainActivity.isOnDestroyingFlag) {
                                loadInlineBannerSmallAD();
                            }
                            // Nothing is reposted on this branch, so the loop ends here.
                            mInlineBannerSmallHandler.removeCallbacks(this);
                        }
                    }
                });
            } else {
                // No banner exists yet, so the load needs no teardown first.
                loadInlineBannerSmallAD();
            }

            // Same wait-then-load loop as the small banner, run on its own handler.
            if (mInlineBannerMedium != null) {
                final Handler mInlineBannerMediumHandler = new Handler();
                mInlineBannerMediumHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (mInlineBannerMedium != null)  {
                            destroySmallMediumNativeAD();
                            mInlineBannerMediumHandler.postDelayed(this, 100);
                        } else {
                            if (!MainActivity.isOnDestroyingFlag) {
                                loadInlineBannerMediumAD();
                            }
                            mInlineBannerMediumHandler.removeCallbacks(this);
                        }
                    }
                });
            } else {
                // Checked here as well, so no medium banner is loaded while
                // MainActivity.isOnDestroyingFlag is set.
                if (!MainActivity.isOnDestroyingFlag) {
                    loadInlineBannerMediumAD();
                }
            }
        }
    }
}
