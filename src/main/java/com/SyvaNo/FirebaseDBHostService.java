/*
 * Hosts a live-share room in a Firebase Realtime Database and runs its chat. The constructor
 * counts the rooms under GR_online_users on eight database instances, picks one, and only then
 * calls setupAroom, which writes the host's info, greeting and location and starts listening to
 * guests. Friend rooms go to the instance with the fewest rooms and are keyed by the user's id. A
 * global room always goes to the first instance under the fixed GR_global_live_share key, and
 * setup fails if that key already exists. Guest messages and the host's recognized speech become
 * chat balloons, while a CountDownTimer spends the shared remaining live-share time and
 * FinishHostService tears everything down.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.location.Location;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SyvaNo.LiveShareChatRVAdapter.LiveShareChatMessege;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the image download listener, so guest photos requested in onChildAdded come
 * back through ImageDownloadTaskFinished.
 */
public class FirebaseDBHostService implements ImageDownloadHTTPManager.ImageDownloadTaskFinishListenerNew{

    private static final String TAG = "FirebaseDBHost";

    private static final String GR_ONLINE_USERS = "GR_online_users";
    private static final String GR_HOST_INFO = "GR_host_info";
    private static final String GR_HOST_MESSAGE = "GR_host_message";
    private static final String GR_HOST_LOCATION = "GR_host_location";
    private static final String GR_GUEST_INFO = "GR_guest_info";
    private static final String GR_GUEST_MESSAGE = "GR_guest_message";
    private static final String GR_GUEST_POSITION = "GR_guest_location";
    private static final String GR_HOST = "GR_host";
    private static final String GR_GUESTS = "GR_guests";
    private static final String GR_GLOBAL_LIVE_SHARE = "GR_global_live_share";

    private FirebaseDatabase fbDataBase;
    private Activity mActivity;
    private Context mContext;
    private String roomID;
    private String hostID;
    /**
     * Static, like hostPhotoURL, liveShareVideoURL and currMode, because the static HostInfo
     * constructors read them; each new service instance overwrites the values shared by all.
     */
    private static String hostName;
    private static String hostPhotoURL;
    private DatabaseReference hostInfoRef;
    private DatabaseReference hostLocationRef;
    private DatabaseReference hostMessegeRef;
    private DatabaseReference singleRoomRef;
    private DatabaseReference hostRef;
    private DatabaseReference guestsRef;
    private SystemAudioManager mSysAudioManager;
    /**
     * Maps each guest key to that guest's rounded photo. It is filled asynchronously, so a balloon
     * made before the download finishes gets a null photo.
     */
    private HashMap<String, Bitmap> mChatMemberHM;
    // Last message shown for each guest key, so info or location updates do not repeat it.
    private final HashMap<String, String> mLastGuestMessegeHM = new HashMap<>();
    /**
     * Backing list of the chat adapter; entries are appended and then reported with
     * notifyItemInserted at the last index.
     */
    private List<LiveShareChatMessege> mChatMessegeList;
    private static String liveShareVideoURL;
    private static String currMode;

    // For speech recognition
    private LiveShareSpeechRecgListener mLiveShareTalkListener;

    // For chat balloon
    private final long TIMER_ON_TICK = 1000;   // 1 sec
    private CountDownTimer dbConnectionTimer;
    private LinearLayoutManager mChatRVLayoutManager;
    private LiveShareChatRVAdapter mLiveShareChatRVAdapter;
    private RecyclerView mChatRecyclerView = null;
    private ImageDownloadHTTPManager.ImageDownloadTaskFinishListenerNew mImgDownloadListenerNew;
    private ChildEventListener mGuestsEventListener;
    /**
     * One database per slot, indexed like totalRoomCount; the chosen slot becomes fbDataBase.
     */
    private FirebaseDatabase[] fbDataBaseList;
    private final static int NUM_OF_DATABASE = 8;
    /**
     * Child count of GR_online_users per instance, where 65536 means not counted yet; a cancelled
     * read leaves that value in place.
     */
    private long[] totalRoomCount;
    private Handler mUserCountHandler;
    private Runnable mUserCountRunnable;
    private Handler mTimeOutHandler;
    private Runnable mTimeOutRunnable;
    private roomSetupEventListener mListener;
    /**
     * Set by any successful count read; the timeout uses it to decide whether a partial result is
     * enough for a friend room.
     */
    private boolean mCountOneSuccessFlag;

    /**
     * Builds a circular avatar. The output is a square whose side is the shorter edge, and the
     * CLAMP shader anchored at the origin samples the source's top-left square. A rounded rect
     * with corner radius of half the side becomes a circle; e.g. a 120x80 photo gives an 80x80
     * image with radius 40, showing the left 80 columns.
     */
    private Bitmap getRoundBitmap(Bitmap bitmap) {
        int radius = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap mutableBitmap = Bitmap.createBitmap(radius, radius, bitmap.getConfig());
        Canvas canvas = new Canvas(mutableBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, radius, radius), radius / 2, radius / 2, paint);

        return mutableBitmap;
    }

    /**
     * Reports the setup outcome: roomSetupFinish gets "00" plus the chosen instance index, e.g.
     * "003" for index 3; roomSetupFail follows a failed read, an occupied global room or the
     * timeout.
     */
    public interface roomSetupEventListener {
        void roomSetupFinish(String whichFirebasePass);
        void roomSetupFail();
    }

    /**
     * Must run on a thread with a Looper, since both Handlers use the no-argument constructor, and
     * needs MainActivity.mUser to be set. A global_or_friend value containing "global" selects
     * global mode; any other value selects friend mode.
     */
    public FirebaseDBHostService(Activity mActivity, Context mContext, SystemAudioManager mSysAudioManager, String global_or_friend, roomSetupEventListener mListener) {
        this.mActivity = mActivity;
        this.mContext = mContext;
        this.mSysAudioManager = mSysAudioManager;
        this.mListener = mListener;
        mCountOneSuccessFlag = false;

        // Initialize Firebase variables
        hostID = MainActivity.mUser.getUid();
        hostName = MainActivity.mUser.getDisplayName();
        hostPhotoURL = MainActivity.mUser.getPhotoUrl() != null ? MainActivity.mUser.getPhotoUrl().toString() : null;
        liveShareVideoURL = "";
        mImgDownloadListenerNew = this;
        mChatMemberHM = new HashMap<>();

        fbDataBaseList = new FirebaseDatabase[NUM_OF_DATABASE];
        fbDataBaseList[0] = FirebaseDatabase.getInstance("https://live-share-db.example/");
        fbDataBaseList[1] = FirebaseDatabase.getInstance("https://live-share-db-001.example/");
        fbDataBaseList[2] = FirebaseDatabase.getInstance("https://live-share-db-002.example/");
        fbDataBaseList[3] = FirebaseDatabase.getInstance("https://live-share-db-003.example/");
        fbDataBaseList[4] = FirebaseDatabase.getInstance("https://live-share-db-004.example/");
        fbDataBaseList[5] = FirebaseDatabase.getInstance("https://live-share-db-005.example/");
        fbDataBaseList[6] = FirebaseDatabase.getInstance("https://live-share-db-006.example/");
        fbDataBaseList[7] = FirebaseDatabase.getInstance("https://live-share-db-007.example/");

        totalRoomCount = new long[]{65536, 65536, 65536, 65536, 65536, 65536, 65536, 65536};   // very large number as failed

        // Each of the eight reads fires once and counts the rooms under GR_online_users, not the
        // people in them; a read that succeeds stores its count and raises mCountOneSuccessFlag.
        fbDataBaseList[0].getReference().child(GR_ONLINE_USERS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                totalRoomCount[0] = snapshot.getChildrenCount();
                mCountOneSuccessFlag = true;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        fbDataBaseList[1].getReference().child(GR_ONLINE_USERS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                totalRoomCount[1] = snapshot.getChildrenCount();
                mCountOneSuccessFlag = true;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        fbDataBaseList[2].getReference().child(GR_ONLINE_USERS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                totalRoomCount[2] = snapshot.getChildrenCount();
                mCountOneSuccessFlag = true;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        fbDataBaseList[3].getReference().child(GR_ONLINE_USERS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                totalRoomCount[3] = snapshot.getChildrenCount();
                mCountOneSuccessFlag = true;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        fbDataBaseList[4].getReference().child(GR_ONLINE_USERS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                totalRoomCount[4] = snapshot.getChildrenCount();
                mCountOneSuccessFlag = true;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        fbDataBaseList[5].getReference().child(GR_ONLINE_USERS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                totalRoomCount[5] = snapshot.getChildrenCount();
                mCountOneSuccessFlag = true;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        fbDataBaseList[6].getReference().child(GR_ONLINE_USERS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                totalRoomCount[6] = snapshot.getChildrenCount();
                mCountOneSuccessFlag = true;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        fbDataBaseList[7].getReference().child(GR_ONLINE_USERS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                totalRoomCount[7] = snapshot.getChildrenCount();
                mCountOneSuccessFlag = true;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        mUserCountHandler = new Handler();
        // Polls until all eight counts have arrived, then cancels the timeout before choosing, so
        // the timeout cannot set up a second room.
        mUserCountRunnable = new Runnable() {
            @Override
            public void run() {
                if (totalRoomCount[0] != 65536 && totalRoomCount[1] != 65536 && totalRoomCount[2] != 65536 && totalRoomCount[3] != 65536 &&
                        totalRoomCount[4] != 65536 && totalRoomCount[5] != 65536 && totalRoomCount[6] != 65536 && totalRoomCount[7] != 65536) {
                    long[] totalRoomCountCls = new long[]{totalRoomCount[0], totalRoomCount[1], totalRoomCount[2], totalRoomCount[3],
                            totalRoomCount[4], totalRoomCount[5], totalRoomCount[6], totalRoomCount[7]};
                    // Remove the time out runner
                    if (mTimeOutHandler != null) {
                        mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
                        mTimeOutHandler = null;
                    }

                    // Strict less-than keeps the first index among ties; e.g. counts {4, 2, 2, 5,
                    // ...} select index 1.
                    long minVal = 65536;
                    int minIndex = 0;
                    for (int i = 0; i < NUM_OF_DATABASE; i++) {
                        if (totalRoomCount[i] < minVal) {
                            minVal = totalRoomCount[i];
                            minIndex = i;
                        }
                    }

                    // Global mode ignores minIndex and asks only the first instance whether the
                    // global room key is present.
                    if (global_or_friend.contains("global")) {
                        // For global live share, check whether the first database already has a global room
                        fbDataBase = fbDataBaseList[0];
                        fbDataBase.getReference().child(GR_ONLINE_USERS).child(GR_GLOBAL_LIVE_SHARE).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // A missing key means nobody hosts a global room yet, so this host
                                // takes it; otherwise setup fails with a toast.
                                if (!snapshot.exists()) {   // the current database has no existing global live share room
                                    setupAroom(global_or_friend);
                                    mListener.roomSetupFinish("00" + Integer.toString(0));
                                } else {    // there is an existing global live share room
                                    if (SystemAudioManager.mToast != null) {
                                        SystemAudioManager.mToast.setText("Occupied now.\nMultiple global share on next version.");
                                        SystemAudioManager.mToast.show();
                                    }
                                    mListener.roomSetupFail();
                                }

                                // Need to release handler resource when the database is set or deleted
                                mUserCountHandler.removeCallbacks(mUserCountRunnable);
                                mUserCountHandler = null;
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                mListener.roomSetupFail();
                                // Need to release handler resource when the database is set or deleted
                                mUserCountHandler.removeCallbacks(mUserCountRunnable);
                                mUserCountHandler = null;
                            }
                        });
                    } else {    // Friends only
                        fbDataBase = fbDataBaseList[minIndex];
                        setupAroom(global_or_friend);
                        mListener.roomSetupFinish("00" + Integer.toString(minIndex));
                        // Need to release handler resource when the database is set or deleted
                        mUserCountHandler.removeCallbacks(mUserCountRunnable);
                        mUserCountHandler = null;
                    }
                } else {
                    // Re-posts itself every 100 ms while any slot still holds 65536; if a read was
                    // cancelled this continues until the timeout removes it.
                    mUserCountHandler.postDelayed(this, 100);
                }

            }
        };
        mUserCountHandler.post(mUserCountRunnable);

        // Fires after 8000 ms unless the poller finished first and removed it.
        mTimeOutHandler = new Handler();
        mTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops the poller so a late count cannot start a second setup.
                if (mUserCountHandler != null) {
                    mUserCountHandler.removeCallbacks(mUserCountRunnable);
                    mUserCountHandler = null;
                }
                // get the min value setup Firebase
                if (mCountOneSuccessFlag && !global_or_friend.contains("global")) {
                    long minVal = 65536;
                    int minIndex = 0;
                    for (int i = 0; i < NUM_OF_DATABASE; i++) {
                        if (totalRoomCount[i] < minVal) {
                            minVal = totalRoomCount[i];
                            minIndex = i;
                        }
                    }
                    fbDataBase = fbDataBaseList[minIndex];
                    setupAroom(global_or_friend);
                    mListener.roomSetupFinish("00" + Integer.toString(minIndex));
                    // Need to release handler resource when the database is set or deleted
                    mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
                    mTimeOutHandler = null;
                } else {
                    if (!mActivity.isFinishing())
                        cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
                    mListener.roomSetupFail();
                    // Need to release handler resource when the database is set or deleted
                    mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
                    mTimeOutHandler = null;
                    // Clears the global reference so a later attempt creates a fresh service.
                    MainActivity.mFirebaseDBHostService = null;
                }
            }
        };
        // Time out for counting the rooms of all databases
        mTimeOutHandler.postDelayed(mTimeOutRunnable, 8000);

    }

    /**
     * Runs once fbDataBase is chosen and assigns every host reference, so setHostInfo,
     * setHostLocation and setHostMessage throw NullPointerException if called before it.
     */
    private void setupAroom(String global_or_friend) {
        // Start the live share countdown
        dbConnectionTimer = null;
        startCountDownTimer();

        // Firebase setup
        roomID = global_or_friend.contains("global") ? GR_GLOBAL_LIVE_SHARE : hostID;
        // The room lives at GR_online_users/<roomID>, which is exactly what the constructor's
        // counts tally.
        singleRoomRef = fbDataBase.getReference().child(GR_ONLINE_USERS).child(roomID);
        // Remove the room when the client disconnects
        singleRoomRef.onDisconnect().removeValue();
        hostRef = singleRoomRef.child(GR_HOST);
        hostInfoRef = hostRef.child(GR_HOST_INFO);
        hostMessegeRef = hostRef.child(GR_HOST_MESSAGE);
        hostLocationRef = hostRef.child(GR_HOST_LOCATION);
        currMode = "drive";
        // HostInfo(String) takes name, photo and video URL from the static fields and also stores
        // the mode back into the static currMode.
        setHostInfo(new HostInfo(currMode));
        setHostMessage(new HostMessege(mContext.getResources().getString(R.string.live_share_host_first_greeting)));
        // HostLocation(Location, double) dereferences the location, so GoogleMapClient.getLocation
        // must be non-null here; the accumulated distance starts at 0.
        setHostLocation(new HostLocation(GoogleMapClient.getLocation(), 0));
        guestsRef = singleRoomRef.child(GR_GUESTS);

        // Initialize variables for chat balloon
        mChatRecyclerView = mActivity.findViewById(R.id.live_share_chat_recyclerView);
        // Sets the bottom margin for the current orientation before the list gets its layout
        // manager.
        onConfigurationChanged();
        mChatRVLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        // Stacking from the end keeps the newest balloon at the bottom, next to the scroll target
        // used on each insert.
        mChatRVLayoutManager.setStackFromEnd(true);
        mChatRecyclerView.setLayoutManager(mChatRVLayoutManager);
        mChatMessegeList = new ArrayList<>();
        // Global rooms open with three intro balloons, friend rooms with four.
        if (global_or_friend.contains("global")) {
            mChatMessegeList.add(new LiveShareChatMessege("MSG_TYPE_SENT", hostName, null, mContext.getResources().getString(R.string.live_share_global_host_first_description_1)));
            mChatMessegeList.add(new LiveShareChatMessege("MSG_TYPE_SENT", hostName, null, mContext.getResources().getString(R.string.live_share_global_host_first_description_3)));
            mChatMessegeList.add(new LiveShareChatMessege("MSG_TYPE_SENT", hostName, null, mContext.getResources().getString(R.string.live_share_global_host_first_description_5)));
        } else {
            mChatMessegeList.add(new LiveShareChatMessege("MSG_TYPE_SENT", hostName, null, mContext.getResources().getString(R.string.live_share_host_first_description_1)));
            mChatMessegeList.add(new LiveShareChatMessege("MSG_TYPE_SENT", hostName, null, mContext.getResources().getString(R.string.live_share_host_first_description_2)));
            mChatMessegeList.add(new LiveShareChatMessege("MSG_TYPE_SENT", hostName, null, mContext.getResources().getString(R.string.live_share_host_first_description_3)));
            mChatMessegeList.add(new LiveShareChatMessege("MSG_TYPE_SENT", hostName, null, mContext.getResources().getString(R.string.live_share_host_first_description_5)));
        }
        mLiveShareChatRVAdapter = new LiveShareChatRVAdapter(mChatMessegeList);
        mChatRecyclerView.setAdapter(mLiveShareChatRVAdapter);
        mChatRecyclerView.setVisibility(View.VISIBLE);
        // Initialize speech recognition
        mLiveShareTalkListener = new LiveShareSpeechRecgListener(mActivity, mContext, mSysAudioManager, Locale.getDefault(), new LiveShareSpeechRecgListener.SpeechResultListener() {
            @Override
            public void rmsChanged(float rmsDB) {
                // Do nothing
            }

            @Override
            public void speechResult(String strVal) {
                // Update new message string to Firebase
                setHostMessage(new HostMessege(strVal));
                // Add to chat balloon
                mChatMessegeList.add(new LiveShareChatMessege("MSG_TYPE_SENT", hostName, null, strVal));
                int currPosition = mChatMessegeList.size() - 1;
                mLiveShareChatRVAdapter.notifyItemInserted(currPosition);
                mChatRecyclerView.scrollToPosition(currPosition);
            }
        });

        // Firebase Realtime Database event listener
        guestsRef.orderByChild(GR_GUEST_MESSAGE).addChildEventListener(mGuestsEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                // new guest is added
                FirebaseDBGuestService.GuestInfo guestInfo = snapshot.child(GR_GUEST_INFO).getValue(FirebaseDBGuestService.GuestInfo.class);
                String guestHostID = snapshot.getKey();
                FirebaseDBGuestService.GuestMessege guestMessege = snapshot.child(GR_GUEST_MESSAGE).getValue(FirebaseDBGuestService.GuestMessege.class);
                // Stores the guest's current message so a later change to that guest's info or
                // location does not show the same text again as new.
                if (guestMessege != null) mLastGuestMessegeHM.put(guestHostID, guestMessege.getMessege());
                String url = guestInfo != null ? guestInfo.getPhotoURL() : null;
                // Add to member hash map
                if (url != null) {
                    // The guest key is passed along and returns as the second argument of
                    // ImageDownloadTaskFinished, which keys the photo map.
                    new ImageDownloadHTTPManager(mActivity, mContext, mImgDownloadListenerNew).getImageFromHTTP("GeneralUrl", -1, -1, url, guestHostID);
                }

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                // A change under a guest's node adds a balloon only when that guest's message
                // differs from the last one shown.
                String guestName = "";
                String guestMessege = "";
                String guestHostID = null;
                try {
                    guestHostID = snapshot.getKey();
                    FirebaseDBGuestService.GuestInfo guestInfo = snapshot.child(GR_GUEST_INFO).getValue(FirebaseDBGuestService.GuestInfo.class);
                    guestName = Objects.requireNonNull(guestInfo).getName();
                    FirebaseDBGuestService.GuestMessege guestMessegeGet = snapshot.child(GR_GUEST_MESSAGE).getValue(FirebaseDBGuestService.GuestMessege.class);
                    guestMessege = Objects.requireNonNull(guestMessegeGet).getMessege();
                } catch (NullPointerException ignored) {
                    // incomplete guest data is not shown
                    guestHostID = null;
                }
                // put returns the previous message, so the comparison and the update happen in one
                // step. E.g. stored "hi" and new "hi" adds nothing; stored "hi" and new "hello"
                // adds a balloon; with no stored entry put returns null and a non-null message is
                // shown.
                if (guestHostID != null && !Objects.equals(guestMessege, mLastGuestMessegeHM.put(guestHostID, guestMessege))) {
                    // Add to chat balloon
                    mChatMessegeList.add(new LiveShareChatMessege("MSG_TYPE_RECEIVED", guestName, mChatMemberHM.get(guestHostID), guestMessege));
                    int currPosition = mChatMessegeList.size() - 1;
                    mLiveShareChatRVAdapter.notifyItemInserted(currPosition);
                    mChatRecyclerView.scrollToPosition(currPosition);
                }

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                // Dropping the stored message lets a returning guest's first message appear. Any
                // removal, a guest leaving or a sub node vanishing, raises the dialog.
                mLastGuestMessegeHM.remove(snapshot.getKey());
                // The node or its sub node is removed somehow
                if (!mActivity.isFinishing())
                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.fbdb_guest_fail_title, R.string.fbdb_guest_fail_content);
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                // not care in this case
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Every step is guarded, so it also works when setup failed or never ran. The listener is
     * removed before deleteRoom so the room's own deletion does not reach onChildRemoved and raise
     * the guest dialog. The timer stops before the remaining time is saved, so the saved value is
     * the one a later session starts from.
     */
    public void FinishHostService() {
        stopCountDownTimer();
        SharedPreference.writeLong(SharedPreference.LIVE_SHARE_LEFT_TIME, ImageButtonClickListener.clickCount_liveShareLeftTime);
        if (guestsRef != null) guestsRef.removeEventListener(mGuestsEventListener);
        deleteRoom();
        if(mLiveShareTalkListener != null) {
            mLiveShareTalkListener.finishListening();
            mLiveShareTalkListener = null;
        }

        if(mChatRecyclerView != null) {
            mLiveShareChatRVAdapter.clearList();
            mChatRecyclerView.setAdapter(null);
            mChatRecyclerView.setVisibility(View.GONE);
        }
        mChatMemberHM.clear();
        MainActivity.mFirebaseDBHostService = null;
    }

    /**
     * Overwrites the whole host info node; needs setupAroom to have run.
     */
    public void setHostInfo(HostInfo info) {
        hostInfoRef.setValue(info);
    }

    /**
     * Overwrites the whole host location node; needs setupAroom to have run.
     */
    public void setHostLocation(HostLocation location){
        hostLocationRef.setValue(location);
    }

    /**
     * Overwrites the host message node; a guest's client reads the new text from it.
     */
    public void setHostMessage(HostMessege messege){
        hostMessegeRef.setValue(messege);
    }

    @Override
    public void ImageDownloadTaskFinished(Bitmap mainBitmap, String guestHostID) {
        mChatMemberHM.put(guestHostID, getRoundBitmap(mainBitmap));
    }

    @Override
    public void ImageDownloadTaskFail() {
        // Do nothing
    }

    /**
     * Removes the entire room node, guests included, and does nothing before setupAroom.
     */
    public void deleteRoom(){
        if (singleRoomRef != null) singleRoomRef.removeValue();
    }

    /**
     * Null until setupAroom; the global room id or the host's user id after it.
     */
    public String getRoomID(){
        return roomID;
    }

    /**
     * Firebase bean for the host location node; the public no-argument constructor and getter and
     * setter pairs let the database map it both ways.
     */
    public static class HostLocation {
        private float accuracy;
        private float speed;
        private float bearing;
        private double latitude;
        private double longitude;
        private long elapsedRealtimeNanos;
        private double altitude;
        private double accumDistance;

        public HostLocation() {
            //---Do nothing, needed for firebase
        }   // Constructor required for calls to DataSnapshot.getValue(HostLocation.class)

        public HostLocation(float accuracy, float speed, float bearing, double latitude, double longitude, double altitude, @Nullable String falseObject, double accumDistance) {
            this.accuracy = accuracy;
            this.speed = speed;
            this.bearing = bearing;
            this.latitude = latitude;
            this.longitude = longitude;
            this.elapsedRealtimeNanos = elapsedRealtimeNanos;
            this.altitude = altitude;
            this.accumDistance = accumDistance;
        }

        /**
         * Copies each field from the platform Location; the caller supplies the accumulated
         * distance, 0 on the first write in setupAroom.
         */
        public HostLocation(Location hostLocation, double accumDistance) {
            this.accuracy = hostLocation.getAccuracy();
            this.speed = hostLocation.getSpeed();
            this.bearing = hostLocation.getBearing();
            this.latitude = hostLocation.getLatitude();
            this.longitude = hostLocation.getLongitude();
            this.elapsedRealtimeNanos = hostLocation.getElapsedRealtimeNanos();
            this.altitude = hostLocation.getAltitude();
            this.accumDistance = accumDistance;
        }

        public float getAccuracy() {
            return accuracy;
        }

        public double getAccumDistance() {
            return accumDistance;
        }

        public double getAltitude() {
            return altitude;
        }

        public float getBearing() {
            return bearing;
        }

        public long getElapsedRealtimeNanos() {
            return elapsedRealtimeNanos;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public float getSpeed() {
            return speed;
        }

        public void setAccumDistance(double accumDistance) {
            this.accumDistance = accumDistance;
        }

        public void setAccuracy(float accuracy) {
            this.accuracy = accuracy;
        }

        public void setAltitude(double altitude) {
            this.altitude = altitude;
        }

        public void setBearing(float bearing) {
            this.bearing = bearing;
        }

        public void setElapsedRealtimeNanos(long elapsedRealtimeNanos) {
            this.elapsedRealtimeNanos = elapsedRealtimeNanos;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }
    }

    /**
     * Firebase bean for the host info node; its property names come from the getters and setters.
     */
    public static class HostInfo {
        private String name;
        private String photoURL;
        private String videoURL;
        private String mode;

        public HostInfo() {
            // Do nothing
        }   // needed for firebase

        public String getMode() {
            return mode;
        }

        public String getName() {
            return name;
        }

        public String getPhotoURL() {
            return photoURL;
        }

        public String getVideoURL() {
            return videoURL;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhotoURL(String photoURL) {
            this.photoURL = photoURL;
        }

        public void setVideoURL(String videoURL) {
            this.videoURL = videoURL;
        }

        /**
         * Converts both Uris to strings, keeping null when a Uri is missing.
         */
        public HostInfo(String hostName, Uri hostPhotoURL, String currMode, Uri liveShareVideoURI) {
            this.name = hostName;
            this.photoURL = hostPhotoURL != null ? hostPhotoURL.toString() : null;
            this.mode = currMode;
            this.videoURL = liveShareVideoURI != null ? liveShareVideoURI.toString() : null;
        }
        /**
         * Fills fields only when isFirstInit is true, and then also stores the URL in the static
         * liveShareVideoURL so later HostInfo(String) writes carry it. When false, every field
         * stays null.
         */
        public HostInfo(boolean isFirstInit, String liveShareVideoURL_including_extension) {
            if (isFirstInit) {
                this.name = hostName;
                this.photoURL = hostPhotoURL;
                this.videoURL = liveShareVideoURL_including_extension;
                this.mode = currMode;
                liveShareVideoURL = liveShareVideoURL_including_extension;
            }
        }
        /**
         * Used for mode changes: the other fields come from the static host values, and the new
         * mode is saved statically for later HostInfo objects.
         */
        public HostInfo(String currMode) {
            this.name = hostName;
            this.photoURL = hostPhotoURL;
            this.videoURL = liveShareVideoURL;
            this.mode = currMode;
            FirebaseDBHostService.currMode = currMode;
        }

    }

    /**
     * Firebase bean holding one message string, written to the host message node.
     */
    public static class HostMessege {
        private String messege;

        public HostMessege() {
            // Do nothing
        }   // needed for firebase

        public String getMessege() {
            return messege;
        }

        public void setMessege(String messege) {
            this.messege = messege;
        }

        public HostMessege(String messege) {
            this.messege = messege;
        }

    }


    /**
     * Does nothing while a timer is held. A new timer runs for the shared remaining time in
     * ImageButtonClickListener and ticks every second.
     */
    protected void startCountDownTimer() {
        if(dbConnectionTimer == null) {
            dbConnectionTimer = new CountDownTimer(ImageButtonClickListener.clickCount_liveShareLeftTime, TIMER_ON_TICK) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // E.g. 125000 ms left gives 2 minutes and 125 mod 60 = 5 seconds, shown as
                    // "02:05".
                    String mmss = String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 61,
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);

                    // Set the countdown string text
                    PlaceRouteDriveManager.mLiveShareTimerTV.setText(mmss);
                    PlaceRouteDriveManager.mLiveShareOnMapProxyTimerTV.setText(mmss);
                    // Writing the remaining time back lets pause save it and lets a new timer
                    // start from it instead of the full duration.
                    ImageButtonClickListener.clickCount_liveShareLeftTime = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    // Calls FinishHostService on the registered instance, which stops this timer
                    // and deletes the room, before resetting the live-share controls.
                    if(MainActivity.mFirebaseDBHostService != null)
                        MainActivity.mFirebaseDBHostService.FinishHostService();
                    // Initialize the button
                    PlaceRouteDriveManager.mLiveShareMService.setImageResource(R.drawable.live_share_off);
                    PlaceRouteDriveManager.mLiveShareMService.setTag(R.drawable.live_share_off);
                    PlaceRouteDriveManager.mLiveShareMService.setVisibility(View.INVISIBLE);
                    PlaceRouteDriveManager.mLiveShareTimerTV.setVisibility(View.INVISIBLE);
                    PlaceRouteDriveManager.mLiveSharePromotionButton.setVisibility(View.VISIBLE);

                    // Initialize the count down string text
                    PlaceRouteDriveManager.mLiveShareTimerTV.setText("00:00");
                    PlaceRouteDriveManager.mLiveShareOnMapProxyTimerTV.setText("00:00");

                    // Inform the user
                    if (!mActivity.isFinishing())
                        cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.live_share_time_title, R.string.live_share_time_content);
                }
            }.start();
        }
    }

    /**
     * Cancels and forgets the timer, so the next startCountDownTimer makes a new one.
     */
    protected void stopCountDownTimer() {
        if(dbConnectionTimer != null) {
            dbConnectionTimer.cancel();
            dbConnectionTimer = null;
        }
    }

    /**
     * Saves the remaining time and pauses speech recognition; the timer keeps running.
     */
    public void pauseFBDBHostService() {
        SharedPreference.writeLong(SharedPreference.LIVE_SHARE_LEFT_TIME, ImageButtonClickListener.clickCount_liveShareLeftTime);
        if (mLiveShareTalkListener != null) mLiveShareTalkListener.onPauseListening();
    }

    /**
     * startCountDownTimer does nothing while a timer is held, so this only restarts counting after
     * the timer was stopped.
     */
    public void resumeFBDBHostService() {
        startCountDownTimer();
        if (mLiveShareTalkListener != null) mLiveShareTalkListener.onResumeListening();
    }

    /**
     * Shows the chat list and raises it above its siblings in its parent.
     */
    public void bringChatBalloonFront() {
        if (mChatRecyclerView != null) {
            mChatRecyclerView.setVisibility(View.VISIBLE);
            mChatRecyclerView.bringToFront();
        }
    }

    public void hideChatBalloon(){
        if (mChatRecyclerView != null) mChatRecyclerView.setVisibility(View.GONE);
    }

    public void showChatBalloon(){
        if (mChatRecyclerView != null) mChatRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The cast requires the chat list to sit in a FrameLayout. The bottom margin is 215 dp in
     * portrait and 95 dp in any other orientation, converted to pixels and then truncated to an
     * int.
     */
    protected void onConfigurationChanged() {
        if (mChatRecyclerView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mChatRecyclerView.getLayoutParams();
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.bottomMargin = (int) cwoodGlobalMethod.convertDpToPixel(215, mContext);
            } else {
                params.bottomMargin = (int) cwoodGlobalMethod.convertDpToPixel(95, mContext);
            }
            mChatRecyclerView.setLayoutParams(params);
        }
    }

}
