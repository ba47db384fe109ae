/*
 * Shows a RecyclerView grid of recent destinations, read from SharedPreference as Gson JSON, with
 * at most one native ad tile at a chosen adapter position. The constructor picks that position and
 * loads the list. getItemCount, getItemViewType and getAdjustedPosition then map adapter positions
 * onto list indexes around the ad slot. onBindViewHolder fills each place tile and sends taps to a
 * RecentDestGridInterface after a 300 ms animation delay. The native ad, its view and a request
 * status string are static, so every adapter instance shares them, and the owning fragment calls
 * onPauseNativeAds and onDestroyNativeAds to release them.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecentDestGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private static final String TAG = "RecentDestGridAdapter";
    // Recent Destination Total number
    private static final int TOTAL_NUMBER_OF_RECENT_DESINATION = 77;
    private static final int GRID_ADVIEW_XY_SIZE = 200;
    private static final int DEFAULT_VIEW_TYPE = 1; // Item View Recycler View
    private static final int NATIVE_AD_VIEW_TYPE = 2; // Native Ad View for Recycler View
    private static final int BANNER_AD_VIEW_TYPE = 3; // Banner Ad View for Recycler View
    private static final int MODULAR_NUM_OF_AD = 0;
    /**
     * Adapter position of the native ad tile: 1 to 9, or Integer.MAX_VALUE when no ad is shown; it
     * is static, so each new adapter overwrites the value that all instances use.
     */
    private static int NATIVE_AD_POSITION;
    private int mRecentDestinationTotalNumber;
    private final Context mFragContext;
    private final LayoutInflater mInflater;
    private final WeakReference<FragmentActivity> mWeakRefFragActivity;
    private static NativeAdView mNativeAdGridView = null;
    private static NativeAd mNativeAdGrid = null;
    /**
     * Shared request state: "none" at start, "request" once a load starts, "callback" after a
     * load, a failure or a click, and "destroyed" after onDestroyNativeAds; only "request" blocks
     * a new load.
     */
    private static String mNativeAdGridStatus = "none";
    /**
     * Stays null until a stored list parses; getItemCount treats null (one hint tile) differently
     * from empty (no tiles).
     */
    private ArrayList<RecentDestinationAdapter.RecentDesination> mResultRecentDestGridList;
    /**
     * Not final, so updateClickListener can swap the target while the adapter lives.
     */
    private RecentDestGridInterface mClickListener;

    public interface RecentDestGridInterface {
        void onRecentDestGridClick(ArrayList<RecentDestinationAdapter.RecentDesination> ResultRecentDestList, int position, int Activity);
    }

    public RecentDestGridAdapter(FragmentActivity activity, Context context, RecentDestGridInterface listener) {
        mWeakRefFragActivity = new WeakReference<>(activity);
        mFragContext = context;
        mInflater = LayoutInflater.from(mFragContext);
        mClickListener = listener;

        //Setup Native Ad for Recycler View
        int inApp800count = Integer.parseInt(mFragContext.getResources().getString(R.string.gr_inapp_purchase_800));
        // When clickCount_inApp800 equals the number parsed from gr_inapp_purchase_800, the slot
        // moves to Integer.MAX_VALUE, which no list size can exceed, so getItemCount never adds
        // the ad tile.
        if(ImageButtonClickListener.clickCount_inApp800 == inApp800count) {
            // Do not show Native Ad since user purchase 800
            NATIVE_AD_POSITION = Integer.MAX_VALUE;
        } else {
            // Check Magic Number
            int mod = ImageButtonClickListener.clickCount_gridNativeAdEnableMagicNumber % 10;
            // Only the last decimal digit counts: a value of 23 puts the ad at adapter position 3,
            // while 40 gives 0 and disables the ad, the same as the purchase case.
            NATIVE_AD_POSITION = (mod == 0) ? Integer.MAX_VALUE : mod;
        }
        // Loads the stored list before the first layout pass, so getItemCount reflects saved data
        // at once.
        LoadRecentDestinationList();
    }

    public static class RecentDestGridViewHolder extends RecyclerView.ViewHolder {
        public ImageView mTopIcon;
        public TextView mRecentDestGridName;
        public TextView mRecentDestGridDateTime;
        public RelativeLayout mTopLayout;
        public CardView mCardHolder;

        public RecentDestGridViewHolder(View itemView) {
            super(itemView);
            mCardHolder = itemView.findViewById(R.id.cardView_in_recentDestGrid);
            mTopLayout = itemView.findViewById(R.id.recent_dest_grid_view);
            mTopIcon = itemView.findViewById(R.id.dest_grid_top_icon);
            mRecentDestGridName =  itemView.findViewById(R.id.dest_grid_name);
            mRecentDestGridDateTime = itemView.findViewById(R.id.dest_grid_datetime);
        }
    }

    /**
     * Sends its own banner request as soon as it is built, so each inflated banner tile loads on
     * its own; the listener callbacks add no behaviour.
     */
    public static class RecentDestGridBannerAdViewHolder extends RecyclerView.ViewHolder {
        // Google Admob
        public AdView mAdView;

        public RecentDestGridBannerAdViewHolder(View itemView) {
            super(itemView);
            mAdView = itemView.findViewById(R.id.recent_dest_grid_banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    adError.toString();
                    // Code to be executed when an ad request fails.
                }
                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    ;
                }
                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                    ;
                }
            });
            // Load ad through the ad request object that we created.
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Inner class so it can reach the adapter's weak activity, inflater and context. It starts a
     * native request only when the activity is still alive, no loaded ad view exists yet and the
     * status does not contain "request", so at most one load is pending at a time.
     */
    public class RecentDestGridNativeAdViewHolder extends RecyclerView.ViewHolder {
        public RecentDestGridNativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            if( mWeakRefFragActivity != null && mWeakRefFragActivity.get() != null) {
                if( mNativeAdGridView == null) {
                    if (!mNativeAdGridStatus.contains("request")) {
                        // The loader gets the Application rather than the activity, and the ad
                        // unit id comes from native_adunitid_grid.
                        AdLoader adLoader = new AdLoader.Builder(mWeakRefFragActivity.get().getApplication(),
                                mFragContext.getResources().getString(R.string.native_adunitid_grid))
                                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                                        // Show the ad.
                                        final Activity activity = SystemAudioManager.mActivity;
                                        // The callback can arrive after the screen has closed; it
                                        // checks SystemAudioManager.mActivity, not the weak
                                        // reference, and destroys the ad unused if that activity
                                        // is destroyed.
                                        if (activity.isDestroyed()) {
                                            // If this callback occurs after the activity is destroyed, you must call
                                            // destroy and return or you may get a memory leak.
                                            nativeAd.destroy();
                                            return;
                                        }
                                        mNativeAdGrid = nativeAd;
                                        // itemView is the container of the holder that started the
                                        // request, so the ad fills that tile.
                                        CardView cardView = itemView.findViewById(R.id.cardView_in_recentDestGridNative);
                                        // Inflated with no parent; it is added to the card only
                                        // after every asset is set.
                                        mNativeAdGridView = (NativeAdView) mInflater.inflate(R.layout.show_recent_dest_grid_native_ad,null);
                                        // Each asset is filled only when the ad supplies it, and
                                        // its view is registered on the NativeAdView so the SDK
                                        // can attribute clicks on it; missing assets keep the
                                        // layout defaults.
                                        if (mNativeAdGrid != null && mNativeAdGridView != null ) {
                                            //(1) Check Ad Choice
                                            if( mNativeAdGrid.getAdChoicesInfo() != null ) {
                                                AdChoicesView adChoicesView = new AdChoicesView(mNativeAdGridView.getContext());
                                                mNativeAdGridView.setAdChoicesView(adChoicesView);
                                            }
                                            //(2) Custom - Setup Headline
                                            if( mNativeAdGrid.getHeadline() != null ) {
                                                TextView headLine = mNativeAdGridView.findViewById(R.id.ad_headline_text);
                                                headLine.setText(mNativeAdGrid.getHeadline());
                                                headLine.setVisibility(View.VISIBLE);
                                                mNativeAdGridView.setHeadlineView(headLine);
                                            }
                                            //(3) Custom - Setup Body
                                            if(mNativeAdGrid.getBody() != null) {
                                                TextView Body = mNativeAdGridView.findViewById(R.id.ad_body_text);
                                                Body.setText(mNativeAdGrid.getBody());
                                                // Selecting the body text lets it scroll if the
                                                // layout gives it marquee ellipsizing.
                                                Body.setSelected(true);
                                                Body.setVisibility(View.VISIBLE);
                                                mNativeAdGridView.setBodyView(Body);
                                            }

                                            //(4) Custom - Setup Advertiser
                                            if(mNativeAdGrid.getAdvertiser() != null) {
                                                TextView Advertiser = mNativeAdGridView.findViewById(R.id.ad_advertiser_text);
                                                Advertiser.setText(mNativeAdGrid.getAdvertiser());
                                                mNativeAdGridView.setAdvertiserView(Advertiser);
                                            }

                                            //(5) Custom - setup MediaView
                                            if (mNativeAdGrid.getMediaContent() != null) {
                                                MediaView mediaView = mNativeAdGridView.findViewById(R.id.ad_media_view);
                                                mediaView.setMediaContent(mNativeAdGrid.getMediaContent());
                                                mediaView.setVisibility(View.VISIBLE);
                                                mNativeAdGridView.setMediaView(mediaView);
                                                // The SDK adds the image child later, so this
                                                // listener turns on adjustViewBounds then, which
                                                // keeps the image's aspect ratio when the view is
                                                // sized.
                                                mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                                                    @Override
                                                    public void onChildViewAdded(View parent, View child) {
                                                        if (child instanceof ImageView) {
                                                            ImageView adImage = (ImageView) child;
                                                            adImage.setAdjustViewBounds(true);
                                                        }
                                                    }
                                                    @Override
                                                    public void onChildViewRemoved(View parent, View child) { }
                                                });
                                            }
                                            //(6) Custom - Setup Call to Action Button
                                            if(mNativeAdGrid.getCallToAction() != null ) {
                                                TextView actionBtnText = mNativeAdGridView.findViewById(R.id.ad_call_to_action_button);
                                                actionBtnText.setText(mNativeAdGrid.getCallToAction());
                                                // add callback to native ad holder in case when user xy is clicked
                                                mNativeAdGridView.setCallToActionView(actionBtnText);
                                            }
                                            // Called after all asset views are registered, so
                                            // those views are bound to this ad.
                                            mNativeAdGridView.setNativeAd(mNativeAdGrid);
                                            // Clears the card's placeholder content so only the ad
                                            // view remains.
                                            cardView.removeAllViews();
                                            cardView.addView(mNativeAdGridView);
                                            // From here mNativeAdGridView is non-null, which stops
                                            // further requests from new holders until
                                            // onDestroyNativeAds resets it.
                                            mNativeAdGridStatus = "callback";
                                        }
                                    }
                                })
                                .withAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                        // A failed load leaves the view null, so with status
                                        // "callback" the next native holder may request again.
                                        mNativeAdGridStatus = "callback";
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        // callback result from Admob
                                        mNativeAdGridStatus = "callback";
                                        // Plays the click animation on the shared ad view.
                                        animateHelper.ClickIconScaleUpDownAlpha(mNativeAdGridView, (float) 0.95,
                                                1, 10, 80);
                                    }
                                })
                                .withNativeAdOptions(new NativeAdOptions.Builder()
                                        // Methods in the NativeAdOptions.Builder class can be
                                        // used here to specify individual options settings.
                                        .setMediaAspectRatio(1)
                                        .setAdChoicesPlacement(1)
                                        .setRequestMultipleImages(false)
                                        .build())
                                .build();
                        // Create new request
                        adLoader.loadAd(new AdRequest.Builder().build());
                        // Set request status
                        mNativeAdGridStatus  = "request";
                    }
                }
            }
        }
    }

    /**
     * Turns an adapter position into a list index by skipping the ad slot: with the slot at 3,
     * position 2 stays 2 and position 4 becomes index 3; with Integer.MAX_VALUE every position is
     * unchanged.
     */
    private int getAdjustedPosition(int position) {
        return (position < NATIVE_AD_POSITION)? position : (position-1);
    }
    /**
     * Reads the stored count and JSON list. A count of 0, a missing JSON string or a parse error
     * leaves the current list as it was, so a reload never empties a list it has already shown.
     * Callers must call notifyDataSetChanged afterwards.
     */
    public void LoadRecentDestinationList() {
        mRecentDestinationTotalNumber = SharedPreference.read(SharedPreference.RECENT_DESTINATION_NUMBER, Integer.valueOf(0), 6);
        Type type = new TypeToken<List<RecentDestinationAdapter.RecentDesination>>() {}.getType();
        if ( mRecentDestinationTotalNumber != 0 ) {
            String mJsonRecentDestList = SharedPreference.read(SharedPreference.RECENT_DESTINATION_LIST,"empty", 6);
            if (!mJsonRecentDestList.equals("empty")) {
                try {
                    // Read as it is written (plain Gson), so the stored dates parse back.
                    Gson gson = new Gson();
                    // Replaces the whole list with the parsed one rather than merging.
                    mResultRecentDestGridList = gson.fromJson(mJsonRecentDestList, type);
                } catch (NumberFormatException | JsonParseException ex) {}
            }
        }
    }

    /**
     * Empties the list in place and leaves a null list null; it does not notify, so the caller
     * must refresh the view.
     */
    public void clearList() {
        if( mResultRecentDestGridList != null && (mResultRecentDestGridList.size() > 0)) {
            mResultRecentDestGridList.clear();
        }
    }

    /**
     * Takes a list index, not an adapter position, so callers must map past the ad slot
     * themselves.
     */
    public RecentDestinationAdapter.RecentDesination getItem(int position) {
        return mResultRecentDestGridList.get(position);
    }

    @Override
    public int getItemCount() {
        if(mResultRecentDestGridList != null) {
            // With the slot at 3, a list of 5 gives 6 tiles (the ad at position 3), and a list of
            // exactly 3 gives 3 tiles with no ad, because the size must exceed the slot position.
            int size = (mResultRecentDestGridList.size() > NATIVE_AD_POSITION)? 1 : 0;
            return mResultRecentDestGridList.size() + size;
        } else {
            // With no stored list, one tile is reported so onBindViewHolder can show the hint
            // text.
            return 1;
        }
    }

    // Returns the view type of the item at position for the purposes of view recycling.
    @Override
    public int getItemViewType(int position) {
        // Only the native and default types are returned here.
        return  (position == NATIVE_AD_POSITION) ? NATIVE_AD_VIEW_TYPE : DEFAULT_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's own type, so each cast below matches the holder that
        // onCreateViewHolder built for it.
        switch (holder.getItemViewType()) {
            case DEFAULT_VIEW_TYPE:
                final RecentDestGridViewHolder placeViewHolder = (RecentDestGridViewHolder) holder;
                int mPosition = getAdjustedPosition(position);
                int iconType;
                // Shows the hint title and text in the single tile reported for a null list.
                if( mResultRecentDestGridList == null || mResultRecentDestGridList.size() == 0) {
                    // -101 matches no case below, so the hint tile gets the default pin icon.
                    iconType = -101; // initial value
                    placeViewHolder.mRecentDestGridName.setMaxLines(1);
                    placeViewHolder.mRecentDestGridName.setGravity(Gravity.CENTER_HORIZONTAL);
                    placeViewHolder.mRecentDestGridName.setText(
                            mFragContext.getResources().getString(R.string.recent_destination_hint_tile));
                    placeViewHolder.mRecentDestGridDateTime.setMaxLines(4);
                    placeViewHolder.mRecentDestGridDateTime.setGravity(Gravity.CENTER_HORIZONTAL);
                    placeViewHolder.mRecentDestGridDateTime.setText(
                            mFragContext.getResources().getString(R.string.recent_destination_hint_content));

                } else {
                    String mPlaceName = mResultRecentDestGridList.get(mPosition).placePrimaryText;
                    // Keeps only the text before the first " [ ": "Cafe [ Main St ]" shows as
                    // "Cafe".
                    placeViewHolder.mRecentDestGridName.setText((mPlaceName != null)? mPlaceName.split(" \\[ ")[0]: "no title");
                    placeViewHolder.mRecentDestGridDateTime.setText(mResultRecentDestGridList.get(mPosition).placeLastDateTime);
                    iconType = mResultRecentDestGridList.get(mPosition).getPlaceType();
                }
                // Maps the place type to an icon; -100 and any value not listed fall to the
                // default pin.
                switch (iconType) {
                    case -3: // Promoted place
                        placeViewHolder.mTopIcon.setImageResource(R.drawable.promote_place);
                        break;
                    case -2: // Bookmark Automatic
                        placeViewHolder.mTopIcon.setImageResource(R.drawable.bookmark);
                        break;
                    case -1: // Favorites
                        placeViewHolder.mTopIcon.setImageResource(R.drawable.favorites);
                        break;
                    case 0: // home
                        placeViewHolder.mTopIcon.setImageResource(R.drawable.home);
                        break;
                    case 1: // work
                        placeViewHolder.mTopIcon.setImageResource(R.drawable.work);
                        break;
                    case -100: // default_pin
                    default:
                        // set default
                        placeViewHolder.mTopIcon.setImageResource(R.drawable.gmap_location_h_new);
                        break;
                }
                RecentDestGridViewHolder finalPlaceViewHolder1 = placeViewHolder;
                // Captures the list index for this bind, so a tap reports the item the tile showed
                // when it was bound.
                final int finalMPosition = mPosition;
                placeViewHolder.mTopLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // nowSlideInFlag blocks further taps until something clears it; here it is
                        // cleared only when there is no listener to receive the tap.
                        if(!MainActivity.nowSlideInFlag) {
                            MainActivity.nowSlideInFlag = true;
                            animateHelper.ClickIconScaleDownUpAlpha(finalPlaceViewHolder1.mCardHolder);
                            // The 300 ms delay lets the press animation play before the listener
                            // acts.
                            finalPlaceViewHolder1.mCardHolder.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(mClickListener != null) {
                                        // Passes the whole list and the list index, with 0 as the
                                        // last argument.
                                        mClickListener.onRecentDestGridClick(mResultRecentDestGridList, finalMPosition,
                                                0 );
                                    } else {
                                        MainActivity.nowSlideInFlag = false;
                                    }
                                }
                            }, 300L);
                        }
                    }
                });

                break;
            // Ad tiles are filled in their holder constructors, so there is nothing to bind.
            case NATIVE_AD_VIEW_TYPE:
            case BANNER_AD_VIEW_TYPE:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
                View view1 = mInflater.inflate(R.layout.show_recent_dest_grid, parent, false);
                return new RecentDestGridViewHolder(view1);
            case NATIVE_AD_VIEW_TYPE:
                // Create the native ad view and set it as the view to be displayed.
                View view2 = mInflater.inflate(R.layout.show_recent_dest_grid_native_ad_container, parent, false);
                return new RecentDestGridNativeAdViewHolder(view2);
            case BANNER_AD_VIEW_TYPE:
                View view3 = mInflater.inflate(R.layout.show_recent_dest_grid_banner_ad, parent, false);
                return new RecentDestGridBannerAdViewHolder(view3);
        }
        // Any view type other than the three constants reaches this line and gets null.
        return null;
    }

    /**
     * Destroys the ad and hides its view, but keeps both references and the status, so
     * onDestroyNativeAds can still find the view afterwards.
     */
    protected void onPauseNativeAds() {
        if(mNativeAdGrid != null) {
            mNativeAdGrid.destroy();
        }
        if(mNativeAdGridView != null) {
            mNativeAdGridView.setEnabled(false);
            mNativeAdGridView.setVisibility(View.GONE);
            mNativeAdGridView.destroy();
        }
    }

    protected void onDestroyNativeAds() {
        // Runs only once a load has finished ("callback"); while a request is still pending
        // nothing is torn down.
        if(mNativeAdGridView != null && mNativeAdGridStatus.contains("callback")) {
            if( mNativeAdGrid != null) {
                mNativeAdGrid.destroy();
                mNativeAdGrid = null;
            }
            mNativeAdGridView.setEnabled(false);
            ((ViewGroup)mNativeAdGridView.getParent()).removeAllViews();
            mNativeAdGridView.setVisibility(View.GONE);
            mNativeAdGridView.destroy();
            mNativeAdGridView = null;
            // A null view and a status without "request" let the next native holder start a new
            // load.
            mNativeAdGridStatus = "destroyed";
        }
    }

    /**
     * Lets the fragment send taps to a newer listener without rebuilding the adapter.
     */
    public void updateClickListener(RecentDestGridInterface clickListener) {
        mClickListener = clickListener;
    }
}
