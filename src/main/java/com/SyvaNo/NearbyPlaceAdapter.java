/*
 * Turns a list of nearby places, given as string maps, into RecyclerView rows: place cards with
 * banner ads placed between them. The constructor sets the ad spacing from the purchase state.
 * LoadNearbyPlaceList then turns each map into a NearbyPlaceElement and adds one footer entry at
 * the end. getItemCount, getItemViewType and getAdjustedPosition all read the same static spacing,
 * so ad slots and card slots agree about which recycler position maps to which list index. Tapping
 * a card plays an animation and, after a short delay, hands the whole list and the list index to
 * the NearbyPlaceInterface. Banner holders are kept in a list so that clearAdapterAds can destroy
 * them later.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearbyPlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NearbyPlaceAdapter";

    protected static final int DEFAULT_VIEW_TYPE  = 1;
    protected static final int NATIVE_AD_VIEW_TYPE = 2;          /* not used */
    protected static final int BANNER_AD_VIEW_TYPE = 3;

    private static final int TOTAL_NUMBER_OF_NEARBY_PLACE = 55;

    // An ad is shown at every modular of MODULAR_NUM_OF_AD.
    private static int MODULAR_NUM_OF_AD = 7;

    /**
     * Holds the parsed places followed by one footer entry. Indexes into it are list indexes, not
     * recycler positions.
     */
    private ArrayList<NearbyPlaceElement> mNearbyPlaceList;

    // Nearby Place Total Number
    private int mNearbyPlaceTotalNumber;

    private LayoutInflater mInflater;
    /**
     * Gets one entry for each banner holder created in onCreateViewHolder and is emptied by
     * clearAdapterAds.
     */
    private ArrayList<NearbyPlaceBannerAdViewHolder> mAdViewHolderArray;

    // Click Listener
    private NearbyPlaceInterface mClickListener;

    // Context and Activity
    private Context mContext;
    private Activity mActivity;

    // Translates a recycler view position to a list position by subtracting the ad positions before it.
    protected static int getAdjustedPosition(int position) {
        // A spacing of zero means ads are off, so recycler and list positions are the same. This
        // check also avoids dividing by zero.
        if (MODULAR_NUM_OF_AD == 0) {
            // No ad.
            return position;
        }

        // Each ad slot at or before this position shifts it back by one. With a spacing of 7,
        // position 8 gives 8 - 1 = 7 and position 15 gives 15 - 2 = 13.
        int adjPos = position / MODULAR_NUM_OF_AD;
        return position - adjPos;
    }

    /**
     * mContext has to be assigned before LoadNearbyPlaceList runs. NearbyPlaceElement is an inner
     * class, and its constructor reads mContext for the open or closed labels.
     */
    public NearbyPlaceAdapter(Activity activity, Context context, List<HashMap<String, String>> places, NearbyPlaceInterface clickListener) {
        mActivity      = activity;
        mContext       = context;
        mInflater      = LayoutInflater.from(context);
        mClickListener = clickListener;
        mAdViewHolderArray = new ArrayList<>();

        // 広告非表示 : GrInAppPurchase_800 を取得済み
        if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mContext.getResources().getString(R.string.gr_inapp_purchase_800))) {
            // The field is static, so this choice applies to every adapter instance and to the
            // static getAdjustedPosition. The adapter built most recently decides.
            MODULAR_NUM_OF_AD = 0;  // no ads
        } else {
            MODULAR_NUM_OF_AD = 7;  // show ads
        }

        // Load contents and ad
        LoadNearbyPlaceList(places);
    }

    // ListView に表示する内容を設定
    public void LoadNearbyPlaceList(List<HashMap<String, String>> myNearbyPlaceList){

        // A new list replaces the old one instead of clearing it. A list handed to a listener
        // earlier keeps its old contents. This method does not call notifyDataSetChanged, so the
        // caller must do that after a reload.
        mNearbyPlaceList = new ArrayList();

        // Counts only the input maps. The footer added at the end is not included.
        mNearbyPlaceTotalNumber = myNearbyPlaceList.size();

        // この mNearbyPlaceList  : ArrayList<NearbyPlaceElement> がListViewのインスタンスに対応してる
        for (int i=0; i < mNearbyPlaceTotalNumber; i++) {
            //  HashMap<Key, Value>map
            HashMap<String, String> myNearbyPlace = myNearbyPlaceList.get(i);
            String place_name       = myNearbyPlace.get("place_name");
            String place_vicinity   = myNearbyPlace.get("vicinity");
            String place_id         = myNearbyPlace.get("place_id");
            // The lat, lng, rating, distance and photo size values must be present and numeric. A
            // missing or malformed value throws and stops the whole load.
            LatLng  place_latlng    = new LatLng(Double.parseDouble(myNearbyPlace.get("lat")), Double.parseDouble(myNearbyPlace.get("lng")));
            float   place_rating    = Float.parseFloat(myNearbyPlace.get("rating"));
            double  place_distance  = Double.valueOf(myNearbyPlace.get("distance"));
            String  place_direction = myNearbyPlace.get("direction");
            int     photo_width     = Integer.parseInt(myNearbyPlace.get("photo_width"));
            int     photo_height    = Integer.parseInt(myNearbyPlace.get("photo_height"));
            String  photo_ref       = myNearbyPlace.get("photo_reference");
            String  open_now        = myNearbyPlace.get("open_now");
            String  place_types     = myNearbyPlace.get("types");

            // The reference is always empty and the rating count is always 0 for places built from
            // maps.
            NearbyPlaceElement  nearbyPlaceElement = new NearbyPlaceElement(place_name, place_vicinity, place_id, place_latlng, "", place_rating,
                    0, place_distance, place_direction, photo_width, photo_height, photo_ref, open_now, place_types);

            // Adding at the current size appends, so the list keeps the input order.
            mNearbyPlaceList.add(mNearbyPlaceList.size(), nearbyPlaceElement);
        }
        // Add last(footer) Item
        String formattedReportTime = Long.toString((SystemClock.elapsedRealtime() - MainActivity.mLastADFreeRewardTime)/60000);
        String formattedLimitTime = Integer.toString(ImageButtonClickListener.clickCount_adFreeSessionMinutes);
        String vicinity = "GR Navi."
                + "  Elapsed : " + formattedReportTime + " Min"
                + "  Reward : " + formattedLimitTime + "";

        // The footer has no LatLng, a rating of 5.0 and a distance of 0, which formats as "  0 m"
        // or "  0 Yd". Its empty open flag gives the no-info label. It is laid out as an ordinary
        // card.
        NearbyPlaceElement  nearbyPlaceElement = new NearbyPlaceElement("Golden Rooster Ver. " + ImageButtonClickListener.mVersionName, vicinity, "", null, "", 5.0f, 100, 0, "", 0,0, "", "", "");
        mNearbyPlaceList.add(mNearbyPlaceList.size(), nearbyPlaceElement);
    }

    /**
     * Tears down every banner that has been created: it removes the listener, destroys the AdView,
     * hides it and drops the references. mAdView is set to null, so the null check in onAdLoaded
     * skips that holder from then on.
     */
    protected void clearAdapterAds() {
        if (null != mAdViewHolderArray && mAdViewHolderArray.size() > 0) {
            int size = mAdViewHolderArray.size();

            for (NearbyPlaceBannerAdViewHolder nbpAdViewHolder : mAdViewHolderArray) {
                if (null != nbpAdViewHolder) {
                    nbpAdViewHolder.mAdView.setAdListener(null);
                    nbpAdViewHolder.mAdView.destroy();
                    nbpAdViewHolder.mAdView.setVisibility(View.GONE);
                    nbpAdViewHolder.mAdRequest = null;
                    nbpAdViewHolder.mAdView = null;
                }
            }
            // Clear all the references.
            mAdViewHolderArray.clear();
        }
    }

    /**
     * Notifies only when something was actually removed. After clearing, getItemCount returns 0.
     */
    public void clearList() {
        if (null != mNearbyPlaceList && mNearbyPlaceList.size() > 0) {
            mNearbyPlaceList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Takes a list index, not a recycler position. Callers that have a position must pass it
     * through getAdjustedPosition first.
     */
    public NearbyPlaceElement getItem(int index) {
        return mNearbyPlaceList.get(index);
    }

    @Override
    public int getItemCount() {
        int newSize = 0;
        if (mNearbyPlaceList != null) {
            int adSize = 0;

            // Ads are counted only when they are on and the list has more entries than the
            // spacing. A list of exactly 7 entries gets no ad slot.
            if (mNearbyPlaceList.size() > 0
                    && MODULAR_NUM_OF_AD > 0
                    && mNearbyPlaceList.size() > MODULAR_NUM_OF_AD) {
                // Adds back the slots that the ads themselves take up. For 20 entries: 20 + 20/7 =
                // 22, and 22/7 = 3 ads, so the count is 23. Positions 7, 14 and 21 hold ads, and
                // position 22 maps to list index 19.
                adSize = mNearbyPlaceList.size() + mNearbyPlaceList.size() / MODULAR_NUM_OF_AD;
                adSize = adSize / MODULAR_NUM_OF_AD;
            }
            newSize = mNearbyPlaceList.size() + adSize;
        }
        return newSize;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = DEFAULT_VIEW_TYPE;

        // Position 0 would satisfy the modulo test, so the position > 1 check keeps the first row
        // a place card. With a spacing of 0, no position is ever an ad.
        if (position > 1
                && MODULAR_NUM_OF_AD > 0
                && position % MODULAR_NUM_OF_AD == 0) {
            viewType = BANNER_AD_VIEW_TYPE;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Switches on the holder's own type, which onCreateViewHolder chose from getItemViewType.
        switch (holder.getItemViewType()) {
            case DEFAULT_VIEW_TYPE:
                final NearbyPlaceViewHolder nearbyPlaceViewHolder = (NearbyPlaceViewHolder) holder;
                // Every list lookup and every callback below uses this list index. The click
                // handlers capture it when the row is bound.
                final int adjustedPosition = getAdjustedPosition(position);

                // Bind the adjusted position.
                nearbyPlaceViewHolder.mNearbyName.setText(mNearbyPlaceList.get(adjustedPosition).place_name);
                // Picks the label colour from the raw "true" or "false" flag. Any other value,
                // including the footer's empty flag, gets gray.
                if ("true".equals(mNearbyPlaceList.get(adjustedPosition).open_now_str)) {
                    nearbyPlaceViewHolder.mNearbyOpen.setTextColor(mContext.getResources().getColorStateList(R.color.colorSchool));
                } else if ("false".equals(mNearbyPlaceList.get(adjustedPosition).open_now_str)) {
                    nearbyPlaceViewHolder.mNearbyOpen.setTextColor(mContext.getResources().getColorStateList(R.color.colorHospital));
                } else {
                    nearbyPlaceViewHolder.mNearbyOpen.setTextColor(mContext.getResources().getColorStateList(R.color.colorDarkGray));
                }
                nearbyPlaceViewHolder.mNearbyOpen.setText(mNearbyPlaceList.get(adjustedPosition).open_now);
                nearbyPlaceViewHolder.mNearbyRate.setText(String.valueOf(mNearbyPlaceList.get(adjustedPosition).place_rating));
                nearbyPlaceViewHolder.mNearbyRatingBar.setRating(mNearbyPlaceList.get(adjustedPosition).place_rating);
                // 距離と方角を表示
                nearbyPlaceViewHolder.mDistanceDirection.setText(mNearbyPlaceList.get(adjustedPosition).textview_formatted_distance + "  " + mNearbyPlaceList.get(adjustedPosition).place_direction);
                nearbyPlaceViewHolder.mVicinity.setText(mNearbyPlaceList.get(adjustedPosition).place_vicinity);

                nearbyPlaceViewHolder.mNearbyPlaceTextBlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Add Animation
                        animateHelper.ClickIconScaleUpDownAlpha(nearbyPlaceViewHolder.mNearbyPlaceTextBlock, 0.94f, 1f, 10, 100);
                        // The callback is delayed by 250 ms (280 ms for the buttons) so the press
                        // animation can play before the listener reacts.
                        nearbyPlaceViewHolder.mNearbyPlaceTextBlock.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Sends the whole list and the list index. The last argument, 0,
                                // is passed as the summary flag.
                                mClickListener.onNearbyPlaceClick( mNearbyPlaceList, adjustedPosition, 0 /*summaryFlag*/ );
                            }
                        }, 250);
                    }
                });

                nearbyPlaceViewHolder.mNearbyDetailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Add Animation
                        animateHelper.ClickIconScaleUpDownAlpha(nearbyPlaceViewHolder.mNearbyDetailButtonBlock, 0.7f, 1f, 20, 100);

                        nearbyPlaceViewHolder.mNearbyDetailButtonBlock.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mClickListener.onNearbyDetailClick( mNearbyPlaceList, adjustedPosition, 0 /*summaryFlag*/ );
                            }
                        }, 280);
                    }
                });

                nearbyPlaceViewHolder.mNearbyMapShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Add Animation
                        animateHelper.ClickIconScaleUpDownAlpha(nearbyPlaceViewHolder.mNearbyMapShareButtonBlock, 0.7f, 1f, 20, 100);

                        nearbyPlaceViewHolder.mNearbyMapShareButtonBlock.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mClickListener.onNearbyMapShareClick( mNearbyPlaceList, adjustedPosition, 0 /*summaryFlag*/, nearbyPlaceViewHolder.mNearbyMapShareButtonBlock );
                            }
                        }, 280);
                    }
                });

                nearbyPlaceViewHolder.mNearbyRouteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Add Animation
                        animateHelper.ClickIconScaleUpDownAlpha(nearbyPlaceViewHolder.mNearbyRouteButtonBlock, 0.7f, 1f, 20, 100);

                        nearbyPlaceViewHolder.mNearbyRouteButtonBlock.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // スライドインフラグを立てる
                                MainActivity.nowSlideInFlag = true;
                                mClickListener.onNearbyRouteClick( mNearbyPlaceList, adjustedPosition, 0 /*summaryFlag*/ );
                            }
                        }, 280);
                    }
                });
                break;

            case NATIVE_AD_VIEW_TYPE:     // not used
            // Banner holders need no binding, because each one starts loading its ad when it is
            // created.
            case BANNER_AD_VIEW_TYPE:
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type has its own layout and holder class. Any other type, including the native
        // one, returns null.
        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
                View view1 = mInflater.inflate(R.layout.show_nearby_place, parent, false);
                return new NearbyPlaceViewHolder(view1);

            case BANNER_AD_VIEW_TYPE:
                View bannerLayoutView = mInflater.inflate(R.layout.show_nearby_place_banner_ad, parent, false);
                NearbyPlaceBannerAdViewHolder bnrAdViewHolder = new NearbyPlaceBannerAdViewHolder(bannerLayoutView);
                // Keeps the holder so clearAdapterAds can destroy its AdView later.
                mAdViewHolderArray.add(bnrAdViewHolder);
                return bnrAdViewHolder;

            case NATIVE_AD_VIEW_TYPE:     // not used
            default:
                return null;
        }
    }

    /**
     * The host implements these callbacks. Each one receives the adapter's current list and a list
     * index, never a recycler position.
     */
    public interface NearbyPlaceInterface {
        /**
         * Called when an item is clicked on recyclerView's item.
         */
        void onNearbyPlaceClick(ArrayList<NearbyPlaceElement> placeList, int position, int sumryFlg );
        void onNearbyMapShareClick(ArrayList<NearbyPlaceElement> placeList, int position, int sumryFlg, View shareButtonBlock );
        void onNearbyDetailClick(ArrayList<NearbyPlaceElement> placeList, int position, int sumryFlg );
        void onNearbyRouteClick(ArrayList<NearbyPlaceElement> placeList, int position, int sumryFlg );
    }

    /**
     * One row's data. Besides the raw values, the constructor precomputes the display strings for
     * distance, open state and types.
     */
    public class NearbyPlaceElement {
        protected String place_name;
        protected String place_vicinity;
        protected String place_id;
        protected LatLng place_latlng;
        protected String place_reference;
        protected float  place_rating;
        protected int    place_rating_num;
        protected double place_distance;
        protected String place_direction;
        protected int    photo_width;
        protected int    photo_height;
        protected String photo_reference;
        protected String textview_formatted_distance;   // mile - yard or km - m
        protected String open_now;
        /**
         * Holds the raw open flag as passed in. open_now holds the bracketed label that is shown.
         */
        protected String open_now_str;
        protected String types;

        /**
         * Leaves the formatted distance, the types and the photo fields unset. open_now_str is
         * "false" while open_now stays empty, so the two do not match here.
         */
        public NearbyPlaceElement() {
            place_name = null;
            place_vicinity = null;
            place_id = null;
            place_latlng = null;
            place_reference = null;
            place_rating = 0;
            place_rating_num = 0;
            place_distance = 0;
            place_direction = "";
            open_now = "";
            open_now_str = "false";
        }

        /**
         * Returns only the vicinity text.
         */
        @Override
        public String toString() {
            return place_vicinity;
        }

        /**
         * The distance is taken in metres and formatted once here, using the unit setting at the
         * moment of construction. String.format uses the default locale, so the decimal separator
         * depends on it.
         */
        public NearbyPlaceElement(String name, String vicinity, String id, LatLng latlng, String reference, float rating, int rating_num,
                                  double distance, String direction, int width, int height, String photo_ref, final String open_num, String categories) {
            this.place_name = name;
            this.place_vicinity = vicinity;
            this.place_id = id;
            this.place_latlng = latlng;
            this.place_reference = reference;
            this.place_rating = rating;
            this.place_rating_num = rating_num;
            this.place_distance = distance;
            this.place_direction = direction;
            this.photo_width = width;
            this.photo_height = height;
            this.photo_reference = photo_ref;

            // clickCount_metric == 1 : マイル表示、それ以外は km 表示
            if( ImageButtonClickListener.clickCount_metric ==1 ) {
                // distance 要素 : ( m ) -> ( mile - yard )
                if (place_distance >=804.672) {  // 以上(>=) の場合は Mile を表示
                    // 804.672 m is half a mile. For example, 1609.344 m gives "1.0 Mi".
                    textview_formatted_distance = String.format("%.1f Mi", (float) (0.000621371204033494 * place_distance));
                } else {                         // 未満(<) の場合は Yard を表示
                    // For example, 500 m times 1.0936 is 546.8, which shows as "547 Yd".
                    textview_formatted_distance = String.format("%3.0f Yd", (float) (place_distance * 1.0936133f));
                }
            } else {
                // distance 要素 : ( m ) -> ( km - m )
                if (place_distance >=1000) {  // 以上(>=) の場合は km を表示
                    // For example, 1500 m shows as "1.5 Km".
                    textview_formatted_distance = String.format("%.1f Km", (float) (place_distance/1000));
                } else {                         // 未満(<) の場合は m を表示
                    // The width of 3 pads short values, so 42 m shows as " 42 m".
                    textview_formatted_distance = String.format("%3.0f m", (float) place_distance);
                }
            }
            // Only the exact strings "true" and "false" are recognised. Anything else, null
            // included, gets the no-info label.
            this.open_now_str = open_num;
            if( "true".equals(open_num) ){
                this.open_now = "[ " + mContext.getResources().getString(R.string.biz_open) + " ]" ;
            } else if( "false".equals(open_num) ){
                this.open_now = "[ " + mContext.getResources().getString(R.string.biz_close) + " ]" ;
            } else {
                this.open_now = "[ " + mContext.getResources().getString(R.string.no_info) + " ]" ;
            }
            // A null category string shows as "[ null ]".
            this.types = "[ " + categories + " ]" ;

        }
    }

    /**
     * The {@link NearbyPlaceViewHolder} class.
     * Provides access to all the views for a data item in a layout.
     * show_nearby_place
     */
    public class NearbyPlaceViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mParentLayout;
        public LinearLayout mNearbyPlaceTextBlock;
        public TextView mNearbyName;
        public TextView mNearbyOpen;
        public LinearLayout mNearbyRatingbarInclude;
        public TextView mNearbyRate;
        public RatingBar mNearbyRatingBar;
        public TextView mDistanceDirection;
        public TextView mVicinity;

        public RelativeLayout mNearbyDetailButtonBlock;
        public RelativeLayout mNearbyMapShareButtonBlock;
        public RelativeLayout mNearbyRouteButtonBlock;
        public ImageButton mNearbyDetailButton;
        public ImageButton mNearbyMapShareButton;
        public ImageButton mNearbyRouteButton;

        /**
         * Looks up every child view once, so binding does not have to search again.
         */
        public NearbyPlaceViewHolder(View itemView) {
            super(itemView);

            mParentLayout = (RelativeLayout) itemView.findViewById(R.id.nearby_place_view);
            mNearbyPlaceTextBlock = (LinearLayout) itemView.findViewById(R.id.nearby_place_block);
            mNearbyName = (TextView) itemView.findViewById(R.id.nearby_place_name);
            mNearbyOpen = (TextView) itemView.findViewById(R.id.nearby_place_open);
            mNearbyRatingbarInclude = (LinearLayout) itemView.findViewById(R.id.nearby_ratingbar_include);
            // The rating text and the star bar are looked up inside the included rating layout,
            // not the whole row.
            mNearbyRate = (TextView) mNearbyRatingbarInclude.findViewById(R.id.rating_text);
            mNearbyRatingBar = (RatingBar) mNearbyRatingbarInclude.findViewById(R.id.star_bar);
            mDistanceDirection = (TextView) itemView.findViewById(R.id.nearby_distance);
            mVicinity = (TextView) itemView.findViewById(R.id.nearby_place_address);

            mNearbyDetailButtonBlock = (RelativeLayout) itemView.findViewById(R.id.nearby_detail_button_block);
            mNearbyMapShareButtonBlock = (RelativeLayout) itemView.findViewById(R.id.nearby_map_share_button_block);
            mNearbyRouteButtonBlock = (RelativeLayout) itemView.findViewById(R.id.nearby_route_search_button_block);
            mNearbyDetailButton = (ImageButton) itemView.findViewById(R.id.nearby_detail_button);
            mNearbyMapShareButton = (ImageButton) itemView.findViewById(R.id.nearby_map_share_button);
            mNearbyRouteButton = (ImageButton) itemView.findViewById(R.id.nearby_route_search_button);
        }
    }

    /** The {@link NearbyPlaceBannerAdViewHolder} class. */
    public class NearbyPlaceBannerAdViewHolder extends RecyclerView.ViewHolder {
        private AdView mAdView;
        private AdRequest mAdRequest;
        private View mUnderLine;

        /**
         * Builds a request and starts loading the ad as soon as the holder is created. The view
         * and its underline are set visible only when the load succeeds. A failed load leaves
         * their visibility as it was.
         */
        public NearbyPlaceBannerAdViewHolder(View view) {
            super(view);
            mAdView = view.findViewById(R.id.nearby_place_banner);
            mUnderLine = view.findViewById(R.id.view_underline);

            mAdRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    loadAdError.toString();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // mAdView is null once clearAdapterAds has run, so a load that finishes after
                    // teardown changes nothing.
                    if (null != mAdView) {
                        mAdView.setVisibility(View.VISIBLE);
                        mUnderLine.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdClosed() { }
                @Override
                public void onAdOpened() { }
            });
            mAdView.loadAd(mAdRequest);
        }
    }

}
