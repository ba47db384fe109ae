/*
 * Runs the map screen's shout service. The constructor binds the icons and post sheet supplied by
 * PlaceRouteDriveManager, prepares marker pins and Firestore references, then, after the map
 * padding and opening camera move, attaches an adapter chosen by the service type. Scroll-idle
 * listeners redraw post markers and fly the camera to the most visible row, and toolbar clicks
 * swap the paged adapter's query. For recorded drives, a chart tied to the YouTube player moves
 * the drive marker. Much state lives in statics of DriveModeManager, GoogleMapClient and
 * ImageButtonClickListener, and FinishShoutService is what restores them and releases listeners
 * and bitmaps.
 */
package com.SyvaNo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.Source;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.views.YouTubePlayerSeekBar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import me.drakeet.support.toast.ToastCompat;

/**
 * Serves as the click listener for its own toolbar blocks; the constructor registers it on them,
 * and onClick dispatches by view id.
 */
public class UsersShoutManager implements View.OnClickListener
{
    private static final String TAG = "UsersShoutManager";
    /**
     * Host activity. It supplies the window content frame that the chart is added to and launches
     * the cropper, post editor and promote editor. Its isFinishing check runs before toasts and
     * dialogs are shown.
     */
    @SuppressLint("StaticFieldLeak")
    final Activity mActivity;
    /**
     * Used for resources, drawables, colors, dp-to-pixel conversion and the notification service.
     */
    final Context mContext;
    //= Global variables ========================================================================================
    protected final PlaceRouteDriveManager mPRDMan;
    final GoogleMap mGoogleMap;
    /**
     * Current location, read once from GoogleMapClient in the constructor. It is the target of the
     * opening camera move and the position given to the shout-origin marker.
     */
    protected LatLng mCurrMyLocation;
    /**
     * Camera target of the last selected row. After a scroll settles it is set to the chosen
     * marker's position, or to the current location when there are no markers.
     * mapPaddingAndCamAction reuses it outside path mode.
     */
    LatLng selLatLng;

    /**
     * Same object as mPRDMan.mRouteLocationManager. clearPathReviewRes moves its start marker and
     * hides the start and destination markers.
     */
    final RouteLocationManager mRouteLocationManager;

    /**
     * Bottom sheet owned by PlaceRouteDriveManager; it is used here only to find the post sheet
     * inside it.
     */
    private final LinearLayout mMainServiceBottomSheet;

    /**
     * Expected values are "global_life", "shout_word" or "others". It decides whether
     * pull-to-refresh is enabled and which adapter is built. Any other value gets the paged post
     * adapter, as "global_life" does, but with refresh disabled.
     */
    protected final String mServiceType;

    protected boolean mOnStopFlag;
    boolean mOnDataChangeEffectSoundOn;
    /**
     * Cleared after every handled selection. While it is true, moving-map selections go to the
     * location client.
     */
    //-- media player manager communication --------------------
    protected boolean mMediaManHandlerSentFlag;
    /**
     * Window content frame that holds mChartView. drawAltitudeAvgSpeedChart sets both and
     * clearChartRes nulls them together; clearChartRes returns early while either is null.
     */
    private ViewGroup mViewGroup;
    /**
     * Screen point where the drive marker is kept during moving-map playback. It starts at (0, 0).
     * mapPaddingAndCamAction computes it as the centre of the map area left free by the panels,
     * and setupPathReviewMarkerAnim copies it into DriveModeManager.mPadPoint.
     */
    private Point mPathReviewMarkerPadPoint;

    // BottomSheet ----------------------------------------------------------------
    final private LinearLayout mServiceIconContainer;
        // All Shout Icon Section
        final private ImageView mShoutExitIcon;
        final private RelativeLayout mShoutBellIconBlock;
        /**
         * Static so that the static checkAndSetSwingBellIcon can reach it. Each constructor
         * rebinds it and FinishShoutService nulls it, and the static method returns early while it
         * is null.
         */
        @SuppressLint("StaticFieldLeak")
        private static ImageView                mShoutBellIcon;
        final private RelativeLayout mShoutMedalRewardButtonBlock;
        protected LinearLayout                  mShoutRewardPointBlock;
        /**
         * Static; the constructor fills it with MainActivity.mFBUserCurrPoint as it stands at
         * construction time.
         */
        protected static TextView               mShoutRewardPointTV;
        protected ImageView                     mShoutRewardMedalIcon;
        final private RelativeLayout mShoutEditIconBlock;
        final private RelativeLayout mShoutPromoteIconBlock;

        /**
         * Its tag holds the drawable id currently shown on mChartShowIcon, so the tag and the icon
         * change together whenever the chart is shown or hidden.
         */
        final RelativeLayout mChartShowButtonBlock;
        final ImageView mChartShowIcon;
        /**
         * Its tag holds the shown drawable id, map_bound or map_moving. A click flips it and calls
         * setupPathReviewMarkerAnim with the matching mode, and mapPaddingAndCamAction resets it
         * to map_bound.
         */
        final RelativeLayout mMovingMapSelButtonBlock;
        final ImageView mMovingMapSelIcon;

        // My Shout Icon Section
        final private RelativeLayout mYoutubeShoutPostsIconBlock;
        final private ImageView mYoutubeShoutIcon;
        final private TextView mYoutubeShoutText;

        final private RelativeLayout mAllShoutPostsIconBlock;
        final private ImageView mAllShoutIcon;
        final private TextView mAllShoutText;

        /**
         * Besides being a button, its tag names the post list currently on screen: "all_post",
         * "youtube_post", "country_post", "my_post", "my_comment" or "push_post". Pull-to-refresh
         * reruns the matching query, and the country click uses the tag to tell a first click from
         * a repeat.
         */
        final private RelativeLayout mMyShoutPostsIconBlock;
        final private ImageView mMyShoutIcon;
        final private TextView mMyShoutText;

        final private RelativeLayout mMyShoutCommentsIconBlock;
        final private ImageView mMyCommentIcon;
        final private TextView mMyCommentText;

        final private RelativeLayout mShoutCountrySortIconBlock;
        /**
         * Shows the selected country as a flag emoji. It is set from the stored country code at
         * construction and from the picker's chosen item, and it is handed to the list dialog.
         */
        @SuppressLint("StaticFieldLeak")
        final private TextView mShoutCountrySortEmojiFlag;
        final private TextView mShoutCountrySortTextview;

        final RelativeLayout mProfileEditIconBlock;

        /**
         * Looked up on the activity rather than on the icon container. FinishShoutService hides it
         * when a word-list adapter exists.
         */
        RelativeLayout mShoutReportListButton;
        ImageView mShoutReportListButtonIV;

    /**
     * Pull-to-refresh container of the post list. It is enabled only for "global_life", where
     * refreshing reloads whichever list the icon tag marks.
     */
    final SwipeRefreshLayout mShoutServicePostSheet;
        // All Shout Post FAB Section
        protected FloatingActionButton mShoutFAB;
        /**
         * Cleared at construction and whenever a user-dragged scroll of the word list settles; the
         * FAB is reset to the shout_man image at the same time.
         */
        LatLng mLatLngShoutReport;

            /**
             * RecyclerView shared by the post and word adapters. FinishShoutService detaches and
             * nulls it, and methods that post work to it check for null first.
             */
            RecyclerView mShoutPostLinearRV;
            /**
             * Vertical layout manager whose visible-position queries choose the selected row after
             * a scroll settles.
             */
            final LinearLayoutManager mShoutPostLinearLM;
    // End of BottomSheet ---------------------------- -------------------------------

    private FrameLayout mFrameLayoutInBottomSheet;

    protected static final int LOC_ARRAY_SIZE = 500;
    /**
     * Single reusable toast, created only if the activity is not finishing at construction.
     * Callers set its text and check it for null before showing it.
     */
    Toast mToast;

    /**
     * These three are static, so the views and list bound by the most recently constructed manager
     * are the ones every instance sees.
     */
    //= Firebase database specific ===========================================================================================================
    private static List<String> mSavedPushList; //파이어베이스 푸쉬로 변경된 문서번호 저장
    /**
     * Margins in pixels for the chart view. mapPaddingAndCamAction computes them per orientation
     * just before it draws the chart; they stay 0 until then.
     */
    private int leftPaddingPX, topPaddingPX, rightPaddingPX, bottomPaddingPX;

    /**
     * Animation, chart and photo sizes, fixed for the class's life.
     */
    private final int BUTTON_IN_OUT_DURATION = 138;
    private final int LINE_CHART_UPDATE_DURATION = 500;
    /**
     * A cropped profile photo ends up exactly 150 by 150 pixels whatever its source size, because
     * getRoundAndScaleBitmap scales the rounded square to these values.
     */
    private final int PHOTO_SCALE_WIDTH = 150;
    private final int PHOTO_SCALE_HEIGHT = 150;
    private final int BALLOON_MAX_LINE = 8;
    /**
     * Firestore collection names for users, posts and words, plus the Storage folder for photos.
     * The query methods spell the posts and words names as string literals, so renaming a
     * collection means changing both places.
     */
    final private String GR_SHOUT_USERS = "GR_shout_users";
    final private String GR_SHOUT_POSTS = "GR_shout_posts";
    final private String GR_SHOUT_WORDS = "GR_shout_words";
    final private String GR_SHOUT_PHOTOS = "GR_shout_photos";
    /**
     * Paged adapter for the "global_life" post lists. The toolbar and refresh handlers replace its
     * query with updateOptions rather than building a new adapter, and they do nothing while it is
     * null.
     */
    protected UsersShoutPostPageAdapter mShoutPostPageAdapter; //사용자 postPage 처리 변수(포스팅 전용 페이징 처리)
    protected UsersShoutPostListAdapter mShoutPostListAdapter;
    /**
     * Word adapter for the "shout_word" service. Its mShoutWordList feeds the markers, and its
     * data-set-changed flag tells the scroll listener when to rebuild them.
     */
    protected UsersShoutWordListAdapter mShoutWordListAdapter;
    /**
     * When set, FinishShoutService tells it to finish its sending service, and
     * onConfigurationChanged forwards to it.
     */
    protected UserShoutWordDictationMan mShoutWordDicMan;
    /**
     * Profile document last read by the profile-edit click, mapped to ShoutUser.
     */
    private UsersShoutPostListAdapter.ShoutUser mAShoutUser;
    private updateUserProfileListener mUserProfileUpdateListener;
    /**
     * Callbacks for the profile dialog. Photo pick opens the cropper, cancel registers default
     * data while no nickname has been chosen, and done uploads the photo and saves the profile.
     */
    private final cwoodGlobalMethod.onUserProfileEditListener mUserProfileEditListener;
    boolean mNewVideoClickedFlag;
    boolean mNoNickname;
    DocumentReference fbPostDocumentReference;
    private final FirebaseStorage fbStorageInstance;
    private final StorageReference fbStorageShoutPhotoRef; // To upload user's new profile photos.
    private final FirebaseFirestore fbFirestoreInstance;
    final CollectionReference fbUsersCollectionRef;
    final CollectionReference fbPostsCollectionRef;
    final CollectionReference fbWordsCollectionRef;
    /**
     * Document of the signed-in user, keyed by MainActivity.mUser's uid. Profile saves write a
     * ShoutUser here, and the profile-edit click reads it.
     */
    private final DocumentReference fbUserProfileDocRef;
    /**
     * Holds the most recent upload callback; each upload entry point builds a new one and passes
     * it to uploadUserProfilePhotoAndGetUrl.
     */
    private PhotoUploadListener mPhotoUploadListener;
    /**
     * Set when the cropper is launched from the profile dialog. Its single-photo callback decodes
     * the picked image, rounds and scales it, and shows it in that dialog's image view.
     */
    protected photoPickFinishListener mPhotoPickListener;
    /**
     * True after setupPathReviewMarkerAnim("moving_map") and false after "bound_map". Chart
     * selections move the camera or feed the map client only while it is true.
     */
    private boolean mMovingMapAnimSelFlag;

    // YouTube player
    protected YouTubePlayerView mYouTubePlayerView;
    private RelativeLayout mYouTubeVideoContainer;
    /**
     * Player from the newer YouTube library. Chart gestures pause, seek and play it, and whether
     * it is set changes how chart selections move the map.
     */
    protected YouTubePlayer mYoutubeNewPlayer;
    //==============================================================================================================
    protected com.google.android.youtube.player.YouTubePlayer mYoutubePlayer; //= Youtube player.
    /**
     * Listener and tracker registered on mYoutubeNewPlayer. FinishShoutService removes both from
     * the player before dropping them.
     */
    protected YouTubePlayerListener mYoutubePlayerListener;
    protected YouTubePlayerSeekBar mYoutubePlayerSeekBar;
    /**
     * Reports the player's state and current second. The position loop reads the second, and the
     * post scroll listener skips camera moves while it reports PLAYING.
     */
    protected YouTubePlayerTracker mYoutubePlayerTracker;
    int mCurrVideoRunTime;
    /**
     * Pending hide of the selected marker's info window, replaced each time a new info window is
     * shown.
     */
    Handler mInfoWinHandler;
    Runnable mInfoWinRunnable;
    /**
     * Run the 500 ms loop that copies the player position onto the chart; stopPlayerToChartHandler
     * cancels and nulls both.
     */
    private Handler mPlayerPosHandler;
    private Runnable mPlayerPosRunnable;

    /**
     * Placeholder shown over an empty post list by checkAndSetNoPostIconAndText.
     */
    private RelativeLayout mShoutNoPostBlock;
    private ImageView mNoPostImageView;
    private TextView mNoPostTextView_1;
    private TextView mNoPostTextView_2;
    /**
     * Drive path whose pathTitle labels the chart. mapPaddingAndCamAction reads it in path mode,
     * so it must be set before that branch runs.
     */
    DrivePathListAdapter.DrivePathElement mDrivePathElement;
    /**
     * Set when the user drags the word list, so that only a user scroll, not an adapter-driven
     * one, triggers the camera move when scrolling settles.
     */
    private boolean mUserGesturedScroll;

    //==============================================================================================================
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
     * Marker templates reused for markers of a kind. position() changes the shared template, so
     * the position is set right before each addMarker.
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

    //-- Selected shout marker ---------------------------------
    Marker mCurrSelMarker;
    /**
     * Marker dropped on the selected row's location after the camera settles. It is removed when a
     * drag starts and by clearShoutMarkers.
     */
    Marker mCamActionMarker;
    /**
     * One marker per post or word location that has a GeoPoint, in adapter list order. The scroll
     * listeners map a row position onto it modulo its size.
     */
    final ArrayList<Marker> mMarkerArray;
    /**
     * Route polylines that clearPathReviewRes removes when the list is set.
     */
    ArrayList<Polyline> mPolylines;
    /**
     * Recorded points of the drive, looked up from the chart by entry index plus one.
     */
    ArrayList<DrivePathListAdapter.PathLocation> mPathLocationList;
    /**
     * Road names, referenced by index from each path location.
     */
    ArrayList<String> mPathRoadnameList;
    private String mRoadName;

    /**
     * Photo and message attached as the selected marker's tag so the shared info window adapter
     * can draw them.
     */
    protected shoutWinInfoData mShoutWinInfoData;
    protected YoutubeSearchManager.youtubeWinInfoData mYoutubeWinInfoData;

    /**
     * Index of the last handled chart selection. It is reset to -1 when the chart is set up, so
     * the first selection is not taken for a repeat.
     */
    private int mPrevPathLocationListIndex;
    private int mPathLocationListIndex;
    int mNextTreeMapKey;
    int mLastTreeMapKey;
    int mPrevTreeMapKey;

    private Rect mainServiceBottomSheetRect;
    private Rect searchBarBlockRect;

    /**
     * Path point of the last chart selection; when a chart gesture ends, the video seeks to its
     * accumulated seconds.
     */
    private DrivePathListAdapter.PathLocation pathLocation;

    private  float mBearing;
    /**
     * Distance driven to the selected point, in miles when the metric setting is 1 and in
     * kilometres otherwise.
     */
    private double mAccumDist;
    /**
     * Route bounds built in mapPaddingAndCamAction. "bound_map" mode and ad-height changes animate
     * the camera to them, and they stay null until the first successful build.
     */
    private LatLngBounds mBounds;
    /**
     * Bounds builder read by mapPaddingAndCamAction. build() throws IllegalStateException when it
     * holds no points, and that caller catches it.
     */
    LatLngBounds.Builder bounder;

    protected final UsersShoutManager mThis;

    /**
     * Inflated chart panel. The chart toggle hides or shows it and does nothing while it is null.
     */
    protected View mChartView;
    protected LineChart mLineChart;
    private Description mChartDescription;
    /**
     * Entries for the two chart data sets. mapPaddingAndCamAction passes them to
     * drawAltitudeAvgSpeedChart, and either may be null.
     */
    ArrayList<Entry> lineEntries_1;
    ArrayList<Entry> lineEntries_2;
    private LatLng mLatLng;
    protected String mDepartureTimeStr;

    //-- Shout info window UI ----------------------------------
    public class shoutWinInfoData
    {
        /**
         * Drawable of the poster's photo; null in the no-argument form.
         */
        private Drawable userPhoto;
        private String userPostMessage;

        /**
         * Starts with no photo and an empty message so an info window can be drawn before any
         * selection.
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

        public void setUserPhotoDrawable(Drawable photoDrawable) {
            userPhoto = photoDrawable;
        }
        public void setUserPostMessage(String userPostMessage) {
            this.userPostMessage = userPostMessage;
        }

        /**
         * Built by shoutWordWinInfoCamAnimation from the row's image and text views at selection
         * time.
         */
        public shoutWinInfoData(Drawable userPhoto, String userPostMessage) {
            this.userPhoto = userPhoto;
            this.userPostMessage = userPostMessage;
        }
    }

    /**
     * Receives cropper results; the profile dialog's listener gives a body only to the
     * single-photo callback.
     */
    public interface photoPickFinishListener {
        void singlePhotoPickFinished(Uri uri);
        void multiplePhotoPickFinished(List<Uri> photoList);
    }

    /**
     * Called once per upload batch. The first list holds the download URLs of files that uploaded,
     * the second the local URIs of those that failed. An empty first list means nothing was
     * uploaded.
     */
    private interface PhotoUploadListener {
        void photoUploadFinished(List<Uri> postPhotoUriList, List<Uri> androidDeviceUriListToDel);
    }

    public interface updateUserProfileListener {
        void userFBDataSetFinish(String s);
        void userFBDataSetFail();
        void userFBRewardUpdated();
    }

    /**
     * Wires the service in a fixed order. It stores collaborators, switches the shared drive and
     * map statics to path-driving values, binds and tags the icons, and configures the post sheet
     * by service type. It then opens Firebase references, scales the pins, builds the marker
     * templates and starts the layout animation whose callback creates the adapter. The adapter
     * therefore exists only about half a second after construction, and the post-list click
     * handlers return early until then.
     */
    public UsersShoutManager(Activity mAct, Context mCtx, GoogleMap gMap, String shoutServiceType, PlaceRouteDriveManager mgr_PRD){

        this.mActivity = mAct;
        this.mContext = mCtx;
        this.mThis = this;
        this.mGoogleMap = gMap;
        this.mPRDMan = mgr_PRD;
        this.mServiceType = shoutServiceType;
        // Read from mPRDMan, so mgr_PRD must be non-null.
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
        // Static, so this resets the push list shared by every instance until
        // setupSavedReactionPushList reloads it when the adapter is built.
        mSavedPushList = null;

        // Both start at the current location from GoogleMapClient, which must already hold one.
        mCurrMyLocation = selLatLng
                = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());

        // Global drive statics enter PATH_REVIEW_DRIVING_MODE with a camera-action speed threshold
        // of 20 and zero tilt. clearPathReviewRes later restores free-run mode with 2.14.
        DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.PATH_REVIEW_DRIVING_MODE;
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 20.0f;
        GoogleMapClient.clickCount_mapTiltValue = 0.0f;

        // Forces the day style; FinishShoutService hands the style choice back to the map client.
        mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mAct, R.raw.map_style_day_json));
        mServiceIconContainer = mPRDMan.mShoutServiceIconsView;

        mShoutExitIcon = mServiceIconContainer.findViewById(R.id.shout_exit_icon);
        mShoutBellIconBlock = mServiceIconContainer.findViewById(R.id.shout_bell_icon_block);
        mShoutBellIcon = mShoutBellIconBlock.findViewById(R.id.shout_bell_icon);
        // The tag starts as "NoSwing". checkAndSetSwingBellIcon animates only a bell tagged
        // "NoSwing" and flips the tag to "Swing", so the animation starts once per arrival.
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

        // countryCodeToEmoji yields an empty string for a stored code that is not two letters,
        // which leaves the flag blank.
        mShoutCountrySortEmojiFlag.setText(countryCodeToEmoji(ImageButtonClickListener.clickCount_shoutPostCountryCode));

        mProfileEditIconBlock = mServiceIconContainer.findViewById(R.id.shout_profile_edit_icon_block);
        mShoutRewardPointBlock = mServiceIconContainer.findViewById(R.id.shout_quick_reward_point_block);

        mShoutRewardMedalIcon = mShoutRewardPointBlock.findViewById(R.id.shout_quick_reward_medal_icon);
        mShoutRewardPointTV = mShoutRewardPointBlock.findViewById(R.id.shout_quick_reward_point_tv);
        mShoutRewardPointTV.setText(Integer.toString(MainActivity.mFBUserCurrPoint));

        // Found on the activity, not in the icon container, so the button sits outside the shout
        // panel.
        mShoutReportListButton = mActivity.findViewById(R.id.m_shout_report_query_icon_block);
        mShoutReportListButtonIV = mShoutReportListButton.findViewById(R.id.shout_report_query_icon);

        // The shared onClick dispatches these by view id; the chart and map toggles get their own
        // listeners below.
        mShoutExitIcon.setOnClickListener(this);
        mShoutMedalRewardButtonBlock.setOnClickListener(this);
        mShoutEditIconBlock.setOnClickListener(this);
        mShoutPromoteIconBlock.setOnClickListener(this);

        // Tags mirror the icons so the toggles can read the current state: chart shown and map
        // fitted to the bounds.
        mChartShowIcon.setImageResource(R.drawable.shout_path_review_chart_on);
        mChartShowButtonBlock.setTag(R.drawable.shout_path_review_chart_on);
        mMovingMapSelIcon.setImageResource(R.drawable.shout_path_review_map_bound);
        mMovingMapSelButtonBlock.setTag(R.drawable.shout_path_review_map_bound);

        {   // Chart Show Toggle
            mChartShowButtonBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Plays the press animation, then acts 180 ms later. Nothing happens while no
                    // chart exists.
                    animateHelper.ClickIconScaleUpDownAlpha(mChartShowButtonBlock, 0.7f, 1f, 20, 70);
                    mChartShowButtonBlock.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mChartView != null){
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
                            // The tag is a boxed Integer, so equals compares it with the drawable
                            // id by value. Bound switches to moving, and anything else switches
                            // back to bound.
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

        // Only the all-posts block starts with the selected background, matching the "all_post"
        // tag set below.
        mShoutBellIconBlock.setBackground(mContext.getDrawable((R.drawable.round_rec_for_shout_service_button_background)));
        mAllShoutPostsIconBlock.setBackground(mContext.getDrawable((R.drawable.round_rec_for_shout_service_button_select_background)));
        mYoutubeShoutPostsIconBlock.setBackground(mContext.getDrawable((R.drawable.round_rec_for_shout_service_button_background)));
        mMyShoutPostsIconBlock.setBackground(mContext.getDrawable((R.drawable.round_rec_for_shout_service_button_background)));
        mMyShoutCommentsIconBlock.setBackground(mContext.getDrawable((R.drawable.round_rec_for_shout_service_button_background)));
        mShoutCountrySortIconBlock.setBackground(mContext.getDrawable((R.drawable.round_rec_for_shout_service_button_background)));

        // Marks all posts as the list on screen; the refresh listener reads this tag to pick the
        // query.
        mMyShoutPostsIconBlock.setTag("all_post");

        mMainServiceBottomSheet = mPRDMan.mRecentDestNearbyBottomSheet;
        // The post sheet lives inside PlaceRouteDriveManager's bottom sheet.
        mShoutServicePostSheet = mMainServiceBottomSheet.findViewById(R.id.MPA_shout_service_rv_sheet);

        mShoutFAB = mShoutServicePostSheet.findViewById(R.id.shout_word_fab);
        // The FAB's tag mirrors its image id, and the word scroll listener resets both to
        // shout_man.
        mShoutFAB.setTag(R.drawable.shout_man);
        mShoutFAB.setImageResource(R.drawable.shout_man);
        mLatLngShoutReport = null;
        mShoutFAB.setVisibility(View.INVISIBLE);
        mShoutServicePostSheet.setVisibility(View.INVISIBLE);

        mShoutNoPostBlock = mShoutServicePostSheet.findViewById(R.id.no_match_description_block);
        mNoPostImageView = mShoutNoPostBlock.findViewById(R.id.top_icon);
        mNoPostTextView_1 = mShoutNoPostBlock.findViewById(R.id.text_line_1);
        mNoPostTextView_2 = mShoutNoPostBlock.findViewById(R.id.text_line_2);

        mShoutPostLinearRV = (RecyclerView) mShoutServicePostSheet.findViewById(R.id.shout_service_recyclerview);
        // The RecyclerView is shared with earlier managers, so stale scroll listeners and recycled
        // views are cleared before a new layout manager is attached.
        mShoutPostLinearRV.clearOnScrollListeners();
        mShoutPostLinearRV.getRecycledViewPool().clear();
        mShoutPostLinearLM  = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);

        mShoutPostLinearRV.setLayoutManager(mShoutPostLinearLM);
        mUserGesturedScroll = false;

        // Pull-to-refresh exists only for "global_life". It reloads with Source.DEFAULT, whereas
        // the tab clicks ask for Source.CACHE.
        if(mServiceType.equals("global_life")){

            mShoutServicePostSheet.setEnabled(true);
            mShoutServicePostSheet.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // reload whichever post list the tag marks as selected
                    if(mMyShoutPostsIconBlock.getTag().equals("all_post")){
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

                    // Clears video and chart state after the query is swapped, as the tab clicks
                    // do.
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

        // The toast is created only for a live activity; later uses test it for null.
        if(!mAct.isFinishing()){
            mToast = ToastCompat.makeText(mAct, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 123);
        }

        mShoutWinInfoData = new shoutWinInfoData();
        mYoutubeWinInfoData = new YoutubeSearchManager.youtubeWinInfoData();

        fbStorageInstance = FirebaseStorage.getInstance();
        // Profile photos go under GR_shout_photos, in a folder per user id; see
        // uploadUserProfilePhotoAndGetUrl.
        fbStorageShoutPhotoRef = fbStorageInstance.getReference(GR_SHOUT_PHOTOS);

        fbFirestoreInstance = FirebaseFirestore.getInstance();
        fbUsersCollectionRef  = fbFirestoreInstance.collection(GR_SHOUT_USERS);
        fbPostsCollectionRef  = fbFirestoreInstance.collection(GR_SHOUT_POSTS);
        fbWordsCollectionRef = fbFirestoreInstance.collection(GR_SHOUT_WORDS);
        // Keyed by the signed-in user's uid, so MainActivity.mUser must be set before
        // construction.
        fbUserProfileDocRef = fbUsersCollectionRef.document(MainActivity.mUser.getUid());

        // Callbacks for the profile dialog opened by the profile-edit click.
        mUserProfileEditListener = new cwoodGlobalMethod.onUserProfileEditListener() {
            @Override
            public void photoPickClicked(final ImageView ivUserPhoto) {

                // Opens the cropper with guidelines and a rectangle crop, and the result goes back
                // to mActivity. The listener assigned next handles the picked photo once it is
                // delivered.
                CropImage.activity(null)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setShowCropOverlay(true)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .start(mActivity);

                mPhotoPickListener = new photoPickFinishListener(){
                    @Override
                    public void singlePhotoPickFinished(Uri photoUri) {

                        try {
                            // Decodes the picked image, rounds it and scales it to 150 by 150. An
                            // IOException is printed and leaves the preview unchanged.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), photoUri);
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

                // Cancelling while the nickname still equals the hint text registers the account's
                // default name and photo instead.
                if(ImageButtonClickListener.clickCount_shoutUserNickName.equals(mContext.getResources().getString(R.string.nickname_hint))){
                    RegisterWithDefaultUserInfo();
                }
            }
            @Override
            public void profileDoneClicked(ImageView ivUserPhoto, final EditText etNickName) {

                // Casts the preview to BitmapDrawable, which is what the photo-pick callback
                // produces through setImageBitmap.
                Bitmap bitmap = ((BitmapDrawable)ivUserPhoto.getDrawable()).getBitmap();

                // Slot 12 of the file manager is also the slot RegisterWithDefaultUserInfo saves
                // to.
                int photoIndexInSD = 12;
                mPRDMan.mResFileManager.saveBitmap(bitmap, photoIndexInSD);

                List<Uri> photoUriList = new ArrayList<>();
                photoUriList.add(mPRDMan.mResFileManager.getURI(photoIndexInSD));
                mPhotoUploadListener = new PhotoUploadListener(){
                    @Override
                    public void photoUploadFinished(List<Uri> fbStorePhotoUriList, List<Uri> fbStoreExtraUriList) {

                        // An empty success list means the upload failed, so nothing is saved and a
                        // toast reports it.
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
                            SharedPreference.write(SharedPreference.SHOUT_USER_PROFILE_PHOTO, ImageButtonClickListener.clickCount_shoutUserPhotoURI);
                            ImageButtonClickListener.clickCount_shoutUserNickName = etNickName.getText().toString().trim();
                            SharedPreference.write(SharedPreference.SHOUT_USER_NICKNAME, ImageButtonClickListener.clickCount_shoutUserNickName);
                            // The update count becomes part of the next upload's file name, so
                            // each new photo gets its own storage path. It is raised only after a
                            // successful upload.
                            ImageButtonClickListener.clickCount_shoutUserPhotoUpdateCount++;
                            SharedPreference.write(SharedPreference.SHOUT_USER_PHOTO_UPDATE, Integer.valueOf(ImageButtonClickListener.clickCount_shoutUserPhotoUpdateCount));

                            UsersShoutPostListAdapter.ShoutUser user = new UsersShoutPostListAdapter.ShoutUser(
                                    ImageButtonClickListener.clickCount_shoutUserPhotoURI,
                                    ImageButtonClickListener.clickCount_shoutUserNickName
                            );
                            // Writes the user document with the new photo URL and nickname; the
                            // write's outcome is not checked here.
                            fbUserProfileDocRef.set(user);
                        }
                    }
                };
                uploadUserProfilePhotoAndGetUrl(photoUriList, mPhotoUploadListener);
            }
        };

        // Small pins are 13 by 22 dp and report-type pins 35 by 58 dp, converted to pixels for
        // this display.
        int django_standard_size_width = (int)cwoodGlobalMethod.convertDpToPixel(13, mContext);
        int django_standard_size_height = (int)cwoodGlobalMethod.convertDpToPixel(22, mContext);
        int gms_area_route_pin_size_width = (int)cwoodGlobalMethod.convertDpToPixel(35, mContext);
        int gms_area_route_pin_size_height = (int)cwoodGlobalMethod.convertDpToPixel(58, mContext);

        // Each pin resource is read as a BitmapDrawable and scaled with filtering. The blue, red
        // and camera-action pins use the small size, and the rest use the large size.
        Bitmap bluePinBitmap = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_area_calc_green))).getBitmap();
        mBluePinBitmap = Bitmap.createScaledBitmap(bluePinBitmap, django_standard_size_width, django_standard_size_height, true);
        Bitmap redPinBitmap = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_area_calc_red))).getBitmap();
        mRedPinBitmap = Bitmap.createScaledBitmap(redPinBitmap, django_standard_size_width, django_standard_size_height, true);
        Bitmap camActionBitmap = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_post_action))).getBitmap();
        mCamActionPinBitmap = Bitmap.createScaledBitmap(camActionBitmap, django_standard_size_width, django_standard_size_height, true);
        Bitmap camActionShoutReportBitmap = ((BitmapDrawable)(mContext.getResources().getDrawable(R.mipmap.gmap_shout_report_action))).getBitmap();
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

        // Anchor (0.5, 1.0) puts the pin's bottom centre on the coordinate. Blue post markers sit
        // at z 15, so the z-16 selection and report pins draw over them.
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

        mCurrSelMarker = null;
        mCamActionMarker = null;

        mMarkerArray = new ArrayList<Marker>();

        // Adapter creation waits for this callback, which fires 522 ms after the padding is
        // applied. If the camera step throws IllegalStateException, the callback never fires and
        // no adapter is made.
        setupShoutDisplayLayoutAndCamAction(mCurrMyLocation, new ShoutLayoutListener(){
            @Override
            public void shoutLayoutAndCamActionFinished() {
                // Any unmatched type gets the paged post adapter, as "global_life" does; "others"
                // calls setupFirestoreQueryAndRecyclerAdapterForPosts.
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

        // The driving overlay and alert icons stay hidden while the service runs;
        // FinishShoutService shows them again.
        DriveInfoDisplaySpeechManager.mDrivingLayout.setVisibility(View.GONE);
        DisplayResourceControlManager.mAlertIcons.setVisibility(View.GONE);

    }

    /**
     * Single callback fired once the opening layout and camera move have run their course.
     */
    interface ShoutLayoutListener {
        void shoutLayoutAndCamActionFinished();
    }

    /**
     * Checks 888 ms later whether the paged adapter is empty, and shows the placeholder if so or
     * hides it if not. Country (4), my posts (2) and my comments (3) set their own texts. The
     * other indexes callers pass (0 push, 1 all, 5 video, 6 nickname) keep whatever text was set
     * last.
     */
    private void checkAndSetNoPostIconAndText(int queryIndex) {
        // After FinishShoutService there is no list view, so there is nothing to check.
        if (mShoutPostLinearRV == null) return;

        mShoutPostLinearRV.postDelayed(new Runnable() {
            public void run() {
                // A null adapter counts as non-empty here and hides the placeholder.
                if (mShoutPostPageAdapter != null && mShoutPostPageAdapter.getItemCount() == 0) {
                    switch (queryIndex) {
                        case 4: {
                            mNoPostTextView_1.setText(mContext.getResources().getString(R.string.no_country_post_yet));
                            mNoPostTextView_2.setText(mContext.getResources().getString(R.string.country_post_encourage));
                            break;
                        }
                        case 2: {
                            mNoPostTextView_1.setText(mContext.getResources().getString(R.string.no_my_post_yet));
                            mNoPostTextView_2.setText(mContext.getResources().getString(R.string.my_post_encourage));
                            break;
                        }
                        case 3: {
                            mNoPostTextView_1.setText(mContext.getResources().getString(R.string.no_my_comment_yet));
                            mNoPostTextView_2.setText(mContext.getResources().getString(R.string.my_comment_encourage));
                            break;
                        }
                    }//switch
                    mShoutNoPostBlock.setVisibility(View.VISIBLE);
                } else {
                    mShoutNoPostBlock.setVisibility(View.INVISIBLE);
                }
            }
        }, 888);
    }

    /**
     * Static, so it can be called without a manager instance. It returns unless a reaction push
     * has arrived and a bell is bound, reloads the saved push list when a new push was found, and
     * starts the swing only from the "NoSwing" state.
     */
    protected static void checkAndSetSwingBellIcon(final Context context, boolean isNewReactionPushFound) {
        if (!ImageButtonClickListener.clickCount_shoutNewReactionPushArrived || mShoutBellIcon == null) return;

        if (isNewReactionPushFound) {
            setupSavedReactionPushList();
        }

        // A bell that is already swinging is left alone, so repeated pushes do not restart the
        // animation.
        if (!mShoutBellIcon.getTag().equals("NoSwing")) return;

        // Posted to the main looper, so callers on other threads can use it while the view is
        // touched on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mShoutBellIcon.setImageResource(R.drawable.notification_push_bell);

                mShoutBellIcon.setTag("Swing");
                Animation swingAnimation = AnimationUtils.loadAnimation(context, R.anim.swing);
                mShoutBellIcon.startAnimation(swingAnimation);
            }
        });
    }

    /**
     * Clears the chart data, then detaches the chart view. With "clear_chart_res" the removal is
     * posted to the view's queue; any other value removes it at once. drawAltitudeAvgSpeedChart
     * relies on the immediate path so the old panel is gone before the new one is added.
     */
    private void clearChartRes(String fromWhere) {
        if (mLineChart != null) {
            mLineChart.clear();
        }
        if (mViewGroup == null || mChartView == null) return;

        if (fromWhere.equals("clear_chart_res")) {
            mChartView.post(new Runnable() {
                public void run() {
                    mViewGroup.removeView(mChartView);
                    mChartView = null;
                    mViewGroup = null;
                }
            });
        } else {
            mViewGroup.removeView(mChartView);
            mChartView = null;
            mViewGroup = null;
        }
    }

    /**
     * Replaces the shout markers: it clears them, then adds a blue marker per located post for
     * "global_life" or per located word for "shout_word". Any other mode only clears. The matching
     * adapter must exist. Entries without a GeoPoint are skipped, so marker indexes match list
     * positions only when every entry has one.
     */
    final void clearMarkersAndPlaceMarkers(String displayMode) {
        clearShoutMarkers();
        if (displayMode.equals("global_life")) {
            // Place a blue marker at each post location.
            for (UsersShoutPostPageAdapter.PostLocation postLocation : mShoutPostPageAdapter.mPostLocList) {
                GeoPoint postGeopoint = postLocation.getPosition();
                if (postGeopoint != null) {
                    LatLng postLoc = new LatLng(postGeopoint.getLatitude(), postGeopoint.getLongitude());
                    // The template is shared, so its position is set immediately before adding.
                    mBlueMarkerOptions.position(postLoc);

                    Marker marker = mGoogleMap.addMarker(mBlueMarkerOptions);
                    mMarkerArray.add(marker);
                }
            }
        } else if (displayMode.equals("shout_word")) {
            // Place a blue marker at each shout word location.
            for (UsersShoutWordListAdapter.SingleShoutWord singleShoutWord : mShoutWordListAdapter.mShoutWordList) {
                GeoPoint shoutWordGP = singleShoutWord.getShoutWordLoc().getPosition();
                if (shoutWordGP != null) {
                    LatLng shoutWordLL = new LatLng(shoutWordGP.getLatitude(), shoutWordGP.getLongitude());
                    mBlueMarkerOptions.position(shoutWordLL);
                    Marker marker = mGoogleMap.addMarker(mBlueMarkerOptions);
                    mMarkerArray.add(marker);
                }
            }
        }//end of ~else if (displayMode.equals("shout_word"))
    }

    /**
     * Leaves path mode. It hides the path buttons and zoom-out block, removes route lines, and
     * restores the free-run drive settings and the orientation pad point. It also parks the start
     * marker, hidden, at the current location and shows the drive marker again.
     */
    final void clearPathReviewRes() {
        clearChartRes("clear_chart_res"); // Chart view removal is posted to the view and done later.

        mChartShowButtonBlock.setVisibility(View.GONE);
        mMovingMapSelButtonBlock.setVisibility(View.GONE);
        GoogleMapClient.mShoutMapZoomOutBlock.setVisibility(View.GONE);

        if (mPolylines != null) {
            for (Polyline polyline : mPolylines) {
                polyline.remove();
            }
        }

        // Reset the drive mode and camera settings to their defaults.
        DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE;
        // 2.14 and 200 are the free-run values; the constructor and "bound_map" raise the speed
        // threshold to 20.
        DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
        DriveModeManager.CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200.0;
        // Copied so that later writes to GMAP_ZOOM_FACTOR cannot change DEFAULT_ZOOM_FACTOR.
        DriveModeManager.GMAP_ZOOM_FACTOR = Arrays.copyOf(DriveModeManager.DEFAULT_ZOOM_FACTOR, DriveModeManager.DEFAULT_ZOOM_FACTOR.length);
        // The pad point follows the current orientation.
        DriveModeManager.mPadPoint = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT?
                DriveModeManager.mPortraitPadPoint : DriveModeManager.mLandscapePadPoint;
        LatLng location = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());
        mRouteLocationManager.mStart.setRouteLocation(location, "Start", "You are here.", R.mipmap.gmap_location_start, 12f);
        mRouteLocationManager.mStart.mMarker.setVisible(false);
        mRouteLocationManager.mDestination.mMarker.setVisible(false);
        if (DriveModeManager.mCurrDriveMarker != null)
            DriveModeManager.mCurrDriveMarker.setVisible(true);
    }

    /**
     * Detaches the camera-move listener, then removes the selection marker, the camera-action
     * marker and all listed markers. The two single-marker fields keep pointing at removed
     * markers.
     */
    final void clearShoutMarkers() {
        mGoogleMap.setOnCameraMoveListener(null);
        if (mCurrSelMarker != null) {
            mCurrSelMarker.remove();
        }
        if (mCamActionMarker != null) {
            mCamActionMarker.remove();
        }

        if (mMarkerArray != null) {
            for (Marker marker : mMarkerArray) {
                marker.remove();
            }
            mMarkerArray.clear();
        }
    }

    /**
     * Used when the visible list changes. The adapter drops its video resources, path mode is
     * left, and the player references are dropped, so the position loop sees no tracker and chart
     * gestures no longer drive a player.
     */
    private void clearYoutubeVideoAndPathReviewResources() {
        if (mShoutPostPageAdapter != null) {
            mShoutPostPageAdapter.clearYoutubeVideoResources();
        }
        clearPathReviewRes();
        mYoutubeNewPlayer = null;
        mYoutubePlayerTracker = null;
        mYoutubePlayerListener = null;
        mYoutubePlayer = null;
    }

    /**
     * Turns a two-letter code into the pair of regional-indicator symbols that render as its flag.
     * For "US", 'U' (0x55) minus 0x41 is 20, and adding 0x1F1E6 gives 0x1F1FA; 'S' gives 0x1F1F8.
     * Codes of other lengths, or with non-letters, return an empty string. Lowercase letters pass
     * the check but fall outside the indicator range ('u' gives 0x1F21A), so only uppercase codes
     * yield a flag.
     */
    private String countryCodeToEmoji(String countryCode) {
        // Check if the country code consists of 2 characters.
        if (countryCode.length() != 2) {
            return "";
        }

        // Ensure that both characters are letters.
        if (!Character.isAlphabetic(countryCode.codePointAt(0)) || !Character.isAlphabetic(countryCode.codePointAt(1))) {
            return "";
        }

        // Convert each letter into Regional Indicator Symbol Letter
        int flagOffset = 0x1F1E6; // The Unicode point for Regional Indicator Symbol A (🇦)
        int asciiOffset = 0x41; // The ASCII code for 'A' (65)

        int firstChar = Character.codePointAt(countryCode, 0) - asciiOffset + flagOffset;
        int secondChar = Character.codePointAt(countryCode, 1) - asciiOffset + flagOffset;

        // Combine these code points into a single String.
        return new String(Character.toChars(firstChar)) + new String(Character.toChars(secondChar));
    }

    // Draws the altitude (pathService == 1) or average speed chart of a drive path over the content view.
    private void drawAltitudeAvgSpeedChart(ArrayList<Entry> lineEntries_1, ArrayList<Entry> lineEntries_2, String legendLabel,
            int pathService) {
        // Nothing is drawn when both series are null; with one null, only the other is plotted.
        if (lineEntries_1 == null && lineEntries_2 == null) {
            return;
        }
        // Removes a previous chart immediately, before the new one is inflated.
        clearChartRes("draw_chart_new");
        // The chart is layered over the window's content frame rather than placed inside the
        // bottom sheet.
        mViewGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        mChartView = LayoutInflater.from(mActivity)
                .inflate(com.SyvaNo.R.layout.show_line_chart_basic, mViewGroup, false);
        // The content frame is a FrameLayout, so the inflated params are FrameLayout params. The
        // margins computed by mapPaddingAndCamAction keep the chart between the panels.
        ViewGroup.MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) mChartView.getLayoutParams();
        layoutParams.setMargins(leftPaddingPX, topPaddingPX, rightPaddingPX, bottomPaddingPX);
        mChartView.setLayoutParams(layoutParams);
        mViewGroup.addView(mChartView);
        mChartView.requestFocus();
        // Stays invisible until the slide-in posted at the end of this method.
        mChartView.setVisibility(View.INVISIBLE);
        mLineChart = (LineChart) mChartView.findViewById(com.SyvaNo.R.id.line_chart);
        mChartDescription = mLineChart.getDescription();

        // Units are chosen by the axis formatters and reused in the selection description.
        final String[] unitXAXIS = new String[1];
        // One-element arrays let the axis formatters record the current units and the selection
        // listener read them. They hold null until the axes have been formatted.
        final String[] unitYAXIS = new String[1];
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // First series: white line, accent-colored points and highlight, and the legend label.
        if (lineEntries_1 != null) {
            LineDataSet set = new LineDataSet(lineEntries_1, legendLabel);
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            set.setLineWidth(1.0F);
            set.setColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
            set.setCircleColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorAccent));
            set.setCircleRadius(1.6F);
            set.setCircleHoleRadius(0.8F);
            set.setDrawCircles(true);
            set.setDrawHighlightIndicators(true);
            set.setHighLightColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorAccent));
            set.setHighlightLineWidth(1.4F);
            set.setHighlightEnabled(true);
            set.setValueTextSize(11.0F);
            set.setValueTextColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
            set.setDrawValues(false);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            dataSets.add(set);
        }
        // Second series: same style with crosshair-colored points and no label. When both series
        // exist it is data set 1, the one the position loop highlights.
        if (lineEntries_2 != null) {
            LineDataSet set = new LineDataSet(lineEntries_2, "");
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            set.setLineWidth(1.0F);
            set.setColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
            set.setCircleColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorCrossHairCursor));
            set.setCircleRadius(1.6F);
            set.setCircleHoleRadius(0.8F);
            set.setDrawCircles(true);
            set.setDrawHighlightIndicators(true);
            set.setHighLightColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorCrossHairCursor));
            set.setHighlightLineWidth(1.4F);
            set.setHighlightEnabled(true);
            set.setValueTextSize(11.0F);
            set.setValueTextColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
            set.setDrawValues(false);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            dataSets.add(set);
        }
        LineData data = new LineData(dataSets);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        // Granularity is set but disabled, so labels may fall between whole seconds.
        xAxis.setGranularity(1.0F);
        xAxis.setGranularityEnabled(false);
        xAxis.setAxisLineColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        xAxis.setGridColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        xAxis.setTextColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        xAxis.setLabelRotationAngle(0.0F);
        xAxis.setLabelCount(4);
        // X values are elapsed seconds, shown as hh:mm:ss.
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Records miles or kilometres, which only the selection text uses. Example: value
                // 3725 gives hours 3725/3600 = 1, minutes (int)(62.08) % 60 = 2 and seconds 3725 %
                // 60 = 5, so the label is "01:02:05".
                unitXAXIS[0] = ImageButtonClickListener.clickCount_metric == 1 ? " Mi" : " Km";
                int minutes = (int) (value / 60.0F) % 60;
                return String.format("%02d:%02d:%02d", (int) (value / 3600.0F), minutes, (int) (value % 60.0F));
            }
        });

        YAxis axisLeft = mLineChart.getAxisLeft();
        YAxis axisRight = mLineChart.getAxisRight();
        axisLeft.setAxisLineColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        axisLeft.setGridColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        axisLeft.setTextColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        axisRight.setAxisLineColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        axisRight.setGridColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        axisRight.setTextColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        axisLeft.setLabelCount(4);
        axisRight.setLabelCount(4);
        mLineChart.animateY(1000);
        axisLeft.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // pathService 1 labels altitude in ft or m. Any other value labels speed, and
                // mapPaddingAndCamAction passes 3.
                if (pathService == 1) {
                    unitYAXIS[0] = ImageButtonClickListener.clickCount_metric == 1 ? " ft" : " m";
                    return (int) value + unitYAXIS[0];
                }
                unitYAXIS[0] = ImageButtonClickListener.clickCount_metric == 1 ? " mph" : " km/h";
                return (int) value + unitYAXIS[0];
            }
        });

        mChartDescription.setText(mContext.getResources()
                .getString(pathService == 1 ? com.SyvaNo.R.string.drive_path_altitude_changes
                : com.SyvaNo.R.string.drive_path_avg_speed_changes));
        mChartDescription.setTextSize(12.0F);
        mChartDescription.setTextColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        mLineChart.setDrawMarkers(true);
        mLineChart.setTouchEnabled(true);
        mLineChart.getLegend().setTextSize(13.0F);
        mLineChart.getLegend().setTextColor(mContext.getResources().getColor(com.SyvaNo.R.color.colorWhite));
        // The data is set and the chart redrawn; the legend is turned off afterwards.
        mLineChart.setData(data);
        mLineChart.invalidate();
        mLineChart.getLegend().setEnabled(false);

        // Pause the video while the chart is touched, then seek to the selected point.
        mLineChart.setOnChartGestureListener(new OnChartGestureListener() {
            boolean isPlayed;

            @Override
            public void onChartGestureEnd(MotionEvent event, ChartTouchListener.ChartGesture gesture) {
                // When a touch gesture ends, the video jumps to the accumulated seconds of the
                // selected point and plays, whatever its state before the touch. Nothing happens
                // without a player or a selection.
                if (mYoutubeNewPlayer == null || pathLocation == null) return;
                mYoutubeNewPlayer.seekTo(pathLocation.getAccumTimeSec());
                mYoutubeNewPlayer.play();
            }

            @Override
            public void onChartGestureStart(MotionEvent event, ChartTouchListener.ChartGesture gesture) {
                // Records whether the video was playing, then pauses it for the duration of the
                // touch.
                if (mYoutubePlayerTracker != null)
                    isPlayed = mYoutubePlayerTracker.getState().equals(PlayerConstants.PlayerState.PLAYING);
                if (mYoutubeNewPlayer != null)
                    mYoutubeNewPlayer.pause();
            }

            @Override
            public void onChartDoubleTapped(MotionEvent event) {}

            @Override
            public void onChartFling(MotionEvent firstEvent, MotionEvent secondEvent, float velocityX, float velocityY) {}

            @Override
            public void onChartLongPressed(MotionEvent event) {}

            @Override
            public void onChartScale(MotionEvent event, float scaleX, float scaleY) {}

            @Override
            public void onChartSingleTapped(MotionEvent event) {}

            @Override
            public void onChartTranslate(MotionEvent event, float dX, float dY) {}
        });

        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
                // Finds the entry in whichever list holds it. The other lookup gives -1, so the
                // sum plus one is the entry's index: entry 5 of list two, with no list one, gives
                // -1 + 5 + 1 = 5. An entry found in neither list gives -1.
                int firstListIndex = lineEntries_1 != null ? lineEntries_1.indexOf(entry) : -1;
                int secondListIndex = lineEntries_2 != null ? lineEntries_2.indexOf(entry) : -1;
                mPathLocationListIndex = firstListIndex + secondListIndex + 1;
                // A repeated index only clears the loop flag, so highlighting the same point again
                // does not move the map.
                if (mPathLocationListIndex == mPrevPathLocationListIndex) {
                    mMediaManHandlerSentFlag = false;
                    return;
                }
                mPrevPathLocationListIndex = mPathLocationListIndex;
                // The path point index is the entry index plus one, clamped to the last point.
                // Entry 5 reads point 6, and entry -1 reads point 0.
                pathLocation = mPathLocationList.get(Math.min(mPathLocationListIndex + 1, mPathLocationList.size() - 1));
                mLatLng = pathLocation.getPosition();
                mBearing = pathLocation.getBearing();
                mRoadName = mPathRoadnameList.get(pathLocation.getRoadNameIndex());
                // Metres are converted to miles with 0.000621371204033494, so 1609.344 m gives
                // 1.0; otherwise metres are divided into kilometres.
                mAccumDist = ImageButtonClickListener.clickCount_metric == 1
                        ? pathLocation.getAccumDistance() * 0.000621371204033494
                        : pathLocation.getAccumDistance() / 1000.0;
                String description = String.format("%.2f", entry.getY()) + unitYAXIS[0]
                        + String.format("  at  %.2f", mAccumDist) + unitXAXIS[0]
                        + String.format("   [ Lat %.5f", mLatLng.latitude)
                        + String.format(",  Lon %.5f ]", mLatLng.longitude);
                mChartDescription.setText(description);

                // With a player in moving-map mode, a selection made while the loop flag is clear
                // moves the marker and camera directly, while a loop-driven selection goes through
                // the map client's path-driving update. In bound mode, or without a player, only
                // the marker moves.
                if (mYoutubeNewPlayer != null) {
                    if (mMovingMapAnimSelFlag) {
                        if (!mMediaManHandlerSentFlag) {
                            DriveModeManager.mCurrDriveMarker.setPosition(mLatLng);
                            // Only turn the marker when the car is actually moving.
                            if (pathLocation.getSpeed() > 2.14F) {
                                DriveModeManager.mCurrDriveMarker.setRotation(mBearing);
                            }
                            // Cancels any queued drive-marker animation before the jump.
                            DriveModeManager.resetHandlerRunFlag();
                            if (DriveModeManager.mMarkerRunnable != null) {
                                DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
                            }
                            // Jumps without animation, keeping the current tilt and zoom.
                            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                    .target(mLatLng)
                                    .tilt(mGoogleMap.getCameraPosition().tilt)
                                    .zoom(mGoogleMap.getCameraPosition().zoom).build()));
                            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                    .target(mLatLng)
                                    .tilt(mGoogleMap.getCameraPosition().tilt)
                                    .zoom(mGoogleMap.getCameraPosition().zoom).build()));
                            return;
                        }
                        // Builds a synthetic Location from the path point, stamped with the
                        // current elapsed realtime, for the map client's path-driving handler.
                        Location location = new Location("");
                        location.setAccuracy(pathLocation.getAccuracy());
                        location.setSpeed(pathLocation.getSpeed());
                        location.setBearing(pathLocation.getBearing());
                        location.setLatitude(pathLocation.getLatitude());
                        location.setLongitude(pathLocation.getLongitude());
                        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                        mPRDMan.mGMClient.onLocationChangedPathReviewDriving(location);
                    } else {
                        DriveModeManager.mCurrDriveMarker.setPosition(pathLocation.getPosition());
                        if (pathLocation.getSpeed() > 2.14F) {
                            DriveModeManager.mCurrDriveMarker.setRotation(mBearing);
                        }
                    }
                    // Clears the flag the position loop set before highlighting.
                    mMediaManHandlerSentFlag = false;
                    return;
                }
                DriveModeManager.mCurrDriveMarker.setPosition(mLatLng);
                if (pathLocation.getSpeed() > 2.14F) {
                    DriveModeManager.mCurrDriveMarker.setRotation(mBearing);
                }
            }

            @Override
            public void onNothingSelected() {}
        });

        // Slides the chart in once the view has been laid out.
        mChartView.post(new Runnable() {
            @Override
            public void run() {
                animateHelper.SlideInOut(mChartView, true, 1, 480L);
            }
        });
    }

    /**
     * Reads the whole file, joining lines without separators (harmless for JSON), and parses it
     * into a DrivePathElement with Gson. An IOException returns null. Malformed JSON makes Gson
     * throw, and that is not caught here.
     */
    final DrivePathListAdapter.DrivePathElement getPathElementFromFile(String pathFilePath) {

        try {
            FileInputStream inputStream = new FileInputStream(pathFilePath);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString;
            StringBuilder builder = new StringBuilder();

            while ((receiveString = bufferedReader.readLine()) != null) {
                builder.append(receiveString);
            }
            bufferedReader.close();

            TypeToken<DrivePathListAdapter.DrivePathElement> typeToken = new TypeToken<DrivePathListAdapter.DrivePathElement>() {};
            Type dPEType = typeToken.getType();

            return new Gson().fromJson(builder.toString(), dPEType);

        } catch (IOException e) {
            e.getMessage();
        }

        return null;
    }

    // Crops the bitmap to a centered-origin square with round corners, then scales it.
    private Bitmap getRoundAndScaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {

        // Side of the largest square that fits; for a 400 by 300 photo it is 300.
        int minimumLengthFromWidthHeight = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(minimumLengthFromWidthHeight, minimumLengthFromWidthHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader starts at the bitmap's origin, so the square covers its top-left side-by-side
        // area rather than its centre.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0, 0, minimumLengthFromWidthHeight, minimumLengthFromWidthHeight);
        // A corner radius of half the side turns the square into a circle. The result is then
        // scaled to the requested size, which is 150 by 150 for profile photos.
        canvas.drawRoundRect(rectF, minimumLengthFromWidthHeight/2, minimumLengthFromWidthHeight/2, paint);

        return Bitmap.createScaledBitmap(output, newWidth, newHeight, true);
    }

    /**
     * Builds the paged adapter for all posts, newest first, binds it, and adds the scroll listener
     * that moves the camera. Any previous adapter stops listening first. The saved push list is
     * loaded so the bell tab can filter by it.
     */
    private void setupFirestoreQueryAndPageAdapter() {
        if (mShoutPostPageAdapter != null)
            mShoutPostPageAdapter.stopListening();

        setupSavedReactionPushList();
        Query query = fbFirestoreInstance.collection("GR_shout_posts")
                .orderBy("createdDate", Query.Direction.DESCENDING);

        // The initial size comes from settings. A page size of 4 with prefetch 8 needs a max size
        // of at least 4 + 2 × 8 = 20, which 22 meets. The tab queries use smaller values.
        PagedList.Config config = new PagedList.Config.Builder().setEnablePlaceholders(false)
                .setInitialLoadSizeHint(ImageButtonClickListener.clickCount_shoutPostQueryLimit)
                .setPrefetchDistance(8)
                .setPageSize(4)
                .setMaxSize(22)
                .build();

        FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                .setQuery(query, config, UsersShoutPostPageAdapter.SinglePost.class)
                .build();

        mShoutPostPageAdapter = new UsersShoutPostPageAdapter(mActivity, mContext, mPRDMan, options, mShoutServicePostSheet, new ShoutPostPageHandler(this));
        // Without the RecyclerView the adapter is built but never started.
        if (mShoutPostLinearRV != null) {
            mShoutPostLinearRV.setAdapter(mShoutPostPageAdapter);
            mShoutPostPageAdapter.startListening();
            mShoutPostLinearRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // Remove the camera action marker once the user starts scrolling
                        if (mCamActionMarker != null) mCamActionMarker.remove();
                    } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        // Settling. Do nothing
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // While a video plays, a settled scroll leaves the map alone.
                        if (mYoutubePlayerTracker != null) {
                            if (mYoutubePlayerTracker.getState().equals(PlayerConstants.PlayerState.PLAYING))
                                return;
                        }

                        // Stops queued drive-marker animation before the camera move.
                        DriveModeManager.resetHandlerRunFlag();
                        if (DriveModeManager.mMarkerRunnable != null) {
                            DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
                        }
                        mShoutPostLinearLM.findFirstVisibleItemPosition();
                        int firstCompletelyVisibleItemPosition = mShoutPostLinearLM.findFirstCompletelyVisibleItemPosition();
                        int lastCompletelyVisibleItemPosition = mShoutPostLinearLM.findLastCompletelyVisibleItemPosition();
                        int lastVisibleItemPosition = mShoutPostLinearLM.findLastVisibleItemPosition();

                        // The chosen row is the first fully visible one, else the last fully
                        // visible one, else the last partly visible one, else 0. If row 3 is cut
                        // off and row 4 is whole, row 4 is chosen.
                        final int finalSelectedItem;
                        if (firstCompletelyVisibleItemPosition > -1) {
                            finalSelectedItem = firstCompletelyVisibleItemPosition;
                        } else {
                            if (lastCompletelyVisibleItemPosition > -1) {
                                finalSelectedItem = lastCompletelyVisibleItemPosition;
                            } else {
                                finalSelectedItem = Math.max(lastVisibleItemPosition, 0);
                            }
                        }

                        // Markers are rebuilt from the adapter's current locations each time a
                        // scroll settles.
                        clearMarkersAndPlaceMarkers("global_life");
                        // Notifies the chosen row with the "map_cam_action" payload for the
                        // adapter to act on.
                        mShoutPostPageAdapter.notifyItemChanged(finalSelectedItem, "map_cam_action");

                        // Row positions wrap onto the marker list: with 5 markers, row 7 uses
                        // marker 7 % 5 = 2. With no markers the current location is used.
                        selLatLng = !mMarkerArray.isEmpty () ? mMarkerArray.get (finalSelectedItem % mMarkerArray.size ()).getPosition () :
                                new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());

                        // Zoom 3 gives a continent-scale view around the selection.
                        final CameraPosition camPosition = new CameraPosition.Builder()
                                .target(selLatLng)
                                .bearing(0.0f)
                                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                                .zoom(3f)
                                .build();
                        // The 800 ms move is repeated for 400 ms once the camera is idle, and only
                        // then is the camera-action marker dropped. The idle listener removes
                        // itself first, so it runs once.
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 800, null);

                        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                            @Override
                            public void onCameraIdle() {
                                mGoogleMap.setOnCameraIdleListener(null);
                                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 400, null);
                                mCamActionMarkerOptions.position(selLatLng);
                                mCamActionMarker = mGoogleMap.addMarker(mCamActionMarkerOptions);

                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * Builds the word adapter: words created after the stored last-saved time, newest first,
     * capped by the word-limit setting. It is a live list adapter, not a paged one.
     */
    private void setupFirestoreQueryAndRecyclerAdapterForWords() {
        if (mShoutWordListAdapter != null)
            mShoutWordListAdapter.stopListening();

        long lastUpdatedDateStamp = SharedPreference.readLong(SharedPreference.SHOUT_WORD_SAVED_LAST_DATE, 0, 1);
        // With a stored 1,000,000 ms, only words after 1,002,000 ms are requested; a stored 0 asks
        // for words after 2,000 ms.
        Date updatedDate = new Date(lastUpdatedDateStamp + 2000); // Add 2 sec to last timestamp...
        Query query = fbFirestoreInstance.collection("GR_shout_words")
                .orderBy("createdDate", Query.Direction.DESCENDING)
                .whereGreaterThan("createdDate", updatedDate)
                .limit(ImageButtonClickListener.clickCount_shoutWordQueryLimit);

        FirestoreRecyclerOptions<UsersShoutWordListAdapter.SingleShoutWord> options = new FirestoreRecyclerOptions.Builder<UsersShoutWordListAdapter.SingleShoutWord>()
                .setQuery(query, UsersShoutWordListAdapter.SingleShoutWord.class)
                .build();

        mShoutWordListAdapter = new UsersShoutWordListAdapter(mActivity, mContext, options, new ShoutWordEventHandler(this));
        if (mShoutPostLinearRV != null) {
            mShoutPostLinearRV.setAdapter(mShoutWordListAdapter);
            mShoutWordListAdapter.startListening();
            mShoutPostLinearRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // Pause camera action and removes marker on map once user scroll the page..
                        if (mCamActionMarker != null) mCamActionMarker.remove();
                        // Marks the settle that follows as user-driven.
                        mUserGesturedScroll = true;
                    } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        // Settling. Do Nothing
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // A settle not preceded by a user drag is ignored, and the flag is
                        // consumed here.
                        if (!(mUserGesturedScroll)) return;
                        mUserGesturedScroll = false;
                        // A settled scroll drops any report location and restores the FAB's
                        // default image.
                        mShoutFAB.setTag(R.drawable.shout_man);
                        mShoutFAB.setImageResource(R.drawable.shout_man);
                        mLatLngShoutReport = null;

                        mShoutPostLinearLM.findFirstVisibleItemPosition();
                        int firstCompletelyVisibleItemPosition = mShoutPostLinearLM.findFirstCompletelyVisibleItemPosition();
                        int lastCompletelyVisibleItemPosition = mShoutPostLinearLM.findLastCompletelyVisibleItemPosition();
                        int lastVisibleItemPosition = mShoutPostLinearLM.findLastVisibleItemPosition();

                        int mostVisibleItemPos = 0; // first VisibleItemPosition that is not GONE..

                        if (firstCompletelyVisibleItemPosition > -1) {
                            mostVisibleItemPos = firstCompletelyVisibleItemPosition;
                        } else {
                            if (lastCompletelyVisibleItemPosition > -1) {
                                mostVisibleItemPos = lastCompletelyVisibleItemPosition;
                            } else {
                                mostVisibleItemPos = Math.max(lastVisibleItemPosition, 0);
                            }
                        }

                        // Advances from the chosen row to the first row that is not GONE, up to
                        // the last fully visible row. With row 2 GONE and row 3 shown, row 3 is
                        // chosen. If no row qualifies, the loop ends one past the last fully
                        // visible row.
                        for (; mostVisibleItemPos <= lastCompletelyVisibleItemPosition; mostVisibleItemPos++) {
                            View view = mShoutPostLinearLM.findViewByPosition(mostVisibleItemPos);
                            if (view != null && view.getVisibility() != View.GONE) {
                                break;
                            }
                        }
                        final int finalSelectedItem = mostVisibleItemPos;

                        // Markers are rebuilt only when the adapter reports a data change, and the
                        // flag is reset once it has been used.
                        if (mShoutWordListAdapter.mShoutWordListDataSetChangedFlag) {
                            clearMarkersAndPlaceMarkers("shout_word");
                            mShoutWordListAdapter.mShoutWordListDataSetChangedFlag = false;
                        }

                        if (mCurrSelMarker != null) {
                            mCurrSelMarker.remove();
                        }
                        if (mCamActionMarker != null) {
                            mCamActionMarker.remove();
                        }

                        mShoutWordListAdapter.notifyItemChanged(finalSelectedItem, "map_cam_action");

                        // Same wrap as in the post list: row 7 with 5 markers uses marker 2.
                        selLatLng = !mMarkerArray.isEmpty () ? mMarkerArray.get (finalSelectedItem % mMarkerArray.size ()).getPosition () :
                                new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());

                        final CameraPosition camPosition = new CameraPosition.Builder()
                                .target(selLatLng)
                                .bearing(0.0f)
                                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                                .zoom(3f)
                                .build();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 800, null);

                        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                            @Override
                            public void onCameraIdle() {
                                mGoogleMap.setOnCameraIdleListener(null);
                                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 400, null);
                                // A failed lookup, such as a position beyond the list, is
                                // swallowed and no marker is dropped.
                                try {
                                    String shoutWordType = mShoutWordListAdapter.getItem(finalSelectedItem).getShoutWordType();
                                    if (shoutWordType != null) {
                                        // Report and place words get the large report pin; other
                                        // words get the small camera pin.
                                        if (shoutWordType.contains("report") || shoutWordType.contains("place")) {
                                            // if in shoutReport or shoutPlace.. change to shoutReport marker
                                            mCamActionShoutReportMarkerOptions.position(selLatLng);
                                            mCamActionMarker = mGoogleMap.addMarker(mCamActionShoutReportMarkerOptions);
                                            return;
                                        }
                                    }

                                    mCamActionMarkerOptions.position(selLatLng);
                                    mCamActionMarker = mGoogleMap.addMarker(mCamActionMarkerOptions);

                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
            });

        } else { MainActivity.nowSlideInFlag = false; }
    }

    /**
     * Sets PATH_REVIEW_DRIVING_MODE, then applies a camera style. "moving_map" cancels queued
     * marker animation, lowers the camera-action speed to 2.14, switches to the path zoom table
     * and pad point, and flies to the drive marker's position and rotation. "bound_map" raises the
     * speed to 20 and fits the route bounds if they have been built. Other values only set the
     * mode.
     */
    final void setupPathReviewMarkerAnim(String reviewType) {
        DriveModeManager.mCurrentDriveMode = DriveModeManager.CURR_DRIVE_MODE.PATH_REVIEW_DRIVING_MODE;
        if (reviewType.equals("moving_map")) {
            DriveModeManager.resetHandlerRunFlag();
            if (DriveModeManager.mMarkerRunnable != null) {
                DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
            }
            DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
            DriveModeManager.GMAP_ZOOM_FACTOR = Arrays.copyOf(DrivePathInfoManager.PATH_REVIEW_ZOOM_FACTOR, DrivePathInfoManager.PATH_REVIEW_ZOOM_FACTOR.length);
            // Point computed by mapPaddingAndCamAction; it is (0, 0) if that method has not run.
            DriveModeManager.mPadPoint = mPathReviewMarkerPadPoint;
            // Requires DriveModeManager.mCurrDriveMarker to exist.
            final CameraPosition camPosition = new CameraPosition.Builder()
                    .target(DriveModeManager.mCurrDriveMarker.getPosition())
                    .bearing(DriveModeManager.mCurrDriveMarker.getRotation())
                    .tilt(GoogleMapClient.clickCount_mapTiltValue)
                    .zoom(DrivePathInfoManager.PATH_REVIEW_ZOOM_FACTOR[0])
                    .build();

            // A 600 ms move, repeated for 800 ms when the camera first idles.
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 600, null);
            mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    mGoogleMap.setOnCameraIdleListener(null);
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 800, null);
                }
            });
            mMovingMapAnimSelFlag = true;
        } else if (reviewType.equals("bound_map")) {
            mMovingMapAnimSelFlag = false;

            DriveModeManager.resetHandlerRunFlag();
            if (DriveModeManager.mMarkerRunnable != null) {
                DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
            }
            DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION = 20f;

            if (mBounds != null) {
                // Fits the bounds with zero extra padding, then repeats the move for 800 ms at the
                // first idle.
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBounds, 0), 600, null);
                mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        mGoogleMap.setOnCameraIdleListener(null);
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBounds, 0), 800, null);
                    }
                });
            }
        }
    }

    /**
     * Loads the saved document-id list from preferences as JSON; the "empty" default yields a new
     * empty list. The result replaces the static list for all instances.
     */
    private static void setupSavedReactionPushList() {
        final Type arrayListSavedType = new TypeToken<List<String>>() {
        }.getType();
        String savedPushJson = SharedPreference.read(SharedPreference.SHOUT_SAVED_PUSH_LIST, "empty");
        if (!savedPushJson.equals("empty")) {
            mSavedPushList = new Gson().fromJson(savedPushJson, arrayListSavedType);
        } else {
            mSavedPushList = new ArrayList<>();
        }
        mSavedPushList.size();
        Objects.toString(mSavedPushList);
    }

    /**
     * Prepares the map for the service. It hides the bulletin board, slides the search and zoom
     * controls, and turns the drive marker into the shout-origin marker at the given location. It
     * then hides the route markers, pads the map and moves the camera to the location at zoom
     * 14.3. The listener fires 522 ms after the move starts.
     */
    private void setupShoutDisplayLayoutAndCamAction(final LatLng currMyLoc, final ShoutLayoutListener listener) {
        mPRDMan.offBulletinBoard();

        animateHelper.SlideInOut(PlaceRouteDriveManager.mNaviHomeSearchBarBlock, true, 2, 500L); // moving search inputs
        animateHelper.SlideInOut(GoogleMapClient.mGpsSatelliteStatusIcon, true, 2, 500L);

        animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomOutButton, true, 1, 800L);
        animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomInButton, false, 1, 800L);
        animateHelper.SlideInOut(GoogleMapClient.mHalfMapMaxZoomButton, false, 1, 800L);

        if (DriveModeManager.mCurrDriveComMarker != null) {
            DriveModeManager.mCurrDriveComMarker.setVisible(false);
        }

        // Reconfigures the shared drive marker as the shout-origin icon at the given location,
        // then resets its rotation to 0.
        mPRDMan.mDriveModeManager.configMarker(DriveModeManager.mCurrDriveMarker, R.mipmap.gmap_shout_post_origin,
                currMyLoc, 17f, 17f, 0.5f, 0.5f, 15f, 1f, false, "Shout_Origin");
        if (DriveModeManager.mCurrDriveMarker != null) {
            DriveModeManager.mCurrDriveMarker.setRotation(0f);
        }

        mPRDMan.mRouteLocationManager.mStart.mMarker.setVisible(false);
        mPRDMan.mRouteLocationManager.mWayPoint_1.mMarker.setVisible(false);
        mPRDMan.mRouteLocationManager.mWayPoint_2.mMarker.setVisible(false);
        mPRDMan.mRouteLocationManager.mDestination.mMarker.setVisible(false);
        mPRDMan.mRouteLocationManager.mCLEngagedPosition.mMarker.setVisible(false);

        // Padding arguments 8, 24, 8, 2 match those used by mapPaddingAndCamAction outside path
        // mode.
        mPRDMan.RecentDestNearbyMapPadding(8, 24, 8, 2, false, new PlaceRouteDriveManager.mapPaddingFinishListener() {
            @Override
            public void mapPaddingFinished(Rect rect1, Rect inProperRect2) {
                try {
                    GoogleMapClient.coordsBound = null;
                    // Replaces the shared GoogleMapClient camera position and clears any bounds
                    // target.
                    GoogleMapClient.camPosition = new CameraPosition.Builder()
                            .target(currMyLoc)
                            .bearing(0.0f)
                            .tilt(GoogleMapClient.clickCount_mapTiltValue)
                            .zoom(14.3f)
                            .build();

                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(GoogleMapClient.camPosition), 438, null);
                    // 522 ms exceeds the 438 ms camera animation, so the listener runs after the
                    // camera has arrived.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.shoutLayoutAndCamActionFinished();
                        }
                    }, 522L);

                } catch (IllegalStateException e1) {
                    // An IllegalStateException from the camera call clears the slide-in flag and
                    // skips the listener, so no adapter is created.
                    MainActivity.nowSlideInFlag = false;
                }
            }
        });
    }

    /**
     * Attaches the row's photo and text to the selected marker and shows its info window for seven
     * seconds. It then moves the camera so the marker and window sit centred together at the given
     * zoom. mCurrSelMarker must be set.
     */
    final void shoutWordWinInfoCamAnimation(ImageView shoutPhoto, TextView shoutPostMessage, float placePlaceMoveZoom) {

        mShoutWinInfoData = new UsersShoutManager.shoutWinInfoData(shoutPhoto.getDrawable(), shoutPostMessage.getText().toString());

        mCurrSelMarker.setTag(mShoutWinInfoData);
        mCurrSelMarker.showInfoWindow();

        // Cancels a previous pending hide so it cannot close the new window early.
        if (mInfoWinHandler != null && mInfoWinRunnable != null) {

            mInfoWinHandler.removeCallbacks(mInfoWinRunnable); mInfoWinHandler = null; mInfoWinRunnable = null;
        }
        mInfoWinHandler = new Handler();
        mInfoWinHandler.postDelayed(mInfoWinRunnable = new Runnable() {
            @Override
            public void run() {
                mCurrSelMarker.hideInfoWindow();
            }
        }, 7000);

        // The info window's inflated view may be absent before its first render; in that case the
        // camera stays put.
        View info_win = mPRDMan.mGoogleMapUnifiedInfoWinAdatper.getInflatedView();

        // Move mapView camera after inflating info window view.
        if (info_win != null) {

            int infoWinReverseDiff = info_win.getMeasuredWidth()/2;
            int infoWinAdjustHalf  = info_win.getMeasuredHeight()/2;

            Point mapInfoWinPoint = mGoogleMap.getProjection().toScreenLocation(mCurrSelMarker.getPosition());

            // The target is half the window's height above the marker on screen: a window 300
            // pixels tall moves the target 150 pixels up.
            final Point mapShiftAdjustTarget = new Point(mapInfoWinPoint.x, mapInfoWinPoint.y - infoWinAdjustHalf);

            LatLng mapShiftLatLngTarget = mGoogleMap.getProjection().fromScreenLocation(mapShiftAdjustTarget);
            // And then slightly move the mapView to center the poi marker and the info window.
            final CameraPosition newCamPos = new CameraPosition.Builder()
                    .target(mapShiftLatLngTarget)
                    .bearing(0.0f)
                    .tilt(GoogleMapClient.clickCount_mapTiltValue)
                    .zoom(placePlaceMoveZoom)
                    .build();

            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamPos), 800, null);

            mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {

                    //= Remove temp camera idle listener, not needed anymore. =========
                    mGoogleMap.setOnCameraIdleListener(null);
                    //==================================================================
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamPos), 400, null);
                }
            });
        }

    }

    /**
     * Starts a loop that first runs after one second and then every 500 ms. Each run reads the
     * player's current second, highlights that x, and centres it: for second 120 with 60 seconds
     * visible, the view moves to x = 90. An exception in any step skips the re-post and ends the
     * loop.
     */
    final void startPlayerToChartHandler() {

        mPlayerPosHandler = new Handler();
        mPlayerPosHandler.postDelayed(mPlayerPosRunnable = new Runnable() {
            @Override
            public void run() {

                try {

                    // Set flag signaling it's our handler that runs an action into mediaPlayerManager message receiver,
                    // not other module related(like user uploads a photo), if so,
                    // UsersShoutManager message handler could misinterpret it as mediaplayer manager sent.
                    // And doing an error like cutting the photo draw different proportion like width: height - 16: 9 ...
                    mMediaManHandlerSentFlag = true;

                    // Stays 0 when there is no tracker, so the highlight goes to the chart's
                    // start.
                    float currPlayerSec=0F;

                    if (mYoutubePlayerTracker!=null) {

                        currPlayerSec = mYoutubePlayerTracker.getCurrentSecond();

                    }
                    mLineChart.highlightValue(currPlayerSec, 1, true);  //= I, just need the second of dataset,
                    // that's why I put only 1 as dataSetIndex.
                    mLineChart.moveViewToX(currPlayerSec - (mLineChart.getVisibleXRange() / 2));

                    // stopPlayerToChartHandler nulls the handler, which stops the re-post even if
                    // this run was already executing.
                    if (mPlayerPosHandler != null) {

                        mPlayerPosHandler.postDelayed(this, 500);   //= Every 0.5 sec.
                    }
                } catch (Exception e) {

                    Objects.toString(e.getCause());
                }
            }
        }, 1000);
    }

    /**
     * Uploads each local URI to the user's photo folder under its last path segment, with the last
     * four characters replaced by "_<update count>.png"; "photo.png" with count 3 becomes
     * "photo_3.png". Each upload is chained to its download URL. Once every task has finished,
     * successful or not, the URLs and the failed local URIs go to the listener.
     */
    private void uploadUserProfilePhotoAndGetUrl(final List<Uri> uploadImgList, final PhotoUploadListener photoUploadListener) {

        StorageReference photoRef = fbStorageShoutPhotoRef.child(MainActivity.mUser.getUid());
        List<Task<Uri>> taskList = new ArrayList<>(uploadImgList.size());
        for (final Uri photo : uploadImgList) {

            // Get a URI reference.
            String photoPathUri = photo.getLastPathSegment();
            // First, cut ext string(png) and the dot(.) to put different photo filename("_nth_number") for differentiation.
            photoPathUri = photoPathUri.substring(0, photoPathUri.length() - 4);

            photoPathUri += ("_" + String.valueOf(ImageButtonClickListener.clickCount_shoutUserPhotoUpdateCount) + ".png");
            final StorageReference uploadImageRef = photoRef.child(photoPathUri);

            final Task<Uri> task  = uploadImageRef.putFile(photo).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {

                    // A failed upload rethrows its exception, which makes this chained task fail
                    // so the URI lands in the failure list.
                    if (!task.isSuccessful()) {

                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return uploadImageRef.getDownloadUrl();
                }
            });
            taskList.add(task);
        }
        // whenAllComplete succeeds after every task ends, successful or not, and keeps the input
        // order, so a result's index is the index of its source URI.
        Tasks.whenAllComplete(taskList).addOnCompleteListener(new OnCompleteListener<List<Task<?>>>() {
            @Override
            public void onComplete(@NonNull Task<List<Task<?>>> task) {

                List<Task<?>> resultList = task.getResult();

                List<Uri> uploadFailureUriList = new ArrayList<>();
                List<Uri> uploadSuccessUriList = new ArrayList<>();
                for (Task t : resultList) {

                    if (t.isSuccessful()) {

                        Uri url = (Uri) t.getResult();
                        uploadSuccessUriList.add(url);

                        Objects.toString(url);
                    } else {

                        int position = resultList.indexOf(t);
                        uploadFailureUriList.add(uploadImgList.get(position));

                        Objects.toString(uploadImgList.get(position));
                    }
                }

                //=====================================================================================
                // Callback.
                //=====================================================================================
                photoUploadListener.photoUploadFinished(uploadSuccessUriList, uploadFailureUriList);
                //=====================================================================================
            }
        });
    }

    /**
     * Tears the service down. It stops the chart loop, resets and releases the bell, clears the
     * push list and detaches the player listeners. It stops the adapters (the word list saves
     * first), detaches the RecyclerView, recycles the pins, removes markers and leaves path mode.
     * Finally it restores the driving overlay and map style, optionally starts a route search, and
     * drops MainActivity's reference. The instance cannot be reused, because its list view and
     * pins are gone.
     */
    public void FinishShoutService(final LatLng camLatlng) {

        // Stopped first, so the loop cannot touch the chart or player while they are released.
        stopPlayerToChartHandler();

        //-- Notification manager -------------------------------
        if (mShoutBellIcon.getAnimation() != null) {

            mShoutBellIcon.setImageResource(R.drawable.notification_push_bell_empty);
            mShoutBellIcon.getAnimation().cancel();
            mShoutBellIcon.clearAnimation();
        }
        mShoutBellIcon.setTag("NoSwing");
        // Clearing the static bell makes later checkAndSetSwingBellIcon calls return at once.
        mShoutBellIcon = null;

        if (mSavedPushList!=null) {

            mSavedPushList.clear(); mSavedPushList = null;
        }
        //-- Youtube manager --------------------------------------------------
        if (mYoutubeNewPlayer!=null) {

            if (mYoutubePlayerTracker!=null) {

                mYoutubeNewPlayer.removeListener(mYoutubePlayerTracker);
            }
            if (mYoutubePlayerListener!=null) {

                mYoutubeNewPlayer.removeListener(mYoutubePlayerListener);
            }
            mYoutubePlayerTracker = null;
            mYoutubePlayerListener = null;
            mYoutubeNewPlayer = null;
        }

        // The older player API object is released as well.
        if (mYoutubePlayer!=null) {

            mYoutubePlayer.release();
            mYoutubePlayer = null;
        }

        //--Notification service manager --------------------------------------
        if (mShoutWordDicMan!=null) {

            mShoutWordDicMan.finishShoutWordSendingService();
        }

        //-- Adapters -----------------------------------------------------------------------------------
        if (mShoutPostListAdapter!=null) {

            mShoutPostListAdapter.stopListening();
        }
        if (mShoutPostPageAdapter!=null) {

            mShoutPostPageAdapter.stopListening();
            mShoutPostPageAdapter.clearYoutubeVideoResources();
        }
        if (mShoutWordListAdapter != null) {

            // Saves the word list before listening stops.
            mShoutWordListAdapter.saveShoutWordList();
            mShoutWordListAdapter.stopListening();

            // Set visibility toggle button for shout word list to gone.
            mShoutReportListButton.setVisibility(View.GONE);
        }

        //-- Recycler view ------------------------------------------------------------------------------
        if (mShoutPostLinearRV!=null) {

            // The view is shared, so its listeners, recycled views, adapter and layout manager are
            // detached before the reference is dropped.
            mShoutPostLinearRV.clearOnScrollListeners();
            mShoutPostLinearRV.getRecycledViewPool().clear();
            mShoutPostLinearRV.removeAllViewsInLayout();
            mShoutPostLinearRV.setAdapter(null);
            mShoutPostLinearRV.setLayoutManager(null);
            mShoutPostLinearRV = null;
        }

        mShoutWordListAdapter = null;
        mShoutPostListAdapter = null;
        mShoutPostPageAdapter = null;

        //-- Pin bitmaps --------------------------------------------------------------------------------
        if (mBluePinBitmap!=null) { mBluePinBitmap.recycle(); mBluePinBitmap = null; }
        // Recycling frees the pins' pixel memory; the markers placed with them are removed just
        // afterwards.
        if (mRedPinBitmap!=null) { mRedPinBitmap.recycle(); mRedPinBitmap = null; }

        if (mCamActionPinBitmap!=null) { mCamActionPinBitmap.recycle(); mCamActionPinBitmap = null; }
        if (mHazardPinBitmap!=null) { mHazardPinBitmap.recycle(); mHazardPinBitmap = null; }
        if (mHazardConstructionPinBitmap != null) { mHazardConstructionPinBitmap.recycle(); mHazardConstructionPinBitmap = null;}
        if (mHazardSlipperyPinBitmap != null) { mHazardSlipperyPinBitmap.recycle(); mHazardSlipperyPinBitmap = null;}
        if (mHazardRockfallPinBitmap != null) { mHazardRockfallPinBitmap.recycle(); mHazardRockfallPinBitmap = null;}
        if (mHazardPotholePinBitmap != null) { mHazardPotholePinBitmap.recycle(); mHazardPotholePinBitmap = null;}
        if (mHazardWeatherPinBitmap != null) { mHazardWeatherPinBitmap.recycle(); mHazardWeatherPinBitmap = null;}
        if (mHazardFloodPinBitmap != null) { mHazardFloodPinBitmap.recycle(); mHazardFloodPinBitmap = null;}
        if (mHazardObjectPinBitmap != null) { mHazardObjectPinBitmap.recycle(); mHazardObjectPinBitmap = null;}
        if (mHazardFogPinBitmap != null) { mHazardFogPinBitmap.recycle(); mHazardFogPinBitmap = null;}
        if (mHazardRainPinBitmap!=null) { mHazardRainPinBitmap.recycle(); mHazardRainPinBitmap = null; }
        if (mHazardSnowPinBitmap!=null) { mHazardSnowPinBitmap.recycle(); mHazardSnowPinBitmap = null; }
        if (mHazardRoadClosedPinBitmap!=null) { mHazardRoadClosedPinBitmap.recycle(); mHazardRoadClosedPinBitmap = null; }

        if (mAccidentPinBitmap!=null) { mAccidentPinBitmap.recycle(); mAccidentPinBitmap = null; }
        if (mAccidentTowTruckPinBitmap!=null) { mAccidentTowTruckPinBitmap.recycle(); mAccidentTowTruckPinBitmap = null; }
        if (mAccidentAmbulancePinBitmap!=null) { mAccidentAmbulancePinBitmap.recycle(); mAccidentAmbulancePinBitmap = null; }
        if (mAccidentBothPinBitmap!=null) { mAccidentBothPinBitmap.recycle(); mAccidentBothPinBitmap = null; }

        if (mBreakdownPinBitmap!=null) { mBreakdownPinBitmap.recycle(); mBreakdownPinBitmap = null; }
        if (mBreakdownTowTruckPinBitmap!=null) { mBreakdownTowTruckPinBitmap.recycle(); mBreakdownTowTruckPinBitmap = null; }

        if (mPolicePinBitmap!=null) { mPolicePinBitmap.recycle(); mPolicePinBitmap = null; }
        if (mPoliceDrunkPinBitmap!=null) { mPoliceDrunkPinBitmap.recycle(); mPoliceDrunkPinBitmap = null; }
        if (mPoliceSpeedPinBitmap!=null) { mPoliceSpeedPinBitmap.recycle(); mPoliceSpeedPinBitmap = null; }
        if (mPoliceParkingPinBitmap!=null) { mPoliceParkingPinBitmap.recycle(); mPoliceParkingPinBitmap = null; }

        if (mTrafficSmoothPinBitmap!=null) { mTrafficSmoothPinBitmap.recycle(); mTrafficSmoothPinBitmap = null; }
        if (mTrafficSlowPinBitmap!=null) { mTrafficSlowPinBitmap.recycle(); mTrafficSlowPinBitmap = null; }
        if (mTrafficHeavyPinBitmap!=null) { mTrafficHeavyPinBitmap.recycle(); mTrafficHeavyPinBitmap = null; }
        if (mTrafficJamPinBitmap!=null) { mTrafficJamPinBitmap.recycle(); mTrafficJamPinBitmap = null; }

        if (mCamActionShoutReportPinBitmap!=null) { mCamActionShoutReportPinBitmap.recycle(); mCamActionShoutReportPinBitmap = null; }
        if (mShoutWordPlacePinBitmap!=null) { mShoutWordPlacePinBitmap.recycle(); mShoutWordPlacePinBitmap = null; }

        //-- Marker list in loop ---------------------------------------------------------------------
        clearShoutMarkers();

        //-- Path review resources ---------------------------------------------------------------------
        clearPathReviewRes();

        //-- MapFragment layout ---------------------------------------------------------------------
        if (mShoutNoPostBlock!=null) {

            mShoutNoPostBlock.setVisibility(View.INVISIBLE);
        }
        if (mShoutFAB!=null) {

            mShoutFAB.setVisibility(View.GONE);
        }

        DriveInfoDisplaySpeechManager.mDrivingLayout.setVisibility(View.VISIBLE);

        //= Finally, init layout for drowsysleep alert ==============
        DisplayResourceControlManager.mAlertIcons.setVisibility(View.VISIBLE);
        //==================================================================
        //================================================================================================
        //-- Map style --------------------------------------
        mPRDMan.mGMClient.checkAndSetMapStyle();

        // A non-null target hands off to a route search there once teardown is done.
        if (camLatlng!=null) {

            mPRDMan.onShoutReportRouteSearch(camLatlng);
        }
        //-------------------------------------------------------------------

        //================================================================================================

        MainActivity.mGrShoutManager = null;
    }

    /**
     * Writes a profile for the given user id with an empty photo URI and the given name;
     * defaultPhotoUri is not stored.
     */
    public void ProxyRegisterWithDefaultUserInfo(String defaultName, String defaultPhotoUri, String userID) {
        fbUsersCollectionRef.document(userID).set(new UsersShoutPostListAdapter.ShoutUser("", defaultName));
    }

    /**
     * Registers a default profile. It loads the account photo circle-cropped with Glide (no disk
     * cache), or the bundled profile photo if loading fails, saves it to slot 12 and uploads it.
     * On success the URL and the account display name go to preferences and to the user document.
     */
    public void RegisterWithDefaultUserInfo() {
        // A null photo URL makes Glide report a load failure, which takes the bundled-photo path.
        GlideApp.with(mContext).asBitmap().circleCrop().load(MainActivity.mUser.getPhotoUrl()).
                diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        Bitmap  photoBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.profile_photo);
                        mPRDMan.mResFileManager.saveBitmap(photoBitmap, 12);
                        List<Uri> uriList = new ArrayList<>(); uriList.add(mPRDMan.mResFileManager.getURI(12));
                        uploadUserProfilePhotoAndGetUrl(uriList, mPhotoUploadListener = new PhotoUploadListener() {
                                    @Override
                                    public void photoUploadFinished(List<Uri> uploadImgList, List<Uri> nonUploadImgList) {
                                        // On success it stores the URL, the display name and the
                                        // raised update count, then writes the user document; on
                                        // failure it only shows a toast.
                                        if (uploadImgList.size() != 0) {
                                            ImageButtonClickListener.clickCount_shoutUserPhotoURI  = uploadImgList.get(0).toString().trim();
                                            SharedPreference.write(SharedPreference.SHOUT_USER_PROFILE_PHOTO, ImageButtonClickListener.clickCount_shoutUserPhotoURI);
                                            ImageButtonClickListener.clickCount_shoutUserNickName = MainActivity.mUser.getDisplayName();
                                            SharedPreference.write(SharedPreference.SHOUT_USER_NICKNAME,      ImageButtonClickListener.clickCount_shoutUserNickName);
                                            ++ ImageButtonClickListener.clickCount_shoutUserPhotoUpdateCount;
                                            SharedPreference.write(SharedPreference.SHOUT_USER_PHOTO_UPDATE,  ImageButtonClickListener.clickCount_shoutUserPhotoUpdateCount);

                                            UsersShoutPostListAdapter.ShoutUser user =
                                                    new UsersShoutPostListAdapter.ShoutUser(
                                                            ImageButtonClickListener.clickCount_shoutUserPhotoURI, ImageButtonClickListener.clickCount_shoutUserNickName);
                                            fbUserProfileDocRef.set(user);
                                        } else {
                                            if (! mActivity.isFinishing() && mToast != null) {
                                                mToast.setText("Profile Registration Fail.");
                                                mToast.show();
                                            }
                                        }
                                    }
                                }
                        );
                    }
                    @Override
                    public void onResourceReady(@NonNull Bitmap resourceBitmap, @Nullable Transition<? super Bitmap> transition) {
                        // Same steps as the failure path, using the downloaded photo instead of
                        // the bundled one.
                        mPRDMan.mResFileManager.saveBitmap(resourceBitmap, 12);
                        List<Uri> uriList = new ArrayList<>(); uriList.add(mPRDMan.mResFileManager.getURI(12));
                        uploadUserProfilePhotoAndGetUrl(uriList, mPhotoUploadListener = new PhotoUploadListener() {
                                    @Override
                                    public void photoUploadFinished(List<Uri> uploadImgList, List<Uri> nonUploadImgList) {
                                        if (! uploadImgList.isEmpty()) {
                                            ImageButtonClickListener.clickCount_shoutUserPhotoURI  = uploadImgList.get(0).toString().trim();
                                            SharedPreference.write(SharedPreference.SHOUT_USER_PROFILE_PHOTO, ImageButtonClickListener.clickCount_shoutUserPhotoURI);
                                            ImageButtonClickListener.clickCount_shoutUserNickName = MainActivity.mUser.getDisplayName();
                                            SharedPreference.write(SharedPreference.SHOUT_USER_NICKNAME,      ImageButtonClickListener.clickCount_shoutUserNickName);
                                            ++ ImageButtonClickListener.clickCount_shoutUserPhotoUpdateCount;
                                            SharedPreference.write(SharedPreference.SHOUT_USER_PHOTO_UPDATE,  ImageButtonClickListener.clickCount_shoutUserPhotoUpdateCount);

                                            UsersShoutPostListAdapter.ShoutUser user =
                                                    new UsersShoutPostListAdapter.ShoutUser(
                                                            ImageButtonClickListener.clickCount_shoutUserPhotoURI, ImageButtonClickListener.clickCount_shoutUserNickName);
                                            fbUserProfileDocRef.set(user);
                                        } else {
                                            if (! mActivity.isFinishing() && mToast != null) {
                                                mToast.setText("Profile Registration Fail.");
                                                mToast.show();
                                            }
                                        }
                                    }
                                }
                        );
                    }
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) { }
        });
    }
    /**
     * Lays out the map for the current view. Outside path mode (zoom-out block absent or hidden)
     * it pads the map and flies to selLatLng at zoom 3. In path mode it resets both toggles, pads
     * more, computes the chart margins and marker pad point, fits the route, switches to bound
     * mode and draws the chart.
     */
    protected void mapPaddingAndCamAction() {
        if (GoogleMapClient.mShoutMapZoomOutBlock == null || ! GoogleMapClient.mShoutMapZoomOutBlock.isShown()) {
            mPRDMan.RecentDestNearbyMapPadding(8,
                                                     24,
                                                     8,
                                                     2,
                                                     false, new PlaceRouteDriveManager.mapPaddingFinishListener() {
                                                     @Override
                                                     public void mapPaddingFinished(Rect tileCoordsRect, Rect tileCoordsRectPortrait) {
                                                            try {
                                                                // Clears any bounds target so the shared camera
                                                                // position is used.
                                                                GoogleMapClient.coordsBound = null;
                                                                GoogleMapClient.camPosition = new CameraPosition.Builder().
                                                                        target(selLatLng).
                                                                        bearing(0.0F).
                                                                        tilt(GoogleMapClient.clickCount_mapTiltValue).
                                                                        zoom(3).
                                                                        build();

                                                                // An 800 ms move, repeated for 400 ms at the first
                                                                // idle.
                                                                mGoogleMap.animateCamera(CameraUpdateFactory.
                                                                                newCameraPosition(GoogleMapClient.camPosition),
                                                                        800, null);
                                                                mGoogleMap.setOnCameraIdleListener(
                                                                        new GoogleMap.OnCameraIdleListener() {
                                                                            @Override
                                                                            public void onCameraIdle() {
                                                                                    mGoogleMap.setOnCameraIdleListener(null);

                                                                                    mGoogleMap.animateCamera(CameraUpdateFactory.
                                                                                            newCameraPosition(GoogleMapClient.camPosition),
                                                                                            400, null);
                                                                            }
                                                                        });
                                                            } catch (IllegalStateException ignored) {}
                                                     }
                                                    }
                    );
        } else {
            // Resets the toggles to chart shown and bounds mode, to match what follows.
            mChartShowIcon.setImageResource(R.drawable.shout_path_review_chart_on);
            mChartShowButtonBlock.setTag(R.drawable.shout_path_review_chart_on);
            mMovingMapSelIcon.setImageResource(R.drawable.shout_path_review_map_bound);
            mMovingMapSelButtonBlock.setTag(R.drawable.shout_path_review_map_bound);

            mPRDMan.RecentDestNearbyMapPadding(10,
                                               38,
                                               10,
                                               10,
                                               false, new PlaceRouteDriveManager.mapPaddingFinishListener() {
                        @Override
                        public void mapPaddingFinished(Rect tileCoordsRect, Rect tileCoordsRectPortrait) {
                            if (mContext.getResources().getConfiguration().orientation ==
                                    Configuration.ORIENTATION_PORTRAIT) {
                                // Portrait: the chart sits below tileCoordsRect and above the
                                // lower panel and banner. With a 2000 px screen, a tileCoordsRect
                                // bottom of 300, a panel height of 800 and a 150 px banner, the
                                // free height is 750 and the pad point's y is 300 + 375 = 675.
                                int portraitRectHeight = tileCoordsRectPortrait.bottom - tileCoordsRectPortrait.top;
                                leftPaddingPX   = (int) cwoodGlobalMethod.convertDpToPixel(2.0F, mContext);
                                topPaddingPX    = (int) cwoodGlobalMethod.convertDpToPixel(1.0F, mContext) +
                                                  tileCoordsRect.bottom;
                                rightPaddingPX  = (int) cwoodGlobalMethod.convertDpToPixel(2.0F, mContext);
                                bottomPaddingPX = (int) cwoodGlobalMethod.convertDpToPixel(1.0F, mContext) +
                                                  portraitRectHeight + MainActivity.bottomBannerHeight;
                                int availableHeightPX = DisplaySetManager.mDisplayMetrics.heightPixels - tileCoordsRect.bottom -
                                                        portraitRectHeight - MainActivity.bottomBannerHeight;
                                mPathReviewMarkerPadPoint = new Point(DisplaySetManager.mDisplayMetrics.widthPixels/2, tileCoordsRect.bottom+(availableHeightPX/2));
                            } else {
                                // Landscape: the side panel's right edge pushes the chart and pad
                                // point to the right. With a 2200 px width and a panel edge at
                                // 900, the free width is 1300 and the pad point's x is 900 + 650 =
                                // 1550.
                                leftPaddingPX   = (int) cwoodGlobalMethod.convertDpToPixel(2.0F, mContext) +
                                                  tileCoordsRectPortrait.right;
                                topPaddingPX    = (int) cwoodGlobalMethod.convertDpToPixel(1.0F, mContext) +
                                                  tileCoordsRect.bottom;
                                rightPaddingPX  = (int) cwoodGlobalMethod.convertDpToPixel(2.0F, mContext);
                                bottomPaddingPX = (int) cwoodGlobalMethod.convertDpToPixel(1.0F, mContext) +
                                                  MainActivity.bottomBannerHeight;
                                DisplayMetrics displayMetrics = DisplaySetManager.mDisplayMetrics;
                                int availableWidthPX  = displayMetrics.widthPixels  - tileCoordsRectPortrait.right;
                                int availableHeightPX = displayMetrics.heightPixels - tileCoordsRect.bottom - MainActivity.bottomBannerHeight;
                                mPathReviewMarkerPadPoint = new Point(tileCoordsRectPortrait.right+(availableWidthPX/2), tileCoordsRect.bottom+(availableHeightPX/2));
                            }

                            try {
                                // An empty builder throws IllegalStateException, which is caught
                                // below; the camera then stays put and mBounds keeps its earlier
                                // value.
                                mBounds = bounder.build();
                                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBounds, 0),
                                        1200, new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                        mGoogleMap.animateCamera(CameraUpdateFactory.
                                                newLatLngBounds(mBounds, 0)
                                        );
                                    }
                                    @Override
                                    public void onCancel() {}
                                });
                            } catch (IllegalStateException ignored) {}

                            // Longer camera effect time while the drive path is shown;
                            // clearPathReviewRes restores 200.
                            DriveModeManager.CAM_ANIM_EFFECT_PLUS_MODE_TIME = 680;
                            setupPathReviewMarkerAnim("bound_map");
                            // Reset so the first chart selection is handled.
                            mPrevPathLocationListIndex = -1;

                            animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomInButton, false, 1, 800L);
                            animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomOutButton, false, 1, 800L);
                            animateHelper.SlideInOut(GoogleMapClient.mHalfMapMaxZoomButton, false, 1, 800L);

                            // pathService 3 selects speed labels. The title comes from
                            // mDrivePathElement, which must be set.
                            drawAltitudeAvgSpeedChart(lineEntries_1, lineEntries_2, mDrivePathElement.pathTitle, 3);
                        }
                    }
            );
        }
    }
    /**
     * When an ad with a height appears during path mode, the route is fitted again; the height
     * value plays no other part.
     */
    protected void onAdLoadAdjustPadding(int adHeightPX) {
        if (adHeightPX > 0) {
            if (GoogleMapClient.mShoutMapZoomOutBlock != null && GoogleMapClient.mShoutMapZoomOutBlock.isShown())
                setupPathReviewMarkerAnim("bound_map");
        }
    }

    /**
     * Dispatches the shared listener by view id. Each case plays a press animation and acts after
     * a short delay: 250 ms, or 280 ms for exit.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.shout_bell_icon_block:
                animateHelper.ClickIconScaleUpDownAlpha(mShoutBellIconBlock, 0.88F, 1, 10, 100);
                mShoutBellIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Needs the paged adapter; nothing happens before it is built.
                        if (mShoutPostPageAdapter != null){
                            clearYoutubeVideoAndPathReviewResources();
                            // The list must be non-empty because Firestore rejects whereIn with an
                            // empty list. With no saved reactions, only a toast appears and the
                            // tab does not change.
                            if(mSavedPushList != null && mSavedPushList.size() > 0) {
                                mShoutBellIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_select_background));
                                mAllShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                                mYoutubeShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                                mMyShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                                mMyShoutCommentsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                                mShoutCountrySortIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                                // A fresh push stops both bell animations, clears the arrival flag
                                // and badge, persists them, and loads the reacted posts from the
                                // server. Otherwise the cached copy is shown along with a toast.
                                if (ImageButtonClickListener.clickCount_shoutNewReactionPushArrived) {
                                    if (mShoutBellIcon.getTag().equals("Swing")) {
                                        if (mShoutBellIcon.getAnimation() != null) {
                                            mShoutBellIcon.getAnimation().cancel();
                                            mShoutBellIcon.clearAnimation();
                                        }
                                        mShoutBellIcon.setImageResource(R.drawable.notification_push_bell_empty);
                                        mShoutBellIcon.setTag("NoSwing");
                                    }
                                    if (PlaceRouteDriveManager.mPushSwingAnimIcon.getTag().equals("PushSwingBell")) {
                                        if (PlaceRouteDriveManager.mPushSwingAnimIcon.getAnimation() != null) {
                                            PlaceRouteDriveManager.mPushSwingAnimIcon.getAnimation().cancel();
                                            PlaceRouteDriveManager.mPushSwingAnimIcon.clearAnimation();
                                        }
                                        PlaceRouteDriveManager.mPushSwingAnimIcon.setImageResource(R.drawable.shout);
                                        PlaceRouteDriveManager.mPushSwingAnimIcon.setTag("GlobalLife");
                                    }
                                    ImageButtonClickListener.clickCount_shoutNewReactionPushArrived = false;

                                    FirebaseCMService.clickCount_glBadgeCount = 0;
                                    SharedPreference.write(SharedPreference.SHOUT_NEW_PUSH_ARRIVED, ImageButtonClickListener.clickCount_shoutNewReactionPushArrived);
                                    SharedPreference.write(SharedPreference.GLOBAL_LIFE_BADGE_COUNT, Integer.valueOf(FirebaseCMService.clickCount_glBadgeCount));
                                    // Notifications are cleared only when no notice badge is
                                    // pending.
                                    if (FirebaseCMService.clickCount_noticeBadgeCount==0){
                                        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                        notificationManager.cancelAll();
                                    }

                                    queryPostNewTagCommentAndPaging(Source.DEFAULT);
                                } else {
                                    queryPostNewTagCommentAndPaging(Source.CACHE);
                                    if(!mActivity.isFinishing() && mToast != null) {
                                        mToast.setText(R.string.shout_no_reaction_yet);
                                        mToast.show();
                                    }
                                }
                                mMyShoutPostsIconBlock.setTag("push_post");
                            } else {
                                if(!mActivity.isFinishing() && mToast != null) {
                                    mToast.setText(R.string.shout_no_reaction_yet);
                                    mToast.show();
                                }
                            }
                        }
                    }
                },250);
                break;
            case R.id.shout_exit_icon :
                // Ignored while a slide-in is in progress.
                if (MainActivity.nowSlideInFlag){
                    break;
                }
                animateHelper.ClickIconScaleUpDownAlpha(mShoutExitIcon);
                mShoutExitIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Exit is delegated to the home grid button, clicked silently with the
                        // proxy flag set, and only when that button is shown.
                        if (PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.isShown()) {
                            PlaceRouteDriveManager.mHomeGridProxyClickFlag = true;
                            PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(false);
                            PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.performClick();
                            PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(true);
                        }
                    }
                },280);
                break;
            case R.id.shout_all_posts_icon_block :
                animateHelper.ClickIconScaleUpDownAlpha(mAllShoutPostsIconBlock, 0.88F, 1, 10, 100);
                mAllShoutPostsIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mShoutPostPageAdapter != null){
                            clearYoutubeVideoAndPathReviewResources();
                            mShoutBellIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mAllShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_select_background));
                            mYoutubeShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mMyShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mMyShoutCommentsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mShoutCountrySortIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));

                            // Tab clicks read from the cache; pull-to-refresh reads from the
                            // server.
                            refreshShoutPostPage(Source.CACHE);
                            mMyShoutPostsIconBlock.setTag("all_post");
                        }
                    }
                },250);
                break;
            case R.id.shout_youtube_posts_icon_block :
                animateHelper.ClickIconScaleUpDownAlpha(mYoutubeShoutPostsIconBlock, 0.88F, 1, 10, 100);
                mYoutubeShoutPostsIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mShoutPostPageAdapter != null){
                            clearYoutubeVideoAndPathReviewResources();
                            mShoutBellIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mAllShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mYoutubeShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_select_background));
                            mMyShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mMyShoutCommentsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mShoutCountrySortIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));

                            queryYoutubePostsAndPaging(Source.CACHE);
                            mMyShoutPostsIconBlock.setTag("youtube_post");
                        }
                    }
                },250);
                break;
            case R.id.shout_my_posts_icon_block :
                animateHelper.ClickIconScaleUpDownAlpha(mMyShoutPostsIconBlock, 0.88F, 1, 10, 100);
                mMyShoutPostsIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mShoutPostPageAdapter != null){
                            clearYoutubeVideoAndPathReviewResources();
                            mShoutBellIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mAllShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mYoutubeShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mMyShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_select_background));
                            mMyShoutCommentsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mShoutCountrySortIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));

                            queryMyPostsAndPaging(Source.CACHE);
                            mMyShoutPostsIconBlock.setTag("my_post");
                        }
                    }
                },250);
                break;
            case R.id.shout_my_comments_icon_block :
                animateHelper.ClickIconScaleUpDownAlpha(mMyShoutCommentsIconBlock, 0.88F, 1, 10, 100);
                mMyShoutCommentsIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mShoutPostPageAdapter != null){
                            clearYoutubeVideoAndPathReviewResources();
                            mShoutBellIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mAllShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mYoutubeShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mMyShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mMyShoutCommentsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_select_background));
                            mShoutCountrySortIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));

                            queryMyCommentPostsAndPaging(Source.CACHE);
                            mMyShoutPostsIconBlock.setTag("my_comment");
                        }
                    }
                },250);
                break;
            case R.id.shout_country_sort_icon_block :
                animateHelper.ClickIconScaleUpDownAlpha(mShoutCountrySortIconBlock, 0.88F, 1, 10, 100);
                mShoutCountrySortIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A click while country posts are already shown opens the country picker.
                        // The first click only switches to that list for the stored country and
                        // shows a toast.
                        if (mMyShoutPostsIconBlock.getTag().equals("country_post")) {
                            String[] isoCountryCodes = Locale.getISOCountries();
                            Map<String, String> countryMap = new HashMap<>();
                            for (String isoCode : isoCountryCodes) {
                                // Keyed by localized display name, so the TreeMap orders countries
                                // alphabetically by name and the code array follows the same
                                // order.
                                countryMap.put(new Locale("", isoCode).getDisplayCountry(), isoCode);
                            }
                            Map<String, String> sortedCountryMap = new TreeMap<>(countryMap);
                            String[] codeStrings = sortedCountryMap.values().toArray(new String[0]);
                            String[] titleStrings = sortedCountryMap.keySet().toArray(new String[0]);

                            final EmojiTextCheckMarkListAdapter CountrySelectAdapter = new EmojiTextCheckMarkListAdapter(mActivity, mContext, codeStrings, titleStrings);
                            cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list_with_exit_button, R.string.sel_place_country_title, CountrySelectAdapter, -1, mShoutCountrySortEmojiFlag, new cwoodGlobalMethod.listClickListener() {
                                @Override
                                public void clickFinished(int position) {
                                    String flagItemTitle = CountrySelectAdapter.getItemTitle(position);
                                    String flagItemEmoji = CountrySelectAdapter.getItemEmojiString(position);
                                    String flagItemCode = CountrySelectAdapter.getItemEmojiBaseString(position);
                                    mShoutCountrySortEmojiFlag.setText(flagItemEmoji);
                                    // Only a two-letter code is stored and queried from the
                                    // server. Anything else shows a toast and keeps the old code,
                                    // although the flag text has already changed.
                                    if (flagItemCode.length() == 2 && Character.isAlphabetic(flagItemCode.codePointAt(0)) && Character.isAlphabetic(flagItemCode.codePointAt(1))) {
                                        ImageButtonClickListener.clickCount_shoutPostCountryCode = flagItemCode;
                                        SharedPreference.write(SharedPreference.SHOUT_POST_COUNTRY_CODE, ImageButtonClickListener.clickCount_shoutPostCountryCode);
                                        queryCountryPostsAndPaging(Source.DEFAULT);
                                    } else {
                                        if(!mActivity.isFinishing() && mToast != null) {
                                            mToast.setText(R.string.fail_country_code_tst);
                                            mToast.show();
                                        }
                                    }
                                    boolean exitButtonClickedFlag = ImageButtonClickListener.exitButtonClickedFlag;
                                }
                            });
                        } else {
                            clearYoutubeVideoAndPathReviewResources();
                            mShoutBellIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mAllShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mYoutubeShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mMyShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mMyShoutCommentsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                            mShoutCountrySortIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_select_background));

                            queryCountryPostsAndPaging(Source.CACHE);
                            mMyShoutPostsIconBlock.setTag("country_post");
                            if(!mActivity.isFinishing() && mToast != null) {
                                mToast.setText(R.string.country_post_encourage);
                                mToast.show();
                            }
                        }
                    }
                },250);
                break;
            case R.id.shout_medal_reward_button_block :
                animateHelper.ClickIconScaleUpDownAlpha(mShoutMedalRewardButtonBlock, 0.88F, 1, 10, 100);
                mShoutMedalRewardButtonBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Delegates to the navigation reward icon, clicked without sound.
                        mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(false);
                        mPRDMan.mNavRewardIconBlock.performClick();
                        mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(true);
                    }
                },250);
                break;

            case R.id.shout_edit_icon_block :
                animateHelper.ClickIconScaleUpDownAlpha(mShoutEditIconBlock, 0.88F, 1, 10, 100);
                mShoutEditIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Posting waits until DriveModeManager.first_fix_flag is set; until then a
                        // toast explains.
                        if (!DriveModeManager.first_fix_flag){
                            if(!mActivity.isFinishing() && mToast != null) {
                                mToast.setText(mContext.getResources().getString(R.string.first_fix_content));
                                mToast.show();
                            }
                        } else {
                            Intent shoutPostEditIntent = new Intent(mActivity,UserShoutPostEditActivity.class);
                            shoutPostEditIntent.putExtra("NewOrEdit", "New");
                            shoutPostEditIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // Keeps single instance of the ShoutPostEditActivity (Defends the current activity or activity on top from making additional another instance).
                            // Request code 123 identifies the post editor's result.
                            mActivity.startActivityForResult(shoutPostEditIntent, 123);
                        }
                    }
                },250);
                break;

            case R.id.shout_profile_edit_icon_block :
                animateHelper.ClickIconScaleUpDownAlpha(mProfileEditIconBlock, 0.88F, 1, 10, 100);
                mProfileEditIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            // Reads the user's profile document, then opens the profile dialog
                            // with cancel either allowed or prohibited.
                            fbUserProfileDocRef.get()
                                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                        @Override
                                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                                            if (documentSnapshot.exists()) {
                                                mAShoutUser = documentSnapshot.toObject(UsersShoutPostListAdapter.ShoutUser.class);
                                                Date userProfileUpdateTime = null;
                                                if (mAShoutUser != null){
                                                    userProfileUpdateTime = mAShoutUser.getUpdateTime();
                                                    String userPhotoUri = mAShoutUser.getPhotoURI();
                                                    String userNickName = mAShoutUser.getNickname();
                                                    String userTimeStamp = Objects.toString(mAShoutUser.getUpdateTime());
                                                }

                                                if(!mActivity.isFinishing()) {
                                                    boolean cancelIsProhibited = false;
                                                    // 864000000 ms is ten days.
                                                    boolean profileUpdatePeriodExpired = userProfileUpdateTime != null && (System.currentTimeMillis() - userProfileUpdateTime.getTime()) > 864000000L;
                                                    // Unregistered means the photo URI still holds the
                                                    // "No_Profile_Photo_Uri" marker and the nickname
                                                    // equals the hint text.
                                                    boolean userProfileNotRegisteredYet = ImageButtonClickListener.clickCount_shoutUserPhotoURI.equals("No_Profile_Photo_Uri") && ImageButtonClickListener.clickCount_shoutUserNickName.equals(mContext.getResources().getString(R.string.nickname_hint));
                                                    // An expired update period or a missing profile
                                                    // prohibits cancel. Otherwise a toast about the
                                                    // update period appears and cancel stays allowed.
                                                    if (profileUpdatePeriodExpired || userProfileNotRegisteredYet) {
                                                        cancelIsProhibited = true;
                                                    }
                                                    if (!cancelIsProhibited) {
                                                        if(!mActivity.isFinishing() && mToast != null) {
                                                            mToast.setText(mContext.getResources().getString(R.string.profile_modify_period));
                                                            mToast.show();
                                                        }
                                                    }
                                                    cwoodGlobalMethod.userProfileInputDialog(mActivity, mContext, mPRDMan.mResFileManager, "", "", "shout_user_registration",mUserProfileEditListener, cancelIsProhibited);
                                                }
                                            } else {
                                                if(!mActivity.isFinishing()) {
                                                    //New user profile input when there is no matching data on DB.
                                                    //Cancel button isn't able when user enter and submit data first time.
                                                    cwoodGlobalMethod.userProfileInputDialog(mActivity, mContext, mPRDMan.mResFileManager, "", "", "shout_user_registration", mUserProfileEditListener, true);
                                                }
                                            }
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            // A failed read shows the exception's localized
                                            // message.
                                            if(!mActivity.isFinishing() && mToast != null) {
                                                mToast.setText(e.getLocalizedMessage());
                                                mToast.show();
                                            }
                                        }
                                    });
                    }
                },250);
                break;
            case R.id.shout_promote_icon_block :
                animateHelper.ClickIconScaleUpDownAlpha(mShoutPromoteIconBlock, 0.88F, 1, 10, 100);
                mShoutPromoteIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Below the medal cost, an info dialog explains and a toast names the
                        // cost. Otherwise the promote editor opens with request code 432, but only
                        // once DriveModeManager.first_fix_flag is set.
                        if (MainActivity.mFBUserCurrPoint < ImageButtonClickListener.clickCount_medalConsumeCountForGLPromote) {
                            if(!mActivity.isFinishing()) {
                                cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.shout_promote_medal_title, R.string.shout_promote_medal_content, new cwoodGlobalMethod.infoDialogClickListener() {
                                    @Override
                                    public void clickFinished() {
                                        if(!mActivity.isFinishing() && mToast != null) {
                                            String medalTstContent = Integer.toString(ImageButtonClickListener.clickCount_medalConsumeCountForGLPromote) + mContext.getResources().getString(R.string.medal) + mContext.getResources().getString(R.string.not_enough_medal);
                                            mToast.setText(medalTstContent);
                                            mToast.show();
                                        }
                                    }
                                });
                            }
                        } else {
                            if (DriveModeManager.first_fix_flag) {
                                    Intent shoutPromoteEditIntent = new Intent(mActivity, UserShoutPromoteEditActivity.class);
                                    shoutPromoteEditIntent.putExtra("NewOrEdit", "New");
                                    shoutPromoteEditIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    mActivity.startActivityForResult(shoutPromoteEditIntent, 432);
                            } else {
                                if(!mActivity.isFinishing() && mToast != null) {
                                    mToast.setText(mContext.getResources().getString(R.string.first_fix_content));
                                    mToast.show();
                                }
                            }
                        }
                    }
                },250);
                break;
        }
    }

    /**
     * Forwards configuration changes to the word dictation manager when it exists.
     */
    protected void onConfigurationChanged() {
        if (mShoutWordDicMan != null) mShoutWordDicMan.onConfigurationChanged();
    }

    /**
     * Replaces the paged adapter's query with posts whose postLoc.countryCode equals the stored
     * country, newest first, then checks for emptiness with index 4. It does nothing before the
     * adapter exists.
     */
    protected void queryCountryPostsAndPaging(Source source){

        if(mShoutPostPageAdapter != null) {

            //postPage 리싸이클러 뷰 관련 쿼리 생성 및 인디케이터 처리
            mShoutPostPageAdapter.updateCurrentTimeMill();
            // An equality filter on one field with ordering on another needs a composite Firestore
            // index for this query to run.
            Query query = fbFirestoreInstance.collection("GR_shout_posts")
                                             .whereEqualTo("postLoc.countryCode", ImageButtonClickListener.clickCount_shoutPostCountryCode)
                                             .orderBy("createdDate", Query.Direction.DESCENDING);

            //페이징 옵션을 설정한다.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false) //데이터의 PLACEHOLDER 가 필요하지 않다면
                    .setInitialLoadSizeHint(3) //제일 처음에 가져오는 양을 설정한다
                    .setPrefetchDistance(4) //맨 마지막 요소에 도달했을 때 얼마큼 추가로 읽을 것인지를 설정한다.
                    .setPageSize(2) //한 번 페이징 시 로드 아이템 개수를 설정한다.
                    .setMaxSize(12) //최대 로드할 최대 아이템 개수를 설정한다.
                    .build();

            //FirestorePagingOptions 를 생성한다.
            FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                    .setQuery(query, source, config, UsersShoutPostPageAdapter.SinglePost.class) //페이징 옵션 설정
                    .build();

            //생성한 옵션을 기반으로 adpater 를 업데이트한다.
            mShoutPostPageAdapter.updateOptions(options);

            checkAndSetNoPostIconAndText(4);

        }
    }

    /**
     * Posts whose commentUsers array holds the user's uid, newest first; empty-list text index 3.
     */
    protected void queryMyCommentPostsAndPaging(Source source){

        if(mShoutPostPageAdapter != null) {

            //postPage 리싸이클러 뷰 관련 쿼리 생성 및 인디케이터 처리
            mShoutPostPageAdapter.updateCurrentTimeMill();

            Query query = fbFirestoreInstance.collection("GR_shout_posts")
                                             .whereArrayContains("commentUsers", MainActivity.mUser.getUid())
                                             .orderBy("createdDate", Query.Direction.DESCENDING);

            //페이징 옵션을 설정한다.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false) //데이터의 PLACEHOLDER 가 필요하지 않다면
                    .setInitialLoadSizeHint(3) //제일 처음에 가져오는 양을 설정한다
                    .setPrefetchDistance(4) //맨 마지막 요소에 도달했을 때 얼마큼 추가로 읽을 것인지를 설정한다.
                    .setPageSize(2) //한 번 페이징 시 로드 아이템 개수를 설정한다.
                    .setMaxSize(12) //최대 로드할 최대 아이템 개수를 설정한다.
                    .build();

            //FirestorePagingOptions 를 생성한다.
            FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                    .setQuery(query, source, config, UsersShoutPostPageAdapter.SinglePost.class) //페이징 옵션 설정
                    .build();

            //생성한 옵션을 기반으로 adpater 를 업데이트한다.
            mShoutPostPageAdapter.updateOptions(options);

            checkAndSetNoPostIconAndText(3);

        }

    }

    /**
     * Posts whose author.userID is the user's uid, newest first; empty-list text index 2.
     */
    protected void queryMyPostsAndPaging(Source source){

        if(mShoutPostPageAdapter != null) {

            //postPage 리싸이클러 뷰 관련 쿼리 생성 및 인디케이터 처리
            mShoutPostPageAdapter.updateCurrentTimeMill();

            Query query = fbFirestoreInstance.collection("GR_shout_posts")
                                             .whereEqualTo("author.userID", MainActivity.mUser.getUid())
                                             .orderBy("createdDate", Query.Direction.DESCENDING);

            //페이징 옵션을 설정한다.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false) //데이터의 PLACEHOLDER 가 필요하지 않다면
                    .setInitialLoadSizeHint(3) //제일 처음에 가져오는 양을 설정한다
                    .setPrefetchDistance(4) //맨 마지막 요소에 도달했을 때 얼마큼 추가로 읽을 것인지를 설정한다.
                    .setPageSize(2) //한 번 페이징 시 로드 아이템 개수를 설정한다.
                    .setMaxSize(12) //최대 로드할 최대 아이템 개수를 설정한다.
                    .build();

            //FirestorePagingOptions 를 생성한다.
            FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                    .setQuery(query, source, config, UsersShoutPostPageAdapter.SinglePost.class) //페이징 옵션 설정
                    .build();

            //생성한 옵션을 기반으로 adpater 를 업데이트한다.
            mShoutPostPageAdapter.updateOptions(options);

            checkAndSetNoPostIconAndText(2);

        }
    }

    /**
     * Posts whose author.nickname equals the fixed string "DEMO_NICKNAME"; index 6 has no
     * placeholder text of its own.
     */
    protected void queryNicknamePostsAndPaging(Source source){

        if(mShoutPostPageAdapter != null) {

            //postPage 리싸이클러 뷰 관련 쿼리 생성 및 인디케이터 처리
            mShoutPostPageAdapter.updateCurrentTimeMill();

            Query query = fbFirestoreInstance.collection("GR_shout_posts")
                                             .whereEqualTo("author.nickname", "DEMO_NICKNAME")
                                             .orderBy("createdDate", Query.Direction.DESCENDING);

            //페이징 옵션을 설정한다.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false) //데이터의 PLACEHOLDER 가 필요하지 않다면
                    .setInitialLoadSizeHint(3) //제일 처음에 가져오는 양을 설정한다
                    .setPrefetchDistance(4) //맨 마지막 요소에 도달했을 때 얼마큼 추가로 읽을 것인지를 설정한다.
                    .setPageSize(2) //한 번 페이징 시 로드 아이템 개수를 설정한다.
                    .setMaxSize(12) //최대 로드할 최대 아이템 개수를 설정한다.
                    .build();

            //FirestorePagingOptions 를 생성한다.
            FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                    .setQuery(query, source, config, UsersShoutPostPageAdapter.SinglePost.class) //페이징 옵션 설정
                    .build();

            //생성한 옵션을 기반으로 adpater 를 업데이트한다.
            mShoutPostPageAdapter.updateOptions(options);

            checkAndSetNoPostIconAndText(6);

        }
    }

    /**
     * Posts whose documentID is in the saved push list, ordered by reactedDate. whereIn needs that
     * list to be non-null and non-empty.
     */
    protected void queryPostNewTagCommentAndPaging(Source source){

        if(mShoutPostPageAdapter != null) {

            //postPage 리싸이클러 뷰 관련 쿼리 생성 및 인디케이터 처리
            mShoutPostPageAdapter.updateCurrentTimeMill();

            Query query = fbFirestoreInstance.collection("GR_shout_posts")
                                             .whereIn("documentID", mSavedPushList)
                                             .orderBy("reactedDate", Query.Direction.DESCENDING);

            //페이징 옵션을 설정한다.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false) //데이터의 PLACEHOLDER 가 필요하지 않다면
                    .setInitialLoadSizeHint(3) //제일 처음에 가져오는 양을 설정한다
                    .setPrefetchDistance(4) //맨 마지막 요소에 도달했을 때 얼마큼 추가로 읽을 것인지를 설정한다.
                    .setPageSize(2) //한 번 페이징 시 로드 아이템 개수를 설정한다.
                    .setMaxSize(12) //최대 로드할 최대 아이템 개수를 설정한다.
                    .build();

            //FirestorePagingOptions 를 생성한다.
            FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                    .setQuery(query, source, config, UsersShoutPostPageAdapter.SinglePost.class) //페이징 옵션 설정
                    .build();

            //생성한 옵션을 기반으로 adpater 를 업데이트한다.
            mShoutPostPageAdapter.updateOptions(options);

            checkAndSetNoPostIconAndText(0);

        }
    }

    /**
     * Posts with isVideo true, newest first; index 5 keeps the last placeholder text.
     */
    protected void queryYoutubePostsAndPaging(Source source){

        if(mShoutPostPageAdapter != null) {

            //postPage 리싸이클러 뷰 관련 쿼리 생성 및 인디케이터 처리
            mShoutPostPageAdapter.updateCurrentTimeMill();

            Query query = fbFirestoreInstance.collection("GR_shout_posts")
                                             .whereEqualTo("isVideo", true)
                                             .orderBy("createdDate", Query.Direction.DESCENDING);


            //페이징 옵션을 설정한다.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false) //데이터의 PLACEHOLDER 가 필요하지 않다면
                    .setInitialLoadSizeHint(3) //제일 처음에 가져오는 양을 설정한다
                    .setPrefetchDistance(4) //맨 마지막 요소에 도달했을 때 얼마큼 추가로 읽을 것인지를 설정한다.
                    .setPageSize(2) //한 번 페이징 시 로드 아이템 개수를 설정한다.
                    .setMaxSize(12) //최대 로드할 최대 아이템 개수를 설정한다.
                    .build();

            //FirestorePagingOptions 를 생성한다.
            FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                    .setQuery(query, source, config, UsersShoutPostPageAdapter.SinglePost.class) //페이징 옵션 설정
                    .build();

            //생성한 옵션을 기반으로 adpater 를 업데이트한다.
            mShoutPostPageAdapter.updateOptions(options);

            checkAndSetNoPostIconAndText(5);

        }
    }


    /**
     * All posts, newest first, with the small tab paging config instead of the larger one used
     * when the adapter was built; index 1.
     */
    protected void refreshShoutPostPage(Source source){

        if(mShoutPostPageAdapter != null) {

            //postPage 리싸이클러 뷰 관련 쿼리 생성 및 인디케이터 처리
            mShoutPostPageAdapter.updateCurrentTimeMill();
            Query query = fbFirestoreInstance.collection("GR_shout_posts")
                                             .orderBy("createdDate", Query.Direction.DESCENDING);

            //페이징 옵션을 설정한다.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false) //데이터의 PLACEHOLDER 가 필요하지 않다면
                    .setInitialLoadSizeHint(3) //제일 처음에 가져오는 양을 설정한다
                    .setPrefetchDistance(4) //맨 마지막 요소에 도달했을 때 얼마큼 추가로 읽을 것인지를 설정한다.
                    .setPageSize(2) //한 번 페이징 시 로드 아이템 개수를 설정한다.
                    .setMaxSize(12) //최대 로드할 최대 아이템 개수를 설정한다.
                    .build();

            //FirestorePagingOptions 를 생성한다.
            FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                    .setQuery(query, source, config, UsersShoutPostPageAdapter.SinglePost.class) //페이징 옵션 설정
                    .build();


            //생성한 옵션을 기반으로 adpater 를 업데이트한다.
            mShoutPostPageAdapter.updateOptions(options);

            checkAndSetNoPostIconAndText(1);

        }

    }

    /**
     * Cancels the pending chart-loop run and drops the handler and runnable; when already stopped
     * it does nothing.
     */
    protected void stopPlayerToChartHandler(){
        if(mPlayerPosHandler != null) {
            if(mPlayerPosRunnable != null) {
                mPlayerPosHandler.removeCallbacks(mPlayerPosRunnable);
                mPlayerPosRunnable = null;
            }
            mPlayerPosHandler = null;
        }
    }

    private void setupFirestoreQueryAndRecyclerAdapterForPosts() {}
}//end of UsersShoutManager class
