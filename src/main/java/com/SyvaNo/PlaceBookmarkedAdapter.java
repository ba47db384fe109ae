/*
 * Keeps the saved place list for a RecyclerView. Entries are stored as one Gson JSON array in
 * SharedPreference under BOOKMARKED_PLACE_LIST, with its length under BOOKMARKED_PLACE_NUMBER. The
 * static CheckAndSaveBookmarkedPlace and initBookmarkHintPage write that store. The constructor
 * calls LoadBookmarkedList, which decodes it into mResultBookmarkedPlaceList and sorts it in
 * place. onBindViewHolder fills rows and sends taps to the hosting Activity through
 * PlaceBookmarkedInterface. The delete handler and the rename path through PlaceEditClickListener
 * change the in-memory list, rewrite the JSON and call notifyDataSetChanged. Banner rows are
 * spaced by MODULAR_NUM_OF_AD, and their holders are kept for pause, resume and teardown.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PlaceBookmarkedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final static private String TAG = "PlaceBookmarkedAdapter";

    /**
     * Package-private so EditSaveRunnable can pass them to PlaceSearchActivity.hideKeyboard after
     * a rename.
     */
    Activity mActivity;
    Context mContext;

    /**
     * The one list that rows index into and that the delete handler and EditSaveRunnable change
     * before rewriting storage. It stays null until LoadBookmarkedList finds stored JSON.
     */
    protected ArrayList<PlaceBookmarked> mResultBookmarkedPlaceList;
    private LayoutInflater mInflater;
    /**
     * The hosting Activity, cast in the constructor; it receives every row tap.
     */
    private PlaceBookmarkedInterface mClickListener;

    /**
     * Every banner holder made by onCreateViewHolder, so that pause, resume and clear can reach
     * their AdViews.
     */
    private ArrayList<PlaceBookmarkedBannerAdViewHolder> mAdViewHolderArray;

    /**
     * Type codes for PlaceBookmarked.placeType. HOME_PLACE and WORK_PLACE are also list indexes.
     * The negative codes are not indexes; favorites go after Home and Work, at WORK_PLACE+1.
     */
    protected static final int HOME_PLACE = 0;
    protected static final int WORK_PLACE = 1;
    protected static final int FAVORITE_PLACE = -1;
    protected static final int BOOKMARK_PLACE = -2;

    // promoted place
    protected static final int PROMOTE_PLACE = -3;

    // 附近加油/充電站地點
    protected static final int NEARBY_PLACE = -4;

    // 鄰近電動車充電站
    protected static final int ELECTRIC_CHARGER = -5;

    /**
     * Static, so it is shared by all adapters. It is refreshed from BOOKMARKED_PLACE_NUMBER on
     * each load or save, and a value of 0 triggers the default three-entry list.
     */
    protected static int mBookmarkedTotalNumber;

    // ad related ViewType
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private static final int BANNER_AD_VIEW_TYPE = 3;

    /**
     * getItemViewType treats a row as a banner when position % MODULAR_NUM_OF_AD equals this
     * remainder.
     */
    private static final int AD_MODULAR_NUM = 0;

    /**
     * Spacing of banner rows, where 0 means no ads. Only the constructor sets it, and since it is
     * static the value applies to every adapter instance.
     */
    private static int MODULAR_NUM_OF_AD = 0;

    /**
     * One saved place. Gson serializes its fields by name, so renaming a field changes the JSON
     * keys that are written and read back.
     */
    public static class PlaceBookmarked {
        // passing data between each map activity
        // also be used to save data as shared preference data format
        protected String placePrimaryText;
        protected String placeID;
        protected String placeSecondaryText;
        protected LatLng placeLatLng;
        protected int placeType;
        protected Date placeSavedDate;

        /**
         * No-arg constructor: every field starts null and the type starts at -100, which matches
         * none of the adapter's type codes.
         */
        public PlaceBookmarked(){
            placeID = null;
            placeLatLng = null;
            placePrimaryText = null;
            placeSecondaryText =null;
            placeType = -100;
            placeSavedDate = null;
        }

        public Date getPlaceSavedDate() {
            return placeSavedDate;
        }

        public int getPlaceType() {
            return placeType;
        }

        public String getPrimaryText(){
            return placePrimaryText;
        }

        @Override
        public String toString(){
            return placePrimaryText;
        }

        /**
         * Copies latlng into a new LatLng instead of keeping the caller's object. It stamps
         * placeSavedDate with the current time, which the date sort later orders by.
         */
        public PlaceBookmarked(String ID, LatLng latlng, String primaryText, String secondaryText, int type){
            placeID = ID;
            placePrimaryText = primaryText;
            placeSecondaryText = secondaryText;
            if(latlng!=null)
                placeLatLng = new LatLng(latlng.latitude, latlng.longitude);
            else
                placeLatLng = null;
            placeType = type;
            placeSavedDate = Calendar.getInstance().getTime();
        }
    }

    /**
     * Adds or replaces one place in storage, then shows a confirmation dialog. It loads the list,
     * creating the defaults when the count is 0 or no JSON exists. It drops earlier copies of the
     * same place beyond the home and work slots, places the new entry by placeType, and rewrites
     * both the JSON and the count. placeResult.placeID must be non-null whenever a list is already
     * stored.
     */
    public static void CheckAndSaveBookmarkedPlace(Activity activity, Context context, PlaceBookmarked placeResult, int placeType)
    {
        mBookmarkedTotalNumber = SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_NUMBER, 0, 6);
        ArrayList<PlaceBookmarked> placeResultList = new ArrayList<>();
        Type arrayListType = new TypeToken<List<PlaceBookmarked>>(){}.getType();

        // A count of 0 resets storage to the three default entries before the read below, so that
        // read finds them.
        if(mBookmarkedTotalNumber==0) // default value of BOOKMARKED_PLACE_NUMBER = 0
        {
            initBookmarkHintPage(activity);
        }

        // check saved Bookmarked place and delete
        String jsonString = SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_LIST, "empty", 6);

        if(!jsonString.equals("empty")){ //BOOKMARKED_PLACE_LIST is exist

            placeResultList = new Gson().fromJson(jsonString, arrayListType);

            // For the "SYMS_USER_REPOSITION" ID, earlier entries are matched by coordinates. Any
            // other ID is matched by ID.
            if(!placeResult.placeID.equals("SYMS_USER_REPOSITION")){
                // delete the same placeID
                for(int i=2; i < placeResultList.size(); i++)
                {
                    // The scan starts at index 2, so the home and work slots are never removed.
                    // Entries with a null ID, such as the default hints, are skipped.
                    if(placeResultList.get(i).placeID != null)
                    {
                        if(placeResultList.get(i).placeID.equals(placeResult.placeID))
                        {
                            placeResultList.remove(i);
                        }
                    }
                }
            }
            else{
                // delete the same latlng from "SYMS_USER_REPOSITION"
                for(int i=2; i < placeResultList.size(); i++)
                {
                    // LatLng.equals compares latitude and longitude values, so a copy made by the
                    // PlaceBookmarked constructor still matches.
                    LatLng originalLatLng = placeResultList.get(i).placeLatLng;
                    if(originalLatLng != null) {
                        if(originalLatLng.equals(placeResult.placeLatLng)) {
                            placeResultList.remove(i);
                        }
                    }
                }
            }
        }
        else{ //BOOKMARKED_PLACE_LIST not exist
            // init placeResultList when BOOKMARKED_PLACE_LIST not exist
            initBookmarkHintPage(activity);

            // initBookmarkHintPage has just written the defaults, so this second read returns the
            // three-entry list.
            jsonString = SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_LIST, "empty", 6);
            placeResultList = new Gson().fromJson(jsonString, arrayListType);
        }

        // store the latest place
        // Home & Work place
        if(placeType==HOME_PLACE||placeType==WORK_PLACE){
            // Home and work overwrite index 0 or 1 and keep the list length. For example,
            // WORK_PLACE (1) replaces the work slot.
            placeResultList.set(placeType, placeResult);
        }
        // Favorite place
        else if(placeType==FAVORITE_PLACE){
            // make favorite place after Home & Work place
            placeResultList.add(WORK_PLACE+1, placeResult);
        }
        // Bookmarked place
        else if(placeType==BOOKMARK_PLACE){
            // Bookmarks and promoted places are appended at the end; the sort in
            // LoadBookmarkedList decides where they are shown.
            placeResultList.add(placeResult);
        }
        // promote place
        else if(placeType==PROMOTE_PLACE){
            placeResultList.add(placeResult);
        }
        else{
            // Any other code is used directly as the list index to replace.
            placeResultList.set(placeType, placeResult);
        }

        // create Json string
        jsonString = new Gson().toJson(placeResultList);

        // write json string to local
        SharedPreference.write(SharedPreference.BOOKMARKED_PLACE_LIST, jsonString, 6);
        // The count is the final list size, so it includes the home and work slots. For example,
        // the three defaults plus one bookmark store 4.
        SharedPreference.write(SharedPreference.BOOKMARKED_PLACE_NUMBER, placeResultList.size(), 6);

        // showAlertDialog to notify user "Save Ok"
        // Home & Work place
        int saveTitle = R.string.bookmark_favorite_save_title;
        // The message is chosen by the same placeType cases as the insert above. saveContent
        // starts at 0, but every branch overwrites it.
        int saveContent = 0;
        if(placeType==HOME_PLACE){
            saveContent = R.string.home_save_content;
        }
        else if(placeType==WORK_PLACE){
            saveContent = R.string.work_save_content;
        }
        // Favorite place
        else if(placeType==FAVORITE_PLACE){
            saveContent = R.string.favorite_save_content;
        }
        // Bookmarked place
        else if(placeType==BOOKMARK_PLACE){
            saveContent = R.string.bookmark_save_content;
        }
        // Promote place
        else if(placeType==PROMOTE_PLACE){
            saveContent = R.string.bookmark_promote_save_content;
        }
        else{
            saveContent = R.string.bookmark_save_content;
        }

        // The dialog is skipped when the Activity is finishing; the list has already been written
        // by this point.
        if(!activity.isFinishing()) {
            cwoodGlobalMethod.infoDialog(activity, context, saveTitle, saveContent);
        }
    }

    /**
     * Maps an adapter position to a list index by subtracting the ad rows before it. With
     * MODULAR_NUM_OF_AD at 5, position 7 gives 7 - 7/5 = 6. With 0, the position is returned
     * unchanged.
     */
    private int getAdjustedPosition(int position){
        if(MODULAR_NUM_OF_AD == 0){
            //無廣告
            return position;
        }else{
            return (position - (position / MODULAR_NUM_OF_AD));
        }
    }

    /**
     * Rank used by both comparators: favorites 1, bookmarks and promoted places 2, and everything
     * else, including home and work, 0.
     */
    private static int sortGroup(PlaceBookmarked place){
        if (place.getPlaceType() == FAVORITE_PLACE) return 1;
        if (place.getPlaceType() == BOOKMARK_PLACE || place.getPlaceType() == PROMOTE_PLACE) return 2;
        return 0;
    }

    /**
     * Overwrites storage with three placeholder entries in index order home, work, favorites. They
     * use resource text, with null IDs and coordinates, and the stored count becomes 3. Callers
     * rely on indexes 0 and 1 existing afterward for the set calls and the bind code.
     */
    public static void initBookmarkHintPage(Activity activity){
        ArrayList<PlaceBookmarked> placeResultList = new ArrayList<>(3); //材料容器，規劃需要容納的個數
        Type arrayListType = new TypeToken<List<PlaceBookmarked>>(){}.getType();

        //init placeResultList when BOOKMARKED_PLACE_LIST not exist
        Resources resources = activity.getResources();

        String homeArg0 = resources.getString(R.string.home); //default layout place setting
        String homeArg1 = resources.getString(R.string.home_hint);
        PlaceBookmarked placeBookmarked0 = new PlaceBookmarked(null, null, homeArg0, homeArg1, HOME_PLACE);
        placeResultList.add(HOME_PLACE, placeBookmarked0);

        String workArg0 = resources.getString(R.string.work); //default layout place setting
        String workArg1 = resources.getString(R.string.home_hint);
        PlaceBookmarked placeBookmarked1 = new PlaceBookmarked(null, null, workArg0, workArg1, WORK_PLACE);
        placeResultList.add(WORK_PLACE, placeBookmarked1);

        String favoritesArg0 = resources.getString(R.string.favorites); //default layout place setting
        String favoritesArg1 = resources.getString(R.string.favorites_hint);
        PlaceBookmarked placeBookmarked2 = new PlaceBookmarked(null, null, favoritesArg0, favoritesArg1, FAVORITE_PLACE); // default layout place setting
        // The stored order is home, work, favorites.
        placeResultList.add(WORK_PLACE+1, placeBookmarked2);

        // create Json string
        String jsonString = new Gson().toJson(placeResultList);

        // write json string to local
        SharedPreference.write(SharedPreference.BOOKMARKED_PLACE_LIST, jsonString, 6);
        SharedPreference.write(SharedPreference.BOOKMARKED_PLACE_NUMBER, placeResultList.size(), 6);
    }

    /**
     * The Activity must implement PlaceBookmarkedInterface, or the cast throws ClassCastException.
     * The stored list is loaded here, so the adapter can bind at once.
     */
    public PlaceBookmarkedAdapter(Activity activity, Context context){

        mActivity = activity;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mClickListener = (PlaceBookmarkedInterface) mActivity;

        mAdViewHolderArray = new ArrayList<>();

        // handle banner ad
        final Resources resources = context.getResources();
        // Integer.parseInt throws NumberFormatException if this resource is not numeric. Both
        // outcomes set MODULAR_NUM_OF_AD to 0, so no banner rows are produced.
        if(ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(resources.getString(R.string.gr_inapp_purchase_800))){
            MODULAR_NUM_OF_AD = 0;
        }else{
            MODULAR_NUM_OF_AD = 0;
        }

        // 從shared_pref讀取地點資料
        LoadBookmarkedList();
    }

    /**
     * passType is the index into passPlaceResultList. clickButtonType is 0 for a tap on a row's
     * name or address, and 1 for the pencil on home or work.
     */
    public interface PlaceBookmarkedInterface {
        void onBookmarkedPlaceClick(ArrayList<PlaceBookmarked> passPlaceResultList, int passType, int clickButtonType);
    }


    /**
     * Decodes the stored JSON and sorts it in place by
     * ImageButtonClickListener.clickCount_placeListSortMethod: 1 sorts by name, and any other
     * value sorts by saved date, newest first. If no JSON is stored, it writes the defaults and
     * returns without replacing mResultBookmarkedPlaceList, which keeps its old value (null on the
     * first load).
     */
    public void LoadBookmarkedList() {

        mBookmarkedTotalNumber = SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_NUMBER, 0, 6);
        ArrayList<PlaceBookmarked> placeResultList;
        Type arrayListType = new TypeToken<List<PlaceBookmarked>>(){}.getType();

        //init placeResultList of SharedPrefer for new contributor
        if(mBookmarkedTotalNumber==0) // default value of BOOKMARKED_PLACE_NUMBER = 0
        {
            initBookmarkHintPage(mActivity);
        }


        String jsonString = SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_LIST, "empty", 6);


        //decode data
        if(!jsonString.equals("empty")) {
            // ensure getTime() after gson parsing
            Gson gson = new Gson();
            // Read as it is written, so placeSavedDate parses back into a Date for the date sort below.
            placeResultList = gson.fromJson(jsonString, arrayListType);
            // The field and the local name refer to one list, so the in-place sort below also
            // reorders the field.
            mResultBookmarkedPlaceList = placeResultList;
        }
        else {
            initBookmarkHintPage(mActivity);
            return;
        }

        // 前兩格常用地點依照使用者設定的列表順序出現
        if(ImageButtonClickListener.clickCount_placeListSortMethod == 1) { //alphabet
            // sort placeResultList by alphabet
            Collections.sort(placeResultList, new Comparator<PlaceBookmarked>() {
                // 收藏有順位
                @Override
                public int compare(PlaceBookmarked o1, PlaceBookmarked o2) {
                    // Other types come first, then favorites, then bookmarks and promoted places.
                    // Within favorites, and within bookmarks and promoted places, rows sort by name;
                    // other pairs compare 0. The primary text must be non-null for ranked pairs.
                    if (sortGroup(o1) != sortGroup(o2)) return sortGroup(o1) - sortGroup(o2);
                    // Collections.sort is stable. Rows that compare 0, such as home and work in
                    // rank 0, keep their stored order and stay at indexes 0 and 1.
                    if (o1.getPlaceType() == FAVORITE_PLACE && o2.getPlaceType() == FAVORITE_PLACE) {
                        // String.compareTo is case-sensitive by UTF-16 code unit, so "Zoo" sorts
                        // before "apple", because 'Z' is lower than 'a'.
                        return o1.getPrimaryText().compareTo(o2.getPrimaryText());
                    } else if ((o1.getPlaceType() == BOOKMARK_PLACE || o1.getPlaceType() == PROMOTE_PLACE) && (o2.getPlaceType() == BOOKMARK_PLACE || o2.getPlaceType() == PROMOTE_PLACE)) {
                        return o1.getPrimaryText().compareTo(o2.getPrimaryText());
                    }else {
                        return 0;
                    }
                }
            });
        }else{
            // 依照收藏日期排序
            // sort placeResultList by date
            Collections.sort(placeResultList, new Comparator<PlaceBookmarked>() {
                // Scratch fields reused across compare calls; each call overwrites both before
                // reading them.
                Date savedDate_L, savedDate_R;
                @Override
                public int compare(PlaceBookmarked o1, PlaceBookmarked o2) {
                    savedDate_L = o1.getPlaceSavedDate();
                    savedDate_R = o2.getPlaceSavedDate();

                    if (sortGroup(o1) != sortGroup(o2)) return sortGroup(o1) - sortGroup(o2);
                    if (o1.getPlaceType() == FAVORITE_PLACE && o2.getPlaceType() == FAVORITE_PLACE) {
                        // A missing date on either side compares 0 and leaves that pair in stored
                        // order.
                        if (savedDate_L != null && savedDate_R != null) {
                            // The arguments are reversed so newer dates come first: a place saved
                            // today sorts ahead of one saved a week earlier.
                            return savedDate_R.compareTo(savedDate_L);
                        } else {
                            return 0;
                        }

                    } else if ((o1.getPlaceType() == BOOKMARK_PLACE || o1.getPlaceType() == PROMOTE_PLACE) && (o2.getPlaceType() == BOOKMARK_PLACE || o2.getPlaceType() == PROMOTE_PLACE)) {
                        if (savedDate_L != null && savedDate_R != null) {
                            return savedDate_R.compareTo(savedDate_L);
                        } else {
                            return 0;
                        }
                    }else {
                        return 0;
                    }
                }
            });
        }
    }

    /**
     * Re-reads and re-sorts from storage so the current sort setting applies, then redraws every
     * row.
     */
    protected void SortPlaceList(){
        LoadBookmarkedList();
        notifyDataSetChanged();
    }

    /**
     * Tears down every tracked banner: it detaches the listener, empties the AdView's parent,
     * destroys the AdView and drops the references. It then empties the array, so later pause or
     * resume calls find no holders.
     */
    protected void clearAdapterAds(){
        if(mAdViewHolderArray!=null && mAdViewHolderArray.size()>0){

            int arrayHolderSize = mAdViewHolderArray.size();

            for(PlaceBookmarkedBannerAdViewHolder object : mAdViewHolderArray){
                if (object != null) {
                    object.mAdView.setEnabled(false);
                    object.mAdView.setAdListener(null);
                    ((ViewGroup) object.mAdView.getParent()).removeAllViews();
                    object.mAdView.destroy();
                    object.mAdView.setVisibility(View.GONE);
                    object.mAdRequest = null;
                    object.mAdView = null;
                }
            }
            mAdViewHolderArray.clear();
        }
    }

    /**
     * Empties the shared list in place. It does not notify the RecyclerView, so the caller must
     * refresh.
     */
    public void clearList(){
        if(mResultBookmarkedPlaceList!=null&&mResultBookmarkedPlaceList.size()>0)
            mResultBookmarkedPlaceList.clear();
    }

    /**
     * Indexes the list directly, without the ad offset that getAdjustedPosition applies.
     */
    public PlaceBookmarked getItem(int position){
        return mResultBookmarkedPlaceList.get(position);
    }

    @Override
    public int getItemCount() {
        // With ads on, the extra rows are (size + size/MODULAR_NUM_OF_AD) / MODULAR_NUM_OF_AD. For
        // example, 12 entries with a spacing of 5 give (12 + 2) / 5 = 2, for 14 rows. With spacing
        // 0 the count is the list size, and a null list gives 0.
        int itemCount = 0;

        if (mResultBookmarkedPlaceList != null) {
            if (mResultBookmarkedPlaceList.size() > 0 && MODULAR_NUM_OF_AD > 0 && mResultBookmarkedPlaceList.size() > MODULAR_NUM_OF_AD) {
                // Add one more item to the itemCount (+ mResultBookmarkedPlaceList.size() / MODULAR_NUM_OF_AD) for native ad
                itemCount = (mResultBookmarkedPlaceList.size() + (mResultBookmarkedPlaceList.size() / MODULAR_NUM_OF_AD)) / MODULAR_NUM_OF_AD;
            }
            return mResultBookmarkedPlaceList.size() + itemCount;
        } else {
            return itemCount;
        }

    }

    /**
     * Positions 0 and 1 are never banners, which keeps the home and work rows. From 2 on, every
     * position divisible by MODULAR_NUM_OF_AD is a banner; with 5, those are 5, 10 and so on. With
     * 0, only DEFAULT_VIEW_TYPE is returned.
     */
    @Override
    public int getItemViewType(int position) {
        // Banner Ad has a different view type
        if ((position > 1 && MODULAR_NUM_OF_AD > 0) && (position % MODULAR_NUM_OF_AD == AD_MODULAR_NUM)) {
            return BANNER_AD_VIEW_TYPE;
        } else {
            return DEFAULT_VIEW_TYPE;
        }
    }

    /**
     * Views of one place row, looked up once from show_bookmark_place so that binding only sets
     * content and listeners.
     */
    public class PlaceViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout mParentLayout;
        public ImageView mFrontIcon;
        public LinearLayout mBookmarkTextBlock;
        public TextView mBookmarkedPlaceName;
        public ImageView mEditBookmarkNameButton;
        public TextView mBookmarkedPlaceAddress;
        public ImageView mBackIcon;

        public PlaceViewHolder(View itemView){
            super(itemView);

            mParentLayout = itemView.findViewById(R.id.bookmark_place_view);
            mFrontIcon = itemView.findViewById(R.id.bookmark_front_icon);
            mBookmarkTextBlock = itemView.findViewById(R.id.bookmark_textBlock);
            mBookmarkedPlaceName = itemView.findViewById(R.id.bookmark_name);
            mEditBookmarkNameButton = itemView.findViewById(R.id.edit_bookmark_name);
            mBookmarkedPlaceAddress = itemView.findViewById(R.id.bookmark_address);
            mBackIcon = itemView.findViewById(R.id.bookmark_back_icon);
        }
    }

    /**
     * Builds an ad request and starts loading it when the holder is created. The AdView and
     * underline are made visible from onAdLoaded. The null check there covers a holder whose
     * mAdView clearAdapterAds has already dropped.
     */
    public class PlaceBookmarkedBannerAdViewHolder extends RecyclerView.ViewHolder{
        // ad view
        public AdView mAdView;
        public View mUnderLine;
        private AdRequest mAdRequest;

        public PlaceBookmarkedBannerAdViewHolder(View itemView) {
            super(itemView);

            mAdView = itemView.findViewById(R.id.place_bookmarked_banner);
            mUnderLine = itemView.findViewById(R.id.view_underline);
            mAdRequest = new AdRequest.Builder().build();

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Display the banner when ad is loaded.
                    if(mAdView!=null){
                        mAdView.setVisibility(View.VISIBLE);
                        mUnderLine.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    String errMsg = loadAdError.toString();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });

            mAdView.loadAd(mAdRequest);
        }
    }

    /**
     * Inflates by view type and records banner holders in mAdViewHolderArray for the lifecycle
     * calls. Any other type returns null, so getItemViewType may return only the two handled
     * types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        switch (viewType) {

            case DEFAULT_VIEW_TYPE:
                view = mInflater.inflate(R.layout.show_bookmark_place, parent, false);
                PlaceViewHolder myHolder = new PlaceViewHolder(view);
                return myHolder;
            case BANNER_AD_VIEW_TYPE:
                view = mInflater.inflate(R.layout.show_bookmarked_place_banner_ad, parent, false);
                PlaceBookmarkedBannerAdViewHolder viewHolder = new PlaceBookmarkedBannerAdViewHolder(view);
                mAdViewHolderArray.add(viewHolder);
                return viewHolder;
            default:
                return null;
        }
    }

    /**
     * For place rows, it maps the position to a list index, fills name and address, picks icons by
     * index and type, and installs four listeners. Banner rows need no binding, since their holder
     * loads its ad on creation.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int viewType = holder.getItemViewType();

        switch(viewType){

            case DEFAULT_VIEW_TYPE:

                final PlaceViewHolder placeViewHolder = (PlaceViewHolder) holder;
                // adjustedPosition and boundPlace are captured at bind time; the click handlers
                // use these values, not the holder's current position.
                final int adjustedPosition = getAdjustedPosition(position);
                final PlaceBookmarked boundPlace = mResultBookmarkedPlaceList.get(adjustedPosition);

                placeViewHolder.mBookmarkedPlaceName.setText(mResultBookmarkedPlaceList.get(adjustedPosition).placePrimaryText);
                placeViewHolder.mBookmarkedPlaceAddress.setText(mResultBookmarkedPlaceList.get(adjustedPosition).placeSecondaryText);

                // change icon corresponding to the PlaceType, home, work, favorites layout
                if (adjustedPosition == 0) {
                    // Indexes 0 and 1 are the fixed home and work slots: they get a pencil as the
                    // back icon and no rename button.
                    placeViewHolder.mFrontIcon.setImageResource(R.drawable.home);
                    placeViewHolder.mBackIcon.setImageResource(R.drawable.pencil);
                    placeViewHolder.mEditBookmarkNameButton.setVisibility(View.GONE);

                } else if (adjustedPosition == 1) {
                    placeViewHolder.mFrontIcon.setImageResource(R.drawable.work);
                    placeViewHolder.mBackIcon.setImageResource(R.drawable.pencil);
                    placeViewHolder.mEditBookmarkNameButton.setVisibility(View.GONE);

                } else {
                    // Every other row gets rename and delete, and an unrecognized type falls back
                    // to the bookmark icon.
                    placeViewHolder.mEditBookmarkNameButton.setVisibility(View.VISIBLE);
                    int placeType = mResultBookmarkedPlaceList.get(adjustedPosition).getPlaceType();
                    if(placeType == PROMOTE_PLACE){
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.promote_place);
                        placeViewHolder.mBackIcon.setImageResource(R.drawable.delete);

                    }else if(placeType == BOOKMARK_PLACE){
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.bookmark);
                        placeViewHolder.mBackIcon.setImageResource(R.drawable.delete);
                    }else if(placeType == FAVORITE_PLACE){
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.favorites);
                        placeViewHolder.mBackIcon.setImageResource(R.drawable.delete);
                    }else{
                        placeViewHolder.mFrontIcon.setImageResource(R.drawable.bookmark);
                        placeViewHolder.mBackIcon.setImageResource(R.drawable.delete);
                    }
                }

                // listen each card
                placeViewHolder.mBookmarkedPlaceName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mFrontIcon);
                        // The 250 ms delay lets the icon animation play first. The Activity then
                        // receives the full list, this row's index and button type 0.
                        placeViewHolder.mFrontIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mClickListener.onBookmarkedPlaceClick(mResultBookmarkedPlaceList, adjustedPosition, 0);
                            }
                        }, 250);
                    }
                });

                // listen each card
                placeViewHolder.mBookmarkedPlaceAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mFrontIcon);
                        placeViewHolder.mFrontIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mClickListener.onBookmarkedPlaceClick(mResultBookmarkedPlaceList, adjustedPosition, 0);
                            }
                        }, 250);
                    }
                });

                // listen edit btn
                placeViewHolder.mEditBookmarkNameButton.setOnClickListener(new PlaceEditClickListener(this, placeViewHolder, adjustedPosition));

                // listen delete or pencil
                placeViewHolder.mBackIcon.setOnClickListener(new View.OnClickListener() {
                    // Branches on the raw position captured at bind time. Below 2, it calls back
                    // with button type 1 to edit home or work; otherwise it deletes the bound
                    // entry after the animation.
                    @Override
                    public void onClick(View v) {

                        // listen pencil
                        if (position < 2) {
                            // Home & Work place
                            animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mBackIcon);
                            placeViewHolder.mBackIcon.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mClickListener.onBookmarkedPlaceClick(mResultBookmarkedPlaceList, position, 1);
                                }
                            }, 250);

                            // listen delete
                        } else {
                            // Bookmarked place or Favorite place
                            animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mBackIcon);
                            placeViewHolder.mBackIcon.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Needs more than two entries so home and work stay. The bound
                                    // entry itself is removed, since the list can change during the delay.
                                    if (mResultBookmarkedPlaceList.size() > 2 && mResultBookmarkedPlaceList.remove(boundPlace)) {

                                        // use SharedPreference
                                        String jsonString = new Gson().toJson(mResultBookmarkedPlaceList);
                                        // The JSON and the count are written together, so the next
                                        // load's count check sees the new size.
                                        SharedPreference.write(SharedPreference.BOOKMARKED_PLACE_LIST, jsonString, 6);
                                        SharedPreference.write(SharedPreference.BOOKMARKED_PLACE_NUMBER, mResultBookmarkedPlaceList.size(), 6);

                                        // Rebinding every row also refreshes the indexes captured
                                        // by the other rows' listeners, which shift after a
                                        // removal.
                                        notifyDataSetChanged();
                                    }
                                }
                            }, 250);
                        }
                    }
                });
                break;
            case BANNER_AD_VIEW_TYPE:
                break;
            default:
                break;
        }
    }

    /**
     * Pauses each tracked banner's AdView. After clearAdapterAds the array is empty, so this does
     * nothing.
     */
    protected void pauseAdapterAds(){
        if(mAdViewHolderArray!=null && mAdViewHolderArray.size()>0){

            for(PlaceBookmarkedBannerAdViewHolder object : mAdViewHolderArray){
                if (object != null) {
                    object.mAdView.pause();
                }
            }
        }
    }

    /**
     * Resumes each tracked banner's AdView; like pause, it reaches only holders still in the
     * array.
     */
    protected void resumeAdapterAds() {
        if(mAdViewHolderArray!=null && mAdViewHolderArray.size()>0){

            for(PlaceBookmarkedBannerAdViewHolder object : mAdViewHolderArray){
                if (object != null) {
                    object.mAdView.resume();
                }
            }
        }
    }
}
