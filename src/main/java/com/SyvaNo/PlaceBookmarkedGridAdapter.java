/*
 * Shows saved places from SharedPreference as a RecyclerView grid, with at most one native ad row
 * placed at a fixed adapter position. The constructor picks that position from static counters
 * kept in ImageButtonClickListener. LoadBookmarkedPlaceList then parses the saved JSON into the
 * list that getItemCount, getItemViewType and onBindViewHolder read through getAdjustedPosition.
 * The native ad is requested by the ad holder's constructor, not at bind time. The loaded ad view,
 * the ad object and a status string live in static fields, so they outlive any one adapter and are
 * shared by all of them; the fragment releases them through onPauseNativeAds and
 * onDestroyNativeAds.
 */
package com.SyvaNo;

import android.content.Context;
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

public class PlaceBookmarkedGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "BookmarkedGridAdapter";
    private static final int TOTAL_NUMBER_OF_BOOKMARKED_PLACE = 77;
    private static final int MODULAR_NUM_OF_AD = 0; // can be change between 0..9
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private static final int BANNER_AD_VIEW_TYPE = 3;
    /**
     * Static, so each new adapter's constructor overwrites it for every instance.
     * Integer.MAX_VALUE means no ad row, since no position or list size reaches it.
     */
    private static int NATIVE_AD_POSITION = MODULAR_NUM_OF_AD;
    private PlaceBookmarkedGridInterface mClickListener;
    private final LayoutInflater mInflater;
    private final WeakReference<FragmentActivity> mWeakRefFragActivity;
    private final Context mFragContext;
    private ArrayList<PlaceBookmarkedAdapter.PlaceBookmarked> mResultBookmarkedGridList;
    /**
     * Shared ad state for all adapters: the inflated ad view, the loaded ad, and a status that
     * goes "none", then "request" when a load is sent, then "callback" on load, failure or click,
     * then "destroyed" after onDestroyNativeAds. It is tested with contains, not equals.
     */
    private static NativeAdView mNativeAdGridView;
    private static NativeAd mNativeAdGrid;
    private static String mNativeAdGridStatus = "none";
    /**
     * Used only to decide whether to seed the hint bookmarks; the grid's row count comes from the
     * list size.
     */
    private int mBookmarkedPlaceTotalNumber;

    /**
     * Receives a tap with the whole list, the tapped list index (already shifted past the ad row)
     * and a source code, which this adapter always passes as 0.
     */
    public interface PlaceBookmarkedGridInterface {
        void onBookmarkedGridClick(
                ArrayList<PlaceBookmarkedAdapter.PlaceBookmarked> resultBookmarkedPlaceList,
                int lastClickedPlacePosition,
                int fromWay);
    }

    /**
     * The activity is held through a WeakReference, so the activity being gone shows up as get()
     * returning null, which the ad holder checks before requesting.
     */
    public PlaceBookmarkedGridAdapter(FragmentActivity activity, Context context,
                                      PlaceBookmarkedGridInterface placeBookmarkedGridInterface) {
        super();

        int random0 = 0; // hide grid bookmark Native Ad

        mWeakRefFragActivity = new WeakReference<>(activity);
        mFragContext = context;
        mInflater = LayoutInflater.from(context);
        mClickListener = placeBookmarkedGridInterface;

        // The string resource must hold a decimal integer, or parseInt throws and no adapter is
        // built. When the purchase counter equals it, no ad row is shown.
        int purchaseBiannualCode =
                Integer.parseInt(mFragContext.getResources().getString(R.string.gr_inapp_purchase_800));
        if(ImageButtonClickListener.clickCount_inApp800 == purchaseBiannualCode) {
            // hide the native ad layer
            NATIVE_AD_POSITION = Integer.MAX_VALUE;
        } else {
            // the tens digit of the magic number is the ad position, 0 hides the ad
            int adPosition = ImageButtonClickListener.clickCount_gridNativeAdEnableMagicNumber / 10 % 10;
            // Worked case: a magic number of 1234 gives 1234 / 10 = 123 and 123 % 10 = 3, so the
            // ad takes adapter position 3. A tens digit of 0 gives no ad.
            if (adPosition == random0) {
                NATIVE_AD_POSITION = Integer.MAX_VALUE;
            } else {
                NATIVE_AD_POSITION = adPosition;
            }
        }
        // Loaded last, so the list exists before RecyclerView first asks for a count.
        LoadBookmarkedPlaceList();
    }

    // map an adapter position to a list index, skipping the native ad slot
    private int getAdjustedPosition(int position) {

        // With the ad at 3, positions 0..2 map to list indices 0..2, and positions 4 and 5 map to
        // 3 and 4. It is never called for the ad position, which getItemViewType routes to the ad
        // holder.
        return position < NATIVE_AD_POSITION ? position : position - 1;
    }

    public void LoadBookmarkedPlaceList() {
        // A missing count reads as 0; the 6 is passed to SharedPreference as it stands.
        mBookmarkedPlaceTotalNumber = SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_NUMBER, 0, 6);

        Type resultType = new TypeToken<List<PlaceBookmarkedAdapter.PlaceBookmarked>>() {}.getType();
        // A count of 0 seeds the hint bookmarks through the activity, which may already be null
        // here.
        if (mBookmarkedPlaceTotalNumber == 0) {
            // empty list from SharedPreference, init hint bookmarks
            PlaceBookmarkedAdapter.initBookmarkHintPage(mWeakRefFragActivity.get());
        }
        // A missing list reads as the sentinel "empty". On that branch the hints are seeded and
        // the list field is not assigned, so on a first load it stays null and the grid shows 0
        // rows until a later call finds JSON.
        String json = SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_LIST, "empty", 6);
        if (!json.equals("empty")) {
            // Read as it is written (plain Gson), so the saved dates parse back.
            Gson gson = new Gson();
            try {
                // On a number or JSON parse failure the previous list, or null, is kept.
                mResultBookmarkedGridList = gson.fromJson(json, resultType);
            } catch (NumberFormatException | JsonParseException ex) {
            }
        } else {
            // empty list from SharedPreference, init hint bookmarks
            PlaceBookmarkedAdapter.initBookmarkHintPage(mWeakRefFragActivity.get());
        }
    }

    /**
     * Empties the list in place without notifying the RecyclerView, so the grid redraws only after
     * a notify call. A null or empty list is left alone.
     */
    public void clearList() {
        if(mResultBookmarkedGridList != null && mResultBookmarkedGridList.size() > 0) {
            mResultBookmarkedGridList.clear();
        }
    }

    /**
     * Indexes the list directly, so pos is a list index, not an adapter position; map adapter
     * positions with getAdjustedPosition first. A null list or an out-of-range index throws.
     */
    public PlaceBookmarkedAdapter.PlaceBookmarked getItem(int pos) {
        return mResultBookmarkedGridList.get(pos);
    }

    @Override
    public int getItemCount() {
        int singleItems = 0;
        if (mResultBookmarkedGridList != null) {
            // The ad row counts only when the list reaches past its slot. With the ad at 3, a list
            // of 5 gives 6 rows, but a list of 3 gives 3 rows and no ad.
            if (mResultBookmarkedGridList.size() > NATIVE_AD_POSITION)
                singleItems = 1;

            return mResultBookmarkedGridList.size() + singleItems;
        }
        // No list yet, because nothing is saved or the first parse failed, gives an empty grid.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the one ad position gets the ad type; with the position at Integer.MAX_VALUE, every
        // row is a place.
        if (position == NATIVE_AD_POSITION) {
            return NATIVE_AD_VIEW_TYPE;
        } else {
            return DEFAULT_VIEW_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is read from the holder rather than recomputed, so the cast below matches the
        // holder that onCreateViewHolder built.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
                BookmarkedPlaceGridViewHolder placeViewHolder = (BookmarkedPlaceGridViewHolder) holder;
                // Get the data model based on position
                int adjustedPosition = getAdjustedPosition(position);

                String primaryText = mResultBookmarkedGridList.get(adjustedPosition).placePrimaryText;
                // Keeps only the text before the first " [ ", so "Cafe [ 2F ]" becomes "Cafe". A
                // null title shows "no title".
                placeViewHolder.mBookmarkedPlaceGridName.setText(primaryText != null ? primaryText.split(" \\[ ")[0] : "no title");

                placeViewHolder.mBookmarkedPlaceGridAddress.setText(mResultBookmarkedGridList.get(adjustedPosition).placeSecondaryText);

                // set top icon type bookmarked, home, work or recommandation
                if (adjustedPosition == 0) {
                    // List entries 0 and 1 always get the home and work icons, whatever their
                    // type. From index 2 on, getPlaceType picks the icon: -3 is promoted, -1 is
                    // favorites, and -2 or any other value is the bookmark.
                    placeViewHolder.mTopIcon.setImageResource(R.drawable.home);
                } else if (adjustedPosition == 1) {
                    placeViewHolder.mTopIcon.setImageResource(R.drawable.work);
                } else {
                    switch (mResultBookmarkedGridList.get(adjustedPosition).getPlaceType()) {
                        case -3:
                            placeViewHolder.mTopIcon.setImageResource(R.drawable.promote_place);
                            break;
                        case -2:
                            placeViewHolder.mTopIcon.setImageResource(R.drawable.bookmark);
                            break;
                        case -1:
                            placeViewHolder.mTopIcon.setImageResource(R.drawable.favorites);
                            break;
                        default:
                            placeViewHolder.mTopIcon.setImageResource(R.drawable.bookmark);
                            break;
                    }
                }

                // adjustedPosition is captured when the row is bound, so a tap passes the index
                // from the row's last bind.
                placeViewHolder.mTopLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // MainActivity.nowSlideInFlag is a shared busy flag. A tap while it is set
                        // is dropped, so double taps and taps on other cells do nothing while a
                        // slide-in is pending.
                        if (MainActivity.nowSlideInFlag) {
                            return;
                        }
                        MainActivity.nowSlideInFlag = true;

                        animateHelper.ClickIconScaleDownUpAlpha(placeViewHolder.mCardHolder);

                        // The listener fires 300 ms later, so the scale animation plays first.
                        // With a listener the flag stays set after this method; only the
                        // no-listener branch clears it here, so later taps are not blocked.
                        placeViewHolder.mCardHolder.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mClickListener != null) {
                                    mClickListener.onBookmarkedGridClick(mResultBookmarkedGridList, adjustedPosition, 0);
                                } else {
                                    MainActivity.nowSlideInFlag = false;
                                }
                            }
                        }, 300);
                    }
                });

                break;
            // Ad rows need no binding, because the ad holder's constructor requests the ad and
            // fills its card itself.
            case NATIVE_AD_VIEW_TYPE:
                // fall through
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
                // Inflate the xml layout for grid view RecyclerView
                View view = mInflater.inflate(R.layout.show_bookmarked_place_grid, parent, false);
                // Return a new holder instance
                return new BookmarkedPlaceGridViewHolder(view);

            case NATIVE_AD_VIEW_TYPE:
                // Inflate the container layout for the native ad
                View view1 = mInflater.inflate(R.layout.show_bookmarked_place_grid_native_ad_container, parent, false);
                return new BookmarkedPlaceNativeAdViewHolder(view1);

            case BANNER_AD_VIEW_TYPE:
                View view3 = mInflater.inflate(R.layout.show_bookmarked_place_grid_banner_ad, parent, false);
                return new BookmarkedPlaceBannerAdViewHolder(view3);
            default:
                break;
        }
        return null;
    }

    /**
     * Acts only when an ad view exists and a load, failure or click has set the status to
     * "callback". The view's parent is the card it was added to on load, and emptying that card
     * removes the ad from the grid. Setting "destroyed" clears the "request" guard, so the next ad
     * holder built can send a fresh request.
     */
    protected void onDestroyNativeAds() {
        if (mNativeAdGridView != null && mNativeAdGridStatus.contains("callback")) {
            if (mNativeAdGrid != null) {
                mNativeAdGrid.destroy();
                mNativeAdGrid = null;
            }
            mNativeAdGridView.setEnabled(false);
            ViewGroup parent = (ViewGroup) mNativeAdGridView.getParent();
            parent.removeAllViews();
            mNativeAdGridView.setVisibility(View.GONE);
            mNativeAdGridView.destroy(); // Destroy the native ad view.
            mNativeAdGridView = null;
            mNativeAdGridStatus = "destroyed";
        }
    }

    /**
     * Destroys the ad and its view but keeps both references and the status. mNativeAdGridView
     * therefore stays non-null, and ad holders send no new request until onDestroyNativeAds clears
     * it.
     */
    protected void onPauseNativeAds() {
        if (mNativeAdGrid != null)
            mNativeAdGrid.destroy();
        if (mNativeAdGridView != null) {
            mNativeAdGridView.setEnabled(false);
            mNativeAdGridView.setVisibility(View.GONE);
            mNativeAdGridView.destroy(); // Destroy the native ad view.
        }
    }

    /**
     * Bound rows read mClickListener when a tap fires, so a listener swapped in here also reaches
     * rows that are already on screen.
     */
    public void updateClickListener(PlaceBookmarkedGridInterface placeBookmarkedGridInterface) {
        mClickListener = placeBookmarkedGridInterface;
    }

    /**
     * Looks up the cell's views once per holder, so each bind only sets text, the icon and the
     * click listener.
     */
    public static class BookmarkedPlaceGridViewHolder extends RecyclerView.ViewHolder {

        public TextView mBookmarkedPlaceGridName;
        public TextView mBookmarkedPlaceGridAddress;
        public ImageView mTopIcon;
        public RelativeLayout mTopLayout;
        public CardView mCardHolder;

        public BookmarkedPlaceGridViewHolder(@NonNull View itemView) {
            super(itemView);

            mCardHolder = (CardView) itemView.findViewById(R.id.cardView_in_bookmarkedGrid);

            mTopLayout = (RelativeLayout) itemView.findViewById(R.id.bookmarked_grid_view);
            mTopIcon = (ImageView) itemView.findViewById(R.id.bookmarked_grid_top_icon);
            mBookmarkedPlaceGridName = (TextView) itemView.findViewById(R.id.bookmarked_grid_name);
            mBookmarkedPlaceGridAddress = (TextView) itemView.findViewById(R.id.bookmarked_grid_address);
        }
    }
    /**
     * Non-static, so it can reach the adapter's activity, inflater and the shared ad statics. The
     * ad load starts when the holder is built; the guard skips it while the activity is gone, a
     * request is pending or a loaded view is kept.
     */
    public class BookmarkedPlaceNativeAdViewHolder extends RecyclerView.ViewHolder {

        public BookmarkedPlaceNativeAdViewHolder(@NonNull View itemView) {
            super(itemView);

            if (mWeakRefFragActivity == null ||
                    mWeakRefFragActivity.get() == null ||
                    mNativeAdGridView != null ||
                    mNativeAdGridStatus.contains("request")) {
                return;
            }

            // The loader gets the Application context, not the activity, and the ad unit id from a
            // string resource.
            AdLoader.Builder builder = new AdLoader.Builder(mWeakRefFragActivity.get().getApplication(),
                    mFragContext.getResources().getString(R.string.native_adunitid_grid));
            builder.forNativeAd(
                    new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            // activity already destroyed: release the ad instead of showing it
                            if(SystemAudioManager.mActivity.isDestroyed()) {
                                nativeAd.destroy();
                                return;
                            }
                            mNativeAdGrid = nativeAd;
                            CardView nativeAdFrameLayout = (CardView) itemView.findViewById(R.id.cardView_in_bookmarkedGridNative);
                            // Inflated with no parent, because it is added to the card by hand
                            // below.
                            mNativeAdGridView = (NativeAdView) mInflater.inflate(R.layout.show_bookmarked_place_grid_native_ad, null);

                            // Each asset is bound only when the ad supplies it and is registered
                            // with the NativeAdView so the SDK can track it. Assets the ad lacks
                            // keep the layout's default visibility.
                            if (mNativeAdGrid != null && mNativeAdGridView != null) {
                                // fill in the view
                                if (mNativeAdGrid.getAdChoicesInfo() != null) {
                                    AdChoicesView adChoicesView = new AdChoicesView(mNativeAdGridView.getContext());
                                    mNativeAdGridView.setAdChoicesView(adChoicesView);
                                }

                                if (mNativeAdGrid.getHeadline() != null) {
                                    TextView headlineView = (TextView) mNativeAdGridView.findViewById(R.id.ad_headline_text);
                                    headlineView.setText(mNativeAdGrid.getHeadline());
                                    headlineView.setVisibility(View.VISIBLE);
                                    mNativeAdGridView.setHeadlineView(headlineView);
                                }

                                if (mNativeAdGrid.getBody() != null) {
                                    TextView bodyView = (TextView) mNativeAdGridView.findViewById(R.id.ad_body_text);
                                    bodyView.setText(mNativeAdGrid.getBody());
                                    bodyView.setSelected(true);
                                    bodyView.setVisibility(View.VISIBLE);
                                    mNativeAdGridView.setBodyView(bodyView);
                                }

                                if (mNativeAdGrid.getAdvertiser() != null) {
                                    TextView advertiser = (TextView) mNativeAdGridView.findViewById(R.id.ad_advertiser_text);
                                    advertiser.setText(mNativeAdGrid.getAdvertiser());
                                    mNativeAdGridView.setAdvertiserView(advertiser);
                                }

                                if (mNativeAdGrid.getMediaContent() != null) {
                                    MediaView mediaView = (MediaView) mNativeAdGridView.findViewById(R.id.ad_media_view);
                                    mediaView.setMediaContent(mNativeAdGrid.getMediaContent());
                                    mediaView.setVisibility(View.VISIBLE);
                                    mNativeAdGridView.setMediaView(mediaView);
                                    mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                                        @Override
                                        public void onChildViewAdded(View parent, View child) {
                                            // Lets the ImageView that the SDK adds inside the
                                            // MediaView resize its bounds to the image's aspect
                                            // ratio instead of filling the view.
                                            if (child instanceof ImageView) {
                                                ((ImageView) child).setAdjustViewBounds(true);
                                            }
                                        }

                                        @Override
                                        public void onChildViewRemoved(View parent, View child) {
                                        }
                                    });
                                }

                                if (mNativeAdGrid.getCallToAction() != null) {
                                    TextView callToAction = (TextView) mNativeAdGridView.findViewById(R.id.ad_call_to_action_button);
                                    callToAction.setText(mNativeAdGrid.getCallToAction());
                                    mNativeAdGridView.setCallToActionView(callToAction);
                                }

                                // Assign native ad object to the native view.
                                mNativeAdGridView.setNativeAd(mNativeAdGrid);

                                // Removes the card's placeholder content so only the ad view
                                // shows.
                                nativeAdFrameLayout.removeAllViews();
                                nativeAdFrameLayout.addView(mNativeAdGridView);

                                // Marks the load as done; onDestroyNativeAds releases the ad only
                                // after this.
                                mNativeAdGridStatus = "callback";
                            }
                        }
                    });
            // Asks for any media aspect ratio, the AdChoices icon in the top right and one image
            // per ad.
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .setRequestMultipleImages(false)
                    .build();

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    // A failed load leaves mNativeAdGridView null and clears the "request" mark,
                    // so the next ad holder built tries again.
                    mNativeAdGridStatus = "callback";
                }

                @Override
                public void onAdClicked() {
                    mNativeAdGridStatus = "callback";
                    // Scales the ad view from 0.95 up to full size as tap feedback; the two ints
                    // are passed to animateHelper as they stand.
                    animateHelper.ClickIconScaleUpDownAlpha(mNativeAdGridView, 0.95f, 1.f, 10, 80);
                }
            }).withNativeAdOptions(adOptions).build();

            // send request to google native ad server
            adLoader.loadAd(new AdRequest.Builder().build());
            // Set after loadAd returns; the listeners above overwrite it when the load ends, and
            // until then new ad holders skip their own request.
            mNativeAdGridStatus = "request";
        }
    }

    /**
     * Starts a banner load as soon as the holder is built. Its listener overrides add nothing
     * beyond the default load callback.
     */
    public static class BookmarkedPlaceBannerAdViewHolder extends RecyclerView.ViewHolder {

        public AdView mAdView;
        public BookmarkedPlaceBannerAdViewHolder(View itemView) {
            super(itemView);

            mAdView = (AdView) itemView.findViewById(R.id.bookmarked_grid_banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad (@NonNull LoadAdError error) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
            mAdView.loadAd(adRequest);
        }
    }
}
