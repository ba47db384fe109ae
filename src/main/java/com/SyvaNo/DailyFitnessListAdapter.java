/*
 * Shows the saved daily fitness records as a RecyclerView list and inserts a banner ad row at a
 * fixed spacing, unless that spacing is zero. Records are kept in SharedPreference as a Gson JSON
 * list plus a count: LoadWalkPathList reads them and sorts them newest first, and
 * SaveAndReloadAndSortPathList writes them back and reloads. Ad rows shift positions, so each bind
 * maps the adapter position to a list index through getAdjustedPosition before it reads
 * mWalkPathList. Taps on a card, its trash icon or its title edit icon play an animation, then act
 * 250 ms later by reporting through WalkPathClickListener or by rewriting the stored list.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

public class DailyFitnessListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "DailyFitnessAdapter";

    /**
     * Chooses which service indicator each card shows, and is sent along with card taps. A value
     * of 1 or 2 picks the first or second indicator; any other value, including the initial 0,
     * picks the third.
     */
    private int mFitnessServiceNumber;

    /**
     * Records in display order, newest first after a load. Other classes in this package read and
     * edit it directly. It stays null until a stored JSON list has been parsed.
     */
    protected ArrayList<WalkPathElement> mWalkPathList;
    /**
     * Stored record count, read on each load. It is static, so all adapter instances share it.
     */
    private static int mWalkPathTotalNumber = 0;

    /**
     * Most records SaveAndReloadAndSortPathList writes out; entries beyond this count, in the
     * list's current order, are not saved.
     */
    private static final int TOTAL_NUMBER_OF_FITNESS_DATA = 77;
    private final int TOTAL_WALK_RECORD_SERVICE_NUMBER = 3;
    private final int TOTAL_STEP_RECORD_SERVICE_NUMBER = 4;


    Activity mActivity;
    Context mContext;
    /**
     * Same object as this; SaveEditedTitleRunnable calls notifyDataSetChanged through it.
     */
    RecyclerView.Adapter mThis;
    private LayoutInflater mInflater;
    private WalkPathClickListener mWPMan;
    /**
     * Created only when the activity is not finishing; otherwise it stays null.
     */
    private Toast mToast;

    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private static final int BANNER_AD_VIEW_TYPE = 3;
    /**
     * Spacing of ad rows: every adapter position above 1 that is a multiple of this value shows a
     * banner, and 0 turns ads off. It is static, so the value the constructor picks applies to
     * every instance.
     */
    private static int MODULAR_NUM_OF_AD = 5;

    /**
     * Every banner holder created by onCreateViewHolder, kept so that clearAdapterAds can destroy
     * their ad views.
     */
    private ArrayList<WalkPathBannerAdViewHolder> mAdViewHolderArray;
    /**
     * View onto the first TOTAL_NUMBER_OF_FITNESS_DATA entries of mWalkPathList, backed by that
     * list; used only to build the saved JSON.
     */
    private List<WalkPathElement> mWalkPathSubList;

    /**
     * The ad spacing is chosen here, before the first load. LoadWalkPathList can call
     * wpMan.walkPathListNeedUpdate synchronously during construction when nothing is stored, so
     * the listener must be ready to take calls by then.
     */
    public DailyFitnessListAdapter(Activity activity, Context context, WalkPathClickListener wpMan){
        mThis = this;
        mActivity = activity;
        mContext = context;
        mWPMan = wpMan;

        if(!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 123);
        }

        mInflater = LayoutInflater.from(mContext);
        mFitnessServiceNumber = 0;

        mAdViewHolderArray = new ArrayList<>();

        // Ads are turned off when the purchase click counter equals the integer held in the
        // gr_inapp_purchase_800 string resource; parseInt throws if that string is not a number.
        if(ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mContext.getResources().getString(R.string.gr_inapp_purchase_800))){
            MODULAR_NUM_OF_AD = 0; //no ads after the in-app purchase
        } else {
            MODULAR_NUM_OF_AD = 5;
        }

        LoadWalkPathList();
    }

    /**
     * True only for 0 through size minus 1. It guards reads that use an index captured at bind
     * time, which may no longer match the list.
     */
    protected boolean IsIndexInBound(int index){
        if ((index > -1)&&(index < mWalkPathList.size()))
            return true;
        else
            return false;
    }

    /**
     * Reloads mWalkPathList from storage. It asks the listener for fresh data when nothing is
     * stored, when reading fails, or when the newest record is not from today. The stored count
     * decides whether the JSON is read at all, so a count of zero skips parsing even if a list
     * string exists.
     */
    public void LoadWalkPathList() {
        mWalkPathTotalNumber = SharedPreference.read(SharedPreference.WALK_PATH_NUMBER, 0, 7);

        // The anonymous TypeToken subclass keeps the generic List<WalkPathElement> type that
        // erasure would drop, so Gson builds WalkPathElement objects and not maps.
        Type listType = new TypeToken<List<WalkPathElement>>() {
        }.getType();

        if (mWalkPathTotalNumber != 0) {
            try {
                String listString = SharedPreference.read(SharedPreference.WALK_PATH_LIST, "empty", 7);
                // A missing key returns the "empty" default, and mWalkPathList then keeps whatever
                // it held before.
                if (!listString.equals("empty")) {
                    Gson gson = new Gson();
                    mWalkPathList = gson.fromJson(listString, listType);
                }

                //Sort all elements by date, newest first.
                Collections.sort(mWalkPathList, new Comparator() {
                    Date fitDate_L;
                    Date fitDate_R;
                    // The raw Comparator calls this Object version, which casts both arguments and
                    // forwards them to the typed overload below.
                    public int compare(Object o1, Object o2) {
                        return compare((WalkPathElement) o1, (WalkPathElement) o2);
                    }
                    // Compares fitnessDate in reverse so later dates come first. A record with a
                    // null date compares equal to anything, so its place in the order is not
                    // defined.
                    public int compare(WalkPathElement p1, WalkPathElement p2) {
                        fitDate_L = p1.getFitnessDate();
                        fitDate_R = p2.getFitnessDate();
                        if(fitDate_L!=null&&fitDate_R!=null)
                            return p2.getFitnessDate().compareTo(p1.getFitnessDate());
                        else
                            return 0;
                    }
                } );

                // Handler() binds to the calling thread's Looper, so this check runs on that
                // thread 430 ms later and sees the list as it is then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //request an update when the newest entry is from an earlier day
                        Calendar calendar = Calendar.getInstance();
                        long currentMillis = calendar.getTimeInMillis();
                        long lastDayMillis = mWalkPathList.get(0).getFitnessDate().getTime();
                        // Whole days between now and the newest record, truncated: 30 hours gives
                        // 1 and 23 hours gives 0.
                        int elapsedDays = (int) ((currentMillis - lastDayMillis) / (1000 * 60 * 60 * 24));
                        calendar.setTimeInMillis(currentMillis);
                        // Day of month catches a record from the previous day that is under 24
                        // hours old: 23:00 on day 3 checked at 08:00 on day 4 gives elapsedDays 0,
                        // but the days 3 and 4 differ.
                        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                        calendar.setTimeInMillis(lastDayMillis);
                        int lastDay = calendar.get(Calendar.DAY_OF_MONTH);

                        if(elapsedDays > 0){
                        if (mWPMan != null) {
                            mWPMan.walkPathListNeedUpdate();
                        }}
                        else if (currentDay != lastDay) {
                            if (mWPMan != null) {
                                mWPMan.walkPathListNeedUpdate();
                            }
                        }

                    }
                }, 430);

            } catch (Exception e) {
                // Any exception while reading, parsing or sorting falls back to an update request.
                // This includes sorting a list that is still null.
                if (mWPMan != null) {
                    mWPMan.walkPathListNeedUpdate();
                }
            }
        } else {
            // No stored records, so the listener is asked to supply data.
            if (mWPMan != null) {
                mWPMan.walkPathListNeedUpdate();
            }
        }
    }

    protected void UpdateTodayFitData(){
    }


    /**
     * Saves at most the first TOTAL_NUMBER_OF_FITNESS_DATA records in their current order, then
     * reloads so the list is read back from storage and sorted newest first. The count written is
     * mWalkPathList.size() before trimming.
     */
    protected void SaveAndReloadAndSortPathList(){
        mWalkPathSubList = mWalkPathList.subList(0, Math.min(TOTAL_NUMBER_OF_FITNESS_DATA, mWalkPathList.size()));
        Gson gson = new Gson();
        String listString = gson.toJson(mWalkPathSubList);
        SharedPreference.write(SharedPreference.WALK_PATH_LIST, listString, 7);
        SharedPreference.write(SharedPreference.WALK_PATH_NUMBER, mWalkPathList.size(), 7);

        LoadWalkPathList();
        // LoadWalkPathList can replace mWalkPathList, so the notify comes after it.
        notifyDataSetChanged();
    }


    /**
     * Detaches and destroys every tracked banner ad view, then empties the tracking list. The
     * holders are left with a null mAdView, and their onAdLoaded guard then skips them.
     */
    protected void clearAdapterAds(){
        if (mAdViewHolderArray != null) {
            if (!mAdViewHolderArray.isEmpty()) {
                int arraySize = mAdViewHolderArray.size();
                for (WalkPathBannerAdViewHolder adViewHolder : mAdViewHolderArray) {
                    if (adViewHolder != null) {
                        adViewHolder.mAdView.setAdListener(null);
                        adViewHolder.mAdView.destroy();
                        adViewHolder.mAdView.setVisibility(View.GONE);
                        adViewHolder.mAdRequest = null;
                        adViewHolder.mAdView = null;
                    }
                }
                mAdViewHolderArray.clear();
            }
        }
    }

    /**
     * Empties the list in place without notifying the adapter; a null list is left null.
     */
    public void clearList(){
        if (mWalkPathList != null) {
            if (!mWalkPathList.isEmpty()) {
                mWalkPathList.clear();
            }
        }
    }

    /**
     * Turns an adapter position into a list index by subtracting the ad rows that come before it.
     * With spacing 5, position 7 minus 7/5=1 gives index 6, and position 11 minus 2 gives 9. With
     * spacing 0 there are no ad rows, so the position is returned unchanged.
     */
    protected int getAdjustedPosition(int position) {
        if (MODULAR_NUM_OF_AD == 0) {
            return position;
        } else {
            return position - position / MODULAR_NUM_OF_AD;
        }
    }

    /**
     * Takes a list index, not an adapter position; when ads are on, convert with
     * getAdjustedPosition first.
     */
    public WalkPathElement getItem(int position){
        return mWalkPathList.get(position);
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;

        if (mWalkPathList != null){
            // Ad rows are added only when the list is longer than the spacing. With size 12 and
            // spacing 5, (12-2)/4=2 ad rows at positions 5 and 10, giving 14 rows in total.
            if(!mWalkPathList.isEmpty() && MODULAR_NUM_OF_AD > 0 && mWalkPathList.size() > MODULAR_NUM_OF_AD) {
                itemCount = (mWalkPathList.size() - 2) / (MODULAR_NUM_OF_AD - 1);
            }
            // Without ads, or with a list no longer than the spacing, this is just the list size.
            return mWalkPathList.size() + itemCount;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is a multiple of every spacing, so the position > 1 test keeps the first row
        // a record. The spacing > 0 test short-circuits, so the modulo never divides by zero when
        // ads are off.
        if(position > 1 && MODULAR_NUM_OF_AD > 0 && position % MODULAR_NUM_OF_AD == 0){
            return BANNER_AD_VIEW_TYPE;
        } else {
            return DEFAULT_VIEW_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Ad rows need no binding, because the banner holder starts loading its ad in its own
        // constructor.
        int viewType = viewHolder.getItemViewType();
        switch (viewType) {
            case NATIVE_AD_VIEW_TYPE:
            case BANNER_AD_VIEW_TYPE:
                break;

            default: {
                WalkPathViewHolder walkPathViewHolder = (WalkPathViewHolder)viewHolder;
                // The listeners below capture this index, so a later tap acts on the index the row
                // had when it was last bound.
                int adjustedPosition = getAdjustedPosition(position);

                //walkTitle
                walkPathViewHolder.mWalkTitle.setText(mWalkPathList.get(adjustedPosition).walkTitle);
                walkPathViewHolder.mWalkTitleEditButton.setOnClickListener(new EditTitleClickListener(this,
                        walkPathViewHolder, adjustedPosition));

                //duration
                Duration duration = Duration.ofMillis(mWalkPathList.get(adjustedPosition).duration);
                // Splits the stored milliseconds into clock parts: 3,725,000 ms shows as 01:02:05.
                long hours = duration.toHoursPart();
                long minutes = duration.toMinutesPart();
                long seconds = duration.toSecondsPart();

                String durationString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                walkPathViewHolder.mWalkDurationTV.setText(durationString);

                //distance
                int walkDistance = mWalkPathList.get(adjustedPosition).distance;
                String distanceString;
                // A value of 1 selects miles: 1752 m shows as 1.1 miles here and as 1.75 Km in the
                // other branch.
                if(ImageButtonClickListener.clickCount_metric == 1) {//1 mile = 1609.344 meter
                    distanceString = String.format("%.1f miles",walkDistance*0.0006213712f);
                }else {//metric
                    distanceString = String.format("%.2f Km", walkDistance/1000.0f);
                }
                walkPathViewHolder.mWalkDistanceTV.setText(distanceString);

                //steps
                int walkSteps = mWalkPathList.get(adjustedPosition).steps;
                String stepString;
                stepString = walkSteps + " Steps";
                walkPathViewHolder.mWalkStepsTV.setText(stepString);

                //calories
                int calories = mWalkPathList.get(adjustedPosition).calories;
                String caloriesString;
                caloriesString = calories + " Kcal";
                walkPathViewHolder.mWalkCaloriesTV.setText(caloriesString);

                //Indicator
                if (mFitnessServiceNumber == 1) {
                    walkPathViewHolder.mServiceIndicator_Container_0.setVisibility(View.VISIBLE);
                    walkPathViewHolder.mServiceIndicator_Container_1.setVisibility(View.GONE);
                    walkPathViewHolder.mServiceIndicator_Container_2.setVisibility(View.GONE);

                } else if (mFitnessServiceNumber == 2) {
                    walkPathViewHolder.mServiceIndicator_Container_0.setVisibility(View.GONE);
                    walkPathViewHolder.mServiceIndicator_Container_1.setVisibility(View.VISIBLE);
                    walkPathViewHolder.mServiceIndicator_Container_2.setVisibility(View.GONE);

                } else {        //any other service number
                    walkPathViewHolder.mServiceIndicator_Container_0.setVisibility(View.GONE);
                    walkPathViewHolder.mServiceIndicator_Container_1.setVisibility(View.GONE);
                    walkPathViewHolder.mServiceIndicator_Container_2.setVisibility(View.VISIBLE);
                }

                // Tapping the card sends this record's values and the current service number to
                // the listener once the 250 ms animation has finished.
                walkPathViewHolder.mClickableBlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        animateHelper.ClickIconScaleUpDownAlpha(walkPathViewHolder.mClickableBlock, 0.93f, 1.0f, 10L, 100L);

                        //wait until the animation ends
                        walkPathViewHolder.mClickableBlock.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If the list was emptied in the meantime, for example by
                                // clearList, the tap does nothing.
                                if (!mWalkPathList.isEmpty()) {
                                    String cardString = mWalkPathList.get(adjustedPosition).walkTitle;
                                    long duration = mWalkPathList.get(adjustedPosition).duration;
                                    int walkDistance = mWalkPathList.get(adjustedPosition).distance;
                                    int walkSteps = mWalkPathList.get(adjustedPosition).steps;
                                    int walkCalories = mWalkPathList.get(adjustedPosition).calories;
                                    // The epoch day, the x value of this day's chart entries.
                                    int todayDate = DailyFitnessInfoManager.epochDay(mWalkPathList.get(adjustedPosition).getFitnessDate());

                                    if (mWPMan != null) {
                                        mWPMan.walkPathClicked(cardString, duration, walkDistance,
                                                walkSteps, walkCalories, todayDate, mFitnessServiceNumber);
                                    }
                                }
                            }
                        }, 250); //animation ends
                    }
                });

                // The record is read at tap time but removed after the animation, so the removal
                // targets that object and not whatever sits at the index 250 ms later.
                walkPathViewHolder.mTrashButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        animateHelper.ClickIconScaleUpDownAlpha(walkPathViewHolder.mTrashButton);
                        // An index past the end yields null, and the delayed step then does
                        // nothing.
                        final WalkPathElement removedElement = IsIndexInBound(adjustedPosition) ? mWalkPathList.get(adjustedPosition) : null;
                        //wait until the animation ends
                        walkPathViewHolder.mTrashButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // remove returns false when the same object is already gone, for
                                // example after a double tap, so nothing is saved twice.
                                if (removedElement != null && mWalkPathList.remove(removedElement)) {
                                    // Removes the element taken at tap time and then saves the whole list
                                    // and its size. No 77-entry cap is applied here.
                                    Gson updateGson = new Gson();
                                    String updateListString = updateGson.toJson(mWalkPathList);
                                    SharedPreference.write(SharedPreference.WALK_PATH_LIST, updateListString, 7);
                                    SharedPreference.write(SharedPreference.WALK_PATH_NUMBER, mWalkPathList.size(), 7);
                                    // Rebinds every row, which also refreshes the indices captured
                                    // by the listeners.
                                    notifyDataSetChanged();
                                }

                            }
                        }, 250); //animation ends

                    }
                });

                }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;

        // Banner holders are recorded in mAdViewHolderArray for clearAdapterAds; record holders
        // are not tracked.
        switch (viewType) {
            case BANNER_AD_VIEW_TYPE:
            {
                view = mInflater.inflate(R.layout.show_saved_walk_banner_ad, viewGroup, false);
                WalkPathBannerAdViewHolder walkPathBannerAdViewHolder = new WalkPathBannerAdViewHolder(view);
                mAdViewHolderArray.add(walkPathBannerAdViewHolder);
                return walkPathBannerAdViewHolder;
            }
            default: {
                view = mInflater.inflate(R.layout.show_saved_walk, viewGroup, false);
                return new WalkPathViewHolder(view);
            }
        }

    }

    /**
     * Stores the service number and rebinds every row, so both the indicators and the number sent
     * with card taps change.
     */
    protected void serviceTypeChanged(int fitnessServiceNumber){
        mFitnessServiceNumber = fitnessServiceNumber;
        notifyDataSetChanged();
    }


    /**
     * Looks up the card's views once per holder. The lookups are nested, so each id must sit
     * inside the view it is searched from: the stat blocks and title inside walk_clickable_block,
     * which sits inside walk_element_view.
     */
    public class WalkPathViewHolder extends RecyclerView.ViewHolder{

        //title edit
        private TextView mWalkTitle;
        ImageView mWalkTitleEditButton;

        //general items
        private TextView mWalkDurationTV;
        private TextView mWalkDistanceTV;
        private TextView mWalkStepsTV;
        private TextView mWalkCaloriesTV;

        //card button
        private ImageView mVideoCam;
        private ImageView mUploadYoutube;
        private ImageView mTrashButton;

        //data type indicator
        private LinearLayout mServiceIndicator_Container_0;
        private LinearLayout mServiceIndicator_Container_1;
        private LinearLayout mServiceIndicator_Container_2;

        private RelativeLayout mParentLayout;
        private RelativeLayout mClickableBlock;
        private LinearLayout mWalkDurationBlock;
        private LinearLayout mWalkDistanceBlock;
        private LinearLayout mWalkStepsBlock;
        private LinearLayout mWalkCaloriesBlock;

        public WalkPathViewHolder(View view){
            super(view);

            mParentLayout = view.findViewById(R.id.walk_element_view);
            mClickableBlock = mParentLayout.findViewById(R.id.walk_clickable_block);

            mWalkDurationBlock = mClickableBlock.findViewById(R.id.walk_duration_block);
            mWalkDistanceBlock = mClickableBlock.findViewById(R.id.walk_distance_block);
            mWalkStepsBlock = mClickableBlock.findViewById(R.id.walk_steps_block);
            mWalkCaloriesBlock = mClickableBlock.findViewById(R.id.walk_calories_block);

            mWalkTitle = mClickableBlock.findViewById(R.id.walk_title);
            mWalkTitleEditButton = mParentLayout.findViewById(R.id.walk_title_edit_button);

            mWalkDurationTV = mWalkDurationBlock.findViewById(R.id.walk_total_duration);
            mWalkDistanceTV = mWalkDistanceBlock.findViewById(R.id.walk_total_distance);
            mWalkStepsTV = mWalkStepsBlock.findViewById(R.id.walk_total_steps);
            mWalkCaloriesTV = mWalkCaloriesBlock.findViewById(R.id.walk_calories_expended);

            mVideoCam = mParentLayout.findViewById(R.id.walk_cam_back_icon);
            mUploadYoutube = mParentLayout.findViewById(R.id.walk_youtube_upload_icon);
            mTrashButton = mParentLayout.findViewById(R.id.walk_trash_back_icon);   //to delete card

            mServiceIndicator_Container_0 = mParentLayout.findViewById(R.id.walk_record_service_indicator_0_container);
            mServiceIndicator_Container_1 = mParentLayout.findViewById(R.id.walk_record_service_indicator_1_container);
            mServiceIndicator_Container_2 = mParentLayout.findViewById(R.id.walk_record_service_indicator_2_container);
        }
    }

    /**
     * Builds its request and starts loading as soon as the holder is created, so an ad loads once
     * per holder and not once per bind. The ad view and underline are set visible only after an ad
     * loads.
     */
    public class WalkPathBannerAdViewHolder extends RecyclerView.ViewHolder {
        private AdView mAdView;
        private View mUnderLine;
        private AdRequest mAdRequest;

        public WalkPathBannerAdViewHolder(View view) {
            super(view);
            mAdView = (AdView)view.findViewById(R.id.saved_walk_banner);
            mUnderLine = (View)view.findViewById(R.id.walk_view_underline);

            mAdRequest = new AdRequest.Builder().build();

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    adError.toString();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                    //Called when an ad finishes loading and is about to be displayed
                    super.onAdLoaded();
                    // Skips the update if clearAdapterAds has already nulled the view.
                    if (mAdView != null) {
                        mAdView.setVisibility(View.VISIBLE);
                        mUnderLine.setVisibility(View.VISIBLE);
                    }
                }
            });
            mAdView.loadAd(mAdRequest);
        }
    }

    /**
     * In walkPathClicked, date is the epoch day (the chart's x), and duration is in milliseconds.
     */
    public interface WalkPathClickListener {
        void walkPathClicked(String walkPath, long duration/*ms*/, int distance, int steps, int calories, int date, int fitnessServiceNumber);
        void walkPathListNeedUpdate();
    }

    /**
     * Gson stores each field under its field name, so renaming or retyping a field breaks the
     * reading of records saved earlier. Gson creates instances through the no-argument
     * constructor, so a field missing from the stored JSON keeps the placeholder value set there.
     */
    public static class WalkPathElement {
        protected String walkTitle;
        protected long duration;
        protected int distance;
        protected int steps;
        protected int calories;
        protected Date fitnessDate;
        
        /**
         * Placeholder values, with fitnessDate set to the moment of construction.
         */
        public WalkPathElement(){
            this.walkTitle = "2025. 14. Jan. TUE";
            this.duration = 10000L;
            this.distance = 1752;
            this.steps = 6732;
            this.calories = 800;

            this.fitnessDate = Calendar.getInstance().getTime(); //uses default system timezone
        }

        public void SetWalkPathTitle(String path) {
            this.walkTitle = path;
        }

        public int getCalories() {
            return calories;
        }

        public int getDistance() {
            return distance;
        }

        public long getDuration() {
            return duration;
        }

        public Date getFitnessDate() {
            return fitnessDate;
        }

        public int getSteps() {
            return steps;
        }

        public String getWalkTitle() {
            return walkTitle;
        }

        @Override
        public String toString() {
            return this.walkTitle;
        }

        /**
         * A null fitnessDate is accepted; the sort comparator then treats the record as equal to
         * every other.
         */
        public WalkPathElement(String walkTitle, long duration, int distance, int steps, int calories, Date fitnessDate) {
            this.walkTitle = walkTitle;
            this.duration = duration;
            this.distance = distance;
            this.steps = steps;
            this.calories = calories;
            this.fitnessDate = fitnessDate;
        }

    }
}
