/*
 * Handles taps on the on-drive menu list and runs the action for the tapped row. onItemClick
 * animates the row icon, waits, shrinks the list toward the more button, then hides the menu
 * container and calls selectItem with the row position. selectItem switches on positions 0 to 5: a
 * release notice, destination change, a text share of the current location with estimated arrival,
 * the live-share start flow, configuration, and drive cancel. The live-share flow goes through a
 * popup menu, a target-select dialog and a Firebase host service whose setup callbacks toggle
 * shared static views and flags on MainActivity, PlaceRouteDriveManager and
 * DriveInfoDisplaySpeechManager.
 */
package com.SyvaNo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

class DriveMenuItemClickListener  implements AdapterView.OnItemClickListener {
    private static final String TAG = "OnDriveMenuItemClick";
    //for popup-menu, context
    private Context mContext;
    /**
     * Used to launch activities, show dialogs and build popup menus; cast to MainActivity for
     * sign-in and reward ads, so it must be a MainActivity on those paths.
     */
    private Activity mActivity;
    //-- and Manager
    private View mOnDriveMenuContainer;
    /**
     * The menu list itself; onItemClick marks the tapped row checked and animates this list
     * closed.
     */
    private ListView mListView;
    /**
     * Supplies the estimated arrival time, the more-button and list rectangles for the close
     * animation, and drive cancel.
     */
    private DriveInfoDisplaySpeechManager ddMan;
    private SystemAudioManager mSysAudioManager;
    /**
     * Owns place search, the chat balloon depth views and the video URL dialog used by the
     * live-share flow.
     */
    private PlaceRouteDriveManager mPRDMan;

    /**
     * Stores the collaborators; ddManager must be non-null with its mDMManager already set,
     * because the route manager is read from that chain at construction time.
     */
    public DriveMenuItemClickListener(Activity _activity, Context _context, View onDriveMenuContainer, ListView listView, DriveInfoDisplaySpeechManager ddManager, SystemAudioManager systemAudioManager)
    {// constructor
        this.mActivity = _activity;
        this.mContext = _context;
        this.mSysAudioManager = systemAudioManager;

        this.mOnDriveMenuContainer = onDriveMenuContainer;
        this.mListView = listView;
        this.ddMan = ddManager;
        this.mPRDMan = ddManager.mDMManager.mPRDManager;
    }

    /**
     * MenuBuilder and MenuPopupHelper are library-restricted APIs, so the lint warning is
     * suppressed for the popup built in case 3.
     */
    @SuppressLint("RestrictedApi")
    private void selectItem(int position, ImageView _view) {
        // Positions map to fixed menu rows; any position outside 0 to 5 falls through the switch
        // and does nothing.
        switch(position) {
            case 0 :
                // A dialog cannot attach to a window that is being torn down, so it is skipped
                // while the activity is finishing.
                if(!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.next_release_title, R.string.next_release_content);
                }
                break;

            // Opens place search tagged "ChangeDest" so the search result can be told apart from
            // other searches.
            case 1 :
                //장소 변경
                mPRDMan.startPlaceSearchActivity("ChangeDest");
                break;

            // Builds a plain-text share of the current GPS position, its nearest address and the
            // estimated arrival time.
            case 2 :
                //GPS 자신의 좌표 공유
                //Get nearby address
                LatLng myPlacePos = new LatLng(
                        GoogleMapClient.getLocation().getLatitude(),
                        GoogleMapClient.getLocation().getLongitude());
                //from coord to address
                Geocoder geoCoder = new Geocoder(mContext, Locale.getDefault());
                // Stays null if the geocoder throws, which leaves the address line in the message
                // empty.
                List<Address> addresses = null;
                // getFromLocation throws IOException when the geocoding service cannot be reached;
                // the share still proceeds without an address.
                try {
                    // Asks for at most one match, so only the nearest address line is used.
                    addresses = geoCoder.getFromLocation(myPlacePos.latitude, myPlacePos.longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //resolve if it has address etc.
                String addressStr = "";
                // Guards against both the failed lookup and an empty result list before reading
                // index 0.
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    addressStr = address.getAddressLine(0);
                }
                String share_EAT_title = mContext.getResources().getString(R.string.share_arrival_time_title);
                String share_EAT_onthePath = mContext.getResources().getString(R.string.share_pass_through_place);
                String share_EAT_estTime_title = mContext.getResources().getString(R.string.share_est_arrival_time);
                // Estimated arrival time text comes from the display manager rather than being
                // computed here.
                String share_EAT_estArrivalTime = ddMan.getEAT();

                // The map link embeds the raw latitude and longitude doubles as the query so the
                // recipient sees the same point.
                String locationUrl = "https://maps.google.com/maps?" + "q=" + myPlacePos.latitude + "," + myPlacePos.longitude + "&iwloc=A";
                String googlePlayUrl = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                //-- text for share intent
                String shareIntentTitleString = share_EAT_title+"\n";
                // Message body order: place heading and address, arrival heading and time, map
                // link, then the store link, each block separated by a blank line.
                String shareIntentContentString = "\n"+
                        share_EAT_onthePath +"\n"+
                        addressStr+"\n\n"+
                        share_EAT_estTime_title+"\n"+
                        share_EAT_estArrivalTime+"\n\n"+
                        mContext.getResources().getString(R.string.share_nearby_map_link) +"\n"+
                        locationUrl+"\n\n"+
                        mContext.getResources().getString(R.string.share_nearby_app_link) +"\n"+
                        googlePlayUrl+"\n";
                //--
                Intent share_intent = new Intent(Intent.ACTION_SEND);
                // text/plain lets any text-capable app appear in the chooser.
                share_intent.setType("text/plain");
                share_intent.putExtra(Intent.EXTRA_SUBJECT, shareIntentTitleString);
                share_intent.putExtra(Intent.EXTRA_TEXT, shareIntentContentString);
                // Sets the same MainActivity static flag that the private live-share branch sets
                // before it launches its own chooser.
                MainActivity.ModeAd_NoAdFlag = true;
                //shareProgress Bar enable
                MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                // The share progress bar is made visible here and is not hidden anywhere in this
                // method.
                MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                //ShareIntent ActivityFinishFlag initialize
                MainActivity.mShareIntentConfigActivityFinishFlag = false;
                // Request code 777 is also used by the private live-share share below, so results
                // from both arrive in the activity under the same code.
                mActivity.startActivityForResult(Intent.createChooser(share_intent, mContext.getResources().getString(R.string.share_win_title)), 777); // this is for main
                break;

            // Three exclusive branches: live share suspended when the counter equals 555, sign-in
            // prompt when no user is set, otherwise the start menu.
            case 3 :
                //live share 생성, 공유
                if(ImageButtonClickListener.clickCount_liveShareEnableMagicNumber == 555){
                    //live share suspended
                    if(!mActivity.isFinishing()) {
                        // Shows the suspension notice instead of any live-share action.
                        cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.notice_t, R.string.live_share_suspend_content);
                    }
                }else if(MainActivity.mUser == null){
                    //when not user, sign in request message
                    if(!mActivity.isFinishing()) {
                        // The dialog callback starts sign-in when the user confirms, so mActivity
                        // must be a MainActivity here or the cast fails.
                        cwoodGlobalMethod.infoDialogIndex(mActivity, mContext, R.string.gr_auth_title, R.string.gr_auth_content, new cwoodGlobalMethod.infoDialogClickListener() {
                            @Override
                            public void clickFinished() {
                                ((MainActivity)mActivity).startSignIn();
                            }
                        });
                    }
                } else {
                    // Live-share state is kept as a drawable resource id in the view tag; the menu
                    // appears only when the tag is live_share_off, so an active share does nothing
                    // here.
                    if (PlaceRouteDriveManager.mLiveShareMService.getTag().equals(R.drawable.live_share_off)) {
                        //when current Live Share Off state
                        MenuBuilder popMenu = new MenuBuilder(mActivity);
                        // Inflates the host-off menu into a bare MenuBuilder so it can be shown
                        // with forced icons through MenuPopupHelper.
                        MenuInflater inflater = new MenuInflater(mActivity);
                        inflater.inflate(R.menu.live_share_host_off_select, popMenu);//start live share, view reward video ad menu
                        // Item 1 is the reward-ad entry; its icon and title are changed at
                        // runtime.
                        popMenu.getItem(1).setIcon(R.drawable.live_share_popup_ad_ready);
                        //라이브 쉐어 잔여시간 표시
                        String leftTime = String.format("  %02d\'%02d\"", (ImageButtonClickListener.clickCount_liveShareLeftTime / 60000 % 61), (ImageButtonClickListener.clickCount_liveShareLeftTime / 1000 % 60));
                        // Appends the remaining time, e.g. 125000 ms gives 125000/60000 = 2
                        // minutes and 125000/1000 % 60 = 5 seconds, shown as 02'05".
                        popMenu.getItem(1).setTitle(popMenu.getItem(1).getTitle() + leftTime);
                        // The themed wrapper applies the popup style, and the tapped row icon is
                        // used as the anchor.
                        MenuPopupHelper menuHelper = new MenuPopupHelper(new ContextThemeWrapper(mActivity, R.style.GRPopupMenuStyle), popMenu, _view);
                        menuHelper.setForceShowIcon(true); //when you want the icons
                        // Opens the popup toward the end edge of the anchor icon.
                        menuHelper.setGravity(Gravity.END);
                        popMenu.setCallback(new MenuBuilder.Callback() {
                            @Override
                            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
                                // Routes by menu item id; true tells MenuBuilder the selection was
                                // handled.
                                switch (item.getItemId()) {
                                    case R.id.start_live_share:
                                        // The selected target string decides later whether the
                                        // room is global or private.
                                        cwoodGlobalMethod.showLiveShareTargetSelectDialog(mActivity, mContext, new cwoodGlobalMethod.liveShareSelectClickListener() {
                                            @Override
                                            public void subItemSelect(String selectItem) {
                                                // Copied into a final local so the nested anonymous
                                                // listeners can capture it.
                                                final String connectiveShareTarget = selectItem;
                                                // Starting requires at least 10 seconds left, e.g.
                                                // 9000 ms is refused with a notice while 10000 ms
                                                // proceeds.
                                                if(ImageButtonClickListener.clickCount_liveShareLeftTime < 10*1000){ //live share 10초 미만 남은 경우
                                                    if(!mActivity.isFinishing()) {
                                                        cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.live_share_time_title, R.string.live_share_time_content);
                                                    }
                                                }else{//live share 시작 가능한 잔여 시간인 경우
                                                    // Progress is shown while the room is set up and is
                                                    // hidden again in roomSetupFail or, for global
                                                    // rooms, in roomSetupFinish.
                                                    MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                                                    MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                                                    //FireBase Instance Create
                                                    if(MainActivity.mFirebaseDBHostService== null) {
                                                        // Only one host service is created; the map views
                                                        // switch to their sharing layout before setup
                                                        // completes.
                                                        PlaceRouteDriveManager.mLiveShareMService.setVisibility(View.VISIBLE);//on when live share start
                                                        PlaceRouteDriveManager.mLiveShareTimerTV.setVisibility(View.VISIBLE);
                                                        PlaceRouteDriveManager.mLiveSharePromotionButton.setVisibility(View.GONE); //Off when live share start
                                                        //Firebase Host Service Create
                                                        MainActivity.mFirebaseDBHostService = new FirebaseDBHostService(mActivity, mContext, mSysAudioManager, connectiveShareTarget,
                                                                new FirebaseDBHostService.roomSetupEventListener() {
                                                                    // Reverses the pre-setup UI: hides progress,
                                                                    // restores the off icon and tag, and brings back the
                                                                    // promotion button.
                                                                    @Override
                                                                    public void roomSetupFail() {
                                                                        MainActivity.mGlobalShareProgBar.setVisibility(View.GONE);
                                                                        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.GONE);
                                                                        PlaceRouteDriveManager.mLiveShareMService.setVisibility(View.INVISIBLE);
                                                                        PlaceRouteDriveManager.mLiveShareTimerTV.setVisibility((View.INVISIBLE));
                                                                        PlaceRouteDriveManager.mLiveSharePromotionButton.setVisibility(View.VISIBLE);
                                                                        PlaceRouteDriveManager.mLiveShareMService.setImageResource(R.drawable.live_share_off);
                                                                        PlaceRouteDriveManager.mLiveShareMService.setTag(R.drawable.live_share_off);
                                                                        // The service field may already be set because the
                                                                        // constructor result was assigned; if so, the on-map
                                                                        // block slides out and the service is finished.
                                                                        if (MainActivity.mFirebaseDBHostService != null) {
                                                                            animateHelper.SlideInOut(PlaceRouteDriveManager.mLiveShareOnMapBlock, false, 1, 700L);
                                                                            MainActivity.mFirebaseDBHostService.FinishHostService();
                                                                            //chat msg depth bottom
                                                                            mPRDMan.mFramelayoutExceptChatRecyclerView.bringToFront();
                                                                            // Chat balloon icon and tag are reset together so
                                                                            // later tag checks match the displayed image.
                                                                            mPRDMan.mChatBalloonDepthButton.setImageResource(R.drawable.chat_balloon_bottom);
                                                                            mPRDMan.mChatBalloonDepthButton.setTag(R.drawable.chat_balloon_bottom);
                                                                        }
                                                                        //speed meter shown, live share off, driving → show shout report FAB
                                                                        if(DriveInfoDisplaySpeechManager.mNaviSpeedMeterBlock.isShown()  && PlaceRouteDriveManager.mLiveShareMService.getTag().equals(R.drawable.live_share_off) &&
                                                                                (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE))
                                                                            animateHelper.ClickIconExpandInWithCurrentViewStatus(DriveInfoDisplaySpeechManager.mShoutReportOnMapFAB, 200L, 300L);
                                                                    }

                                                                    // Called when the host room is ready; dbP names the
                                                                    // database and is put into the private share link.
                                                                    @Override
                                                                    public void roomSetupFinish(String dbP) {
                                                                        // The shout-report button is hidden while live share
                                                                        // is on, mirroring the failure path that shows it
                                                                        // again.
                                                                        animateHelper.ClickIconShrinkOutWithCurrentViewStatus(DriveInfoDisplaySpeechManager.mShoutReportOnMapFAB, 20L, 300L);
                                                                        //host room 설정 완료
                                                                        PlaceRouteDriveManager.mLiveShareMService.setImageResource(R.drawable.live_share_on);//on when live share start
                                                                        // The tag is updated with the icon so the off check
                                                                        // in case 3 stops showing the start menu.
                                                                        PlaceRouteDriveManager.mLiveShareMService.setTag(R.drawable.live_share_on);
                                                                        MainActivity.mFirebaseDBHostService.showChatBalloon();
                                                                        animateHelper.SlideInOut(PlaceRouteDriveManager.mLiveShareOnMapBlock, true, 1, 700L);
                                                                        // Targets containing "global" get a public room with
                                                                        // an optional video link and a topic push; every
                                                                        // other target gets a private share link.
                                                                        if(connectiveShareTarget.contains("global")) {
                                                                            MainActivity.mGlobalShareProgBar.setVisibility(View.GONE);
                                                                            MainActivity.mGlobalShareProgBarContainer.setVisibility(View.GONE);
                                                                            // The dialog returns sentinel strings instead of a
                                                                            // URL: "Cancel" aborts, and "No_video" skips host
                                                                            // info but still sends the push.
                                                                            mPRDMan.liveShareVideoUrlEditDialog(new PlaceRouteDriveManager.VideoUrlEditListener() {
                                                                                @Override
                                                                                public void videoUrlEditFinished(String _url) {
                                                                                    if (!_url.contains("Cancel")) {//입력 Cancel 체크
                                                                                        if (!_url.contains("No_video")) {//No_video 아닐경우 동영상 url 정보 설정
                                                                                            // Host info is set only when a real video URL was
                                                                                            // entered.
                                                                                            MainActivity.mFirebaseDBHostService.setHostInfo(
                                                                                                    new FirebaseDBHostService.HostInfo(true, _url));
                                                                                        }
                                                                                        // Notifies subscribers of the all-users topic that a
                                                                                        // public live share is on air, without sound.
                                                                                        String pushTitle = mContext.getResources().getString(R.string.live_share_onair_title);
                                                                                        String pushContent = mContext.getResources().getString(R.string.live_share_onair_content);
                                                                                        //FCM TOPIC push Notification
                                                                                        FirebaseCMService.sendPushNotificationToTopicNew(mContext, "gr_live_share_onair_push_users_all",
                                                                                                pushTitle, pushContent, "no_sound");
                                                                                    }
                                                                                }
                                                                            });

                                                                        }else{
                                                                            //share link for private live share
                                                                            String shareIntentTitleString = mContext.getResources().getString(R.string.share_my_live_title);
                                                                            // Private rooms are shared as a link that carries
                                                                            // the room id and database.
                                                                            String shareIntentContentString = mContext.getResources().getString(R.string.share_my_live_name);
                                                                            // The inner query is passed through Uri.encode so
                                                                            // its ?, & and = stay inside the link parameter
                                                                            // instead of splitting the outer URL; the result is
                                                                            // kept in a static field.
                                                                            String hostId_item = MainActivity.mFirebaseDBHostService.getRoomID();
                                                                            //Dynamic Link with room id and db
                                                                            PlaceRouteDriveManager.mShare_myMovement_link_for_add_guest = "https://links.example/?link=" + "https://driveshare.example/live_share" + Uri.encode("?id=" + hostId_item + "&db=" + dbP) + "&apn=" + mContext.getPackageName() + "&amv=38";

                                                                            Intent share_intent = new Intent(Intent.ACTION_SEND);
                                                                            share_intent.setType("text/plain");
                                                                            share_intent.putExtra(Intent.EXTRA_SUBJECT, shareIntentTitleString + "\n");
                                                                            share_intent.putExtra(Intent.EXTRA_TEXT, shareIntentContentString + "\n" + PlaceRouteDriveManager.mShare_myMovement_link_for_add_guest);
                                                                            MainActivity.ModeAd_NoAdFlag = true;
                                                                            //share intent activity finish check flag initialize
                                                                            MainActivity.mShareIntentConfigActivityFinishFlag = false;
                                                                            // Uses the same request code 777 as the location
                                                                            // share in case 2.
                                                                            mActivity.startActivityForResult(Intent.createChooser(share_intent, mContext.getResources().getString(R.string.share_win_title)), 777); // this is for map view
                                                                        }
                                                                    }
                                                                });
                                                    }}

                                            }
                                        });
                                        // Consumes the menu selection; the live-share work
                                        // continues asynchronously in the dialog callbacks.
                                        return true;

                                    // Reward ad entry extends the live-share time and requires
                                    // mActivity to be a MainActivity.
                                    case R.id.show_host_reward_video_ad:
                                        ((MainActivity)mActivity).showLiveShareTimeRewardAD();
                                        return true;
                                }
                                // Unknown item ids are reported as unhandled.
                                return false;
                            } // end of onMenuItemSelected

                            @Override
                            public void onMenuModeChange(MenuBuilder menuBuilder) {
                            }
                        });//end of popMenu.setCallback(new
                        // The callback must be set before the popup is shown so taps are routed to
                        // it.
                        menuHelper.show();
                    }
                }
                break;

            // Opens configuration in on-drive navigation mode.
            case 4 :
                //환경설정
                if(!mActivity.isFinishing()) {
                    // Saves the current window brightness into a static field before leaving, so
                    // it can be read back after configuration.
                    DisplaySetManager.mWindowBrightness = mActivity.getWindow().getAttributes().screenBrightness;
                    //when from navigation set from on drive
                    Intent modeConfigIntent = new Intent(mActivity, ConfigurationActivity.class);
                    modeConfigIntent.putExtra("conf_selector", "navigation_from_on_drive");
                    // SINGLE_TOP reuses an existing ConfigurationActivity instance at the top of
                    // the stack instead of stacking another one.
                    modeConfigIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    MainActivity.mShareIntentConfigActivityFinishFlag = false;
                    // Request code 555 identifies the configuration result.
                    mActivity.startActivityForResult(modeConfigIntent, 555);
                }
                break;

            // Cancels driving with null and -1 arguments, so driveModeCancel receives no extra
            // context.
            case 5 : //cancel drive
                ddMan.driveModeCancel(null, -1, null, null);
                break;
        }
    }


    /**
     * Steps run in a fixed order: icon pulse, a 280 ms wait, list shrink, a 250 ms wait, then menu
     * hide and action, so the action starts about 530 ms after the tap.
     */
    @Override
    public void onItemClick(AdapterView<?> test_modes, View test_item, final int test_position, long test_id) {
        // Each row layout must contain a view with id front_icon; it is animated and passed on as
        // the popup anchor.
        ImageView menuListFrontIcon = (ImageView) test_item.findViewById(R.id.front_icon);
        animateHelper.ClickIconScaleUpDownAlpha(menuListFrontIcon);
        // The delay lets the icon pulse finish before the list starts closing.
        menuListFrontIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Marks the tapped row checked before the list is animated away.
                mListView.setItemChecked(test_position, true);
                // Shrinks toward the center of the more button, e.g. left 100 and right 200 give x
                // 150, and leaves the list INVISIBLE after 230 ms.
                animateHelper.ShrinkOutAnimExpandInWithVisibility(mListView, (ddMan.mMoreButtonRect.left + ddMan.mMoreButtonRect.right) / 2, (ddMan.mMoreButtonRect.top + ddMan.mMoreButtonRect.bottom) / 2, ddMan.mDriveMenuListViewRect.left, ddMan.mDriveMenuListViewRect.top, 230L, View.INVISIBLE);
                // 250 ms is longer than the 230 ms shrink, so the container is hidden only after
                // the animation ends.
                mListView.postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              mOnDriveMenuContainer.setVisibility(View.GONE);
                                              // Re-enables the shout-report button now that the
                                              // menu no longer covers the map.
                                              DriveInfoDisplaySpeechManager.mShoutReportOnMapFAB.setEnabled(true);
                                              //Naviinfo menu button icon to standard type draw
                                              ddMan.mNaviInfoMenuButton.setImageResource(R.drawable.more_vertical);
                                              // The button background and its tag are set together
                                              // so tag checks elsewhere match the shown drawable.
                                              ddMan.mNaviInfoMenuButton.setBackgroundResource(R.drawable.round_rec_for_navi_vertical_more_button);
                                              ddMan.mNaviInfoMenuButton.setTag(R.drawable.round_rec_for_navi_vertical_more_button);
                                              // The action runs after the menu is gone, so popups
                                              // and dialogs do not appear over the closing menu.
                                              selectItem(test_position, menuListFrontIcon);
                                          }
                                      }, 250L
                );
            }
        }, 280L);
    }

}
