/*
 * Joins an existing live-share room in a Firebase Realtime Database as a guest. The constructor
 * reads the room once; only if the room exists does it register this guest's info, greeting and
 * disconnect cleanup, then attach listeners to the host's info, message and location and to the
 * guest list. Host and guest messages feed a chat list shown in a RecyclerView, host positions go
 * to the map client, and recognised speech is written as this guest's message. Member photos are
 * downloaded, cropped round and cached by member key for chat rows. A countdown timer started in
 * the constructor limits the session, and FinishGuestService detaches the four database listeners,
 * deletes the guest node and hides the chat; it runs when the room or host info is missing, when
 * the timer ends, or when called from outside.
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
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class FirebaseDBGuestService implements ImageDownloadHTTPManager.ImageDownloadTaskFinishListenerNew {

    private final static String TAG = "FirebaseDBGuest";

    /**
     * Child keys of the room tree: a room lives under GR_ONLINE_USERS/roomId, with host data under
     * GR_HOST and each guest under GR_GUESTS/guestId, each split into info, message and location
     * children.
     */
    private final static String GR_ONLINE_USERS = "GR_online_users";
    private final static String GR_GUESTS = "GR_guests";
    private final static String GR_GUEST_INFO = "GR_guest_info";
    private final static String GR_GUEST_MESSAGE = "GR_guest_message";
    private final static String GR_GUEST_POSITION = "GR_guest_location";
    private final static String GR_HOST = "GR_host";
    private final static String GR_HOST_INFO = "GR_host_info";
    private final static String GR_HOST_MESSAGE = "GR_host_message";
    private final static String GR_HOST_LOCATION= "GR_host_location";

    private Activity mActivity;
    private Context mContext;
    private PlaceRouteDriveManager mPRDManager;
    private FirebaseDatabase fbDataBase;
    /**
     * singleRoomRef and singleGuestRef stay null until the constructor's room lookup finds the
     * room; deleteGuestRef relies on that null.
     */
    protected DatabaseReference singleRoomRef, singleGuestRef;
    private DatabaseReference guestInfoRef, guestMessegeRef, guestLocationRef;
    private DatabaseReference guestsRef;
    private DatabaseReference hostRef, hostInfoRef, hostMessegeRef, hostLocationRef;
    /**
     * Kept so FinishGuestService can detach the exact listener instances it attached.
     */
    private ValueEventListener mHostInfoListener, mHostMessegeListener,
            mHostLocationListener;
    private ChildEventListener mGuestsEventListener;
    private roomCloseEventListener mListener;
    private ImageDownloadHTTPManager.ImageDownloadTaskFinishListenerNew mImgDownloadListenerNew;
    private String guestID;
    /**
     * Static so the no-arg constructor of the static nested GuestInfo can read them; each new
     * service overwrites them for every instance.
     */
    private static String guestName;
    private static String guestPhotoURL;
    private static String hostName;
    private String hostID;
    private String hostDriveMode;
    /**
     * Round member photos keyed by host ID or guest key; chat rows look up their sender here and
     * get null until that download finishes.
     */
    private HashMap<String, Bitmap> mChatMemberHM;
    // Last message shown for each guest key, so info or location updates do not repeat it.
    private final HashMap<String, String> mLastGuestMessegeHM = new HashMap<>();
    private List<LiveShareChatRVAdapter.LiveShareChatMessege> mChatMessegeList;
    private LinearLayoutManager mChatRVLayoutManager;
    private CountDownTimer dbConnectionTimer;
    /**
     * Tick interval in milliseconds, so the countdown display updates once per second.
     */
    private final long TIMER_ON_TICK = 1000;
    private RecyclerView mChatRecyclerView = null;
    private LiveShareChatRVAdapter mLiveShareChatRVAdapter;
    private LiveShareSpeechRecgListener mLiveShareTalkListener;

    /**
     * Reference to this service for use inside the anonymous listeners, where this means the
     * listener.
     */
    private FirebaseDBGuestService mThis;

    public FirebaseDBGuestService(
            Activity activity, Context context, String regionCode, String room_id,
            SystemAudioManager sam, PlaceRouteDriveManager prdm,
            roomCloseEventListener listener) {

        mActivity = activity;
        mContext = context;
        mThis = this;
        mPRDManager = prdm;
        // MainActivity.mUser must be set before construction, since it is dereferenced here.
        guestID = MainActivity.mUser.getUid();
        guestName = MainActivity.mUser.getDisplayName();
        guestPhotoURL = (MainActivity.mUser.getPhotoUrl()!=null?MainActivity.mUser.getPhotoUrl().toString():null);
        hostDriveMode = "drive";
        mListener = listener;
        mImgDownloadListenerNew = this;
        mChatMemberHM = new HashMap<>();

        // set up Firebase DB connection
        if(regionCode == null || room_id== null) return;

        // Region code "000" selects the base database name; any other code is appended after a
        // hyphen.
        String DB_URL = "https://live-share-db" + (regionCode.equals("000")?"":"-"+regionCode) + ".example/";
        fbDataBase = FirebaseDatabase.getInstance(DB_URL);

        singleGuestRef = null;

        dbConnectionTimer = null;
        // The timer starts before the room lookup answers, so session time already runs while
        // joining.
        startCountDownTimer();

        // One-time read of the whole room node; every other listener is attached only inside this
        // callback, after the room is known to exist.
        fbDataBase.getReference().child(GR_ONLINE_USERS).child(room_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.getValue() != null) {
                    singleRoomRef = fbDataBase.getReference().child(GR_ONLINE_USERS).child(room_id);
                    singleGuestRef = singleRoomRef.child(GR_GUESTS).child(guestID);
                    // The server deletes this guest's node if the connection drops without
                    // FinishGuestService running.
                    singleGuestRef.onDisconnect().removeValue();
                    guestInfoRef = singleGuestRef.child(GR_GUEST_INFO);
                    guestMessegeRef = singleGuestRef.child(GR_GUEST_MESSAGE);
                    guestLocationRef = singleGuestRef.child(GR_GUEST_POSITION);
                    // The no-arg GuestInfo takes the static guestName and guestPhotoURL set above;
                    // the greeting written next reaches other guests through their onChildChanged.
                    setGuestInfo(new GuestInfo());
                    setGuestMessege(new GuestMessege(guestName + " " + mContext.getResources().getString(R.string.live_share_guest_first_greeting)));

                    guestsRef = singleRoomRef.child(GR_GUESTS);
                    // Published only after the guest refs exist, so outside callers reaching the
                    // service through MainActivity can write guest data.
                    MainActivity.mFirebaseDBGuestService = mThis;

                    hostRef = singleRoomRef.child(GR_HOST);
                    hostInfoRef = hostRef.child(GR_HOST_INFO);
                    hostMessegeRef = hostRef.child(GR_HOST_MESSAGE);
                    hostLocationRef = hostRef.child(GR_HOST_LOCATION);

                    // Key of the room snapshot, that is the room ID; it serves as the host's key
                    // in mChatMemberHM and is compared in ImageDownloadTaskFinished.
                    hostID = snapshot.getKey();
                    // Throws NullPointerException when the room has no host info, ending this
                    // callback before any listener is attached.
                    hostName = Objects.requireNonNull(snapshot.child(GR_HOST).child(GR_HOST_INFO).getValue(FirebaseDBHostService.HostInfo.class)).getName();
                    String photoURL = Objects.requireNonNull(snapshot.child(GR_HOST).child(GR_HOST_INFO).getValue(FirebaseDBHostService.HostInfo.class)).getPhotoURL();
                    if(photoURL != null) {
                        ImageDownloadHTTPManager imageDownloadHTTPManager = new ImageDownloadHTTPManager(
                                mActivity, mContext, mImgDownloadListenerNew);
                        // Tagged with hostID so ImageDownloadTaskFinished stores the photo under
                        // that key and raises hostPhotoReady.
                        imageDownloadHTTPManager.getImageFromHTTP("GeneralUrl", -1, -1,
                                photoURL, hostID);
                    }

                    // pass current host position to the map client
                    FirebaseDBHostService.HostLocation hostLocation = snapshot.child(GR_HOST).child(GR_HOST_LOCATION)
                            .getValue(FirebaseDBHostService.HostLocation.class);
                    if(hostLocation != null) {
                        Location loc = new Location("");
                        loc.setAccuracy(hostLocation.getAccuracy());
                        loc.setSpeed(hostLocation.getSpeed());
                        loc.setBearing(hostLocation.getBearing());
                        loc.setLatitude(hostLocation.getLatitude());
                        loc.setLongitude(hostLocation.getLongitude());
                        // The initial position is stamped with the local elapsed time, while later
                        // updates in mHostLocationListener carry the host's stored value.
                        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                        mPRDManager.mGMClient.onLocationChangedLiveShareDriving(loc);

                        double la = hostLocation.getLatitude();
                        double lo = hostLocation.getLongitude();
                        // Raised only when a host location already exists at join time.
                        mListener.hostFirstFix();
                    }

                    mChatRecyclerView = mActivity.findViewById(R.id.live_share_chat_recyclerView);
                    // Applies the orientation margin now, since the view was only just found.
                    onConfigurationChanged();

                    mChatRVLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    // Stacking from the end keeps the newest messages at the bottom, where
                    // scrollToPosition moves the view.
                    mChatRVLayoutManager.setStackFromEnd(true);
                    mChatRecyclerView.setLayoutManager(mChatRVLayoutManager);
                    mChatMessegeList = new ArrayList<>();
                    mLiveShareChatRVAdapter = new LiveShareChatRVAdapter(mChatMessegeList);
                    mChatRecyclerView.setAdapter(mLiveShareChatRVAdapter);
                    mChatRecyclerView.setVisibility(View.VISIBLE);

                    // set up VALUE_EVENT listener to monitor host message, info and location from DB
                    hostInfoRef.addValueEventListener(mHostInfoListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            FirebaseDBHostService.HostInfo hostInfo = snapshot.getValue(FirebaseDBHostService.HostInfo.class);
                            if(hostInfo != null) {
                                // Stored before modeChanged so getHostDriveMode already returns
                                // the new value when the listener asks.
                                hostDriveMode = hostInfo.getMode();
                                mListener.modeChanged();

                                hostInfo.getMode();
                            }
                            else {
                                if(!mActivity.isFinishing())
                                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.fbdb_fail_title, R.string.fbdb_fail_content);

                                // Listeners are removed before the caller hears roomClosed.
                                FinishGuestService();
                                mListener.roomClosed();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });

                    // Also fires once on attach, so the host's current message is listed on
                    // joining.
                    hostMessegeRef.addValueEventListener(mHostMessegeListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            FirebaseDBHostService.HostMessege hostMessege = snapshot.getValue(FirebaseDBHostService.HostMessege.class);
                            if(hostMessege != null) {
                                hostMessege.getMessege();
                                // The sender photo is null if the host photo download has not
                                // finished, and this row keeps that null.
                                mChatMessegeList.add(new LiveShareChatRVAdapter.LiveShareChatMessege("MSG_TYPE_RECEIVED", hostName, mChatMemberHM.get(hostID), hostMessege.getMessege()));
                                int newPosition = mChatMessegeList.size() - 1;
                                mLiveShareChatRVAdapter.notifyItemInserted(newPosition);
                                mChatRecyclerView.scrollToPosition(newPosition);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            String mCode = error.getCode() + "";
                            String mMsg = error.getMessage() + "";
                        }
                    });

                    // Each host location update is turned into a Location and passed to the map
                    // client.
                    hostLocationRef.addValueEventListener(mHostLocationListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            FirebaseDBHostService.HostLocation hostLocation = snapshot.getValue(FirebaseDBHostService.HostLocation.class);
                            if(hostLocation != null) {
                                Location loc = new Location("");
                                loc.setAccuracy(hostLocation.getAccuracy());
                                loc.setSpeed(hostLocation.getSpeed());
                                loc.setBearing(hostLocation.getBearing());
                                loc.setLatitude(hostLocation.getLatitude());
                                loc.setLongitude(hostLocation.getLongitude());
                                loc.setElapsedRealtimeNanos(hostLocation.getElapsedRealtimeNanos());
                                mPRDManager.mGMClient.onLocationChangedLiveShareDriving(loc);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            String mCode = error.getCode() + "";
                            String mMsg = error.getMessage() + "";
                        }
                    });

                    // set up local speech chat listener
                    mLiveShareTalkListener = new LiveShareSpeechRecgListener(mActivity, mContext, sam, Locale.getDefault(), new LiveShareSpeechRecgListener.SpeechResultListener() {
                        @Override
                        public void speechResult(String speech) {
                            setGuestMessege(new GuestMessege(speech));
                            mChatMessegeList.add(new LiveShareChatRVAdapter.LiveShareChatMessege("MSG_TYPE_SENT", guestName, null, speech));
                            int newPosition = mChatMessegeList.size() - 1;
                            mLiveShareChatRVAdapter.notifyItemInserted(newPosition);
                            mChatRecyclerView.scrollToPosition(newPosition);
                        }

                        @Override
                        public void rmsChanged(float rms) {

                        }
                    });

                    // set up CHILD_EVENT listener to monitor Guests messege from DB
                    guestsRef.orderByChild("GR_guest_message").addChildEventListener(mGuestsEventListener = new ChildEventListener() {
                        @Override
                        public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                            //called when a new user joins the room
                            GuestInfo guestInfo = snapshot.child(GR_GUEST_INFO).getValue(GuestInfo.class);
                            String key = snapshot.getKey();
                            GuestMessege guestMessege = snapshot.child(GR_GUEST_MESSAGE).getValue(GuestMessege.class);
                            // Seeds the last message, so this guest's next location or info change
                            // does not list its existing message again.
                            if(guestMessege != null) mLastGuestMessegeHM.put(key, guestMessege.getMessege());
                            String photoURL = guestInfo!=null?guestInfo.getPhotoURL(): null;
                            if(photoURL != null) {
                                ImageDownloadHTTPManager imageDownloadHTTPManager = new ImageDownloadHTTPManager(
                                        mActivity, mContext, mImgDownloadListenerNew);
                                // Tagged with the guest key so the finished photo lands in
                                // mChatMemberHM under that key.
                                imageDownloadHTTPManager.getImageFromHTTP("GeneralUrl", -1, -1,
                                        photoURL, key);
                            }
                        }

                        @Override
                        public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                            //called when a user sends new message to the room
                            String key = null, name = "", message = "";
                            // A guest without info or message throws NullPointerException, caught
                            // so that this change is dropped and the map stays unchanged.
                            try {
                                key = snapshot.getKey();
                                name = Objects.requireNonNull(snapshot.child(GR_GUEST_INFO).getValue(GuestInfo.class)).getName();
                                message = Objects.requireNonNull(snapshot.child(GR_GUEST_MESSAGE).getValue(GuestMessege.class)).getMessege();
                            }
                            catch (NullPointerException e) {
                                key = null;
                            }
                            // This guest's own messages are already listed by speechResult.
                            // A message equal to the last one shown for this guest is not repeated.
                            if(key!=null && !key.equals(guestID) && !Objects.equals(message, mLastGuestMessegeHM.put(key, message))) {
                                mChatMessegeList.add(new LiveShareChatRVAdapter.LiveShareChatMessege("MSG_TYPE_RECEIVED", name, mChatMemberHM.get(key), message));
                                int newPosition = mChatMessegeList.size() - 1;
                                mLiveShareChatRVAdapter.notifyItemInserted(newPosition);
                                mChatRecyclerView.scrollToPosition(newPosition);
                            }
                        }

                        @Override
                        public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                            // Drops the departed guest's last message; the dialog shows for any
                            // guest node removed while this listener is attached.
                            mLastGuestMessegeHM.remove(snapshot.getKey());
                            if(!mActivity.isFinishing())
                                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.fbdb_guest_fail_title, R.string.fbdb_guest_fail_content);
                        }

                        @Override
                        public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });

                    // Raised only after all database and speech listeners are in place.
                    mListener.roomIsSetup();
                }
                else {
                    // Room absent: dialog if the activity is still alive, then cleanup, then
                    // roomClosed.
                    if(!mActivity.isFinishing())
                        cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.fbdb_fail_title, R.string.fbdb_fail_content);

                    FinishGuestService();
                    mListener.roomClosed();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * These three setters need the refs assigned by a successful room lookup; each write replaces
     * the whole child.
     */
    public void setGuestInfo(GuestInfo guestInfo) {
        this.guestInfoRef.setValue(guestInfo);
    }

    public void setGuestMessege(GuestMessege guestMessege) {
        this.guestMessegeRef.setValue(guestMessege);
    }

    public void setGuestLocation(GuestLocation loc) {
        this.guestLocationRef.setValue(loc);
    }

    /**
     * Explicit removal on leaving; the onDisconnect hook set in the constructor covers lost
     * connections.
     */
    public void deleteGuestRef() {
        if(singleGuestRef != null) {
            singleGuestRef.removeValue();
        }
    }

    /**
     * Value stored under a guest's info child; Firebase maps its getters and setters to the fields
     * "name" and "photoURL".
     */
    static public class GuestInfo {
        /**
         * Firebase needs this no-arg constructor to read GuestInfo values, so values read for
         * other guests also start from this guest's static name and photo before stored fields are
         * set.
         */
        public GuestInfo() {
            this.name = guestName;
            this.photoURL = guestPhotoURL;
        }

        public GuestInfo(String n, Uri uri) {
            this.name = n;
            this.photoURL = uri!=null?uri.toString():null;
        }

        private String name;
        private String photoURL;

        public String getName() {return name;}
        public String getPhotoURL() {return photoURL;}
        public void setName(String n) {name = n;}
        public void setPhotoURL(String purl) {photoURL = purl;}
    }

    /**
     * Value stored under a guest's message child; its one field maps to "messege".
     */
    static public class GuestMessege {
        public GuestMessege() {}

        public GuestMessege(String msg) { this.messege = msg; }

        private String messege;

        public String getMessege() {
            return messege;
        }
        public void setMessege(String s) {
            this.messege = s;
        }
    }

    /**
     * Five position values written under a guest's location child; unlike host updates, no
     * elapsed-time stamp is carried.
     */
    static public class GuestLocation {
        public GuestLocation() {}
        public GuestLocation(Location loc) {
            this.accuracy = loc.getAccuracy();
            this.speed = loc.getSpeed();
            this.bearing = loc.getBearing();
            this.latitude = loc.getLatitude();
            this.longitude = loc.getLongitude();
        }
        public GuestLocation(float accu, float s, float b, double lati, double longi) {
            this.accuracy = accu;
            this.speed = s;
            this.bearing = b;
            this.latitude = lati;
            this.longitude = longi;
        }

        private float accuracy;
        private float speed;
        private float bearing;
        private double latitude;
        private double longitude;

        public float getAccuracy() { return accuracy; }
        public float getBearing() { return bearing; }
        public double getLatitude() { return latitude; }
        public double getLongitude() { return longitude; }
        public float getSpeed() { return speed; }
        public void setAccuracy(float accu) { accuracy = accu; }
        public void setBearing(float b) { bearing = b; }
        public void setLatitude(double lati) { latitude = lati; }
        public void setLongitude(double longi) { longitude = longi; }
        public void setSpeed(float s) { speed = s; }
    }

    /**
     * roomClosed comes when the room or host info is missing or the timer ends, roomIsSetup after
     * the listeners are attached, hostFirstFix when a host location exists at join, modeChanged on
     * each host info read, hostPhotoReady once the host photo is rounded.
     */
    public interface roomCloseEventListener {
        void roomClosed();
        void roomIsSetup();
        void hostFirstFix();
        void modeChanged();
        void hostPhotoReady(Bitmap bitmap);
    }

    public void FinishGuestService() {
        // remove DB listener when leaving
        stopCountDownTimer();
        // Saves the remaining session time so a later timer counts down from it.
        SharedPreference.writeLong(SharedPreference.LIVE_SHARE_LEFT_TIME, ImageButtonClickListener.clickCount_liveShareLeftTime);

        if(hostInfoRef!=null) hostInfoRef.removeEventListener(mHostInfoListener);
        if(hostMessegeRef!=null) hostMessegeRef.removeEventListener(mHostMessegeListener);
        if(hostLocationRef!=null) hostLocationRef.removeEventListener(mHostLocationListener);
        // Null checks cover a failed or pending room lookup, where these refs were never assigned.
        if(guestsRef!=null) guestsRef.removeEventListener(mGuestsEventListener);

        // Deleted after the guests listener is detached, so its onChildRemoved does not show the
        // guest-left dialog for this guest.
        deleteGuestRef();

        if(mLiveShareTalkListener != null) {
            mLiveShareTalkListener.finishListening();
            mLiveShareTalkListener = null;
        }

        if(mChatRecyclerView!=null) {
            mLiveShareChatRVAdapter.clearList();
            mChatRecyclerView.setAdapter(null);
            mChatRecyclerView.setVisibility(View.GONE);
        }
        mChatMemberHM.clear();

        // After this, outside code can no longer reach this service through MainActivity.
        MainActivity.mFirebaseDBGuestService = null;
    }

    @Override
    public void ImageDownloadTaskFail() { }

    @Override
    public void ImageDownloadTaskFinished(Bitmap finalBitmap, String p) {
        // Replaces the download with its round crop before caching.
        finalBitmap = getRoundBitmap(finalBitmap);
        mChatMemberHM.put(p, finalBitmap);
        // Only the host's photo is reported; guest photos are only cached.
        if(p.equals(hostID)) mListener.hostPhotoReady(finalBitmap);
    }

    /**
     * Crops to a square of the shorter side and draws it as a rounded rectangle with radius half
     * the side, which is a circle; the CLAMP shader is anchored at the top-left, so a 200x100
     * image yields a 100x100 circle of its left half, and minSize/2 is integer division, so a side
     * of 101 gives radius 50.
     */
    private Bitmap getRoundBitmap(Bitmap finalBitmap) {
        int minSize = Math.min(finalBitmap.getWidth(), finalBitmap.getHeight());
        Bitmap targetBitmap = Bitmap.createBitmap(minSize, minSize, finalBitmap.getConfig());
        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(finalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0f, 0f, minSize, minSize);
        canvas.drawRoundRect(rectF, minSize/2, minSize/2, paint);

        return targetBitmap;
    }

    public String getGuestID() {return guestID;}
    public String getHostName() {return hostName;}
    public String getHostDriveMode() {return hostDriveMode;}

    /**
     * Saves the remaining time and pauses speech, but leaves the countdown timer running.
     */
    public void pauseFBDBGuestService() {
        SharedPreference.writeLong(SharedPreference.LIVE_SHARE_LEFT_TIME, ImageButtonClickListener.clickCount_liveShareLeftTime);
        if(mLiveShareTalkListener!=null)
            mLiveShareTalkListener.onPauseListening();
    }

    /**
     * startCountDownTimer builds a timer only when none exists, so while the old timer still runs
     * this only resumes speech.
     */
    public void resumeFBDBGuestService() {
        startCountDownTimer();
        if(mLiveShareTalkListener!=null)
            mLiveShareTalkListener.onResumeListening();
    }

    public void showChatBalloon() {
        if(mChatRecyclerView!=null)
            mChatRecyclerView.setVisibility(View.VISIBLE);
    }

    public void hideChatBalloon() {
        if(mChatRecyclerView!=null)
            mChatRecyclerView.setVisibility(View.GONE);
    }

    public void bringChatBalloonFront() {
        if(mChatRecyclerView!=null) {
            mChatRecyclerView.setVisibility(View.VISIBLE);
            mChatRecyclerView.bringToFront();
        }
    }

    /**
     * Bottom margin is 215dp in portrait and 95dp otherwise; the layout params must be FrameLayout
     * ones, as the cast throws otherwise.
     */
    protected void onConfigurationChanged() {
        if(mChatRecyclerView!=null) {
            FrameLayout.LayoutParams mChatRVLayout = (FrameLayout.LayoutParams) mChatRecyclerView.getLayoutParams();
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mChatRVLayout.bottomMargin = (int) cwoodGlobalMethod.convertDpToPixel(215, mContext);
            } else {
                mChatRVLayout.bottomMargin = (int) cwoodGlobalMethod.convertDpToPixel(95, mContext);
            }
            mChatRecyclerView.setLayoutParams(mChatRVLayout);
        }
    }

    /**
     * CountDown timer methods
     */
    protected void startCountDownTimer() {
        if(dbConnectionTimer == null) {
            // Counts down from the remaining time held in the static counter.
            dbConnectionTimer = new CountDownTimer(ImageButtonClickListener.clickCount_liveShareLeftTime, TIMER_ON_TICK) {
                @Override
                public void onTick(long l) {
                    // For l = 125000, minutes are 125000/60000 = 2 and seconds 125 % 60 = 5, shown
                    // as "02:05".
                    String convertTime = String.format("%02d:%02d",
                            (l / (1000 * 60)) % 61,
                            (l / 1000) % 60);
                    PlaceRouteDriveManager.mLiveShareTimerTV.setText(convertTime);
                    PlaceRouteDriveManager.mLiveShareOnMapProxyTimerTV.setText(convertTime);
                    // Writes the remaining time back so pause or finish can save it and a new
                    // timer continues from it.
                    ImageButtonClickListener.clickCount_liveShareLeftTime = l;
                }

                @Override
                public void onFinish() {
                    // Here the listener hears roomClosed before cleanup, the reverse of the
                    // room-missing paths.
                    mListener.roomClosed();
                    if(MainActivity.mFirebaseDBGuestService != null) {
                        MainActivity.mFirebaseDBGuestService.FinishGuestService();
                    }

                    // Resets the live-share controls to their off state, with the promotion button
                    // shown again.
                    PlaceRouteDriveManager.mLiveShareMService.setImageResource(R.drawable.live_share_off);
                    PlaceRouteDriveManager.mLiveShareMService.setTag(R.drawable.live_share_off);
                    PlaceRouteDriveManager.mLiveShareMService.setVisibility(View.INVISIBLE);
                    PlaceRouteDriveManager.mLiveShareTimerTV.setVisibility(View.INVISIBLE);
                    PlaceRouteDriveManager.mLiveSharePromotionButton.setVisibility(View.VISIBLE);
                    PlaceRouteDriveManager.mLiveShareTimerTV.setText("00:00");
                    PlaceRouteDriveManager.mLiveShareOnMapProxyTimerTV.setText("00:00");
                    if(!mActivity.isFinishing())
                        cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.live_share_time_title, R.string.live_share_time_content);
                }
            }.start();
        }
    }

    /**
     * Nulling the field lets startCountDownTimer create a fresh timer later.
     */
    protected void stopCountDownTimer() {
        if(dbConnectionTimer != null) {
            dbConnectionTimer.cancel();
            dbConnectionTimer=null;
        }
    }
}
