/*
 * Keeps a list of recently chosen destinations in shared preferences, as Gson JSON plus a stored
 * count, and shows it in a RecyclerView. The static CheckAndSaveRecentDestination reads the stored
 * list, moves or inserts a destination at the front, trims the list to 77 and writes it back. The
 * constructor and SortPlaceList reload it through LoadRecentDestinationList, which sorts by name
 * or by saved date. Binding maps row positions to list indices through getAdjustedPosition, so
 * banner rows can be interleaved when MODULAR_NUM_OF_AD is positive. Taps go to the hosting
 * Activity, and deletes write the list back at once.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecentDestinationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    final private static String TAG = "RecentDestAdapter";

    /**
     * Filled only by LoadRecentDestinationList; while it is null, getItemCount returns 0 and
     * getItem would throw.
     */
    protected ArrayList<RecentDesination> mResultRecentDestinationList;
    Activity mActivity;
    Context mContext;

    private LayoutInflater mInflater;
    private RecentDestinationInterface mClickListener;

    /**
     * Static and shared by every instance; each save or load overwrites it with the stored count.
     */
    protected static int mRecentDestinationTotalNumber;

    /**
     * Gson stores and restores this record by its field names, so renaming a field stops lists
     * saved earlier from reading back into it.
     */
    public static class RecentDesination {

        protected String placeID;
        protected LatLng placeLatLng;
        protected String placeLastDateTime;
        protected String placePrimaryText;
        protected String placeSecondaryText;
        protected int placeType;
        protected Date placeSavedDate;

        /**
         * Returns the formatted text stamp; getPlaceSavedDate returns the Date that the date sort
         * compares.
         */
        public String getDriveDate() { return placeLastDateTime; }
        public Date getPlaceSavedDate() { return placeSavedDate; }
        public int getPlaceType() {
            return placeType;
        }
        public String getPrimaryText() {
            return placePrimaryText;
        }

        /**
         * Returns the primary text, which is null for an entry made with the no-argument
         * constructor.
         */
        @NonNull
        @Override
        public String toString(){ return placePrimaryText; }

        /**
         * Every field starts null, and placeType -100 matches no case in onBindViewHolder, so such
         * an entry gets the default location icon.
         */
        public RecentDesination() {
            placeID = null;
            placeLatLng = null;
            placeLastDateTime = null;
            placePrimaryText = null;
            placeSecondaryText = null;
            placeType = -100;
            placeSavedDate = null;
        }

        /**
         * Copies the LatLng into a new instance rather than keeping the caller's object, and
         * stamps the entry with the current time.
         */
        public RecentDesination(String id, LatLng latLng, String primaryText, String secondaryText, int pType){

            this.placeID = id;
            this.placePrimaryText = primaryText;
            this.placeSecondaryText = secondaryText;
            this.placeType = pType;
            this.placeLatLng = (latLng != null) ? (new LatLng(latLng.latitude, latLng.longitude)) : null;
            // The assignment inside the format call sets placeSavedDate first, so the text stamp
            // (English day name, month name, day of month, 24-hour time) and the Date always
            // describe the same moment.
            this.placeLastDateTime = new SimpleDateFormat("EEE MMM d HH:mm", Locale.ENGLISH).format(placeSavedDate = Calendar.getInstance().getTime());
        }
    }

    /**
     * The constructor casts the hosting Activity to this interface, so an Activity that doesn't
     * implement it throws ClassCastException. Taps from this adapter always pass dataType 0.
     */
    public interface RecentDestinationInterface {
        void onRecentDestinationClick(ArrayList<RecentDesination> destinationList, int position, int dataType);
    }

    /**
     * Holds the views of one destination row, looked up once when a show_recent_destination layout
     * is inflated.
     */
    public class DestinationViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mParentLayout;
        public ImageView mFrontIcon;

        public LinearLayout mRecentDestinationTextBlock;
        public TextView mRecentDestinationName;
        public ImageView mEditDestNameButton;
        public TextView mRecentDestinationAddress;
        public ImageView mBackIcon;

        public DestinationViewHolder(View itemView){

            super(itemView);

            mParentLayout = itemView.findViewById(R.id.recent_destination_view);

            mFrontIcon =  itemView.findViewById(R.id.destination_front_icon);
            mRecentDestinationTextBlock = itemView.findViewById(R.id.destination_textBlock);
            mRecentDestinationName = itemView.findViewById(R.id.destination_name);
            mEditDestNameButton = itemView.findViewById(R.id.edit_dest_name);
            mRecentDestinationAddress = itemView.findViewById(R.id.destination_address);
            mBackIcon = itemView.findViewById(R.id.destination_back_icon);
        }

    }

    /**
     * Each holder builds and loads its own banner request as soon as it is created; the ad view
     * and underline become visible only in onAdLoaded.
     */
    public class RecentDestinationBannerAdViewHolder extends RecyclerView.ViewHolder{

        private AdView mAdView;
        private AdRequest mAdRequest;
        private View mUnderLine;

        public RecentDestinationBannerAdViewHolder(View itemView) {
            super(itemView);
            mAdView = itemView.findViewById(R.id.recent_destination_banner);
            mUnderLine = itemView.findViewById(R.id.view_underline);
            mAdRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {}
                @Override
                public void onAdClosed() {}
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    adError.toString();
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // clearAdapterAds sets mAdView to null, and this check keeps a callback that
                    // arrives afterwards from dereferencing it.
                    if (mAdView != null){
                        mAdView.setVisibility(View.VISIBLE);
                        mUnderLine.setVisibility(View.VISIBLE);
                    }
                }
            });
            mAdView.loadAd(mAdRequest);
        }
    }

    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private static final int BANNER_AD_VIEW_TYPE = 3;
    /**
     * Ad interval: with a value N above 0, each position above 1 that divides by N is a banner
     * row; at 0 there are no banners and positions map straight to list indices. Static, so the
     * latest constructor sets it for all instances.
     */
    private static int MODULAR_NUM_OF_AD;
    private static final int AD_MODULAR_NUM = 0;
    /**
     * Upper limit on entries kept in storage.
     */
    private static final int TOTAL_NUMBER_OF_RECENT_DESTINATION = 77;
    /**
     * Records every banner holder created, so pause, resume and clear reach all of them.
     */
    private ArrayList<RecentDestinationBannerAdViewHolder> mAdViewHolderArray;

    public RecentDestinationAdapter(Activity activity, Context context) {

        mActivity = activity;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mClickListener = (RecentDestinationInterface) mActivity;
        mAdViewHolderArray = new ArrayList<>();

        // Integer.parseInt throws NumberFormatException if this string resource is not a number.
        int inApp800 = Integer.parseInt(mContext.getResources().getString(R.string.gr_inapp_purchase_800));
        if (ImageButtonClickListener.clickCount_inApp800 == inApp800) {
            MODULAR_NUM_OF_AD = 0;
        } else {
            MODULAR_NUM_OF_AD = 0;
        }

        // Loads the list now so the first getItemCount already counts the stored entries.
        LoadRecentDestinationList();
    }

    /**
     * existingRecentLocationCard is the index of an entry to replace, and a negative value means
     * insert. The search below overwrites it with the last matching index. Example: stored [A, B,
     * C] and a new B' with B's place ID gives index 1, B is removed, and the list becomes [B', A,
     * C].
     */
    public static void CheckAndSaveRecentDestination(RecentDesination newDestination, int existingRecentLocationCard){

        mRecentDestinationTotalNumber = SharedPreference.read(SharedPreference.RECENT_DESTINATION_NUMBER,0,6);

        Type collectionTypeA = new TypeToken<List<RecentDestinationAdapter.RecentDesination>>(){}.getType();

        ArrayList<RecentDestinationAdapter.RecentDesination> temp_placeList;

        // A stored count of 0 starts from an empty list without reading the JSON.
        if(mRecentDestinationTotalNumber == 0) {
            temp_placeList = new ArrayList<>();
        }
        else {
            String jsonString = SharedPreference.read(SharedPreference.RECENT_DESTINATION_LIST,"empty",6);
            if(jsonString.equals("empty")){
                temp_placeList = new ArrayList<>();
            }
            else {
                // Read as it is written (plain Gson), so placeSavedDate, the only Date field, parses back.
                Gson gson2 = new Gson();
                temp_placeList = gson2.fromJson(jsonString, collectionTypeA);

                // Find an existing entry for the same place, by place ID or else by location
                if (newDestination.placeID != null && !newDestination.placeID.equals("SYMS_USER_REPOSITION")) {
                    for (int i = 0; i < temp_placeList.size(); i++) {
                        if (temp_placeList.get(i).placeID != null) {
                            if (temp_placeList.get(i).placeID.equals(newDestination.placeID)) {
                                existingRecentLocationCard = i;
                            }
                        }
                    }
                }else{
                    for (int i = 0; i < temp_placeList.size(); i++) {
                        if (temp_placeList.get(i).placeLatLng != null) {
                            if (temp_placeList.get(i).placeLatLng.equals(newDestination.placeLatLng)) {
                                existingRecentLocationCard = i;
                            }
                        }
                    }
                }
            }
        }

        if (existingRecentLocationCard < 0) {
            temp_placeList.add(0, newDestination);
        } else {
            temp_placeList.remove(existingRecentLocationCard);
            temp_placeList.add(0, newDestination);
        }

        List<RecentDestinationAdapter.RecentDesination> temp_shortPlaceList;
        // subList is a view of the first entries; with 78 entries, only the first 77 are written
        // and the count saved is 77.
        int shortenedSize = Math.min(TOTAL_NUMBER_OF_RECENT_DESTINATION, temp_placeList.size());

        temp_shortPlaceList = temp_placeList.subList(0, shortenedSize);

        Gson gson = new Gson();
        String jsonUserList = gson.toJson(temp_shortPlaceList);
        SharedPreference.write(SharedPreference.RECENT_DESTINATION_LIST, jsonUserList,6);
        // The count is written after the list; LoadRecentDestinationList treats a count of 0 as no
        // list at all.
        SharedPreference.write(SharedPreference.RECENT_DESTINATION_NUMBER, temp_shortPlaceList.size(),6);
    }

    /**
     * When the count is 0 or the JSON is missing, the current in-memory list is left as it was.
     * Otherwise it is replaced by the stored list, sorted by name when
     * clickCount_placeListSortMethod is 1 and by newest saved date in every other case.
     */
    public void LoadRecentDestinationList(){

        mRecentDestinationTotalNumber = SharedPreference.read(SharedPreference.RECENT_DESTINATION_NUMBER,0,6);

        Type collectionTypeB = new TypeToken<List<RecentDestinationAdapter.RecentDesination>>(){}.getType();

        if (mRecentDestinationTotalNumber != 0) {

            String jsonStringReadBack = SharedPreference.read(SharedPreference.RECENT_DESTINATION_LIST,"empty",6);

            if(!jsonStringReadBack.equals("empty")) {

                Gson gson2 = new Gson();
                mResultRecentDestinationList = gson2.fromJson(jsonStringReadBack, collectionTypeB);

                if (ImageButtonClickListener.clickCount_placeListSortMethod == 1) {
                    Collections.sort(mResultRecentDestinationList, new Comparator <RecentDestinationAdapter.RecentDesination>() {
                        @Override
                        public int compare(RecentDestinationAdapter.RecentDesination o1, RecentDestinationAdapter.RecentDesination o2) {
                            // String.compareTo is case-sensitive, so "Zoo" sorts before "bank"; a
                            // null primary text throws NullPointerException here.
                            return o1.getPrimaryText().compareTo(o2.getPrimaryText());
                        }
                    });
                } else {
                    Collections.sort(mResultRecentDestinationList, new Comparator <RecentDestinationAdapter.RecentDesination>() {
                        Date savedDate_L, savedDate_R;
                        @Override
                        public int compare(RecentDestinationAdapter.RecentDesination o1, RecentDestinationAdapter.RecentDesination o2) {
                            savedDate_L = o1.getPlaceSavedDate();
                            savedDate_R = o2.getPlaceSavedDate();
                            // An entry missing a saved date compares as equal to any other.
                            if (savedDate_L != null && savedDate_R != null){
                                // The right date is compared with the left, which reverses the
                                // order so the newest entry comes first.
                                return savedDate_R.compareTo(savedDate_L);
                            }else{
                                return 0;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Detaches the listener, empties the ad view's parent, destroys the ad, then drops the
     * references and empties the array. The ad view must still have a parent, or the cast and
     * removeAllViews throw.
     */
    protected void clearAdapterAds(){
        if (mAdViewHolderArray != null && mAdViewHolderArray.size() > 0){
            mAdViewHolderArray.size();
            for(RecentDestinationBannerAdViewHolder recentDestinationBannerAdViewHolder : mAdViewHolderArray){
                if (recentDestinationBannerAdViewHolder != null) {
                    recentDestinationBannerAdViewHolder.mAdView.setEnabled(false);
                    recentDestinationBannerAdViewHolder.mAdView.setAdListener(null);
                    ((ViewGroup) recentDestinationBannerAdViewHolder.mAdView.getParent()).removeAllViews();
                    recentDestinationBannerAdViewHolder.mAdView.destroy();
                    recentDestinationBannerAdViewHolder.mAdView.setVisibility(View.GONE);
                    recentDestinationBannerAdViewHolder.mAdRequest = null;
                    recentDestinationBannerAdViewHolder.mAdView = null;
                }
            }
            mAdViewHolderArray.clear();
        }
    }

    /**
     * Subtracts the number of banner rows before a position. With N = 4, banners sit at positions
     * 4 and 8, so position 9 maps to 9 - 9/4 = 7.
     */
    private int getAdjustedPosition(int position) {

        if (MODULAR_NUM_OF_AD == 0){
            return position;
        }else{
            int CalculatedPosition = position - (position / MODULAR_NUM_OF_AD);
            return CalculatedPosition;
        }
    }

    /**
     * Reloads from storage, so the list is re-sorted by the current setting and shows only what
     * was last written.
     */
    protected void SortPlaceList(){
        LoadRecentDestinationList();
        notifyDataSetChanged();
    }

    /**
     * Empties only the in-memory list; the stored list and count stay as they are.
     */
    public void clearList() {
        if (mResultRecentDestinationList != null && mResultRecentDestinationList.size() > 0)
            mResultRecentDestinationList.clear();
    }

    public RecentDestinationAdapter.RecentDesination getItem(int position){
        return mResultRecentDestinationList.get(position);
    }

    @Override
    public int getItemCount() {
        if (mResultRecentDestinationList != null) {
            int numOfAd = 0;
            if (mResultRecentDestinationList.size() > 0) {
                if (MODULAR_NUM_OF_AD > 0) {
                    if (mResultRecentDestinationList.size() > MODULAR_NUM_OF_AD) {
                        numOfAd = (mResultRecentDestinationList.size() + mResultRecentDestinationList.size() / MODULAR_NUM_OF_AD) / MODULAR_NUM_OF_AD;
                    }
                }
            }
            return mResultRecentDestinationList.size() + numOfAd;
        }else{
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        // The position > 1 test keeps positions 0 and 1 as destination rows whatever the interval.
        if (position > 1 && MODULAR_NUM_OF_AD > 0 && (position % MODULAR_NUM_OF_AD == 0)) {
            viewType = BANNER_AD_VIEW_TYPE;
        } else {
            viewType = DEFAULT_VIEW_TYPE;
        }
        return viewType;
    }

    /**
     * Banner holders are recorded in mAdViewHolderArray here, and their ads start loading at once.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        switch (viewType) {

            case DEFAULT_VIEW_TYPE: {
                view = mInflater.inflate(R.layout.show_recent_destination, parent, false);
                return new DestinationViewHolder(view);
            }case BANNER_AD_VIEW_TYPE: {
                view = mInflater.inflate(R.layout.show_recent_destination_banner_ad, parent, false);
                RecentDestinationBannerAdViewHolder recentDestinationBannerAdViewHolder = new RecentDestinationBannerAdViewHolder(view);
                mAdViewHolderArray.add(recentDestinationBannerAdViewHolder);
                return recentDestinationBannerAdViewHolder;
            }default: {
                return null;
            }
        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Only destination rows need binding; banner holders load their ad when they are created.
        switch (holder.getItemViewType()) {
            case DEFAULT_VIEW_TYPE: {
                final DestinationViewHolder placeViewHolder = (DestinationViewHolder) holder;
                // The index is fixed at bind time and captured by the click handlers, so it is
                // only as current as the last notifyDataSetChanged.
                final int adjustedPosition = getAdjustedPosition(position);
                final RecentDesination boundDestination = mResultRecentDestinationList.get(adjustedPosition);

                placeViewHolder.mRecentDestinationName.setText(mResultRecentDestinationList.get(adjustedPosition).placePrimaryText);
                placeViewHolder.mRecentDestinationAddress.setText(mResultRecentDestinationList.get(adjustedPosition).placeSecondaryText);

                // The place type picks the front icon; any type without a case gets the generic
                // location icon.
                switch (mResultRecentDestinationList.get(adjustedPosition).getPlaceType()) {
                    case -1:
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.favorites);
                        break;
                    case 0:
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.home);
                        break;
                    case 1:
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.work);
                        break;
                    case -2:
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.bookmark);
                        break;
                    case -3:
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.promote_place);
                        break;
                    default:
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.gmap_location_h_new);
                        break;
                }

                // Tapping the name or the address plays the icon animation, then after 250 ms
                // passes the whole list and the index to the Activity.
                placeViewHolder.mRecentDestinationName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mFrontIcon);
                        placeViewHolder.mFrontIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mClickListener.onRecentDestinationClick(mResultRecentDestinationList, adjustedPosition, 0);
                            }
                        }, 250);
                    }
                });
                placeViewHolder.mRecentDestinationAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mFrontIcon);
                        placeViewHolder.mFrontIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mClickListener.onRecentDestinationClick(mResultRecentDestinationList, adjustedPosition, 0);
                            }
                        }, 250);
                    }
                });

                // Renaming is handed to a separate listener that keeps this adapter, the holder
                // and the index.
                placeViewHolder.mEditDestNameButton.setOnClickListener(new RecentDestinationEditNameClickListener(this, placeViewHolder, adjustedPosition));

                // Deletes after the same 250 ms animation delay.
                placeViewHolder.mBackIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mBackIcon);
                        placeViewHolder.mBackIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Removes the bound entry itself, since an earlier delete may have
                                // shifted or removed it before this runs.
                                if (mResultRecentDestinationList.remove(boundDestination)){

                                    // Writes both the list and its new size so storage matches
                                    // memory, then redraws every row so the indices are
                                    // recomputed.
                                    Gson gson = new Gson();
                                    String jsonUserList = gson.toJson(mResultRecentDestinationList);
                                    SharedPreference.write(SharedPreference.RECENT_DESTINATION_LIST, jsonUserList,6);
                                    SharedPreference.write(SharedPreference.RECENT_DESTINATION_NUMBER, mResultRecentDestinationList.size(),6);

                                    notifyDataSetChanged();
                                }
                            }
                        }, 250);
                    }
                });

                return;
            }
        }
    }

    /**
     * Forwards pause to every created banner; after clearAdapterAds the array is empty, so this
     * does nothing.
     */
    protected void pauseAdapterAds(){
        if (mAdViewHolderArray != null && mAdViewHolderArray.size() > 0) {
            for (RecentDestinationBannerAdViewHolder recentDestinationBannerAdViewHolder : mAdViewHolderArray) {
                if (recentDestinationBannerAdViewHolder != null)
                    recentDestinationBannerAdViewHolder.mAdView.pause();
            }
        }
    }

    /**
     * Forwards resume to every created banner, the counterpart of pauseAdapterAds.
     */
    protected void resumeAdapterAds(){
        if (mAdViewHolderArray != null && mAdViewHolderArray.size() > 0) {
            for (RecentDestinationBannerAdViewHolder recentDestinationBannerAdViewHolder : mAdViewHolderArray) {
                if (recentDestinationBannerAdViewHolder != null)
                    recentDestinationBannerAdViewHolder.mAdView.resume();
            }
        }
    }
}
