package com.SyvaNo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Source;

import java.util.Objects;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Handles the row of shout panel icons. Each press plays the scale animation and defers the real
 * work with postDelayed. The work then highlights one tab background, runs that tab's query and
 * records the tab in mMyShoutPostsIconBlock's tag.
 */
public class UsersShoutManager implements View.OnClickListener {
    final Context mContext;
    @SuppressLint("StaticFieldLeak")
    final Activity mActivity;
    protected final PlaceRouteDriveManager mPRDMan;
    private final RelativeLayout mShoutPromoteIconBlock;
    final RelativeLayout mProfileEditIconBlock;
    @SuppressLint("StaticFieldLeak")
    private static ImageView mShoutBellIcon;
    private final RelativeLayout mShoutBellIconBlock;
    private final RelativeLayout mShoutEditIconBlock;
    private final RelativeLayout mAllShoutPostsIconBlock;
    private final RelativeLayout mYoutubeShoutPostsIconBlock;
    private final RelativeLayout mMyShoutPostsIconBlock;
    private final RelativeLayout mMyShoutCommentsIconBlock;
    private final RelativeLayout mShoutCountrySortIconBlock;
    private final RelativeLayout mShoutMedalRewardButtonBlock;
    private final ImageView mShoutExitIcon;
    protected UsersShoutPostPageAdapter mShoutPostPageAdapter;
    private UsersShoutPostListAdapter.ShoutUser mAShoutUser;
    private final DocumentReference fbUserProfileDocRef;
    Toast mToast;
    private final cwoodGlobalMethod.onUserProfileEditListener mUserProfileEditListener;
    @SuppressLint("StaticFieldLeak")
    private final TextView mShoutCountrySortEmojiFlag;

    /**
     * Null or empty is treated as "no reactions" by the bell tab.
     */
    private static List<String> mSavedPushList;

    interface ShoutLayoutAndCamActionListener {
        void shoutLayoutAndCamActionFinished();
    }

    @Override
    public void onClick(View view) {
        // Views whose ids are not listed here are ignored.
        switch (view.getId()){
            case R.id.shout_bell_icon_block:
                animateHelper.ClickIconScaleUpDownAlpha(mShoutBellIconBlock, 0.88F, 1, 10, 100);
                mShoutBellIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Without a page adapter the press only animates; no tab changes and no
                        // query runs.
                        if (mShoutPostPageAdapter != null){
                            clearYoutubeVideoAndPathReviewResources();
                            // The bell tab switches only when the saved push list is non-null and
                            // non-empty. Otherwise only a toast appears, and the backgrounds and
                            // tab tag are left as they were.
                            if(mSavedPushList != null && mSavedPushList.size() > 0) {
                                mShoutBellIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_select_background));
                                mAllShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                                mYoutubeShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                                mMyShoutPostsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                                mMyShoutCommentsIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                                mShoutCountrySortIconBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_shout_service_button_background));
                                // A pending reaction push clears the swinging icons, resets the
                                // flag and badge count, and refreshes from DEFAULT (server when
                                // reachable). Without a pending push the list is read from the
                                // cache only.
                                if (ImageButtonClickListener.clickCount_shoutNewReactionPushArrived) {
                                    // Both icons must already carry a tag, since equals is called
                                    // on the result of getTag.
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
                                    // Both resets are written to SharedPreference so they stay
                                    // cleared after a restart.
                                    SharedPreference.write(SharedPreference.SHOUT_NEW_PUSH_ARRIVED, ImageButtonClickListener.clickCount_shoutNewReactionPushArrived);
                                    SharedPreference.write(SharedPreference.GLOBAL_LIFE_BADGE_COUNT, Integer.valueOf(FirebaseCMService.clickCount_glBadgeCount));
                                    // All of the app's notifications are cancelled only when no
                                    // notice badge is pending, so pending notice notifications are
                                    // not dismissed here.
                                    if (FirebaseCMService.clickCount_noticeBadgeCount==0){
                                        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                        notificationManager.cancelAll();
                                    }

                                    queryPostNewTagCommentAndPaging(Source.DEFAULT);
                                } else {
                                    queryPostNewTagCommentAndPaging(Source.CACHE);
                                    // Toasts are shown only while the activity is not finishing
                                    // and mToast has been set, which is the same guard used
                                    // throughout.
                                    if(!mActivity.isFinishing() && mToast != null) {
                                        mToast.setText(R.string.shout_no_reaction_yet);
                                        mToast.show();
                                    }
                                }
                                // The tab tag is set only in this branch, after the query has been
                                // issued.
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
                // Exit presses are ignored while the slide-in flag is set.
                if (MainActivity.nowSlideInFlag){
                    break;
                }
                animateHelper.ClickIconScaleUpDownAlpha(mShoutExitIcon);
                mShoutExitIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Exit works by clicking the home grid button on its behalf, and only
                        // while that button is shown. The proxy flag marks the click as synthetic,
                        // and its sound is muted so the press makes one click sound.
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

                            // The all-posts tab reads only from the local cache. Source.CACHE
                            // never goes to the server.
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
                        // The tag on mMyShoutPostsIconBlock records which tab is showing. A second
                        // press on the country tab while "country_post" is current opens the
                        // country picker instead of querying again.
                        if (mMyShoutPostsIconBlock.getTag().equals("country_post")) {
                            String[] isoCountryCodes = Locale.getISOCountries();
                            Map<String, String> countryMap = new HashMap<>();
                            for (String isoCode : isoCountryCodes) {
                                countryMap.put(new Locale("", isoCode).getDisplayCountry(), isoCode);
                            }
                            // The TreeMap orders entries by display name, and its values and
                            // keySet iterate in that same key order, so codeStrings[i] always
                            // belongs to titleStrings[i]. Two ISO codes with the same display name
                            // keep only the later one.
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
                                    // Only a code of exactly two alphabetic characters is stored
                                    // and queried, using DEFAULT so the server is asked. Any other
                                    // code only shows a toast, and the saved country code stays
                                    // unchanged. The flag text above is set before this check, so
                                    // it changes in both cases.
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
                            // The first press on the country tab shows cached posts for the stored
                            // country code and an encouragement toast.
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
                        // The medal button reuses the navigation reward icon's click handler, with
                        // its click sound muted for the synthetic press.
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
                        // The post editor opens only once first_fix_flag is true. Until then the
                        // press shows a toast.
                        if (!DriveModeManager.first_fix_flag){
                            if(!mActivity.isFinishing() && mToast != null) {
                                mToast.setText(mContext.getResources().getString(R.string.first_fix_content));
                                mToast.show();
                            }
                        } else {
                            Intent shoutPostEditIntent = new Intent(mActivity,UserShoutPostEditActivity.class);
                            shoutPostEditIntent.putExtra("NewOrEdit", "New");
                            shoutPostEditIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // Keeps single instance of the ShoutPostEditActivity (Defends the current activity or activity on top from making additional another instance).
                            // Request code 123 identifies this editor's result in the activity's
                            // onActivityResult.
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
                            fbUserProfileDocRef.get()
                                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                        @Override
                                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                                            if (documentSnapshot.exists()) {
                                                // toObject may yield null; the update time then
                                                // stays null.
                                                mAShoutUser = documentSnapshot.toObject(UsersShoutPostListAdapter.ShoutUser.class);
                                                Date userProfileUpdateTime = null;
                                                if (mAShoutUser != null){
                                                    userProfileUpdateTime = mAShoutUser.getUpdateTime();
                                                    String userPhotoUri = mAShoutUser.getPhotoURI();
                                                    String userNickName = mAShoutUser.getNickname();
                                                    String userTimeStamp = Objects.toString(mAShoutUser.getUpdateTime());
                                                }

                                                if(!mActivity.isFinishing()) {
                                                    // The dialog cannot be cancelled in two cases: more
                                                    // than ten days have passed since the stored update
                                                    // time, or the photo URI and nickname still hold
                                                    // their placeholder values. For example, an update
                                                    // 11 days ago is 950400000 ms, which is over
                                                    // 864000000, so cancel is prohibited.
                                                    boolean cancelIsProhibited = false;
                                                    // 864000000 ms is ten days.
                                                    boolean profileUpdatePeriodExpired = userProfileUpdateTime != null && (System.currentTimeMillis() - userProfileUpdateTime.getTime()) > 864000000L;
                                                    // Both static fields must be non-null here, because
                                                    // equals is called on them.
                                                    boolean userProfileNotRegisteredYet = ImageButtonClickListener.clickCount_shoutUserPhotoURI.equals("No_Profile_Photo_Uri") && ImageButtonClickListener.clickCount_shoutUserNickName.equals(mContext.getResources().getString(R.string.nickname_hint));
                                                    if (profileUpdatePeriodExpired || userProfileNotRegisteredYet) {
                                                        cancelIsProhibited = true;
                                                    }
                                                    // The modify-period toast appears only when the
                                                    // dialog can still be cancelled.
                                                    if (!cancelIsProhibited) {
                                                        if(!mActivity.isFinishing() && mToast != null) {
                                                            mToast.setText(mContext.getResources().getString(R.string.profile_modify_period));
                                                            mToast.show();
                                                        }
                                                    }
                                                    cwoodGlobalMethod.userProfileInputDialog(mActivity, mContext, mPRDMan.mResFileManager, "", "", "shout_user_registration",mUserProfileEditListener, cancelIsProhibited);
                                                }
                                            } else {
                                                // With no profile document the dialog always opens
                                                // with cancel prohibited.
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
                                            // Any read failure only shows the exception's message.
                                            // The dialog is not opened.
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
                        // Promotion needs at least clickCount_medalConsumeCountForGLPromote
                        // points, and an equal count passes. For example, a cost of 5 with 4
                        // points shows the info dialog and then a toast starting with "5".
                        if (MainActivity.mFBUserCurrPoint < ImageButtonClickListener.clickCount_medalConsumeCountForGLPromote) {
                            if(!mActivity.isFinishing()) {
                                cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.shout_promote_medal_title, R.string.shout_promote_medal_content, new cwoodGlobalMethod.infoDialogClickListener() {
                                    @Override
                                    public void clickFinished() {
                                        if(!mActivity.isFinishing() && mToast != null) {
                                            // The toast text is the cost, then the medal word,
                                            // then the not-enough text, joined with no separators.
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
                                    // Request code 432 identifies the promote editor's result,
                                    // separate from the post editor's 123.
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
}
