/*
 * Shows a list of short posts in a RecyclerView by merging live Firestore query results with a
 * list saved in SharedPreference. The saved list is loaded once in the constructor and falls back
 * to a single locally built greeting post. Each onDataChanged rebuilds mShoutWordList as the
 * current snapshots followed by the saved items, and getItemCount, getItem and binding all read
 * that merged list instead of the adapter's own snapshot list. A set of boolean flags links these
 * steps: which rebuild path runs, whether to scroll to the top, whether to fire a listener
 * callback on the next bind of row 0, and whether report posts are filtered or expired. Listener
 * callbacks hand clicks and arrival events back to the owning screen, and saveShoutWordList writes
 * the merged list back for the next launch.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.ServerTimestamp;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Objects;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FirestoreRecyclerAdapter still supplies the snapshots and the onDataChanged events, but rows are
 * drawn from mShoutWordList. The model-based bind below is left empty, and the position-only bind
 * does the work, so every index here counts into the merged list rather than into getSnapshots().
 */
class UsersShoutWordListAdapter extends FirestoreRecyclerAdapter<UsersShoutWordListAdapter.SingleShoutWord, UsersShoutWordListAdapter.ShoutWordViewHolder> {
    private static final String TAG = "ShoutWordListAdapter";
    /**
     * Upper bound on how many merged items saveShoutWordList writes to SharedPreference; longer
     * lists are cut to their first 1024 entries, which are the newest snapshots first.
     */
    private static final int SHOUT_WORD_MAX_SAVE_NUMBER = 1024;
    private Activity mActivity;
    private Context mContext;
    private RecyclerView mRecyclerView;

    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Reference "now" used for both the relative time text and the report expiry checks in
     * binding. It is refreshed only on single-event updates and by updateCurrentTimeMill, so all
     * rows bound between refreshes measure age against the same instant.
     */
    private long mCurrentTimeMill;

    /**
     * Set after each list rebuild driven by new data; the next bind of position 0 consumes it and
     * fires exactly one listener callback.
     */
    private boolean mNewDataCallbackFlag;
    /**
     * Separates the first such callback (onShoutWordFirstBindJobFinished) from all later ones
     * (onNewShoutWordArrived); once true it stays true for this adapter.
     */
    private boolean mFirstBindJobFinishFlag;
    /**
     * While false, the next onDataChanged does a full merge and takes a new snapshot-size
     * baseline; once true, later calls are handled as single events that compare counts.
     */
    private boolean mDataMergeJobFinishFlag; //clearListMergeJobFlag로 초기화
    /**
     * Set just before the full-screen clip activity starts so the next full merge does not scroll
     * the list back to the top; that merge resets it.
     */
    private boolean mFullScreenClipFlag;
    /**
     * Set during a full merge when the merged list holds fewer than the query limit minus 100
     * items; nothing here clears it, and it makes saveShoutWordList wipe the stored list instead
     * of writing it.
     */
    private boolean mLoadItemTooLessFlag;

    /**
     * True while only report and place posts are shown; binding also reads it to keep expired
     * reports visible instead of collapsing them.
     */
    protected boolean mReportListReviewFlag;
    /**
     * Raised by showShoutReportList and showShoutWordList after the list is swapped; this class
     * never lowers it.
     */
    protected boolean mShoutWordListDataSetChangedFlag;

    /**
     * Snapshot count seen at the previous onDataChanged; compared with mCurrentSnapshotSize to
     * decide whether a single event rebuilds the list.
     */
    private int mPreviousSnapshotSize;
    private int mCurrentSnapshotSize;

    /**
     * The list the RecyclerView actually shows: snapshots then saved items, or only report and
     * place items while in review mode.
     */
    protected List<SingleShoutWord> mShoutWordList;
    /**
     * Items loaded from SharedPreference, or the one greeting item; appended after the snapshots
     * on every rebuild.
     */
    protected List<SingleShoutWord> mPrevSavedShoutWordList;
    /**
     * Filtered subset built by showShoutReportList; refilled from scratch on each call.
     */
    protected List<SingleShoutWord> mPrevSavedShoutReportList;

    private final ShoutWordListListener mShoutWordListListener;

    private final int WORD_MAX_LINES = 3;
    /**
     * Both margins are 2dp converted to pixels and go into mOrgLayoutParams for visible rows.
     */
    private final int mOrgLayoutTopMargin, mOrgLayoutSideMargin;
    /**
     * Built once and shared by every visible row, so bind reuses them instead of allocating params
     * per row.
     */
    private final RelativeLayout.LayoutParams mOrgLayoutParams;
    /**
     * A 0x0 size with zero margins, so a row hidden with GONE also leaves no margin gap in the
     * list.
     */
    private final RelativeLayout.LayoutParams mHideLayoutParams;

    /**
     * Options for clip images: the dummy drawable stands in while loading, on error and for a null
     * model, and the result is center-cropped with 16px rounded corners, cached on disk and given
     * up after 30 seconds.
     */
    private final RequestOptions mWordClipImageOption;

    private final FirebaseStorage fbStorage;

    /**
     * Every callback except the photo click receives the row position, its message TextView, the
     * author photo ImageView and the post's location and type, so the owner can animate or read
     * those views directly.
     */
    public interface ShoutWordListListener {
        void onShoutWordFirstBindJobFinished(int position, TextView messageTextView,
                                             ImageView userPhoto,
                                             ShoutWordLocation shoutWordLocation,
                                             String shoutWordType);
        void onNewShoutWordArrived(int position, TextView messageTextView,
                                   ImageView userPhoto,
                                   ShoutWordLocation shoutWordLocation,
                                   String shoutWordType);

        void shoutWordAuthorPhotoClicked(String shoutWordDocumentID,
                                         Author authorClicked, SingleShoutWord shoutWordClicked);

        void shoutWordTextBlockClicked(int position, TextView messageTextView,
                                       ImageView userPhoto,
                                       ShoutWordLocation shoutWordLocation,
                                       String shoutWordType);

        void shoutWordTranslateClicked(int position, TextView messageTextView,
                                       ImageView userPhoto,
                                       ShoutWordLocation shoutWordLocation,
                                       String shoutWordType);

        void shoutWordReportShareClicked(int position, TextView messageTextView,
                                         ImageView userPhoto,
                                         ShoutWordLocation shoutWordLocation,
                                         String shoutWordType,
                                         String shoutWordTimePeriod);
    }

    public UsersShoutWordListAdapter(Activity activity,
                                     Context context,
                                     @NonNull FirestoreRecyclerOptions<SingleShoutWord> options,
                                     final ShoutWordListListener listener) {
        // Fields are set before loadShoutWordList runs at the end, because the fallback greeting
        // is added into mPrevSavedShoutWordList, which must already exist.
        super(options);
        mActivity = activity;
        mContext = context;

        mOrgLayoutTopMargin = (int) cwoodGlobalMethod.convertDpToPixel(2, mContext);
        mOrgLayoutSideMargin = (int) cwoodGlobalMethod.convertDpToPixel(2, mContext);

        // Full width, height wraps the content, with 2dp side and top margins and no bottom
        // margin.
        mOrgLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mOrgLayoutParams.setMargins(mOrgLayoutSideMargin,mOrgLayoutTopMargin,mOrgLayoutSideMargin,0);
        mHideLayoutParams = new RelativeLayout.LayoutParams(0,0);
        mHideLayoutParams.setMargins(0,0,0,0);

        mShoutWordList = new ArrayList<>();
        mPrevSavedShoutWordList = new ArrayList<>();
        mPrevSavedShoutReportList = new ArrayList<>();

        mShoutWordListListener = listener;

        mSimpleDateFormat = new SimpleDateFormat("MMM d, yyyy a hh:mm");
        mCurrentTimeMill = System.currentTimeMillis();

        mNewDataCallbackFlag = false;
        mFirstBindJobFinishFlag = false;
        mDataMergeJobFinishFlag = false;
        mFullScreenClipFlag = false;
        mLoadItemTooLessFlag = false;

        mReportListReviewFlag = false;
        mShoutWordListDataSetChangedFlag = false;

        mPreviousSnapshotSize = 0;
        mCurrentSnapshotSize = 0;

        mWordClipImageOption = new RequestOptions()
                .placeholder(R.drawable.dummy) //Error를 대비하여 empty 객체를 준비
                .error(R.drawable.dummy)
                .fallback(R.drawable.dummy)
                .transform(new CenterCrop(), new RoundedCorners(16))
                .timeout(30000) //millisecond
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        fbStorage = FirebaseStorage.getInstance();

        // Loading here means the saved list is ready before the first onDataChanged merges it with
        // the snapshots.
        loadShoutWordList();
    }

    /**
     * Builds one greeting post authored by the signed-in user and appends it to the saved list;
     * MainActivity.mUser must be non-null here. The post has no document ID and no clip, and sits
     * at GeoPoint(0, 0) with zoom 30. Its createdDate stays null, so binding gives it the plain
     * white style without any time text.
     */
    private void attachOneShoutWord() {
        //preference에서도 로딩되지 않을 경우, 전 세계  위치에 하나의 항목을 추가한다
        String deviceLang = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");

        Author authorObject =
                new Author(MainActivity.mUser.getUid(),
                        MainActivity.mUser.getPhotoUrl() != null ? MainActivity.mUser.getPhotoUrl().toString() : null,
                        MainActivity.mUser.getDisplayName(),
                        deviceLang);

        String gmapCountryLowerCode;

        // API 24 and later expose a locale list and the first entry is taken; older releases only
        // offer the single locale field. Both read the system configuration rather than the app's
        // own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gmapCountryLowerCode = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
        } else {
            gmapCountryLowerCode = Resources.getSystem().getConfiguration().locale.getCountry();
        }

        ShoutWordLocation shoutCenterLocation = new ShoutWordLocation(gmapCountryLowerCode,
                new GeoPoint(0, 0),
                30);

        // Passing "greeting" as the type makes the constructor set a deleteDate three months ahead
        // instead of three years.
        SingleShoutWord oneShoutWord = new SingleShoutWord(null,
                authorObject,
                ImageButtonClickListener.clickCount_loginGreetings,
                null,
                shoutCenterLocation,
                "greeting",
                "greet");
        mPrevSavedShoutWordList.add(oneShoutWord);
    }

    /**
     * Shows the progress bar, swaps in a fresh shared photo list and starts totalPhotoNum bitmap
     * loads of clipUrl. Each loaded bitmap is appended, and when the count reaches totalPhotoNum
     * the bar is hidden and the full-screen activity opens at clickedPhotoPosition. For example,
     * with 1 photo the first ready bitmap gives size 1 == 1 and launches. A failed load only hides
     * the bar, so the activity does not open.
     */
    private void prepareClipImageFullScreenActivity(int totalPhotoNum, String clipUrl, final int clickedPhotoPosition) {
        PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.VISIBLE);

        // Emptying the previous list drops its bitmaps for anything still holding that old
        // reference before the field points at the new list.
        if (MainActivity.mStaticGlobalPhotoList != null) {
            MainActivity.mStaticGlobalPhotoList.clear();
        }

        MainActivity.mStaticGlobalPhotoList = new ArrayList<>();

        for (int i = 0; i < totalPhotoNum; i++) {
            final int totalPhotoNumCount = totalPhotoNum;
            GlideApp.with(mContext)
                    .asBitmap()
                    .load(clipUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            MainActivity.mStaticGlobalPhotoList.add(resource);
                            // The launch waits for the count rather than the first callback, so
                            // with several photos the activity opens only after the last one
                            // arrives.
                            if (MainActivity.mStaticGlobalPhotoList.size() == totalPhotoNumCount) {
                                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                                startFullScreenClipImageActivity(clickedPhotoPosition);
                            }
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Opens the full-screen viewer at clickedIndex, which reads its images from
     * MainActivity.mStaticGlobalPhotoList filled just before.
     */
    private void startFullScreenClipImageActivity(int clickedIndex) {
        Intent internalFullActivity = new Intent(mActivity, FullScreenActivity.class);
        internalFullActivity.putExtra("position", clickedIndex);
        internalFullActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //FLAG_ACTIVITY_SINGLE_TOP: 이 플래그가 설정되면 CLEAR_TOP 기능과 달리, 스택 상단에 있는 객체(인스턴스)를 재활용한다

        mFullScreenClipFlag = true;
        mActivity.startActivity(internalFullActivity);
    }

    /**
     * Call this before a data refresh that should be handled as a full merge; the next
     * onDataChanged then rebuilds the list and resets the size baseline.
     */
    protected void clearListMergeJobFlag() {
        this.mDataMergeJobFinishFlag = false;
    }

    @Override
    public int getItemCount() {
        // Counts the merged list, so rows from the saved list are included beyond the snapshot
        // count.
        return mShoutWordList.size();
    }

    /**
     * Fills mPrevSavedShoutWordList from SharedPreference. A stored count of 0 or the "empty"
     * default string leads to the single greeting post instead. Successful parsing replaces the
     * list entirely, so the greeting is added only when nothing was stored. saveShoutWordList
     * writes 0 on its wipe path, so the next launch also lands on the greeting.
     */
    protected void loadShoutWordList() {
        int savedShoutWordSize = SharedPreference.read(SharedPreference.SHOUT_WORD_SAVED_NUMBER, 0, 1);
        if (savedShoutWordSize != 0) {
            String jsonPrevSavedShouts = SharedPreference.read(SharedPreference.SHOUT_WORD_SAVED_LIST, "empty", 1);
            if (!jsonPrevSavedShouts.equals("empty")) {
                // A TypeToken keeps the generic element type so Gson builds SingleShoutWord
                // objects rather than maps.
                Type type = new TypeToken<List<SingleShoutWord>>() {}.getType();
                // The date format must match the one in saveShoutWordList, or stored dates would
                // not read back.
                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy HH:mm:ss").create();
                mPrevSavedShoutWordList = gson.fromJson(jsonPrevSavedShouts, type);
            } else {
                //savedShoutWordSize is not zero, but failure with json string
                attachOneShoutWord();
            }
        } else { //first time running, 세계 전체를 커버할 수 있는 shoutWord를 하나 추가한다
            attachOneShoutWord();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView){
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so data updates can scroll the list back to the newest item.
        mRecyclerView = recyclerView;
    }

    @Override
    protected void onBindViewHolder(@NonNull ShoutWordViewHolder holder, int position, @NonNull SingleShoutWord model) {
        //binding is done in onBindViewHolder(holder, position) from mShoutWordList
    }

    @Override
    public void onDataChanged() {
        // Merge path: the first call after construction or clearListMergeJobFlag. addAll at index
        // 0 is used twice, so snapshots end up before the saved items; for example saved [A, B]
        // and snapshots [X, Y] become [A, B] and then [X, Y, A, B].
        super.onDataChanged();

        //Data Merge Job일 경우 처리하기
        if (!mDataMergeJobFinishFlag) {
            mDataMergeJobFinishFlag = true;

            // Both counters start equal, so the next single event is compared against this
            // snapshot count.
            mPreviousSnapshotSize = getSnapshots().size();
            mCurrentSnapshotSize = mPreviousSnapshotSize;

            mShoutWordList.clear();
            mShoutWordList.addAll(0, mPrevSavedShoutWordList);
            mShoutWordList.addAll(0, getSnapshots());

            // In review mode the fresh merge is filtered straight away; showShoutReportList calls
            // notifyDataSetChanged itself.
            if (mReportListReviewFlag) {
                showShoutReportList();
            } else {
                if (mShoutWordList.size() < ImageButtonClickListener.clickCount_shoutWordQueryLimit - 100) {
                    mLoadItemTooLessFlag = true;
                }

                // Notifying before raising the callback flag is fine because rebinding happens in
                // a later layout pass, when bind of row 0 sees the flag set.
                notifyDataSetChanged();

                mNewDataCallbackFlag = true;
                // After returning from the full-screen viewer the current scroll position is kept,
                // and the flag is spent here so later merges scroll again.
                if (mRecyclerView != null && !mFullScreenClipFlag) {
                    mRecyclerView.smoothScrollToPosition(0);
                } else {
                    mFullScreenClipFlag = false;
                }
            }
        } else { //Single event일 경우 처리하기
            // Refreshing the reference time makes relative times and report expiry of rebound rows
            // measure against this event.
            mCurrentTimeMill = System.currentTimeMillis();

            // Only the snapshot count is compared. A larger or smaller count rebuilds the whole
            // list. An equal count, such as after an edited document, leaves
            // mShoutWordList and the view as they are.
            mCurrentSnapshotSize = getSnapshots().size();

            if (mPreviousSnapshotSize < mCurrentSnapshotSize) {
                mShoutWordList.clear();
                mShoutWordList.addAll(0, mPrevSavedShoutWordList);
                mShoutWordList.addAll(0, getSnapshots());

                notifyDataSetChanged();

                mNewDataCallbackFlag = true;
                if (mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(0);
                }
            } else if (mPreviousSnapshotSize > mCurrentSnapshotSize) {
                // Rebuilds from the current snapshots, so every removed document leaves the list.
                mShoutWordList.clear();
                mShoutWordList.addAll(0, mPrevSavedShoutWordList);
                mShoutWordList.addAll(0, getSnapshots());
                notifyDataSetChanged();

                mNewDataCallbackFlag = true;
                if (mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }
            // The baseline always moves to the latest count, so each comparison is against the
            // immediately preceding event.
            mPreviousSnapshotSize = mCurrentSnapshotSize;
        }

        int resultSize = getSnapshots().size();
    }

    /**
     * On the too-few path it stores an empty list, a count of 0 and a date of 0, so the next load
     * falls back to the greeting. Otherwise it rebuilds the merged list, stores the first
     * min(1024, size) items as JSON with their count, and records the first item's creation time.
     * For example, 1500 items store 1024 and 300 items store all 300.
     */
    protected void saveShoutWordList() {
        if (mLoadItemTooLessFlag) {
            SharedPreference.write(SharedPreference.SHOUT_WORD_SAVED_LIST, "", 1);
            SharedPreference.write(SharedPreference.SHOUT_WORD_SAVED_NUMBER, 0, 1);
            SharedPreference.writeLong(SharedPreference.SHOUT_WORD_SAVED_LAST_DATE, (long) 0, 1);
        } else {
            // Rebuilding here means the full merged list is saved even if the screen is showing
            // only the report subset.
            mShoutWordList.clear();
            mShoutWordList.addAll(0, mPrevSavedShoutWordList);
            mShoutWordList.addAll(0, getSnapshots());

            if (mShoutWordList != null && mShoutWordList.size() > 0) {
                int saveSize = SHOUT_WORD_MAX_SAVE_NUMBER < mShoutWordList.size()
                        ? SHOUT_WORD_MAX_SAVE_NUMBER
                        : mShoutWordList.size();

                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy HH:mm:ss").create();
                String jsonSavedShouts = gson.toJson(mShoutWordList.subList(0, saveSize));

                // Item 0 is the first snapshot when any exist, otherwise the first saved item; a
                // null createdDate falls back to the current time below.
                Date storedFirstItemDate = mShoutWordList.get(0).getCreatedDate();

                SharedPreference.write(SharedPreference.SHOUT_WORD_SAVED_LIST, jsonSavedShouts, 1);
                SharedPreference.write(SharedPreference.SHOUT_WORD_SAVED_NUMBER, saveSize, 1);
                if (storedFirstItemDate != null) {
                    SharedPreference.writeLong(SharedPreference.SHOUT_WORD_SAVED_LAST_DATE, storedFirstItemDate.getTime(), 1);
                } else {
                    // Calendar.getInstance() holds the current time, so this branch stores "now"
                    // rather than a post date.
                    Date epochDate = Calendar.getInstance().getTime();
                    SharedPreference.writeLong(SharedPreference.SHOUT_WORD_SAVED_LAST_DATE, epochDate.getTime(), 1);
                }

                Objects.toString(storedFirstItemDate);
            }
        }
    }

    /**
     * Marks only the first saved item whose documentID matches; items with a null ID, such as the
     * greeting, are skipped. Snapshot items are not searched. The merged list holds these same
     * objects, so the change shows on screen at the next rebind and is written by the next
     * saveShoutWordList.
     */
    protected void setGiftSentFlagInAppOnlyForThisDoc(String targetShoutDocId) {
        for (SingleShoutWord eachShoutWord : mPrevSavedShoutWordList) {
            if (eachShoutWord.documentID != null) {
                if (eachShoutWord.documentID.equals(targetShoutDocId)) {
                    eachShoutWord.setGiftSentFlag();
                    break;
                }
            }
        }
    }

    /**
     * Keeps the items of the current mShoutWordList whose type contains "report" or "place", in
     * their existing order, and shows only those. Items with a null type are left out. It filters
     * whatever is currently displayed, so it expects the full list to be showing; calling it again
     * on the filtered list gives the same subset.
     */
    protected void showShoutReportList() {
        mPrevSavedShoutReportList.clear();

        String eachShoutWordType;

        for (SingleShoutWord eachShoutWord : mShoutWordList) {
            eachShoutWordType = eachShoutWord.getShoutWordType();

            if (eachShoutWordType != null) {
                if (eachShoutWordType.contains("report") ||
                        eachShoutWordType.contains("place")
                ) {
                    mPrevSavedShoutReportList.add(eachShoutWord);
                }
            }
        }

        // The flag is set before notifying so the rebind keeps expired reports visible in this
        // view.
        mReportListReviewFlag = true;

        mShoutWordList.clear();
        mShoutWordList.addAll(0, mPrevSavedShoutReportList);

        notifyDataSetChanged();

        mShoutWordListDataSetChangedFlag = true;
    }

    /**
     * Leaves review mode and rebuilds snapshots followed by saved items, the same order the merge
     * path uses.
     */
    protected void showShoutWordList() {
        mReportListReviewFlag = false;

        mShoutWordList.clear();
        mShoutWordList.addAll(0, mPrevSavedShoutWordList);
        mShoutWordList.addAll(0, getSnapshots());

        notifyDataSetChanged();

        mShoutWordListDataSetChangedFlag = true;
    }

    /**
     * Rows already on screen keep their old relative text until they are rebound.
     */
    protected void updateCurrentTimeMill() {
        mCurrentTimeMill = System.currentTimeMillis();
    }

    /**
     * Replaces the snapshot lookup of the base adapter so callers get items from the merged list.
     * At least one item must be present. For example, with 5 items, index 7 returns item 4 and
     * index -2 returns item 0.
     */
    @NonNull
    @Override
    public SingleShoutWord getItem(int index) {
        //out-of-range index is clamped to the first or last item
        if (mShoutWordList.size() <= index) {
            return mShoutWordList.get(mShoutWordList.size()-1);
        } else if (index < 0) {
            return mShoutWordList.get(0);
        } else {
            return mShoutWordList.get(index);
        }
    }

    //리스트뷰의 각각의 아이템을 add 또는 inflate하는 함수
    @NonNull
    @Override
    public ShoutWordViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.show_users_shout_word_include, viewGroup, false);

        return new ShoutWordViewHolder(view);
    }

    /**
     * The super call ends in the position-only bind below, so payload updates still rebind the
     * whole row; a non-empty payload list adds a short pulse on the author photo.
     */
    public void onBindViewHolder(@NonNull ShoutWordViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (!payloads.isEmpty()) {
            animateHelper.ClickIconScaleUpDownAlpha(holder.shoutWordUserPhoto, 1.4f, 1.0f, 10, 100);
        }
    }

    /**
     * Every branch sets background, visibility, layout params and share-button visibility, because
     * a recycled holder keeps whatever the previous row left. Report posts expire after a window
     * chosen by type: police and accident or breakdown posts after 300 minutes, 18,000,000 ms;
     * hazards after 480 minutes, 28,800,000 ms; traffic after 120 minutes, 7,200,000 ms. For
     * example, a traffic report created 3 hours before mCurrentTimeMill has an age of 10,800,000
     * ms, more than 7,200,000, so it collapses unless review mode is on. Expired rows are
     * collapsed with GONE plus the 0x0 params. Unlisted report types fall to the default white
     * style and never expire.
     */
    public void onBindViewHolder(@NonNull final ShoutWordViewHolder holder, final int position) {
        Date localTempDate = mShoutWordList.get(position).getCreatedDate();
        String localTempDateString;

        // A null createdDate, as with the locally built greeting, skips all type styling and the
        // time text.
        if (localTempDate != null) {
            String myShoutWordType = mShoutWordList.get(position).getShoutWordType();
            if (myShoutWordType != null) {
                if (myShoutWordType.contains("report")) {
                    // Age in milliseconds against the shared reference time, not the clock at bind
                    // time.
                    long timeInterval = mCurrentTimeMill - localTempDate.getTime();

                    switch (myShoutWordType) {
                        case "report_police_parking":
                        case "report_police":
                        case "report_police_speed":
                        case "report_police_drunk":
                            if (timeInterval > 60000L * 300) { //more then 5 hour
                                if (!mReportListReviewFlag) { //show all items for mReportListReviewFlag
                                    holder.itemView.setVisibility(android.view.View.GONE);
                                    holder.itemView.setLayoutParams(mHideLayoutParams);
                                } else {
                                    holder.shoutWordTextBlock.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_green);
                                    holder.itemView.setVisibility(android.view.View.VISIBLE);
                                    holder.itemView.setLayoutParams(mOrgLayoutParams);
                                }
                            } else {
                                holder.shoutWordTextBlock.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_green);
                                holder.itemView.setVisibility(android.view.View.VISIBLE);
                                holder.itemView.setLayoutParams(mOrgLayoutParams);
                            }
                            break;
                        case "report_accident":
                        case "report_accident_both":
                        case "report_accident_ambulance":
                        case "report_accident_tow_truck":
                        case "report_breakdown":
                        case "report_breakdown_tow_truck":
                            if (timeInterval > 60000L * 300) { //more then 5 hour
                                if (!mReportListReviewFlag) {
                                    holder.itemView.setVisibility(android.view.View.GONE);
                                    holder.itemView.setLayoutParams(mHideLayoutParams);
                                } else {
                                    holder.shoutWordTextBlock.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                    holder.itemView.setVisibility(android.view.View.VISIBLE);
                                    holder.itemView.setLayoutParams(mOrgLayoutParams);
                                }
                            } else {
                                holder.shoutWordTextBlock.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_blue);
                                holder.itemView.setVisibility(android.view.View.VISIBLE);
                                holder.itemView.setLayoutParams(mOrgLayoutParams);
                            }
                            break;
                        case "report_hazard":
                        case "report_hazard_object":
                        case "report_hazard_flood":
                        case "report_hazard_rain":
                        case "report_hazard_snow":
                        case "report_hazard_slippery":
                        case "report_hazard_fog":
                        case "report_hazard_pothole":
                        case "report_hazard_weather":
                        case "report_hazard_road_closed":
                        case "report_hazard_construction":
                        case "report_hazard_rockfall":
                            if (timeInterval > 60000L * 480) { //more then 8 hour
                                if (!mReportListReviewFlag) {
                                    holder.itemView.setVisibility(android.view.View.GONE);
                                    holder.itemView.setLayoutParams(mHideLayoutParams);
                                } else {
                                    holder.shoutWordTextBlock.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_yellow);
                                    holder.itemView.setVisibility(android.view.View.VISIBLE);
                                    holder.itemView.setLayoutParams(mOrgLayoutParams);
                                }
                            } else {
                                holder.shoutWordTextBlock.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_yellow);
                                holder.itemView.setVisibility(android.view.View.VISIBLE);
                                holder.itemView.setLayoutParams(mOrgLayoutParams);
                            }
                            break;
                        case "report_traffic":
                        case "report_traffic_jam":
                        case "report_traffic_heavy":
                        case "report_traffic_slow":
                        case "report_traffic_smooth":
                            if (timeInterval > 60000L * 120) { //more then 2 hour
                                if (!mReportListReviewFlag) {
                                    holder.itemView.setVisibility(android.view.View.GONE);
                                    holder.itemView.setLayoutParams(mHideLayoutParams); //새로운 LayoutParams를 만들지 않고, 미리 만들어 놓은 것을 호출하는 것이 시스템 부거비용이 작다.
                                } else {
                                    holder.shoutWordTextBlock.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_pupple);
                                    holder.itemView.setVisibility(android.view.View.VISIBLE);
                                    holder.itemView.setLayoutParams(mOrgLayoutParams);
                                }
                            } else {
                                holder.shoutWordTextBlock.setBackgroundResource(R.drawable.round_rec_for_shout_report_background_pastel_pupple);
                                holder.itemView.setVisibility(android.view.View.VISIBLE);
                                holder.itemView.setLayoutParams(mOrgLayoutParams);
                            }
                            break;
                        default:
                            holder.shoutWordTextBlock.setBackgroundResource(R.color.colorWhite);
                            holder.itemView.setVisibility(android.view.View.VISIBLE);
                            holder.itemView.setLayoutParams(mOrgLayoutParams);
                            break;
                    }
                    // Every report type, expired or not, shows the share button.
                    holder.shoutWordReportShareButton.setVisibility(android.view.View.VISIBLE);
                } else if (myShoutWordType.contains("place")) {
                    holder.shoutWordTextBlock.setBackgroundResource(R.drawable.round_rec_for_shout_word_place_background_pastel_pink);
                    holder.itemView.setVisibility(android.view.View.VISIBLE);
                    holder.itemView.setLayoutParams(mOrgLayoutParams);
                    holder.shoutWordReportShareButton.setVisibility(android.view.View.VISIBLE);
                } else {
                    ShoutWordLocation myShoutWordLoc = mShoutWordList.get(position).getShoutWordLoc();
                    if (myShoutWordLoc != null) {
                        // getZoomLevel widens the stored int to float; only non-report, non-place
                        // posts with zoom above 170 get the zoom background.
                        if (myShoutWordLoc.getZoomLevel() > 170f) {
                            holder.shoutWordTextBlock.setBackgroundResource(R.drawable.round_rec_for_shout_word_place_zoom_background);
                        } else {
                            holder.shoutWordTextBlock.setBackgroundResource(R.color.colorWhite);
                        }
                    } else {
                        holder.shoutWordTextBlock.setBackgroundResource(R.color.colorWhite);
                    }
                    holder.itemView.setVisibility(android.view.View.VISIBLE);
                    holder.itemView.setLayoutParams(mOrgLayoutParams);
                    holder.shoutWordReportShareButton.setVisibility(android.view.View.GONE);
                }
            } else {
                holder.shoutWordTextBlock.setBackgroundResource(R.color.colorWhite);
                holder.itemView.setVisibility(android.view.View.VISIBLE);
                holder.itemView.setLayoutParams(mOrgLayoutParams);
                holder.shoutWordReportShareButton.setVisibility(android.view.View.GONE);
            }

            // A minimum resolution of 1000 ms lets recent posts read in seconds, and the
            // abbreviated relative form keeps the text short.
            localTempDateString = DateUtils.getRelativeTimeSpanString(localTempDate.getTime(), mCurrentTimeMill, 1000, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
            holder.shoutWordTimePeriod.setText(localTempDateString);
        } else {
            holder.shoutWordTextBlock.setBackgroundResource(R.color.colorWhite);
            holder.itemView.setVisibility(android.view.View.VISIBLE);
            holder.itemView.setLayoutParams(mOrgLayoutParams);
            holder.shoutWordReportShareButton.setVisibility(android.view.View.GONE);
        }

        // A null photo URL shows the fallback icon and a failed load shows the error icon, both
        // the profile icon; the author must be non-null here.
        GlideApp.with(mContext)
                .load(mShoutWordList.get(position).getAuthor().getPhotoURI())
                .apply(new RequestOptions().circleCrop())
                .placeholder(R.drawable.dummy)
                .error(R.drawable.shout_my_profile_icon)
                .fallback(R.drawable.shout_my_profile_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.shoutWordUserPhoto);

        holder.shoutWordNickname.setText(mShoutWordList.get(position).getAuthor().getNickname());
        holder.shoutWordMessageText.setText(mShoutWordList.get(position).getMessage());
        // The tag is reset on every bind because the message text was just replaced, so a recycled
        // row that had been translated counts as untranslated again.
        holder.shoutWordMessageText.setTag("not_translated");

        // The clip URL is turned into a Firebase Storage reference, and the listener toggles the
        // image view's visibility on the outcome. Returning false lets Glide still put the image
        // or error drawable into the view.
        final String gif_clip_url = mShoutWordList.get(position).getClip();
        //url NULL 경우 예외 처리
        if (gif_clip_url != null && !gif_clip_url.isEmpty()) {
            GlideApp.with(mContext)
                    .load(fbStorage.getReferenceFromUrl(gif_clip_url))
                    .apply(mWordClipImageOption)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.shoutWordClipImageView.setVisibility(android.view.View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.shoutWordClipImageView.setVisibility(android.view.View.VISIBLE);
                            return false; // <- 마지막에 이미지 적용해야 하므로 false
                        }
                    })
                    .into(holder.shoutWordClipImageView);
        } else {
            holder.shoutWordClipImageView.setVisibility(android.view.View.GONE);
        }

        // Listeners are set again on every bind and capture this bind's position. The 250 ms delay
        // lets the scale animation play before the callback runs.
        holder.shoutWordUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutWordUserPhoto, 1.2f, 1.0f, 10, 100);
                holder.shoutWordUserPhoto.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mShoutWordListListener.shoutWordAuthorPhotoClicked(mShoutWordList.get(position).getDocumentID(),
                                mShoutWordList.get(position).getAuthor(), mShoutWordList.get(position));
                    }
                }, 250L);
            }
        });

        holder.shoutWordTextBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutWordTextBlock, 0.95f, 1.0f, 10, 100);
                holder.shoutWordTextBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mShoutWordListListener.shoutWordTextBlockClicked(position,
                                holder.shoutWordMessageText,
                                holder.shoutWordUserPhoto,
                                mShoutWordList.get(position).getShoutWordLoc(),
                                mShoutWordList.get(position).getShoutWordType());
                    }
                }, 250L);
            }
        });

        // Only a non-empty clip URL opens the viewer; an empty one leaves the tap with no effect
        // beyond the tap guard.
        holder.shoutWordClipImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cwoodGlobalMethod.preventTapDuration(holder.shoutWordClipImageView, 1000);
                if (gif_clip_url != null && !gif_clip_url.equals("")) {
                    animateHelper.ClickIconScaleUpDownAlpha(holder.shoutWordClipImageView, 0.8f, 1.0f, 20, 100);
                    holder.shoutWordClipImageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A single photo is loaded and shown at index 0.
                            prepareClipImageFullScreenActivity(1, gif_clip_url, 0);
                        }
                    }, 250L);
                }
            }
        });

        holder.shoutWordTranslationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutWordTranslationButton, 1.3f, 1.0f, 20, 100);
                holder.shoutWordTranslationButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mShoutWordListListener.shoutWordTranslateClicked(position,
                                holder.shoutWordMessageText,
                                holder.shoutWordUserPhoto,
                                mShoutWordList.get(position).getShoutWordLoc(),
                                mShoutWordList.get(position).getShoutWordType());
                    }
                }, 250L);
            }
        });

        holder.shoutWordReportShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutWordReportShareButton, 1.4f, 1.0f, 20, 100);
                holder.shoutWordReportShareButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The time text is read from the view at click time, so it matches what
                        // the user sees, even if it is stale relative to the clock.
                        String timePeriodString = holder.shoutWordTimePeriod.getText().toString();
                        mShoutWordListListener.shoutWordReportShareClicked(position,
                                holder.shoutWordMessageText,
                                holder.shoutWordUserPhoto,
                                mShoutWordList.get(position).getShoutWordLoc(),
                                mShoutWordList.get(position).getShoutWordType(),
                                timePeriodString);
                    }
                }, 250L);
            }
        });

        // Fires once per data rebuild, when row 0 binds. For example, the first merge after launch
        // calls onShoutWordFirstBindJobFinished, and each later rebuild calls
        // onNewShoutWordArrived. Clearing the flag first keeps later rebinds of row 0 from firing
        // again.
        if ((mNewDataCallbackFlag) && (position == 0)) {
            mNewDataCallbackFlag = false;

            if(!mFirstBindJobFinishFlag) {
                mFirstBindJobFinishFlag = true;
                mShoutWordListListener.onShoutWordFirstBindJobFinished(
                        position,
                        holder.shoutWordMessageText,
                        holder.shoutWordUserPhoto,
                        mShoutWordList.get(position).getShoutWordLoc(),
                        mShoutWordList.get(position).getShoutWordType());
            } else {
                mShoutWordListListener.onNewShoutWordArrived(
                        position,
                        holder.shoutWordMessageText,
                        holder.shoutWordUserPhoto,
                        mShoutWordList.get(position).getShoutWordLoc(),
                        mShoutWordList.get(position).getShoutWordType());
            }
        }
    }

    public static class ShoutUser {
        private String photoURI;
        @ServerTimestamp
        private Date updateTime;
        private String nickname;
        private int articleNum;
        private List<DocumentReference> authorArticles;
        private List<DocumentReference> authorComments;

        public ShoutUser() {

        }

        public List<DocumentReference> getArticleList() {
            return authorArticles;
        }

        public int getArticleNum() {
            return articleNum;
        }

        public List<DocumentReference> getCommentList() {
            return authorComments;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhotoURI() {
            return photoURI;
        }

        public Date getUpdateTime() {
            return this.updateTime;
        }

        public void setArticleList(List<DocumentReference> articleList) {
            this.authorArticles = articleList;
        }

        public void setArticleNum(int articleNum) {
            this.articleNum = articleNum;
        }

        public void getCommentList(List<DocumentReference> commentList) {
            this.authorComments = commentList;
        }

        public void setCommentList(List<DocumentReference> commentList) {
            this.authorComments = commentList;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPhotoURI(String photoURI) {
            this.photoURI = photoURI;
        }

        public ShoutUser(String shoutPhotoURI, String shoutNickname) {
            this.photoURI = shoutPhotoURI;
            this.nickname = shoutNickname;
        }

        public void setUpdateTime(Date updateTime) {
            this.updateTime = updateTime;
        }

    }

    /**
     * The author data embedded in each post. The no-argument constructor and setters let Firestore
     * build it, and Gson fills the fields when saved posts are reloaded.
     */
    public static class Author {
        private String userID;

        private String photoURI;
        private String nickname;
        private String langCode;

        public Author() {

        }

        public String getLangCode() {
            return langCode;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhotoURI() {
            return photoURI;
        }

        public String getUserID() {
            return userID;
        }

        public void setLangCode(String langCode) {
            this.langCode = langCode;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPhotoURI(String photoURI) {
            this.photoURI = photoURI;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public Author(String shoutUserID, String shoutPhotoURI, String shoutNickname, String lang) {
            this.userID = shoutUserID;
            this.photoURI = shoutPhotoURI;
            this.nickname = shoutNickname;
            this.langCode = lang;
        }
    }

    /**
     * Where a post applies: a country code, a GeoPoint and an integer zoom, plus a type and date.
     * The no-argument constructor gives empty strings, null position and date, and zoom 30.
     */
    public static class ShoutWordLocation {
        public ShoutWordLocation() {
            countryCode = "";
            geoPosition = null;
            zoomLevel = 30;
            shoutLocType = "";
            shoutLocDate = null;
        }

        private String countryCode;
        private GeoPoint geoPosition;
        private int zoomLevel;

        private String shoutLocType;
        private Date shoutLocDate;

        public String getCountryCode() {
            return this.countryCode;
        }

        /**
         * Firestore maps the bean property "position" through this getter and the setter below,
         * while Gson writes the private field name geoPosition, so the stored JSON and the
         * Firestore document name this value differently.
         */
        public GeoPoint getPosition() {
            return this.geoPosition;
        }

        public Date getShoutLocDate() {
            return this.shoutLocDate;
        }

        public String getShoutLocType() {
            return this.shoutLocType;
        }

        /**
         * Returns the int field as a float, so callers compare it with float literals such as
         * 170f.
         */
        public float getZoomLevel() {
            return this.zoomLevel;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setPosition(GeoPoint geoPosition) {
            this.geoPosition = geoPosition;
        }

        public void setShoutLocDate(Date shoutLocDate) {
            this.shoutLocDate = shoutLocDate;
        }

        public void setShoutLocType(String shoutLocType) {
            this.shoutLocType = shoutLocType;
        }

        public void setZoomLevel(int zoomLevel) {
            this.zoomLevel = zoomLevel;
        }

        /**
         * The type and date always start empty and null here, whatever the caller passes.
         */
        public ShoutWordLocation(String gmapCountryCountryLowerCode, GeoPoint geoPosition, int zoomLevel) {
            this.countryCode = gmapCountryCountryLowerCode;
            this.geoPosition = geoPosition;
            this.zoomLevel = zoomLevel;
            this.shoutLocType = "";
            this.shoutLocDate = null;
        }
    }

    public static class SingleShoutWord {
        private String documentID;

        private String message;
        private String clipUrl;
        private String shoutMainCategory;
        private String shoutWordType;

        private Map<String, String> lastReceivedGift;
        private Map<String, String> stackedGiftList;

        private Author author;
        private ShoutWordLocation shoutWordLoc;

        @ServerTimestamp
        private Date createdDate;

        private Date deleteDate;
        private boolean shoutGiftSentFlag;

        public SingleShoutWord() {

        }

        public Author getAuthor() {
            return author;
        }

        public String getClip() {
            return clipUrl;
        }

        public Date getCreatedDate() {
            return createdDate;
        }

        public Date getDeleteDate() {
            return deleteDate;
        }

        public String getDocumentID() {
            return documentID;
        }

        public boolean getGiftSentFlag() {
            return shoutGiftSentFlag;
        }

        public Map<String, String> getLastReceivedGift() {
            return lastReceivedGift;
        }

        public String getMessage() {
            return message;
        }

        public String getShoutMainCategory() {
            return shoutMainCategory;
        }

        public ShoutWordLocation getShoutWordLoc() {
            return shoutWordLoc;
        }

        public String getShoutWordType() {
            return shoutWordType;
        }

        public Map<String, String> getStackedGiftList() {
            return stackedGiftList;
        }

        public void setAuthor(Author oneAuthor) {
            this.author = oneAuthor;
        }

        public void setClip(String clip) {
            this.clipUrl = clip;
        }

        public void setCreatedDate(Date createdDate) {
            this.createdDate = createdDate;
        }

        public void setDeleteDate(Date deleteDate) {
            this.deleteDate = deleteDate;
        }

        public void setDocumentID(String documentID) {
            this.documentID = documentID;
        }

        /**
         * One-way setter with no parameter: it can only raise the flag, and nothing in this class
         * lowers it.
         */
        public void setGiftSentFlag() {
            this.shoutGiftSentFlag = true;
        }

        public void setLastReceivedGift(Map<String, String> lastReceivedGift) {
            this.lastReceivedGift = lastReceivedGift;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setShoutMainCategory(String shoutMainCategory) {
            this.shoutMainCategory = shoutMainCategory;
        }

        public void setShoutWordLoc(ShoutWordLocation location) {
            this.shoutWordLoc = location;
        }

        public void setShoutWordType(String shoutWordType) {
            this.shoutWordType = shoutWordType;
        }

        public void setStackedGiftList(Map<String, String> stackedGiftList) {
            this.stackedGiftList = stackedGiftList;
        }

        /**
         * shoutWordType must be non-null because equals is called on it. The delete date is
         * counted from now: three months ahead for "greeting" and three years ahead for any other
         * type. Both gift maps start empty rather than null.
         */
        public SingleShoutWord(String documentID,
                               Author author,
                               String message,
                               String clipUrl,
                               ShoutWordLocation shoutWordLoc,
                               String shoutWordType, String shoutMainCategory) {
            this.documentID = documentID;
            this.author = author;

            this.message = message;
            this.clipUrl = clipUrl;

            this.shoutWordLoc = shoutWordLoc;
            this.shoutWordType = shoutWordType;
            this.shoutMainCategory = shoutMainCategory;

            this.shoutGiftSentFlag = false;

            Calendar deleteDateCal = Calendar.getInstance();
            if (this.shoutWordType.equals("greeting")) {
                deleteDateCal.add(Calendar.MONTH, 3);
            } else {
                deleteDateCal.add(Calendar.YEAR, 3);
            }
            this.deleteDate = deleteDateCal.getTime();

            this.lastReceivedGift = new HashMap<>(); //empty map 객체로 초기화
            this.stackedGiftList = new HashMap<>();
        }
    }

    /**
     * Caches the row's views once per holder. Lookups are scoped to their parent blocks, so the
     * layout must nest each id inside the block it is looked up from.
     */
    public static class ShoutWordViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout shoutWordTopBlock;
        ImageView shoutWordUserPhoto;

        LinearLayout shoutWordTextBlock;
        TextView shoutWordNickname;
        TextView shoutWordTimePeriod;
        TextView shoutWordMessageText;

        LinearLayout shoutWordStackedGiftBlock;
        TextView shoutWordThumbUpNum;
        TextView shoutWordThumbDownNum;
        TextView shoutWordMedalNum;

        ImageView shoutWordClipImageView;
        ImageView shoutWordTranslationButton;
        ImageView shoutWordReportShareButton;

        public ShoutWordViewHolder(View view) {
            super(view);

            shoutWordTopBlock = view.findViewById(R.id.user_shout_word_top_block);
            shoutWordUserPhoto = shoutWordTopBlock.findViewById(R.id.shout_word_photo);

            shoutWordTextBlock = shoutWordTopBlock.findViewById(R.id.user_shout_word_text_block);
            shoutWordNickname = shoutWordTextBlock.findViewById(R.id.shout_word_nickname);
            shoutWordTimePeriod = shoutWordTextBlock.findViewById(R.id.shout_word_time_period);
            shoutWordMessageText = shoutWordTextBlock.findViewById(R.id.shout_word_message_text);

            // The three counters are found inside the tag count block, which itself is looked up
            // within the text block.
            shoutWordStackedGiftBlock = shoutWordTextBlock.findViewById(R.id.shout_word_tag_count_block);
            shoutWordThumbUpNum = shoutWordStackedGiftBlock.findViewById(R.id.shout_thumb_up_tag_num);
            shoutWordThumbDownNum = shoutWordStackedGiftBlock.findViewById(R.id.shout_thumb_down_tag_num);
            shoutWordMedalNum = shoutWordStackedGiftBlock.findViewById(R.id.shout_medal_tag_num);

            shoutWordClipImageView = shoutWordTopBlock.findViewById(R.id.shout_word_clip_imageview);
            shoutWordTranslationButton = shoutWordTopBlock.findViewById(R.id.shout_word_translation_button);
            shoutWordReportShareButton = shoutWordTopBlock.findViewById(R.id.shout_word_report_share_button);
        }
    }
}
