package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

/**
 * Sets up the shout service panel on the map screen: icon bar, post sheet, Firestore and Storage
 * references, profile editing and map pin options. Most icons route to this object's onClick,
 * while the chart and map-move toggles have their own listeners.
 */
public class UsersShoutManager implements View.OnClickListener{

    /**
     * These three are static, so the views and list bound by the most recently constructed manager
     * are the ones every instance sees.
     */
    private static List<String> mSavedPushList;
    private static ImageView mShoutBellIcon;
    protected static TextView mShoutRewardPointTV;
    protected photoPickFinishListener mPhotoPickListener;
    private PhotoUploadListener mPhotoUploadListener;

    private final int BUTTON_IN_OUT_DURATION = 138;
    private final int LINE_CHART_UPDATE_DURATION = 500;
    private final int PHOTO_SCALE_WIDTH = 150, BALLOON_MAX_LINE = 8;
    private final int PHOTO_SCALE_HEIGHT = 150;

    /**
     * These are the Firestore collection and Storage folder names. Renaming one cuts the app off
     * from data already stored under the old name.
     */
    private final String GR_SHOUT_USERS = "GR_shout_users";
    private final String GR_SHOUT_POSTS = "GR_shout_posts";
    private final String GR_SHOUT_WORDS = "GR_shout_words";
    private final String GR_SHOUT_PHOTOS = "GR_shout_photos";

    final Activity mActivity;
    final Context mContext;
    protected final UsersShoutManager mThis;
    final GoogleMap mGoogleMap;
    protected final PlaceRouteDriveManager mPRDMan;
    protected final String mServiceType;
    final RouteLocationManager mRouteLocationManager;

    protected boolean mOnStopFlag;
    boolean mOnDataChangeEffectSoundOn;
    ArrayList<Polyline> mPolylines;

    private ViewGroup mViewGroup;
    protected View mChartView;
    protected LineChart mLineChart;
    private Description mChartDescription;
    protected boolean mMediaManHandlerSentFlag;
    private boolean mMovingMapAnimSelFlag;
    private Point mPathReviewMarkerPadPoint;

    protected LatLng mCurrMyLocation;

    LatLng selLatLng;

    private final LinearLayout mServiceIconContainer;
    private final ImageView mShoutExitIcon;
    private final RelativeLayout mShoutBellIconBlock;
    private final RelativeLayout mShoutMedalRewardButtonBlock;
    private final RelativeLayout mShoutEditIconBlock;
    private final RelativeLayout mShoutPromoteIconBlock;
    final RelativeLayout mChartShowButtonBlock;
    final ImageView mChartShowIcon;
    final RelativeLayout mMovingMapSelButtonBlock;
    final ImageView mMovingMapSelIcon;
    private final RelativeLayout mAllShoutPostsIconBlock;
    private final ImageView mAllShoutIcon;
    private final TextView mAllShoutText;
    private final RelativeLayout mYoutubeShoutPostsIconBlock;
    private final ImageView mYoutubeShoutIcon;
    private final TextView mYoutubeShoutText;
    private final RelativeLayout mMyShoutPostsIconBlock;
    private final ImageView mMyShoutIcon;
    private final TextView mMyShoutText;
    private final RelativeLayout mMyShoutCommentsIconBlock;
    private final ImageView mMyCommentIcon;
    private final TextView mMyCommentText;
    private final RelativeLayout mShoutCountrySortIconBlock;
    private final TextView mShoutCountrySortEmojiFlag;
    private final TextView mShoutCountrySortTextview;
    final RelativeLayout mProfileEditIconBlock;
    protected LinearLayout mShoutRewardPointBlock;
    protected ImageView mShoutRewardMedalIcon;
    RelativeLayout mShoutReportListButton;
    ImageView mShoutReportListButtonIV;

    private final LinearLayout mMainServiceBottomSheet;
    final SwipeRefreshLayout mShoutServicePostSheet;
    protected FloatingActionButton mShoutFAB;
    LatLng mLatLngShoutReport;
    private RelativeLayout mShoutNoPostBlock;
    private ImageView mNoPostImageView;
    private TextView mNoPostTextView_1;
    private TextView mNoPostTextView_2;
    RecyclerView mShoutPostLinearRV;
    final LinearLayoutManager mShoutPostLinearLM;

    private boolean mUserGesturedScroll;
    Toast mToast;
    protected shoutWinInfoData mShoutWinInfoData;
    protected YoutubeSearchManager.youtubeWinInfoData mYoutubeWinInfoData;

    private final FirebaseStorage fbStorageInstance;
    private final StorageReference fbStorageShoutPhotoRef;
    private final FirebaseFirestore fbFirestoreInstance;
    final CollectionReference fbUsersCollectionRef, fbPostsCollectionRef, fbWordsCollectionRef;
    private final DocumentReference fbUserProfileDocRef;
    private final cwoodGlobalMethod.onUserProfileEditListener mUserProfileEditListener;

    private Bitmap mBluePinBitmap;
    private Bitmap mRedPinBitmap;
    private Bitmap mCamActionPinBitmap;
    private Bitmap mCamActionShoutReportPinBitmap;
    private Bitmap mHazardPinBitmap;
    private Bitmap mHazardConstructionPinBitmap;
    private Bitmap mHazardSlipperyPinBitmap;
    private Bitmap mHazardRockfallPinBitmap;
    private Bitmap mHazardPotholePinBitmap;
    private Bitmap mHazardWeatherPinBitmap;
    private Bitmap mHazardFloodPinBitmap;
    private Bitmap mHazardObjectPinBitmap;

    Marker mCurrSelMarker;

    /**
     * Touches views and global statics throughout, so it must run on the UI thread. mgr_PRD must
     * already hold its shout icon view, bottom sheet and route location manager. A null mgr_PRD
     * throws at the first field read.
     */
    public UsersShoutManager(Activity mAct, Context mCtx, GoogleMap gMap, String shoutServiceType, PlaceRouteDriveManager mgr_PRD){

        this.mActivity = mAct;
        this.mContext = mCtx;
        this.mThis = this;
        this.mGoogleMap = gMap;
        this.mPRDMan = mgr_PRD;
        this.mServiceType = shoutServiceType;
        this.mRouteLocationManager = mPRDMan.mRouteLocationManager;

        this.mOnStopFlag = false;
        mOnDataChangeEffectSoundOn = true;

        mPolylines = null;
        mViewGroup = null;
        mChartView = null;
        mLineChart = null;
        mChartDescription = null;

        mMediaManHandlerSentFlag = false;
        mMovingMapAnimSelFlag = false;

        mPathReviewMarkerPadPoint = new Point(0, 0);
        // Resets the shared static list, dropping whatever an earlier manager kept there.
        mSavedPushList = null;

        // Both fields share one immutable LatLng. GoogleMapClient.getLocation() must already
        // return a location when this runs.
        mCurrMyLocation = selLatLng
                = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());

        // Constructing this manager changes global drive state for every other reader of these
        // statics: path-review mode, a camera-action speed threshold of 20.0f, and zero map tilt.
        DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.PATH_REVIEW_DRIVING_MODE;
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 20.0f;
        GoogleMapClient.clickCount_mapTiltValue = 0.0f;

        // The day map style is applied on every construction, regardless of any earlier style.
        mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mAct, R.raw.map_style_day_json));
        mServiceIconContainer = mPRDMan.mShoutServiceIconsView;

        mShoutExitIcon = mServiceIconContainer.findViewById(R.id.shout_exit_icon);
        mShoutBellIconBlock = mServiceIconContainer.findViewById(R.id.shout_bell_icon_block);
        mShoutBellIcon = mShoutBellIconBlock.findViewById(R.id.shout_bell_icon);
        // Unlike the chart and map toggles, this tag is a state string rather than a drawable id.
        mShoutBellIcon.setTag("NoSwing");

        mShoutMedalRewardButtonBlock = mServiceIconContainer.findViewById(R.id.shout_medal_reward_button_block);
        mShoutEditIconBlock = mServiceIconContainer.findViewById(R.id.shout_edit_icon_block);
        mShoutPromoteIconBlock = mServiceIconContainer.findViewById(R.id.shout_promote_icon_block);

        mChartShowButtonBlock = mServiceIconContainer.findViewById(R.id.shout_chart_show_block);
        mChartShowIcon = mChartShowButtonBlock.findViewById(R.id.shout_chart_show_icon);

        mMovingMapSelButtonBlock = mServiceIconContainer.findViewById(R.id.shout_moving_map_sel_block);
        mMovingMapSelIcon = mMovingMapSelButtonBlock.findViewById(R.id.shout_moving_map_sel_icon);

        mAllShoutPostsIconBlock = mServiceIconContainer.findViewById(R.id.shout_all_posts_icon_block);
        mAllShoutIcon = mAllShoutPostsIconBlock.findViewById(R.id.shout_all_posts_icon);
        mAllShoutText = mAllShoutPostsIconBlock.findViewById(R.id.shout_all_posts_text);

        mYoutubeShoutPostsIconBlock = mServiceIconContainer.findViewById(R.id.shout_youtube_posts_icon_block);
        mYoutubeShoutIcon = mYoutubeShoutPostsIconBlock.findViewById(R.id.shout_youtube_posts_icon);
        mYoutubeShoutText = mYoutubeShoutPostsIconBlock.findViewById(R.id.shout_youtube_posts_text);

        mMyShoutPostsIconBlock = mServiceIconContainer.findViewById(R.id.shout_my_posts_icon_block);
        mMyShoutIcon = mMyShoutPostsIconBlock.findViewById(R.id.shout_my_posts_icon);
        mMyShoutText = mMyShoutPostsIconBlock.findViewById(R.id.shout_my_posts_text);

        mMyShoutCommentsIconBlock = mServiceIconContainer.findViewById(R.id.shout_my_comments_icon_block);
        mMyCommentIcon = mMyShoutCommentsIconBlock.findViewById(R.id.shout_my_comments_icon);
        mMyCommentText = mMyShoutCommentsIconBlock.findViewById(R.id.shout_my_comments_text);

        mShoutCountrySortIconBlock = mServiceIconContainer.findViewById(R.id.shout_country_sort_icon_block);
        mShoutCountrySortEmojiFlag = mShoutCountrySortIconBlock.findViewById(R.id.shout_country_sort_icon);
        mShoutCountrySortTextview =mShoutCountrySortIconBlock.findViewById(R.id.shout_country_sort_text);

        // The flag is built once from the saved country-sort code.
        mShoutCountrySortEmojiFlag.setText(countryCodeToEmoji(ImageButtonClickListener.clickCount_shoutPostCountryCode));

        mProfileEditIconBlock = mServiceIconContainer.findViewById(R.id.shout_profile_edit_icon_block);
        mShoutRewardPointBlock = mServiceIconContainer.findViewById(R.id.shout_quick_reward_point_block);

        mShoutRewardMedalIcon = mShoutRewardPointBlock.findViewById(R.id.shout_quick_reward_medal_icon);
        mShoutRewardPointTV = mShoutRewardPointBlock.findViewById(R.id.shout_quick_reward_point_tv);
        // Shows the point total as read at construction. Later changes need an explicit update of
        // this static view.
        mShoutRewardPointTV.setText(Integer.toString(MainActivity.mFBUserCurrPoint));

        mShoutReportListButton = mActivity.findViewById(R.id.m_shout_report_query_icon_block);
        mShoutReportListButtonIV = mShoutReportListButton.findViewById(R.id.shout_report_query_icon);

        mShoutExitIcon.setOnClickListener(this);
        mShoutMedalRewardButtonBlock.setOnClickListener(this);
        mShoutEditIconBlock.setOnClickListener(this);
        mShoutPromoteIconBlock.setOnClickListener(this);

        // Icon and tag are set as a pair. The map toggle picks its next state from the tag alone,
        // so both must stay in step.
        mChartShowIcon.setImageResource(R.drawable.shout_path_review_chart_on);
        mChartShowButtonBlock.setTag(R.drawable.shout_path_review_chart_on);
        mMovingMapSelIcon.setImageResource(R.drawable.shout_path_review_map_bound);
        mMovingMapSelButtonBlock.setTag(R.drawable.shout_path_review_map_bound);

        {   // Chart Show Toggle
            mChartShowButtonBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    animateHelper.ClickIconScaleUpDownAlpha(mChartShowButtonBlock, 0.7f, 1f, 20, 70);
                    // The toggle is posted 180 ms later and reads the state when it runs, so two
                    // taps inside that window post two flips and end where they started.
                    mChartShowButtonBlock.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With no chart created yet, the tap still animates but changes
                            // neither the chart nor the icon.
                            if(mChartView != null){
                                // isShown() is also false when any ancestor is hidden, so a chart
                                // inside a hidden parent counts as off and this branch makes it
                                // visible.
                                if(mChartView.isShown()){
                                    mChartView.setVisibility(View.INVISIBLE);
                                    mChartShowIcon.setImageResource(R.drawable.shout_path_review_chart_off);
                                    mChartShowButtonBlock.setTag(R.drawable.shout_path_review_chart_off);
                                }else{
                                    mChartView.setVisibility(View.VISIBLE);
                                    mChartShowIcon.setImageResource(R.drawable.shout_path_review_chart_on);
                                    mChartShowButtonBlock.setTag(R.drawable.shout_path_review_chart_on);
                                }
                            }
                        }
                    }, 180);
                }
            });
        }
        {   // Map Move Select Icon
            mMovingMapSelButtonBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    animateHelper.ClickIconScaleUpDownAlpha(mMovingMapSelButtonBlock, 0.7f, 1f, 20, 70);
                    mMovingMapSelButtonBlock.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The tag holds a boxed drawable id, so equals compares Integer to
                            // Integer. Storing this state as any other type would make the check
                            // always false and send every tap to the else branch.
                            if(mMovingMapSelButtonBlock.getTag().equals(R.drawable.shout_path_review_map_bound)){
                                mMovingMapSelIcon.setImageResource(R.drawable.shout_path_review_map_moving);
                                mMovingMapSelButtonBlock.setTag(R.drawable.shout_path_review_map_moving);
                                setupPathReviewMarkerAnim("moving_map");
                            }else{
                                mMovingMapSelIcon.setImageResource(R.drawable.shout_path_review_map_bound);
                                mMovingMapSelButtonBlock.setTag(R.drawable.shout_path_review_map_bound);
                                setupPathReviewMarkerAnim("bound_map");
                            }
                        }
                    }, 180);
                }
            });
        }

        mShoutBellIconBlock.setOnClickListener(this);
        mAllShoutPostsIconBlock.setOnClickListener(this);
        mYoutubeShoutPostsIconBlock.setOnClickListener(this);
        mMyShoutPostsIconBlock.setOnClickListener(this);
        mMyShoutCommentsIconBlock.setOnClickListener(this);
        mShoutCountrySortIconBlock.setOnClickListener(this);
        mProfileEditIconBlock.setOnClickListener(this);

        mShoutBellIconBlock.setBackground(mContext.getDrawable((R.drawable.round_rec_for_shout_service_button_background)));
        // All posts starts as the selected list, matching the "all_post" tag set below.
        mAllShoutPostsIconBlock.setBackground(mContext.getDrawable((R.drawable.round_rec_for_shout_service_button_select_background)));
        mYoutubeShoutPostsIconBlock.setBackground(mContext.getDrawable((R.drawable.round_rec_for_shout_service_button_background)));
        mMyShoutPostsIconBlock.setBackground(mContext.getDrawable((R.drawable.round_rec_for_shout_service_button_background)));
        mMyShoutCommentsIconBlock.setBackground(mContext.getDrawable((R.drawable.round_rec_for_shout_service_button_background)));
        mShoutCountrySortIconBlock.setBackground(mContext.getDrawable((R.drawable.round_rec_for_shout_service_button_background)));

        // This tag records which post list is selected for the whole sheet, not only "my posts".
        // The refresh handler below branches on it, so it must be set before the first refresh.
        mMyShoutPostsIconBlock.setTag("all_post");

        mMainServiceBottomSheet = mPRDMan.mRecentDestNearbyBottomSheet;
        mShoutServicePostSheet = mMainServiceBottomSheet.findViewById(R.id.MPA_shout_service_rv_sheet);

        mShoutFAB = mShoutServicePostSheet.findViewById(R.id.shout_word_fab);
        mShoutFAB.setTag(R.drawable.shout_man);
        mShoutFAB.setImageResource(R.drawable.shout_man);
        mLatLngShoutReport = null;
        // The FAB and the post sheet start hidden, and no report location is chosen yet.
        mShoutFAB.setVisibility(View.INVISIBLE);
        mShoutServicePostSheet.setVisibility(View.INVISIBLE);

        mShoutNoPostBlock = mShoutServicePostSheet.findViewById(R.id.no_match_description_block);
        mNoPostImageView = mShoutNoPostBlock.findViewById(R.id.top_icon);
        mNoPostTextView_1 = mShoutNoPostBlock.findViewById(R.id.text_line_1);
        mNoPostTextView_2 = mShoutNoPostBlock.findViewById(R.id.text_line_2);

        mShoutPostLinearRV = (RecyclerView) mShoutServicePostSheet.findViewById(R.id.shout_service_recyclerview);
        // The RecyclerView comes from a sheet owned by mPRDMan. Scroll listeners and pooled view
        // holders left by an earlier adapter are dropped before the new layout manager is set.
        mShoutPostLinearRV.clearOnScrollListeners();
        mShoutPostLinearRV.getRecycledViewPool().clear();
        mShoutPostLinearLM  = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);

        mShoutPostLinearRV.setLayoutManager(mShoutPostLinearLM);
        mUserGesturedScroll = false;

        // Only "global_life" gets pull-to-refresh. Every other type, listed or not, disables the
        // gesture. A null type throws here.
        if(mServiceType.equals("global_life")){

            mShoutServicePostSheet.setEnabled(true);
            mShoutServicePostSheet.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // reload whichever post list the tag marks as selected
                    if(mMyShoutPostsIconBlock.getTag().equals("all_post")){
                        // Source.DEFAULT lets Firestore read from the server and fall back to its
                        // local cache when offline.
                        refreshShoutPostPage(Source.DEFAULT);

                    }else if(mMyShoutPostsIconBlock.getTag().equals("youtube_post")){
                        queryYoutubePostsAndPaging(Source.DEFAULT);

                    }else if(mMyShoutPostsIconBlock.getTag().equals("country_post")){
                        queryCountryPostsAndPaging(Source.DEFAULT);

                    }else if(mMyShoutPostsIconBlock.getTag().equals("my_post")){
                        queryMyPostsAndPaging(Source.DEFAULT);

                    }else if(mMyShoutPostsIconBlock.getTag().equals("my_comment")){
                        queryMyCommentPostsAndPaging(Source.DEFAULT);

                    }else if(mMyShoutPostsIconBlock.getTag().equals("push_post")){
                        queryPostNewTagCommentAndPaging(Source.DEFAULT);

                    }else if(mMyShoutPostsIconBlock.getTag().equals("region_post")){

                    }

                    // Runs on every pull-to-refresh whatever list is selected, including tags that
                    // reload nothing.
                    clearYoutubeVideoAndPathReviewResources();
                }
            });


        }else if(mServiceType.equals("shout_word")){
            mShoutServicePostSheet.setEnabled(false);
        }else if(mServiceType.equals("others")){
            mShoutServicePostSheet.setEnabled(false);
        }else{
            mShoutServicePostSheet.setEnabled(false);
        }

        // mToast stays null if the activity is already finishing, which is why later uses check it
        // first. The "null" text is replaced by setText before each show.
        if(!mAct.isFinishing()){
            mToast = ToastCompat.makeText(mAct, "null", Toast.LENGTH_SHORT);
            // Bottom-centred, raised 123 px from the bottom edge.
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 123);
        }

        mShoutWinInfoData = new shoutWinInfoData();
        mYoutubeWinInfoData = new YoutubeSearchManager.youtubeWinInfoData();

        fbStorageInstance = FirebaseStorage.getInstance();
        fbStorageShoutPhotoRef = fbStorageInstance.getReference(GR_SHOUT_PHOTOS);

        fbFirestoreInstance = FirebaseFirestore.getInstance();
        fbUsersCollectionRef  = fbFirestoreInstance.collection(GR_SHOUT_USERS);
        fbPostsCollectionRef  = fbFirestoreInstance.collection(GR_SHOUT_POSTS);
        fbWordsCollectionRef = fbFirestoreInstance.collection(GR_SHOUT_WORDS);
        // Needs a signed-in MainActivity.mUser. The profile document id is that user's uid.
        fbUserProfileDocRef = fbUsersCollectionRef.document(MainActivity.mUser.getUid());

        mUserProfileEditListener = new cwoodGlobalMethod.onUserProfileEditListener() {
            @Override
            public void photoPickClicked(final ImageView ivUserPhoto) {

                // start() only launches the crop screen and returns. Assigning mPhotoPickListener
                // right after it still comes before the crop screen can return. Each pick replaces
                // the previous listener.
                CropImage.activity(null)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setShowCropOverlay(true)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .start(mActivity);

                mPhotoPickListener = new photoPickFinishListener(){
                    @Override
                    public void singlePhotoPickFinished(Uri photoUri) {

                        try {
                            // Loads the picked image at full size before scaling. An IOException
                            // is only logged, and the photo view keeps its previous image.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), photoUri);
                            // Scaled to PHOTO_SCALE_WIDTH by PHOTO_SCALE_HEIGHT, 150 by 150.
                            bitmap = getRoundAndScaleBitmap(bitmap, PHOTO_SCALE_WIDTH, PHOTO_SCALE_HEIGHT);
                            ivUserPhoto.setImageBitmap(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void multiplePhotoPickFinished(List<Uri> mSelected) {

                    }
                };
            }

            @Override
            public void profileCancelClicked() {

                // Cancelling while the nickname still equals the hint string means no nickname was
                // ever set. In that case default user info is registered.
                if(ImageButtonClickListener.clickCount_shoutUserNickName.equals(mContext.getResources().getString(R.string.nickname_hint))){
                    RegisterWithDefaultUserInfo();
                }
            }
            @Override
            public void profileDoneClicked(ImageView ivUserPhoto, final EditText etNickName) {

                // The photo view must hold a BitmapDrawable at this point. Any other drawable type
                // throws ClassCastException.
                Bitmap bitmap = ((BitmapDrawable)ivUserPhoto.getDrawable()).getBitmap();

                // saveBitmap and getURI must use the same slot index, so the upload reads the file
                // that was just written.
                int photoIndexInSD = 12;
                mPRDMan.mResFileManager.saveBitmap(bitmap, photoIndexInSD);

                List<Uri> photoUriList = new ArrayList<>();
                photoUriList.add(mPRDMan.mResFileManager.getURI(photoIndexInSD));
                mPhotoUploadListener = new PhotoUploadListener(){
                    @Override
                    public void photoUploadFinished(List<Uri> fbStorePhotoUriList, List<Uri> fbStoreExtraUriList) {

                        // An empty URI list is the only failure signal checked here. Nothing is
                        // saved locally or in Firestore, and the toast appears only while the
                        // activity is alive and the toast exists.
                        if(fbStorePhotoUriList.size() == 0){
                            if(!mActivity.isFinishing()){
                                if(mToast != null){
                                    mToast.setText("Profile Registration Fail.");
                                    mToast.show();
                                }
                            }

                        }else{
                            // Save to shared preference
                            ImageButtonClickListener.clickCount_shoutUserPhotoURI = fbStorePhotoUriList.get(0).toString().trim();
                            // Only the first returned URI is kept. The extra URI list is ignored.
                            SharedPreference.write(SharedPreference.SHOUT_USER_PROFILE_PHOTO, ImageButtonClickListener.clickCount_shoutUserPhotoURI);
                            // The nickname is read when the upload finishes, not when Done is
                            // tapped, so any text edited in the meantime is what gets saved.
                            ImageButtonClickListener.clickCount_shoutUserNickName = etNickName.getText().toString().trim();
                            SharedPreference.write(SharedPreference.SHOUT_USER_NICKNAME, ImageButtonClickListener.clickCount_shoutUserNickName);
                            // The update count goes up by one on each successful upload and is
                            // written as a boxed Integer.
                            ImageButtonClickListener.clickCount_shoutUserPhotoUpdateCount++;
                            SharedPreference.write(SharedPreference.SHOUT_USER_PHOTO_UPDATE, Integer.valueOf(ImageButtonClickListener.clickCount_shoutUserPhotoUpdateCount));

                            UsersShoutPostListAdapter.ShoutUser user = new UsersShoutPostListAdapter.ShoutUser(
                                    ImageButtonClickListener.clickCount_shoutUserPhotoURI,
                                    ImageButtonClickListener.clickCount_shoutUserNickName
                            );
                            // set() replaces the whole profile document with only the photo URI
                            // and nickname. Its result is not observed, so a failed write leaves
                            // SharedPreference ahead of Firestore.
                            fbUserProfileDocRef.set(user);
                        }
                    }
                };
                // The upload gets a one-element list holding the slot-12 file. The listener above
                // handles the result.
                uploadUserProfilePhotoAndGetUrl(photoUriList, mPhotoUploadListener);
            }
        };

        // The int casts truncate, so a pixel size of 34.9 becomes 34. Small pins use 13 by 22 dp,
        // and all other pins use 35 by 58 dp.
        int django_standard_size_width = (int)cwoodGlobalMethod.convertDpToPixel(13, mContext);
        int django_standard_size_height = (int)cwoodGlobalMethod.convertDpToPixel(22, mContext);
        int gms_area_route_pin_size_width = (int)cwoodGlobalMethod.convertDpToPixel(35, mContext);
        int gms_area_route_pin_size_height = (int)cwoodGlobalMethod.convertDpToPixel(58, mContext);

        // Each resource must decode to a BitmapDrawable or the cast throws. createScaledBitmap
        // with filter set to true smooths the resize.
        Bitmap bluePinBitmap = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_area_calc_green))).getBitmap();
        mBluePinBitmap = Bitmap.createScaledBitmap(bluePinBitmap, django_standard_size_width, django_standard_size_height, true);
        Bitmap redPinBitmap = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_area_calc_red))).getBitmap();
        mRedPinBitmap = Bitmap.createScaledBitmap(redPinBitmap, django_standard_size_width, django_standard_size_height, true);
        Bitmap camActionBitmap = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_post_action))).getBitmap();
        mCamActionPinBitmap = Bitmap.createScaledBitmap(camActionBitmap, django_standard_size_width, django_standard_size_height, true);
        Bitmap camActionShoutReportBitmap = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_report_action))).getBitmap();
        // The shout-report action pin uses the large size, unlike the blue, red and post-action
        // pins.
        mCamActionShoutReportPinBitmap = Bitmap.createScaledBitmap(camActionShoutReportBitmap, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);

        Bitmap hazardBitmap = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_hazard))).getBitmap();
        mHazardPinBitmap = Bitmap.createScaledBitmap(hazardBitmap, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap hazardConstruction = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_hazard_construction))).getBitmap();
        mHazardConstructionPinBitmap = Bitmap.createScaledBitmap(hazardConstruction, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap hazardSlippery = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_hazard_slippery))).getBitmap();
        mHazardSlipperyPinBitmap = Bitmap.createScaledBitmap(hazardSlippery, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap hazardRockfall = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_hazard_fall))).getBitmap();
        mHazardRockfallPinBitmap = Bitmap.createScaledBitmap(hazardRockfall, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap hazardPothole = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_hazard_road))).getBitmap();
        mHazardPotholePinBitmap = Bitmap.createScaledBitmap(hazardPothole, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap hazardWeather = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_hazard_weather))).getBitmap();
        mHazardWeatherPinBitmap = Bitmap.createScaledBitmap(hazardWeather, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap hazardFlood = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_hazard_flood))).getBitmap();
        mHazardFloodPinBitmap = Bitmap.createScaledBitmap(hazardFlood, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap hazardObject = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_hazard_object))).getBitmap();
        mHazardObjectPinBitmap = Bitmap.createScaledBitmap(hazardObject, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap hazardFog = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_hazard_fog))).getBitmap();
        mHazardFogPinBitmap = Bitmap.createScaledBitmap(hazardFog, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap hazardRain = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_hazard_rain))).getBitmap();
        mHazardRainPinBitmap = Bitmap.createScaledBitmap(hazardRain, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap hazardSnow = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_hazard_snow))).getBitmap();
        mHazardSnowPinBitmap = Bitmap.createScaledBitmap(hazardSnow, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap hazardRdClosed = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_hazard_road_closed))).getBitmap();
        mHazardRoadClosedPinBitmap = Bitmap.createScaledBitmap(hazardRdClosed, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);

        Bitmap accident = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_accident))).getBitmap();
        mAccidentPinBitmap = Bitmap.createScaledBitmap(accident, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap accidentTowTruck = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_accident_tow_truck))).getBitmap();
        mAccidentTowTruckPinBitmap = Bitmap.createScaledBitmap(accidentTowTruck, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap accidentAmbulance = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_accident_ambulance))).getBitmap();
        mAccidentAmbulancePinBitmap = Bitmap.createScaledBitmap(accidentAmbulance, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap accidentBoth = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_accident_both))).getBitmap();
        mAccidentBothPinBitmap = Bitmap.createScaledBitmap(accidentBoth, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap breakdown = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_breakdown))).getBitmap();
        mBreakdownPinBitmap = Bitmap.createScaledBitmap(breakdown, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap breakdownTowTruck = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_breakdown_tow_truck))).getBitmap();
        mBreakdownTowTruckPinBitmap = Bitmap.createScaledBitmap(breakdownTowTruck, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);

        Bitmap police = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_police))).getBitmap();
        mPolicePinBitmap = Bitmap.createScaledBitmap(police, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap policeDrunk = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_police_drunk))).getBitmap();
        mPoliceDrunkPinBitmap = Bitmap.createScaledBitmap(policeDrunk, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap policeSpeed = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_police_speed_2))).getBitmap();
        mPoliceSpeedPinBitmap = Bitmap.createScaledBitmap(policeSpeed, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap policeParking = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_police_parking))).getBitmap();
        mPoliceParkingPinBitmap = Bitmap.createScaledBitmap(policeParking, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);

        Bitmap trafficSmooth = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_traffic_smooth))).getBitmap();
        mTrafficSmoothPinBitmap = Bitmap.createScaledBitmap(trafficSmooth, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap trafficSlow = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_traffic_slow))).getBitmap();
        mTrafficSlowPinBitmap = Bitmap.createScaledBitmap(trafficSlow, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap trafficHeavy = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_traffic_heavy))).getBitmap();
        mTrafficHeavyPinBitmap = Bitmap.createScaledBitmap(trafficHeavy, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);
        Bitmap trafficJam = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_traffic_jam))).getBitmap();
        mTrafficJamPinBitmap = Bitmap.createScaledBitmap(trafficJam, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);

        Bitmap shoutWordPlacelBitmap = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_word_place))).getBitmap();
        mShoutWordPlacePinBitmap = Bitmap.createScaledBitmap(shoutWordPlacelBitmap, gms_area_route_pin_size_width, gms_area_route_pin_size_height, true);

        // Anchor (0.5, 1.0) puts the icon's bottom centre on the position, so the pin tip marks
        // the point. The blue pin sits at z-index 15, below every other pin at 16.
        mBlueMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mBluePinBitmap)).anchor(0.5f, 1.0f).zIndex(15f);
        mRedMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mRedPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mCamActionMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mCamActionPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mHazardMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mHazardConstructionMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardConstructionPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mHazardSlipperyMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardSlipperyPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mHazardPotholeMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardPotholePinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mHazardRockfallMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardRockfallPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mHazardWeatherMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardWeatherPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mHazardFloodMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardFloodPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mHazardObjectMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardObjectPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mHazardFogMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardFogPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mHazardRainMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardRainPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mHazardSnowMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardSnowPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mHazardRoadClosedMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mHazardRoadClosedPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);


        mAccidentMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mAccidentPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mAccidentTowTruckMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mAccidentTowTruckPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mAccidentAmbulanceMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mAccidentAmbulancePinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mAccidentBothMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mAccidentBothPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mBreakdownMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mBreakdownPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mBreakdownTowTruckMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mBreakdownTowTruckPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mPoliceMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mPolicePinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mPoliceDrunkMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mPoliceDrunkPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mPoliceSpeedMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mPoliceSpeedPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mPoliceParkingMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mPoliceParkingPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mTrafficSmoothMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mTrafficSmoothPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mTrafficSlowMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mTrafficSlowPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mTrafficHeavyMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mTrafficHeavyPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);
        mTrafficJamMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mTrafficJamPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);

        mCamActionShoutReportMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mCamActionShoutReportPinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);

        mShoutWordPlaceMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mShoutWordPlacePinBitmap)).anchor(0.5f, 1.0f).zIndex(16f);

        // No marker is selected or placed yet. mMarkerArray starts empty for this manager.
        mCurrSelMarker = null;
        mCamActionMarker = null;

        mMarkerArray = new ArrayList<Marker>();

        // Query and adapter setup waits until the layout and camera action report they are
        // finished. Unknown service types fall back to the same setup as "global_life".
        setupShoutDisplayLayoutAndCamAction(mCurrMyLocation, new ShoutLayoutFinishListener(){
            @Override
            public void shoutLayoutAndCamActionFinished() {
                switch(mServiceType){
                    case "global_life":
                        setupFirestoreQueryAndPageAdapter();
                        break;
                    case "shout_word":
                        setupFirestoreQueryAndRecyclerAdapterForWords();
                        break;
                    case "others":
                        setupFirestoreQueryAndRecyclerAdapterForPosts();
                        break;
                    default:
                        setupFirestoreQueryAndPageAdapter();
                }
            }
        });

        // Hides the static driving layout and alert icons. Nothing in this constructor shows them
        // again.
        DriveInfoDisplaySpeechManager.mDrivingLayout.setVisibility(View.GONE);
        DisplayResourceControlManager.mAlertIcons.setVisibility(View.GONE);

    }

}
