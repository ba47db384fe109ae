/*
 * Shows the user's recently searched places in a RecyclerView and keeps them in SharedPreference
 * as a JSON list with a separate count. The static CheckAndSaveSearchedPlace moves or inserts a
 * searched place at the front, trims the list to 77 entries and writes the list and its count
 * back. LoadRecentSearchedList reads that list and sorts it by name or by newest date, according
 * to ImageButtonClickListener.clickCount_placeListSortMethod. getItemCount, getItemViewType and
 * getAdjustedPosition together fit banner rows in at every MODULAR_NUM_OF_AD positions, and the
 * banner holders are kept so the host can pause, resume and destroy their AdViews. Tapping a row
 * reports the list and its index to the host activity, and the back icon deletes the row and
 * rewrites storage.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PlaceSavedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "PlaceSavedAdapter";

    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private static final int BANNER_AD_VIEW_TYPE = 3;

    private static final int AD_MODULAR_NUM = 0;
    /**
     * Spacing of banner rows: every position that is a positive multiple of this value becomes a
     * banner, and 0 turns banners off. It is static, so every adapter instance shares the value
     * last set by a constructor.
     */
    private static int MODULAR_NUM_OF_AD;

    /**
     * Upper bound on stored recent places; CheckAndSaveSearchedPlace trims the list to this many
     * after each insert.
     */
    private static final int TOTAL_NUMBER_OF_SAVED_PLACE = 77;
    /**
     * Static copy of the stored count, read again from SharedPreference at the start of both
     * loading and saving; a count of 0 makes them skip parsing the JSON list.
     */
    private static int mRecentSearchedTotalNumber;

    /**
     * Every banner holder made by onCreateViewHolder, kept so pauseAdapterAds, resumeAdapterAds
     * and clearAdapterAds can reach their AdViews.
     */
    private ArrayList<PlaceSavedBannerAdViewHolder> mAdViewHolderArray;

    /**
     * Rows in display order after LoadRecentSearchedList sorts them; stays null until stored data
     * with a nonzero count exists, and getItemCount reports 0 rows while it is null.
     */
    protected ArrayList<PlaceSaved> mResultSavedPlaceList;

    private LayoutInflater mInflater;
    private PlaceSavedInterface mClickListener;

    private Context mContext;
    private Activity mActivity;

    /**
     * Must be implemented by the Activity passed to the constructor, which casts it to this type.
     */
    public interface PlaceSavedInterface {
        void onSavedPlaceClick(ArrayList<PlaceSaved> array, int clickedPosition);
    }

    //BannerAd
    public class PlaceSavedBannerAdViewHolder extends RecyclerView.ViewHolder {
        private AdView mAdView;
        private View mUnderLine;
        private AdRequest mAdRequest;

        /**
         * Requests a banner as soon as the holder is built, so each created holder loads its own
         * ad once; the ad and its underline are made visible only from onAdLoaded.
         */
        public PlaceSavedBannerAdViewHolder(View itemView) {
            super(itemView);

            mAdView = itemView.findViewById(R.id.place_saved_banner);
            mUnderLine = itemView.findViewById(R.id.view_underline);
            mAdRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener(){
                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    String error = loadAdError.toString();
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // clearAdapterAds can set mAdView to null, so a load that finishes after
                    // cleanup changes nothing.
                    if(mAdView != null){
                        mAdView.setVisibility(View.VISIBLE);
                        mUnderLine.setVisibility(View.VISIBLE);
                    }
                }
            });
            mAdView.loadAd(mAdRequest);//load banner ad
        }
    }

    public class PlaceViewHolder extends RecyclerView.ViewHolder {
        public ImageView mFrontIcon;
        public TextView mSavedPlaceName;
        public TextView mSavedPlaceAddress;
        public ImageView mBackIcon;

        public RelativeLayout mParentLayout;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            mParentLayout = itemView.findViewById(R.id.saved_place_view);
            mFrontIcon = itemView.findViewById(R.id.saved_place_front_icon);
            mSavedPlaceName = itemView.findViewById(R.id.saved_place_name);
            mSavedPlaceAddress = itemView.findViewById(R.id.saved_place_address);
            mBackIcon = itemView.findViewById(R.id.saved_place_back_icon);
        }
    }

    /**
     * One stored place; Gson builds instances through the no-arg constructor and fills the fields
     * by reflection, so these field names define the stored JSON shape.
     */
    public static class PlaceSaved {
        protected String placeID;
        protected LatLng placeLatLng;
        protected String placePrimaryText;
        protected String placeSecondaryText;
        protected int placeType;
        protected Date placeSavedDate;

        public PlaceSaved(){
            this.placeID = "";
            this.placeLatLng = null;
            this.placePrimaryText = "";
            this.placeSecondaryText = "";
            // -100 marks an entry made without a type.
            this.placeType = -100;
            this.placeSavedDate = null;
        }

        public Date getPlaceSavedDate(){
            return placeSavedDate;
        }

        public int getPlaceType () { return placeType; }

        public String getPrimaryText () {
            return placePrimaryText;
        }

        public String getSecondaryText () {
            return placeSecondaryText;
        }

        @NonNull
        @Override
        public String toString(){
            return placePrimaryText;
        }

        /**
         * cs1 and cs2 must be non-null because toString is called on them; the LatLng is copied,
         * and the saved date is set to the current time, which the date sort later uses.
         */
        public PlaceSaved (String pID, LatLng pLatLng, CharSequence cs1, CharSequence cs2, int type) {
            this.placeID = pID;
            this.placePrimaryText = cs1.toString();
            this.placeSecondaryText = cs2.toString();
            this.placeLatLng = pLatLng != null ? new LatLng(pLatLng.latitude, pLatLng.longitude) : null;
            this.placeType = type;
            this.placeSavedDate = Calendar.getInstance().getTime();
        }
    }

    /**
     * activity must implement PlaceSavedInterface or the cast throws ClassCastException; the list
     * is loaded here so the adapter has rows before its first layout.
     */
    public PlaceSavedAdapter(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mClickListener = (PlaceSavedInterface) mActivity;
        mAdViewHolderArray = new ArrayList<>();

        // Both branches set 0, so as written getItemViewType returns DEFAULT_VIEW_TYPE for every
        // position and getItemCount adds no banner rows.
        if(ImageButtonClickListener.clickCount_inApp800
                == Integer.parseInt(mContext.getResources().getString(R.string.gr_inapp_purchase_800))){
            MODULAR_NUM_OF_AD = 0;
        } else {
            MODULAR_NUM_OF_AD = 0;
        }
        LoadRecentSearchedList();
    }

    public interface checkAndSaveFinishListener {
        void samePlaceLatLng(LatLng isChanged);
    }

    //Saved a place in recent list acc searched DESC
    public static void CheckAndSaveSearchedPlace(PlaceSaved searchedPlace, int oldListIndex, checkAndSaveFinishListener mlistener) {
        // The existing list is parsed only when the stored count is nonzero and the JSON string is
        // not the "empty" default; otherwise a fresh list is started.
        mRecentSearchedTotalNumber = SharedPreference.read(SharedPreference.RECENT_SEARCHED_NUMBER, 0, 6);
        Type TT = new TypeToken<List<PlaceSaved>> (){}.getType();

        //Initialize recent saved array list
        ArrayList<PlaceSaved> resultSearchedList;

        LatLng needChange = null;
        if (mRecentSearchedTotalNumber != 0) {
            String recentSearchedList = SharedPreference.read(SharedPreference.RECENT_SEARCHED_LIST, "empty", 6);
            if(!recentSearchedList.equals("empty")){//Must make sure it's not empty ("empty" is the default)
                //Make value to List for modifying and saving
                resultSearchedList = (new Gson()).fromJson(recentSearchedList, TT);

                // Matching by placeID finds an earlier entry for the same place. Its stored LatLng
                // is reported to the listener as needChange and fills searchedPlace when the new
                // one has none, and its index replaces the oldListIndex passed in.
                for (int i = 0; i < resultSearchedList.size(); i++){
                    if(resultSearchedList.get(i).placeID != null && resultSearchedList.get(i).placeID.equals(searchedPlace.placeID)) {
                        needChange = resultSearchedList.get(i).placeLatLng;
                        if(searchedPlace.placeLatLng == null){
                            searchedPlace.placeLatLng = needChange;
                        }
                        oldListIndex = i;
                        break;
                    }
                }
            } else {
                resultSearchedList = new ArrayList<>();
            }
        } else {
            resultSearchedList = new ArrayList<>();
        }

        //Add new item to the index 0;
        if (oldListIndex < 0) {//new place
            resultSearchedList.add(0, searchedPlace);
        } else {//old place
            // Removing before inserting keeps one entry per place: a match at index 4 in a list of
            // 10 moves that place to index 0 and the list stays at 10. When no ID matched, the
            // caller's non-negative index is what gets removed.
            resultSearchedList.remove(oldListIndex);
            resultSearchedList.add(0, searchedPlace);
        }

        //Keep the 77 most recent places
        List<PlaceSaved> resultLast_List;
        // subList is a view bounded by min(77, size). A list of 78 after insertion keeps indices 0
        // to 76 and drops the oldest entry at the end, and Gson serializes the view directly.
        resultLast_List = resultSearchedList.subList(0, Math.min(TOTAL_NUMBER_OF_SAVED_PLACE, resultSearchedList.size()));

        //Save it again
        String SaveNewList = (new Gson()).toJson(resultLast_List);
        SharedPreference.write(SharedPreference.RECENT_SEARCHED_LIST, SaveNewList, 6);
        // The count is written with the list so later reads can skip parsing when it is 0.
        SharedPreference.write(SharedPreference.RECENT_SEARCHED_NUMBER, resultLast_List.size(), 6);

        if(mlistener != null){
            // needChange is null when no stored entry had the same placeID.
            mlistener.samePlaceLatLng(needChange);
        }
    }

    /**
     * Turns an adapter position into a list index by subtracting the banner rows before it. With a
     * spacing of 3, position 4 has one banner (position 3) before it, giving index 3; with a
     * spacing of 0, positions pass through unchanged.
     */
    private int getAdjustedPosition(int originalPosition){
        if(MODULAR_NUM_OF_AD == 0)return originalPosition;
        else return originalPosition - originalPosition / MODULAR_NUM_OF_AD;
    }

    public void LoadRecentSearchedList(){
        // When the count is 0 or the string is the "empty" default, mResultSavedPlaceList keeps
        // whatever it held before, including null.
        mRecentSearchedTotalNumber = SharedPreference.read(SharedPreference.RECENT_SEARCHED_NUMBER, 0, 6);
        Type TT = new TypeToken<List<PlaceSaved>> (){}.getType();

        if (mRecentSearchedTotalNumber != 0) {
            String recentSearchedList = SharedPreference.read(SharedPreference.RECENT_SEARCHED_LIST, "empty", 6);
            if(!recentSearchedList.equals("empty")){//Must make sure it's not empty ("empty" is the default)

                mResultSavedPlaceList = new Gson().fromJson(recentSearchedList, TT);

                // 1 selects alphabetical order by primary text; any other value sorts by saved
                // date, newest first.
                if(ImageButtonClickListener.clickCount_placeListSortMethod == 1){
                    Collections.sort(mResultSavedPlaceList, new Comparator<PlaceSaved>() {
                        @Override
                        public int compare(PlaceSaved P1, PlaceSaved P2) {
                            return P1.getPrimaryText().compareTo(P2.getPrimaryText());
                        }
                    });
                } else {//0
                    Collections.sort(mResultSavedPlaceList, new Comparator<PlaceSaved>() {
                        Date savedDate_L, savedDate_R;
                        @Override
                        public int compare(PlaceSaved P1, PlaceSaved P2) {
                            savedDate_L = P1.getPlaceSavedDate();
                            savedDate_R = P2.getPlaceSavedDate();
                            // An entry without a date is treated as equal to any other entry.
                            if(savedDate_L != null && savedDate_R != null){
                                return savedDate_R.compareTo(savedDate_L); //newest date first
                            } else {
                                return 0;
                            }
                        }
                    });
                }
            }
        }
    }

    protected void SortPlaceList (){
        // Reloads from storage instead of re-sorting in memory, so the full refresh picks up the
        // current sort setting and any saved changes.
        LoadRecentSearchedList();
        notifyDataSetChanged();
    }

    /**
     * Passes a pause to each banner created so far; resumeAdapterAds passes the matching resume.
     */
    protected void pauseAdapterAds() {
        if (mAdViewHolderArray != null && mAdViewHolderArray.size() > 0) {
            for (PlaceSavedBannerAdViewHolder temp : mAdViewHolderArray) {
                if(temp != null) temp.mAdView.pause();
            }
        }
    }

    protected void resumeAdapterAds() {
        if (mAdViewHolderArray != null && mAdViewHolderArray.size() > 0) {
            for (PlaceSavedBannerAdViewHolder temp : mAdViewHolderArray) {
                if(temp != null) temp.mAdView.resume();
            }
        }
    }

    /**
     * Detaches each banner from its parent, destroys it and drops the references, then empties the
     * holder list, so pause and resume do nothing until new banner holders are created.
     */
    protected void clearAdapterAds() {
        if (mAdViewHolderArray != null && mAdViewHolderArray.size() > 0) {
            mAdViewHolderArray.size();
            for (PlaceSavedBannerAdViewHolder temp : mAdViewHolderArray) {
                if(temp != null){
                    temp.mAdView.setEnabled(false);
                    temp.mAdView.setAdListener(null);
                    ((ViewGroup)temp.mAdView.getParent()).removeAllViews();
                    temp.mAdView.destroy();
                    temp.mAdView.setVisibility(View.GONE);
                    temp.mAdRequest = null;
                    temp.mAdView = null;
                }
            }
            mAdViewHolderArray.clear();
        }
    }

    /**
     * Empties only the in-memory list; storage is unchanged, and the next LoadRecentSearchedList
     * reloads it.
     */
    public void clearList (){
        if (mResultSavedPlaceList != null && mResultSavedPlaceList.size() > 0) {
            mResultSavedPlaceList.clear();
        }
    }

    /**
     * Indexes the list directly, so callers must pass a list index, not an adapter position that
     * counts banner rows.
     */
    public PlaceSaved getItem(int position) {
        return mResultSavedPlaceList.get(position);
    }

    @Override
    public int getItemCount() {
        if (mResultSavedPlaceList != null) {
            int ads = 0;
            // Example with spacing 3 and 10 places: (10 + 10/3) / 3 = (10 + 3) / 3 = 4 banner
            // rows, 14 rows in total. Lists no longer than the spacing get no banners.
            if(mResultSavedPlaceList.size() > 0 && MODULAR_NUM_OF_AD > 0 && mResultSavedPlaceList.size() > MODULAR_NUM_OF_AD){
                ads = (mResultSavedPlaceList.size() + mResultSavedPlaceList.size() / MODULAR_NUM_OF_AD) / MODULAR_NUM_OF_AD;
            }
            return mResultSavedPlaceList.size() + ads;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position){
        int type;
        // Position 0 is always a place row; with spacing 3, positions 3, 6 and 9 are banners.
        if(position == 0 || MODULAR_NUM_OF_AD <= 0) {
            type = DEFAULT_VIEW_TYPE;
        } else if(position % MODULAR_NUM_OF_AD == 0){
            type = BANNER_AD_VIEW_TYPE;
        } else {
            type = DEFAULT_VIEW_TYPE;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // NATIVE_AD_VIEW_TYPE and any other value have no case and return null.
        switch (viewType) {
            case BANNER_AD_VIEW_TYPE:
                View bannerAdView = mInflater.inflate(R.layout.show_saved_place_banner_ad, parent, false);
                PlaceSavedBannerAdViewHolder bannerAdViewHolder = new PlaceSavedBannerAdViewHolder(bannerAdView);
                // Recorded so the host can later pause, resume and destroy this banner.
                mAdViewHolderArray.add(bannerAdViewHolder);
                return bannerAdViewHolder;
            case DEFAULT_VIEW_TYPE:
                View savedPlaceView = mInflater.inflate(R.layout.show_saved_place, parent, false);
                return new PlaceViewHolder(savedPlaceView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder Holder, final int position) {
        // Banner rows need no binding, because their ad was requested when the holder was created.
        switch (Holder.getItemViewType()){
            case DEFAULT_VIEW_TYPE:
                final PlaceViewHolder placeViewHolder = (PlaceViewHolder)Holder;

                // Captured once at bind time and used by both click handlers after their 250 ms
                // delay.
                final int adjustedPosition = getAdjustedPosition(position);//Must set here for correct clicked position
                // Held by reference, so deletion removes this exact object even if indices have
                // shifted since binding.
                final PlaceSaved boundPlace = mResultSavedPlaceList.get(adjustedPosition);

                placeViewHolder.mSavedPlaceName.setText(mResultSavedPlaceList.get(adjustedPosition).placePrimaryText);
                placeViewHolder.mSavedPlaceAddress.setText(mResultSavedPlaceList.get(adjustedPosition).placeSecondaryText);

                placeViewHolder.mParentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mFrontIcon);
                        // Notify the Activity of the click
                        placeViewHolder.mFrontIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mClickListener.onSavedPlaceClick(mResultSavedPlaceList, adjustedPosition);
                            }
                        }, 250);
                    }
                });

                placeViewHolder.mBackIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mBackIcon);
                        placeViewHolder.mBackIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Removes the bound entry itself, since an earlier delete may have
                                // shifted or removed it before this runs.
                                if (mResultSavedPlaceList.remove(boundPlace)) {
                                    // The list is written back in its current display order, so
                                    // after a delete the stored order is the sorted order, and the
                                    // count is updated with it. Nothing is written when the entry
                                    // was already gone, for example after a double tap.
                                    SharedPreference.write(SharedPreference.RECENT_SEARCHED_LIST, (new Gson()).toJson(mResultSavedPlaceList), 6);
                                    SharedPreference.write(SharedPreference.RECENT_SEARCHED_NUMBER, mResultSavedPlaceList.size(), 6);
                                    // A full refresh is used because removing one place can also
                                    // shift the banner positions.
                                    notifyDataSetChanged();
                                }
                            }
                        }, 250);
                    }
                });
                break;
        }
    }
}
