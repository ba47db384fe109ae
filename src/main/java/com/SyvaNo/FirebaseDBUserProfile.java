/*
 * Keeps the signed-in user's profile node in Firebase Realtime Database in step with the app, and
 * posts short geotagged shout messages to a Firestore collection, optionally with a clip uploaded
 * to Firebase Storage first. The constructor reads the profile once. For an existing user it
 * refreshes lastLogin and the messaging device token; for a new user it creates a profile holding
 * the sign-in reward. It then attaches a lasting listener on the points child, which copies the
 * server value into MainActivity.mFBUserCurrPoint and notifies updateUserProfileListener. Point
 * changes are sent as server-side increments, so concurrent writers add to the stored total
 * instead of overwriting it. The user reference, points reference and points listener are static
 * and shared by all instances: each new instance detaches the previous listener, and
 * FinishProfileService detaches and clears them all.
 */
package com.SyvaNo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUserMetadata;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import me.drakeet.support.toast.ToastCompat;

public class FirebaseDBUserProfile {
    private static final String TAG = "FBDBUserProfile";
    
    private FirebaseStorage fbStorageInstance;
    /**
     * Folder for uploaded clips, under the storage root. It is set near the end of the
     * constructor, so clip upload depends on construction having finished.
     */
    private StorageReference fbStorageShoutClipRef;
    private final Activity mActivity;
    private final Context mContext;
    /**
     * A single toast that every message reuses. It is created only while the activity is alive.
     * Each place that shows it checks for null and for isFinishing again, because callbacks can
     * arrive after the activity has begun to close.
     */
    private Toast mToast;
    private final SystemAudioManager mSysAudioManager;
    private networkManager mNetworkManager;
    private String mCountryCode;
    /**
     * Re-entry guard for ShoutWordOfTheDay. It is set true on entry and back to false on every
     * early return and in each Firestore completion callback, so a second call made while a post
     * is in flight returns at once.
     */
    protected Boolean mShoutingWordLock;

    /**
     * Receives the results of profile writes and point refreshes. Several callbacks call it
     * without a null check, so a null listener would throw there; only userPurchasePointFBUpdate
     * tests it first.
     */
    private final updateUserProfileListener mListener;
    private LiveShareSpeechRecgListener mTalkListener;

    /**
     * Database that holds user profiles. Each account is stored as a child of the GR_users node,
     * keyed by its UID.
     */
    private static final FirebaseDatabase fbUserProfileDataBase = FirebaseDatabase.getInstance("https://user-profiles.example/");
    private static final String GR_USERS = "GR_users";
    private static final DatabaseReference fbUserProfileReference = fbUserProfileDataBase.getReference(GR_USERS);
    /**
     * Static, so it is shared across instances: each constructor repoints it at the current user,
     * and FinishProfileService sets it to null. All write methods test it for null before use.
     */
    private static DatabaseReference fbSingleUserReference;
    private static DatabaseReference fbSingleUserPointsRef;
    /**
     * Lasting listener on the points child. It is kept static so the next constructor or
     * FinishProfileService can detach it, which keeps two listeners from writing into the same
     * shared point count.
     */
    private static ValueEventListener fbPointsListener;

    private UsersShoutWordListAdapter.Author mAuthor;
    private final String GR_SHOUT_WORDS = "GR_shout_words";
    private final String GR_SHOUT_CLIPS = "GR_shout_clips";
    private FirebaseFirestore fbFirestoreInstance;
    private CollectionReference fbWordsCollectionRef;
    /**
     * Location data for the post in progress. ShoutWordOfTheDay rebuilds it on every call, before
     * the Firestore write reads it.
     */
    private UsersShoutWordListAdapter.ShoutWordLocation mWordLocation;
    private GeoPoint mWordGeoPoint;
    /**
     * Points written into a brand-new profile. They are also copied into
     * MainActivity.mFBUserCurrPoint at once, before the create write has finished.
     */
    private final int SIGN_IN_REWARD_POINTS = 80;



    /**
     * Callbacks to the owner. userFBDataSetFinish carries "Profile Updated" or "Profile Created"
     * after a successful write, and userFBDataSetFail follows a failed read or write.
     * userFBRewardUpdated fires each time the points listener copies a new value, so the owner can
     * refresh its labels.
     */
    public interface updateUserProfileListener {
        void userFBDataSetFinish(String msg);
        void userFBDataSetFail();
        void userFBRewardUpdated();
    }

    /**
     * Sends a negative delta as an atomic server increment, merged into the profile by
     * updateUserProfile; zero or positive amounts are ignored. Example: userPointDown(-30) on a
     * stored 100 leaves 70, and the points listener then copies 70 into
     * MainActivity.mFBUserCurrPoint.
     */
    public void userPointDown(int medals) {
        if( medals < 0 ) {
            Map<String, Object> values = new HashMap<>();
            values.put("points", ServerValue.increment(medals));

            updateUserProfile(values);

        } // end of if
    }

    /**
     * The reward counterpart: only a positive amount is sent, as an atomic server increment. The
     * local count changes later, when the points listener sees the new total.
     */
    public void userPointUp(int medals) {
        if( medals > 0 ) {
            Map<String, Object> values = new HashMap<>();
            values.put("points", ServerValue.increment(medals));

            updateUserProfile(values);

        } // end of if
    }

    /**
     * Lets the purchase flow learn whether the purchased points reached the database.
     */
    public interface billManUpdateListener {
        void userPurchaseMedalPointFBUpdateSucceed();
        void userPurchaseMedalPointFBUpdateFailed();
    }



    /**
     * Adds purchased points with an atomic server increment. The result goes to the profile
     * listener when one is present and always to the billing listener passed in. The local point
     * count is not changed here; it follows from the points listener once the stored value
     * changes.
     */
    protected void userPurchasePointFBUpdate(int medal, billManUpdateListener listener) {
        // The field is static, so it is null once FinishProfileService has run on any instance. In
        // that case the write is abandoned and an error toast is shown.
        if (fbSingleUserReference == null) {
            // 에러 Toast 표시 solve Ghost reference error
            if (!mActivity.isFinishing() && mToast != null){
                mToast.setText("profile access error.");
                mToast.show();
            }
            return;
        }

        // use increment method
        Map<String, Object> values = new HashMap<>();
        values.put("points", ServerValue.increment(medal));

        // updateChildren touches only the points key; the rest of the profile node keeps its
        // values.
        fbSingleUserReference.updateChildren(values, (error, ref) -> {

            if (error != null) {

                if (!mActivity.isFinishing() && mToast != null){
                    mToast.setText("Please check network connection 3.");
                    mToast.show();
                }
                if( mListener != null )
                    mListener.userFBDataSetFail();

                // inform Failure to bill manager ( mBillingClientLifecycle )
                listener.userPurchaseMedalPointFBUpdateFailed();
            }
            // successfully payed medal ( mBillingClientLifecycle )
            else {
                if (mListener != null)
                    mListener.userFBDataSetFinish("Profile Updated");
                listener.userPurchaseMedalPointFBUpdateSucceed();
            }
        });

    }


    /**
     * Requires a signed-in MainActivity.mUser, because its UID, profile fields and metadata are
     * read without null checks. The static references are pointed at this user before the one-time
     * read and the points listener are attached. The storage, author and Firestore references are
     * set last, so posting and clip upload need the constructor to have completed.
     */
    public FirebaseDBUserProfile(Activity activity, Context context, SystemAudioManager sysAudio, updateUserProfileListener listener) {
        mActivity = activity;
        mContext = context;
        mSysAudioManager = sysAudio;
        mListener = listener;
        mShoutingWordLock = false;
        mNetworkManager = new networkManager(mContext);

        // When the activity is already finishing, mToast stays null and every later toast is
        // skipped.
        if(!mActivity.isFinishing()){
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 123);
        }

        String userId = MainActivity.mUser.getUid();
        String userName = MainActivity.mUser.getDisplayName();
        String userEmail = MainActivity.mUser.getEmail();
        String userPhone = MainActivity.mUser.getPhoneNumber();
        String userPhotoURL;

        // A photo URL is optional on the account; when it is absent, null is stored in a new
        // profile.
        if(MainActivity.mUser.getPhotoUrl() != null)
            userPhotoURL = MainActivity.mUser.getPhotoUrl().toString();
        else
            userPhotoURL = null;


        FirebaseUserMetadata userCreatedTimeStamp = MainActivity.mUser.getMetadata();
        // requireNonNull makes missing account metadata fail the constructor here, with a
        // NullPointerException.
        Objects.requireNonNull(userCreatedTimeStamp);
        userCreatedTimeStamp.getCreationTimestamp();
        FirebaseUserMetadata userLastLogInTimeStamp = MainActivity.mUser.getMetadata();
        Objects.requireNonNull(userLastLogInTimeStamp);
        userLastLogInTimeStamp.getLastSignInTimestamp();

        // From here on, updateUserProfile and createUserProfile write to this user's node.
        fbSingleUserReference = fbUserProfileReference.child(userId);

        // Detaches the listener that an earlier instance left on its points child. Without this,
        // both listeners would keep firing into the shared point count.
        if (fbSingleUserPointsRef != null && fbPointsListener != null) {
            fbSingleUserPointsRef.removeEventListener(fbPointsListener);
        }
        fbSingleUserPointsRef = fbUserProfileReference.child(userId).child("points");


        // A single read of the whole profile node decides whether to refresh an existing profile
        // or create a new one.
        fbSingleUserReference.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // The read was refused or failed. The owner is told and nothing is written.
                mListener.userFBDataSetFail();

                if(!mActivity.isFinishing() && mToast != null) {
                    mToast.setText("Please check network connection 2.");
                    mToast.show();
                }
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                final String deviceToken;

                // Existing user: the shared point count is seeded from the stored points child.
                if (dataSnapshot.exists()) {
                    // first access to get current user points from real time database
                    Integer amt = dataSnapshot.child("points").getValue(int.class);
                    // The count becomes 0 when no integer is available for the points child.
                    if( amt != null){
                        MainActivity.mFBUserCurrPoint = amt;
                    } else {
                        MainActivity.mFBUserCurrPoint = 0;
                    }

                    // lastLogin is always sent as the server timestamp placeholder, which the
                    // database replaces with its own clock. deviceToken is added only when the
                    // token flag asks for it.
                    Map<String, Object> lastLoginValues = new HashMap<>();

                    lastLoginValues.put("lastLogin", ServerValue.TIMESTAMP);


                    // DEVICE_TOKEN_UPDATED defaults to true, so a device with no saved flag also
                    // sends its token. The flag is cleared once the token has been placed in the
                    // update.
                    if (SharedPreference.read(SharedPreference.DEVICE_TOKEN_UPDATED, true)) {
                        // DEVICE_TOKEN_UPDATED is set true
                        // Update REALTIME DATABASE with device token

                        deviceToken = SharedPreference.read(SharedPreference.DEVICE_TOKEN, /*default:*/"");

                        // No token is saved yet, so one is fetched from Firebase Messaging and
                        // stored before lastLogin and the token are written together. If the
                        // request fails, nothing is written in this pass and the flag stays set,
                        // so the next start tries again.
                        if (deviceToken.equals("")) {
                            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(@NonNull Task<String> task) {
                                    if (task.isSuccessful()) {
                                        // Get new FCM registration token
                                        String tmpToken = task.getResult();
                                        SharedPreference.write(SharedPreference.DEVICE_TOKEN, tmpToken);
                                        SharedPreference.write(SharedPreference.DEVICE_TOKEN_UPDATED, false);

                                        lastLoginValues.put("deviceToken", tmpToken);
                                        updateUserProfile(lastLoginValues);
                                    }
                                }
                            });


                        } else {
                            // deviceToken exists in internal memory
                            SharedPreference.write(SharedPreference.DEVICE_TOKEN_UPDATED, false);

                            // A saved token is sent straight away and the flag is cleared, so
                            // later starts update only lastLogin.
                            lastLoginValues.put("deviceToken", deviceToken);
                            updateUserProfile(lastLoginValues);
                        }

                        // device Token updated, move to subscribe to FCM topic
                        updateTopicSubscribe(); // topic subscription forced subscription

                    } else {
                        // update last login
                        updateUserProfile(lastLoginValues);
                    }


                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdfCurr = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm");


                    String currentDateTime = sdfCurr.format(Calendar.getInstance().getTime());


                    // DEVICE_TOPIC_SUBSCRIBED becomes true only after both topic subscriptions in
                    // updateTopicSubscribe succeed; while it is false, a subscription is started
                    // here.
                    if(SharedPreference.read(SharedPreference.DEVICE_TOPIC_SUBSCRIBED, false) == false) {
                        updateTopicSubscribe(); // subscribe
                    }


                } else {
                    // new user

                    // record user DeviceToken
                    deviceToken = SharedPreference.read(SharedPreference.DEVICE_TOKEN, /*default:*/"");

                    // New user: the profile is created with the sign-in reward, with both
                    // timestamps as server placeholders, and with the device token. If the token
                    // request fails, the profile is still created, with an empty token.
                    if (deviceToken.equals("")) {
                        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                if (task.isSuccessful()) {
                                    // Get new FCM registration token
                                    String tmpToken = task.getResult();
                                    SharedPreference.write(SharedPreference.DEVICE_TOKEN, tmpToken);
                                    createUserProfile(new UserInfo(userName, userEmail, userPhone, userPhotoURL, tmpToken, SIGN_IN_REWARD_POINTS, ServerValue.TIMESTAMP, ServerValue.TIMESTAMP));
                                } else {
                                    // token not available, create profile with empty device token
                                    createUserProfile(new UserInfo(userName, userEmail, userPhone, userPhotoURL, "", SIGN_IN_REWARD_POINTS, ServerValue.TIMESTAMP, ServerValue.TIMESTAMP));
                                }
                            }
                        });
                    } else {
                        // deviceToken exists in internal memory
                        createUserProfile(new UserInfo(userName, userEmail, userPhone, userPhotoURL, deviceToken, SIGN_IN_REWARD_POINTS, ServerValue.TIMESTAMP, ServerValue.TIMESTAMP));
                    }

                    // set currPoint with first sign in reward points
                    MainActivity.mFBUserCurrPoint = SIGN_IN_REWARD_POINTS;

                    // proceed to topic subscribe

                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdfCurr = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm");
                    String currentDateTime = sdfCurr.format(Calendar.getInstance().getTime());

                    // A new profile always subscribes to the topics, whatever the stored
                    // subscription flag says.
                    updateTopicSubscribe(); // subscribe

                }

            }
        });



        // Firebase calls this once with the current value when it is attached, and again after
        // every change, including the increments this class sends. This is the path by which
        // server point totals reach MainActivity.mFBUserCurrPoint.
        fbPointsListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // When the points child is missing, nothing is copied and the owner gets no
                // refresh.
                if( snapshot.exists())
                {
                    Integer amt = snapshot.getValue( int.class );
                    if( amt != null){
                        MainActivity.mFBUserCurrPoint = amt;
                    } else {
                        MainActivity.mFBUserCurrPoint = 0;
                    }
                    // need to refresh medal point ( post update to ui refresh )
                    mListener.userFBRewardUpdated();
                } // end of exists

                ArrayList<Bitmap> aBitmap = MainActivity.mStaticGlobalPhotoList;

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            } // end of On Cancelled
        };
        // The listener is stored in the static field before it is attached, so the next
        // constructor or FinishProfileService can detach this exact listener.
        fbSingleUserPointsRef.addValueEventListener(fbPointsListener);




        // A one-shot flag in preferences forces a fresh token fetch and topic subscription. The
        // flag is cleared as soon as the asynchronous request starts, not when it completes.
        if(SharedPreference.read(SharedPreference.DEVICE_TOPIC_TOKEN_FORCE, false))
        {
            // force device token update
            ForceDeviceTokenUpdateAndTopicSubscribe();

            SharedPreference.write(SharedPreference.DEVICE_TOPIC_TOKEN_FORCE, false);
        }

        // for Shouting Word
        fbStorageInstance = FirebaseStorage.getInstance();
        fbStorageShoutClipRef = fbStorageInstance.getReference(GR_SHOUT_CLIPS);
        // Builds mAuthor now, so later posts carry the chosen identity. The nickname settings are
        // read only at this moment, so later changes to them need another call.
        checkAndSetAuthorNickname();

        // get cell country code
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later this takes the country of the first system locale; earlier
            // versions use the single legacy locale. The value is stored with each post's
            // location.
            mCountryCode = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
        } else{
            mCountryCode = Resources.getSystem().getConfiguration().locale.getCountry();
        }



        fbFirestoreInstance = FirebaseFirestore.getInstance();
        // Collection that receives shout posts. ShoutWordOfTheDay writes to it, so posting depends
        // on the constructor having reached this point.
        fbWordsCollectionRef = fbFirestoreInstance.collection(GR_SHOUT_WORDS);

    } // end of constructor


    /**
     * Always fetches a messaging token, then stores it, clears DEVICE_TOKEN_UPDATED, writes it
     * with a fresh lastLogin and resubscribes to the topics. If the token request fails, none of
     * this happens, even though the caller has already cleared the force flag.
     */
    private void ForceDeviceTokenUpdateAndTopicSubscribe() {
        Map<String, Object> lastLoginValues = new HashMap<>();

        lastLoginValues.put("lastLogin", ServerValue.TIMESTAMP);

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    // Get new FCM registration token
                    String tmpToken = task.getResult();
                    SharedPreference.write(SharedPreference.DEVICE_TOKEN, tmpToken);
                    SharedPreference.write(SharedPreference.DEVICE_TOKEN_UPDATED, false);

                    lastLoginValues.put("deviceToken", tmpToken);
                    updateUserProfile(lastLoginValues);

                    updateTopicSubscribe();
                }
            }
        });

    }

    // reward listener

    // adds medals to the current points, refreshes the point TextViews and updates the profile
    static protected void RewardMedalsAndRefreshTextview(int medals) {

        // The local count is raised at once, so the reward labels show the new total without
        // waiting for the database. The server increment then fires the points listener, which
        // overwrites the count with the stored total. Example: a local 120 plus 15 shows 135
        // immediately, and 135 comes back from the server if nothing else changed.
        MainActivity.mFBUserCurrPoint += medals;

        String updatedPointsStr = Integer.toString( MainActivity.mFBUserCurrPoint );

        // Each label belongs to a screen that may not have been built yet, so each is set only
        // when it is non-null.
        if (PlaceRouteDriveManager.mNavRewardPointTV != null ) {
            PlaceRouteDriveManager.mNavRewardPointTV.setText(updatedPointsStr);
        }

        if( UsersShoutManager.mShoutRewardPointTV != null ) {
            UsersShoutManager.mShoutRewardPointTV.setText(updatedPointsStr);
        } // end of if not null

        if( PlaceAreaCalculationManager.mAreaRewardPointTV != null ) {
            PlaceAreaCalculationManager.mAreaRewardPointTV.setText(updatedPointsStr);
        } // end of if not null

        if( TranslateManager.TranslationRewardPointTV != null) {
            TranslateManager.TranslationRewardPointTV.setText( updatedPointsStr );
        }

        // proceed to update the points in the user profile
        MainActivity.mFBUserProfileMan.userPointUp(medals);

    } // end of RewardMedals................() method


    // reward listener end


    private void upLoadGifClipAndGetUrl(Uri clipUri, GifClipUploadListener listener) {
        // Calls the listener exactly once for every outcome: with the trimmed download URL when
        // both the upload and the URL lookup succeed, or with null when either fails or an
        // exception is thrown before the upload starts. The object name is <uid>_<millis>_<last
        // path segment>, so uploads of the same file differ by their upload time.
        try {
            String timeStamp =  Long.toString(System.currentTimeMillis());
            String clipFileName = MainActivity.mUser.getUid() + "_" + timeStamp + "_" + clipUri.getLastPathSegment();
            StorageReference fbUploadGifRef = fbStorageShoutClipRef.child(clipFileName);

            UploadTask uploadTask = fbUploadGifRef.putFile(clipUri);

            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // using listener
                    fbUploadGifRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUri) {
                            listener.gifClipUploadFinished(downloadUri.toString().trim());
                        } // end of onSuccess
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            listener.gifClipUploadFinished( null );
                            if(!mActivity.isFinishing() && mToast != null) {
                                mToast.setText("Clip Upload Failed.");
                                mToast.show();
                            }

                        } // end of onFailure
                    });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    listener.gifClipUploadFinished( null );
                    if(!mActivity.isFinishing() && mToast != null) {
                        mToast.setText("Clip Upload Failed.");
                        mToast.show();
                    }
                } // end of onFailure
            });


        } catch (Exception e) {
            listener.gifClipUploadFinished( null );
            if(!mActivity.isFinishing() && mToast != null) {
                mToast.setText("Clip Upload Failed.");
                mToast.show();
            }

        } // end of try and catch
    } // end of method


    /**
     * Hands the upload result, a URL or null, to the code that then writes the post.
     */
    private interface GifClipUploadListener {
        void gifClipUploadFinished(String downLoadUrl);
    }


    /**
     * Writes one shout post, holding the author, message, an optional clip URL, the location, the
     * type, the category and a TTL. The checks run in this order: the lock, the enable setting,
     * the network, the attendance reward, the blocked accounts and the time limits; only then is
     * the post written. Only calls with machine set to true can earn the attendance reward and are
     * subject to the blocked list and the time limits.
     */
    public void ShoutWordOfTheDay(boolean machine, String message_str, Uri gifClipUri, String shout_type, String shout_category, Location shout_location) {

        int grantBonus = 0;
        // A call made while an earlier post is still in flight returns without doing anything.
        if( mShoutingWordLock == true ) return;
        else mShoutingWordLock = true; // blocking

        // Posting goes ahead only when this setting equals 777. Any other value shows the service
        // notice and releases the lock.
        if(ImageButtonClickListener.clickCount_shoutWordEnableMagicNumber != 777) {
            // 미인증 사용자 입력 방지대책

            if( !mActivity.isFinishing() && mToast != null ) {
                mToast.setText(mContext.getResources().getString(R.string.service_inspection));
                mToast.show();
            }
            mShoutingWordLock = false;  // blocking off
            return;
        } // end of if not authorized


        String blockedMsg;

        // Without a connection, the lock is released before any Firebase work starts.
        if(!mNetworkManager.haveNetworkConnection()) {

            if( !mActivity.isFinishing() && mToast != null ) {
                mToast.setText(mContext.getResources().getString(R.string.check_network_status));
                mToast.show();
            }
            mShoutingWordLock = false;  // blocking off
            return;
            } // end of if no network connection



        long nowTime = System.currentTimeMillis();
        // Milliseconds since the last attendance reward. Example: a reward 11 hours ago gives
        // 39,600,000 ms, which is above the 36,000,000 ms limit, so the reward is granted again.
        long workingTime = nowTime - ImageButtonClickListener.clickCount_lastAttendanceTime;

        if( machine == true && ImageButtonClickListener.clickCount_medalRewardForAttendance > 0 && workingTime > 10*60*60*1000) {
            // attendance medal reward, at most once per 10 hours
            grantBonus = ImageButtonClickListener.clickCount_medalRewardForAttendance;

            blockedMsg = mContext.getResources().getString(R.string.app_open_medal_reward) + " " +
                    String.valueOf(ImageButtonClickListener.clickCount_medalRewardForAttendance) + " " + "Medals";

            MediaPlayer successMedia = MediaPlayer.create( mContext,  R.raw.medal_reward_sound_effect);
            successMedia.start();

            if(!mActivity.isFinishing() && mToast != null ) {
                mToast.setText(blockedMsg);
                mToast.show();
            }

            // The reward is granted before the checks below, so a call that then posts nothing can
            // still earn it. The new attendance time is kept in memory and also saved in
            // preferences, so the 10-hour window survives a restart.
            RewardMedalsAndRefreshTextview(grantBonus);
            ImageButtonClickListener.clickCount_lastAttendanceTime = System.currentTimeMillis();
            SharedPreference.writeLong(SharedPreference.USER_LAST_ATTENDANCE_TIME, ImageButtonClickListener.clickCount_lastAttendanceTime);
        } // end of if eligible for attendance reward

        String userId = MainActivity.mUser.getUid();

        // code to ban wolf shouting

        if(machine == true) {
            // For calls with machine set to true, a fixed list of account IDs stops here,
            // releasing the lock without posting.
            if(    userId.equals("pm1dwsmWJTVDYVmLpyFQhPtE8Mk2")
                || userId.equals("SC6gtHwokKR2voZwklIXvAiOGJF2")
                || userId.equals("C69Oyig6ZvVPgkE9fcVNu7TV6LM2")
                || userId.equals("6tDYu5nGaFfOwRC3ihyYdn0ec7q1") ) {

                mShoutingWordLock = false;
                MainActivity.mUser.getUid();
                MainActivity.mUser.getEmail();

                return; // ban
            } // end of if
        } // end of if user machine has issue

            long currTime = System.currentTimeMillis();
            // Gap since the last successful post, used by both limits below. Example: a post 2
            // hours ago gives 7,200,000 ms, which passes the 1-hour limit but is still stopped by
            // the 6-hour limit when the login greeting is off.
            long lastShoutWordTimeGap = currTime - ImageButtonClickListener.clickCount_lastShoutWordTime;

            if (machine == true && lastShoutWordTimeGap < 60 * 60 * 1000) {
                mShoutingWordLock = false;
                return;
            } // end of if Don't post if within the latest 1 hour

            if( machine == true && ImageButtonClickListener.clickCount_loginGreetingOn == false && lastShoutWordTimeGap < 6 * 60 * 60 * 1000) {
                mShoutingWordLock = false;
                return;
            }



        // The progress bar is used without a null check. It stays visible until a Firestore
        // completion callback hides it.
        PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.VISIBLE);


        // An explicit location is used when given; otherwise the current map location is read, and
        // it must be available at this point.
        if( shout_location != null ) {
            mWordGeoPoint = new GeoPoint(shout_location.getLatitude(), shout_location.getLongitude());
        } else {
            mWordGeoPoint = new GeoPoint(GoogleMapClient.getCurrLocation().getLatitude(),
                                         GoogleMapClient.getCurrLocation().getLongitude());
        }

        // The TTL is 180 for types containing "report" or "place", or when the login location
        // setting is on, and 30 otherwise. For example, "road_report" gives 180, and "chat" gives
        // 30 unless the setting is on.
        int TTL = (shout_type.contains("report") == true || shout_type.contains("place") == true
                || ImageButtonClickListener.clickCount_loginLocationOn == true)? 180:30;

        // These shared fields are rebuilt here and read by the callbacks below. The lock keeps a
        // second call from replacing them before this post is written.
        mWordLocation = new UsersShoutWordListAdapter.ShoutWordLocation(mCountryCode, mWordGeoPoint, TTL);

        if( gifClipUri != null ) {
                // upload the clip first, then post the word with its download url
                upLoadGifClipAndGetUrl(gifClipUri, new GifClipUploadListener() {
                @Override
                public void gifClipUploadFinished(String downLoadUrl) {

                    // A failed clip upload still reaches this callback, with null, and the post is
                    // then written without a clip URL. The document ID is generated locally first,
                    // so the same ID is stored inside the post and used as its document key.
                    String shoutWordDocKey = fbWordsCollectionRef.document().getId();
                    UsersShoutWordListAdapter.SingleShoutWord singleShoutWord = new UsersShoutWordListAdapter.SingleShoutWord(shoutWordDocKey, mAuthor,
                            message_str, downLoadUrl, mWordLocation, shout_type, shout_category);

                    fbWordsCollectionRef.document(shoutWordDocKey).set(singleShoutWord).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            // The gap is measured before the last-post time is overwritten, so it
                            // is the time since the previous successful post. Example: a post 2
                            // minutes earlier gives 120,000 ms, which is under the 180,000 ms
                            // needed, so no report reward is given.
                            long shoutTTLTimeGap = System.currentTimeMillis() - ImageButtonClickListener.clickCount_lastShoutWordTime;

                            // The last-post time changes only on success, so a failed write does
                            // not start the 1-hour or 6-hour limits.
                            ImageButtonClickListener.clickCount_lastShoutWordTime = System.currentTimeMillis();
                            SharedPreference.writeLong(SharedPreference.USER_LAST_SHOUT_WORD_TIME, ImageButtonClickListener.clickCount_lastShoutWordTime);

                            if( shout_type.contains("report") == true && shoutTTLTimeGap > 3 * 60 * 1000) {
                                RewardMedalsAndRefreshTextview(ImageButtonClickListener.clickCount_medalRewardForShoutReport);
                            }

                            mShoutingWordLock = false;  // blocking off
                            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                        } // end of on Sucess
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if (!mActivity.isFinishing() && mToast != null) {
                                mToast.setText(mContext.getResources().getString(R.string.post_upload_fail));
                                mToast.show();
                            }
                            mShoutingWordLock = false;  // blocking off
                            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                        } // end of on failure
                    });// end of onSucess, on Failure


                } // end of gifClipUploadFinished method
            }); // end of upLoadGifClipAndGetUrl ( listener )

        } else { // else of gifClipUri is null // no need to upload

            // The same write as the clip branch, but with no clip URL. On failure this branch
            // releases the lock and hides the progress bar without showing a toast.
            String shoutWordDocKey = fbWordsCollectionRef.document().getId();
            UsersShoutWordListAdapter.SingleShoutWord singleShoutWord = new UsersShoutWordListAdapter.SingleShoutWord(shoutWordDocKey, mAuthor,
                    message_str, null, mWordLocation, shout_type, shout_category);

            fbWordsCollectionRef.document(shoutWordDocKey).set(singleShoutWord).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    // Measured before the overwrite, as in the clip branch.
                    long shoutTTLTimeGap = System.currentTimeMillis() - ImageButtonClickListener.clickCount_lastShoutWordTime;
                    ImageButtonClickListener.clickCount_lastShoutWordTime = System.currentTimeMillis();
                    SharedPreference.writeLong(SharedPreference.USER_LAST_SHOUT_WORD_TIME, ImageButtonClickListener.clickCount_lastShoutWordTime);

                    if( shout_type.contains("report") == true && shoutTTLTimeGap > 3 * 60 * 1000) {
                        RewardMedalsAndRefreshTextview(ImageButtonClickListener.clickCount_medalRewardForShoutReport);
                    }

                    mShoutingWordLock = false;  // blocking off
                    PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                } // end of on Sucess
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    mShoutingWordLock = false;  // blocking off
                    PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                } // end of on failure
            });// end of onSucess, on Failure

            } // end of else of gifClipUri is null

    } // end of ShoutWordOfTheDay method



    /**
     * Decides which identity is stored on posts. By default it is the account's display name and
     * photo. The saved nickname and photo are used only when the nickname option is on, a photo
     * URI is saved and is not the No_Profile_Photo_Uri marker, and a nickname is saved that
     * differs from the hint text. The account UID is used in both cases, and the app locale
     * setting, defaulting to device_lang, is recorded as the author's language.
     */
    public void checkAndSetAuthorNickname() {

        String language = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, /*default:*/"device_lang");

        if( ImageButtonClickListener.clickCount_shoutNicknameOn == false ||
                ImageButtonClickListener.clickCount_shoutUserPhotoURI == null ||
                ImageButtonClickListener.clickCount_shoutUserPhotoURI.equals("No_Profile_Photo_Uri") ||
                (ImageButtonClickListener.clickCount_shoutUserNickName == null ||
                        ImageButtonClickListener.clickCount_shoutUserNickName.equals(mContext.getResources().getString(R.string.nickname_hint)))) {
            mAuthor =  new UsersShoutWordListAdapter.Author(MainActivity.mUser.getUid(),
                    MainActivity.mUser.getPhotoUrl()!= null? MainActivity.mUser.getPhotoUrl().toString():null ,
                    MainActivity.mUser.getDisplayName(),
                    language);
        } // end of if not using nickname

        else {
            mAuthor =  new UsersShoutWordListAdapter.Author(MainActivity.mUser.getUid(),
                    ImageButtonClickListener.clickCount_shoutUserPhotoURI,
                    ImageButtonClickListener.clickCount_shoutUserNickName,
                    language);
        } // end of else


    } // end of checkAndSetAuthorNickname() method





    /**
     * The record that createUserProfile writes with setValue. The database mapper reads it through
     * its public getters and needs the empty constructor to build one.
     */
    public static class UserInfo {

        private String name;
        private String email;
        private String phoneNumber;
        private String photoURL;
        private String deviceToken;
        /**
         * Stays 0 when the record is built with the empty constructor.
         */
        private int points = 0;
        /**
         * Declared as Object so it can hold the ServerValue.TIMESTAMP placeholder, which the
         * server replaces with its time; the setters take a long instead.
         */
        private Object createdOn;
        private Object lastLogin;

        public UserInfo() {}

        public UserInfo(String name, String email, String phoneNumber, String photoURL, String deviceToken, int points, Object createdOn, Object lastLogin) {
            this.name = name;
            this.email = email;
            this.phoneNumber = phoneNumber;
            this.photoURL = photoURL;
            this.deviceToken = deviceToken;
            this.points = points;
            this.createdOn = createdOn;
            this.lastLogin = lastLogin;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getPhotoURL() {
            return photoURL;
        }

        public String getDeviceToken() {
            return deviceToken;
        }

        public int getPoints() {
            return points;
        }

        public Object getCreateOn() {
            return createdOn;
        }

        public Object getLastLogin() {
            return lastLogin;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setLastLogin(long lastLogin) {
            this.lastLogin = lastLogin;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setPhotoURL(String photoURL) {
            this.photoURL = photoURL;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public void setCreateOn(long createOn) {
            this.createdOn = createOn;
        }



    } // end of UserInfo class


    /**
     * Subscribes to the all-users topic and then, only if that succeeds, to a topic for the app
     * language. DEVICE_TOPIC_SUBSCRIBED ends true only when both succeed, and false when either
     * one fails.
     */
    private void updateTopicSubscribe() {
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();

        firebaseMessaging.subscribeToTopic("gr_all_users").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // all users subscribe done, subscription proceed

                    // regional topic subscribe by device lang
                    String _applicationLocale = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "xx_XX");

                    // Locale settings that do not start with zh are cut to their first two
                    // characters, while zh settings are kept whole, so each zh setting gets its
                    // own topic. Examples: en_US gives gr_en_users, zh_TW gives gr_zh_TW_users,
                    // and the default xx_XX gives gr_xx_users.
                    if( !_applicationLocale.startsWith("zh"))
                        _applicationLocale = _applicationLocale.substring(0,2);

                    String gr_locale_topic = "gr_" + _applicationLocale  + "_users";
                    firebaseMessaging.subscribeToTopic(gr_locale_topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                SharedPreference.write(SharedPreference.DEVICE_TOPIC_SUBSCRIBED, true);
                            } else {
                                SharedPreference.write(SharedPreference.DEVICE_TOPIC_SUBSCRIBED, false);
                            }
                        }
                    });

                } else {
                    // all users subscription failure, update shared preferene
                    SharedPreference.write(SharedPreference.DEVICE_TOPIC_SUBSCRIBED, false);

                }
            } // end of On Complete
        });
    }


    /**
     * Merges the given keys into the profile node; keys not in the map keep their values. Values
     * can be plain data or server values such as TIMESTAMP and increment. mListener is called
     * without a null check, and a failure also shows a network toast.
     */
    private void updateUserProfile(Map newValues) {

        // null check
        if (fbSingleUserReference == null) {
            // 에러 Toast 표시 solve Ghost reference error
            if (!mActivity.isFinishing() && mToast != null){
                mToast.setText("profile access error.");
                mToast.show();
            }
            return;
        }

        // update : existing data with the same key will be overwritten.
        // The updateChildren method allows you to update specific child keys without overwriting the entire child node.
        fbSingleUserReference.updateChildren(newValues, (error, ref) -> {

            if (error != null) {


                if (!mActivity.isFinishing() && mToast != null){
                    mToast.setText("Please check network connection 5.");
                    mToast.show();
                }

                // notify to the caller object update fail
                mListener.userFBDataSetFail();
            } else {
                mListener.userFBDataSetFinish("Profile Updated");
            } // end of on Complete

        }); // end of  update children


    } // end of updateUserProfile




    /**
     * Writes the whole profile node with setValue, replacing anything stored there. The
     * constructor calls it when its read found no node. Success shows a short toast and reports
     * "Profile Created"; failure reports userFBDataSetFail.
     */
    public void createUserProfile(UserInfo userInfo) {

        // null check
        if (fbSingleUserReference == null) {
            // 에러 Toast 표시 solve Ghost reference error
            if (!mActivity.isFinishing() && mToast != null){
                mToast.setText("profile access error.");
                mToast.show();
            }
            return;
        }

        fbSingleUserReference.setValue(userInfo).addOnSuccessListener(new OnSuccessListener<Void>()
        {
            @Override
            public void onSuccess(Void aVoid)
            {
                // Write was successful!

                if(!mActivity.isFinishing() && mToast != null) {
                    mToast.setText("updated.");
                    mToast.show();
                }

                mListener.userFBDataSetFinish("Profile Created");

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        // Write failed, notify fail

                        if(!mActivity.isFinishing() && mToast != null) {
                            mToast.setText("Please check network connection 4.");
                            mToast.show();
                        }
                        mListener.userFBDataSetFail();
                    }
                });
    }

    /**
     * Detaches the points listener, so no more server totals reach MainActivity.mFBUserCurrPoint.
     * Both static references are cleared, so later profile writes from any instance stop at their
     * null guard, and MainActivity.mFBUserProfileMan is dropped. A second call finds everything
     * already null and changes nothing.
     */
    public void FinishProfileService() {
        if( fbSingleUserPointsRef != null){
            if (fbPointsListener != null) {
                fbSingleUserPointsRef.removeEventListener(fbPointsListener);
                fbPointsListener = null;
            }
            fbSingleUserPointsRef = null;
        }
        if( fbSingleUserReference != null ) {
            fbSingleUserReference = null;
        } // in case of null check.
        if(MainActivity.mFBUserProfileMan != null) {
            MainActivity.mFBUserProfileMan = null;
        }
    }
}
