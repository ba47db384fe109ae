package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.views.YouTubePlayerSeekBar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shout bottom-sheet views, map marker templates, Firestore and Storage references and
 * YouTube player state, and can itself be registered as a View click listener.
 */
public class UsersShoutManager implements View.OnClickListener
{
    private static final String TAG = "UsersShoutManager";
    final Activity mActivity;
    final Context mContext;
    protected final PlaceRouteDriveManager mPRDMan;
    final GoogleMap mGoogleMap;
    protected LatLng mCurrMyLocation;
    LatLng selLatLng;

    final RouteLocationManager mRouteLocationManager;

    private final LinearLayout mMainServiceBottomSheet;

    protected final String mServiceType;

    protected boolean mOnStopFlag;
    boolean mOnDataChangeEffectSoundOn;
    protected boolean mMediaManHandlerSentFlag;
    private ViewGroup mViewGroup;
    private Point mPathReviewMarkerPadPoint;

    // BottomSheet ----------------------------------------------------------------
    final private LinearLayout mServiceIconContainer;
        // All Shout Icon Section
        final private ImageView mShoutExitIcon;
        final private RelativeLayout mShoutBellIconBlock;
        /**
         * Static, so one ImageView is shared by every instance of this class; whichever instance
         * assigns it last decides which view it points to.
         */
        private static ImageView                mShoutBellIcon;
        final private RelativeLayout mShoutMedalRewardButtonBlock;
        protected LinearLayout                  mShoutRewardPointBlock;
        /**
         * Static like the bell icon, so every instance reads and writes the same TextView.
         */
        protected static TextView               mShoutRewardPointTV;
        protected ImageView                     mShoutRewardMedalIcon;
        final private RelativeLayout mShoutEditIconBlock;
        final private RelativeLayout mShoutPromoteIconBlock;

        final RelativeLayout mChartShowButtonBlock;
        final ImageView mChartShowIcon;
        final RelativeLayout mMovingMapSelButtonBlock;
        final ImageView mMovingMapSelIcon;

        // My Shout Icon Section
        final private RelativeLayout mYoutubeShoutPostsIconBlock;
        final private ImageView mYoutubeShoutIcon;
        final private TextView mYoutubeShoutText;

        final private RelativeLayout mAllShoutPostsIconBlock;
        final private ImageView mAllShoutIcon;
        final private TextView mAllShoutText;

        final private RelativeLayout mMyShoutPostsIconBlock;
        final private ImageView mMyShoutIcon;
        final private TextView mMyShoutText;

        final private RelativeLayout mMyShoutCommentsIconBlock;
        final private ImageView mMyCommentIcon;
        final private TextView mMyCommentText;

        final private RelativeLayout mShoutCountrySortIconBlock;
        final private TextView mShoutCountrySortEmojiFlag;
        final private TextView mShoutCountrySortTextview;

        final RelativeLayout mProfileEditIconBlock;

        RelativeLayout mShoutReportListButton;
        ImageView mShoutReportListButtonIV;

    final SwipeRefreshLayout mShoutServicePostSheet;
        // All Shout Post FAB Section
        protected FloatingActionButton mShoutFAB;
        LatLng mLatLngShoutReport;

            RecyclerView mShoutPostLinearRV;
            final LinearLayoutManager mShoutPostLinearLM;
    // End of BottomSheet ---------------------------- -------------------------------

    private FrameLayout mFrameLayoutInBottomSheet;

    protected static final int LOC_ARRAY_SIZE = 500;
    Toast mToast;

    /**
     * Static, so the list is shared by all instances and keeps its contents between them.
     */
    private static List<String> mSavedPushList;
    private int leftPaddingPX, topPaddingPX, rightPaddingPX, bottomPaddingPX;

    /**
     * These are blank finals: each constructor must assign every one exactly once, or the class
     * will not compile.
     */
    private final int BUTTON_IN_OUT_DURATION;
    private final int LINE_CHART_UPDATE_DURATION;
    private final int PHOTO_SCALE_WIDTH;
    private final int PHOTO_SCALE_HEIGHT;
    private final int BALLOON_MAX_LINE;
    /**
     * Also blank finals, fixed once assigned in the constructor.
     */
    final private String GR_SHOUT_USERS;
    final private String GR_SHOUT_POSTS;
    final private String GR_SHOUT_WORDS;
    final private String GR_SHOUT_PHOTOS;
    protected UsersShoutPostPageAdapter mShoutPostPageAdapter;
    protected UsersShoutPostListAdapter mShoutPostListAdapter;
    protected UsersShoutWordListAdapter mShoutWordListAdapter;
    protected UserShoutWordDictationMan mShoutWordDicMan;
    private UsersShoutPostListAdapter.ShoutUser mAShoutUser;
    private updateUserProfileListener mUserProfileUpdateListener;
    /**
     * Final, so the edit listener is fixed for the life of this instance and cannot be swapped
     * later.
     */
    private final cwoodGlobalMethod.onUserProfileEditListener mUserProfileEditListener;
    boolean mNewVideoClickedFlag;
    boolean mNoNickname;
    DocumentReference fbPostDocumentReference;
    private final FirebaseStorage fbStorageInstance;
    private final StorageReference fbStorageShoutPhotoRef;
    private final FirebaseFirestore fbFirestoreInstance;
    final CollectionReference fbUsersCollectionRef;
    final CollectionReference fbPostsCollectionRef;
    final CollectionReference fbWordsCollectionRef;
    private final DocumentReference fbUserProfileDocRef;
    private PhotoUploadListener mPhotoUploadListener;
    protected photoPickFinishListener mPhotoPickListener;
    private boolean mMovingMapAnimSelFlag;

    // YouTube player
    protected YouTubePlayerView mYouTubePlayerView;
    private RelativeLayout mYouTubeVideoContainer;
    protected YouTubePlayer mYoutubeNewPlayer;
    /**
     * Written with its full name because the simple name YouTubePlayer already refers to the
     * imported androidyoutubeplayer type held in mYoutubeNewPlayer.
     */
    protected com.google.android.youtube.player.YouTubePlayer mYoutubePlayer;
    protected YouTubePlayerListener mYoutubePlayerListener;
    protected YouTubePlayerSeekBar mYoutubePlayerSeekBar;
    protected YouTubePlayerTracker mYoutubePlayerTracker;
    int mCurrVideoRunTime;
    /**
     * A pending post can only be cancelled with removeCallbacks by passing this same Runnable
     * instance to this same Handler.
     */
    Handler mInfoWinHandler;
    Runnable mInfoWinRunnable;
    /**
     * Same rule as the info window pair: cancelling needs this exact Handler and Runnable.
     */
    private Handler mPlayerPosHandler;
    private Runnable mPlayerPosRunnable;

    private RelativeLayout mShoutNoPostBlock;
    private ImageView mNoPostImageView;
    private TextView mNoPostTextView_1;
    private TextView mNoPostTextView_2;
    DrivePathListAdapter.DrivePathElement mDrivePathElement;
    private boolean mUserGesturedScroll;

    private Bitmap mBluePinBitmap;
    private Bitmap mRedPinBitmap;
    private Bitmap mCamActionPinBitmap;
    private Bitmap mCamActionShoutReportPinBitmap;
    private Bitmap mHazardPinBitmap;
    private Bitmap mHazardConstructionPinBitmap;
    private Bitmap mHazardSlipperyPinBitmap;
    private Bitmap mHazardPotholePinBitmap;
    private Bitmap mHazardRockfallPinBitmap;
    private Bitmap mHazardWeatherPinBitmap;
    private Bitmap mHazardFloodPinBitmap;
    private Bitmap mHazardObjectPinBitmap;
    private Bitmap mHazardFogPinBitmap;
    private Bitmap mHazardRainPinBitmap;
    private Bitmap mHazardSnowPinBitmap;
    private Bitmap mHazardRoadClosedPinBitmap;
    private Bitmap mAccidentPinBitmap;
    private Bitmap mAccidentTowTruckPinBitmap;
    private Bitmap mAccidentAmbulancePinBitmap;
    private Bitmap mAccidentBothPinBitmap;
    private Bitmap mBreakdownPinBitmap;
    private Bitmap mBreakdownTowTruckPinBitmap;
    private Bitmap mPolicePinBitmap;
    private Bitmap mPoliceDrunkPinBitmap;
    private Bitmap mPoliceSpeedPinBitmap;
    private Bitmap mPoliceParkingPinBitmap;
    private Bitmap mTrafficSmoothPinBitmap;
    private Bitmap mTrafficSlowPinBitmap;
    private Bitmap mTrafficHeavyPinBitmap;
    private Bitmap mTrafficJamPinBitmap;
    private Bitmap mShoutWordPlacePinBitmap;

    /**
     * Final fixes each MarkerOptions object, not its settings. MarkerOptions is a mutable builder,
     * so a position or icon set on a shared template carries into every later addMarker call that
     * reuses it.
     */
    final MarkerOptions mBlueMarkerOptions;
    final MarkerOptions mRedMarkerOptions;
    private final MarkerOptions mCamActionMarkerOptions;
    final MarkerOptions mHazardMarkerOptions;
    final MarkerOptions mHazardConstructionMarkerOptions;
    final MarkerOptions mHazardSlipperyMarkerOptions;
    final MarkerOptions mHazardPotholeMarkerOptions;
    final MarkerOptions mHazardRockfallMarkerOptions;
    final MarkerOptions mHazardWeatherMarkerOptions;
    final MarkerOptions mHazardFloodMarkerOptions;
    final MarkerOptions mHazardObjectMarkerOptions;
    final MarkerOptions mHazardFogMarkerOptions;
    final MarkerOptions mHazardRainMarkerOptions;
    final MarkerOptions mHazardSnowMarkerOptions;
    final MarkerOptions mHazardRoadClosedMarkerOptions;
    final MarkerOptions mAccidentMarkerOptions;
    final MarkerOptions mAccidentTowTruckMarkerOptions;
    final MarkerOptions mAccidentAmbulanceMarkerOptions;
    final MarkerOptions mAccidentBothMarkerOptions;
    final MarkerOptions mBreakdownMarkerOptions;
    final MarkerOptions mBreakdownTowTruckMarkerOptions;
    final MarkerOptions mPoliceMarkerOptions;
    final MarkerOptions mPoliceDrunkMarkerOptions;
    final MarkerOptions mPoliceSpeedMarkerOptions;
    final MarkerOptions mPoliceParkingMarkerOptions;
    final MarkerOptions mTrafficSmoothMarkerOptions;
    final MarkerOptions mTrafficSlowMarkerOptions;
    final MarkerOptions mTrafficHeavyMarkerOptions;
    final MarkerOptions mTrafficJamMarkerOptions;
    final MarkerOptions mCamActionShoutReportMarkerOptions;
    final MarkerOptions mShoutWordPlaceMarkerOptions;

    Marker mCurrSelMarker;
    Marker mCamActionMarker;
    /**
     * Final fixes the list reference only; markers can still be added and removed.
     */
    final ArrayList<Marker> mMarkerArray;
    ArrayList<Polyline> mPolylines;
    ArrayList<DrivePathListAdapter.PathLocation> mPathLocationList;
    ArrayList<String> mPathRoadnameList;
    private String mRoadName;

    protected shoutWinInfoData mShoutWinInfoData;
    protected YoutubeSearchManager.youtubeWinInfoData mYoutubeWinInfoData;

    private int mPrevPathLocationListIndex;
    private int mPathLocationListIndex;
    int mNextTreeMapKey;
    int mLastTreeMapKey;
    int mPrevTreeMapKey;

    private Rect mainServiceBottomSheetRect;
    private Rect searchBarBlockRect;

    private DrivePathListAdapter.PathLocation pathLocation;

    private  float mBearing;
    private double mAccumDist;
    private LatLngBounds mBounds;
    LatLngBounds.Builder bounder;

    /**
     * Final reference to this manager, readable from anonymous or inner classes where plain this
     * names the inner object.
     */
    protected final UsersShoutManager mThis;

    protected View mChartView;
    protected LineChart mLineChart;
    private Description mChartDescription;
    ArrayList<Entry> lineEntries_1;
    ArrayList<Entry> lineEntries_2;
    private LatLng mLatLng;
    protected String mDepartureTimeStr;

    /**
     * Not static, so every instance holds a reference to its enclosing UsersShoutManager and must
     * be created through one.
     */
    public class shoutWinInfoData
    {
        private Drawable userPhoto;
        private String userPostMessage;

        /**
         * The message starts as an empty string rather than null, so reading it before any setter
         * runs gives "". The photo starts as null.
         */
        public shoutWinInfoData()
        {
            userPhoto = null;
            userPostMessage = "";
        }

        public  Drawable getUserPhotoDrawble() {
            return userPhoto;
        }
        public String getUserPostMessage() {
            return userPostMessage;
        }

        /**
         * Stores the value as given with no null check, so a later read can return null.
         */
        public void setUserPhotoDrawable(Drawable photoDrawable) {
            userPhoto = photoDrawable;
        }
        public void setUserPostMessage(String userPostMessage) {
            this.userPostMessage = userPostMessage;
        }

        public shoutWinInfoData(Drawable userPhoto, String userPostMessage) {
            this.userPhoto = userPhoto;
            this.userPostMessage = userPostMessage;
        }
    }

    /**
     * Reports a finished pick: one callback for a single Uri, another for a list of Uris.
     */
    public interface photoPickFinishListener {
        void singlePhotoPickFinished(Uri uri);
        void multiplePhotoPickFinished(List<Uri> photoList);
    }

    /**
     * Private, so only this class and its nested types can name or implement it. The second list
     * is named for device Uris to delete.
     */
    private interface PhotoUploadListener {
        void photoUploadFinished(List<Uri> postPhotoUriList, List<Uri> androidDeviceUriListToDel);
    }

    /**
     * Reports the result of a user data update through three callbacks: success with a String,
     * failure, and a reward update.
     */
    public interface updateUserProfileListener {
        void userFBDataSetFinish(String s);
        void userFBDataSetFail();
        void userFBRewardUpdated();
    }
}
