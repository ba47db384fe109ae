/*
 * Handles a tap on a navigation drawer row. The row icon animates, the drawer closes, and 280 ms
 * later selectItem runs that row's action by position. Most actions start an activity for result
 * under one of MainActivity's request codes, and several set MainActivity's static flags first, so
 * its result and focus handlers see the state the drawer left. The listener holds the adapter and
 * the boolean array of "new" marks, so clearing an entry and notifying the adapter redraws that
 * row.
 */
package com.SyvaNo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Rows of MainActivity's navigation drawer (DrawerAdapter). Each row opens a screen that has its
 * own request code in MainActivity, the version check or the app share.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    private static final String TAG = "DrawerItemClick";

    /** Row order; the icons and titles given to DrawerAdapter follow it. */
    protected static final int[] DRAWER_ICONS = {R.drawable.tool_box, R.drawable.question_circle_mark,
            R.drawable.notification, R.drawable.repair, R.drawable.share_h};
    /**
     * Titles pair with DRAWER_ICONS by index, and those indexes are the case numbers in
     * selectItem.
     */
    protected static final int[] DRAWER_TITLES = {R.string.conf_general_configuration, R.string.drawer_help,
            R.string.drawer_notice, R.string.drawer_version_check, R.string.drawer_app_share};

    /**
     * Set while the app share chooser is open. MainActivity.onWindowFocusChanged hides the share
     * progress bar and clears it when the window gets the focus back.
     */
    protected static boolean mActionSendMessege = false;

    private final Activity mActivity;
    private final Context mContext;
    private final DrawerLayout mDrawerLayout;
    private final DrawerAdapter mDrawerAdapter;
    /** The adapter's "new" marks, by row. */
    private final boolean[] mDrawerNewOrNot;

    /**
     * drawerNewOrNot is stored without copying, so writes in selectItem reach the array the caller
     * passed.
     */
    DrawerItemClickListener(Activity activity, Context context, DrawerLayout drawerLayout, DrawerAdapter drawerAdapter,
                            boolean[] drawerNewOrNot) {
        mActivity = activity;
        mContext = context;
        mDrawerLayout = drawerLayout;
        mDrawerAdapter = drawerAdapter;
        mDrawerNewOrNot = drawerNewOrNot;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        animateHelper.ClickIconScaleUpDownAlpha(view.findViewById(R.id.front_icon));
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // The action waits for the drawer to close, so the new screen does not open over it.
        mDrawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // position is captured as final, so the delayed run acts on the row that was
                // tapped.
                selectItem(position);
            }
        }, 280L);
    }

    private void selectItem(int position) {
        // The delayed run can arrive after the activity has begun finishing; then no screen is
        // started.
        if (mActivity.isFinishing()) return;
        switch (position) {
            case 0: // General settings
                // The current window brightness is saved in DisplaySetManager before the settings
                // screen opens.
                DisplaySetManager.mWindowBrightness = mActivity.getWindow().getAttributes().screenBrightness;
                Intent configIntent = new Intent(mActivity, ConfigurationActivity.class);
                configIntent.putExtra("conf_selector", "general");
                // FLAG_ACTIVITY_SINGLE_TOP reuses the settings activity if it is already on top,
                // instead of stacking a second one.
                configIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                MainActivity.mShareIntentConfigActivityFinishFlag = false;
                mActivity.startActivityForResult(configIntent, MainActivity.CONFIG_INTENT_REQUEST);
                break;

            case 1: // Help
                mActivity.startActivityForResult(new Intent(mActivity, HelpActivity.class), MainActivity.HELP_INTENT_REQUEST);
                break;

            case 2: // Notices: what is new is read now
                if (mDrawerAdapter != null) mDrawerAdapter.stopNotiIconSwingAnim();
                // Badge state is cleared both in memory and in SharedPreference, so the two stay
                // equal.
                ImageButtonClickListener.clickCount_newNotificationReady = false;
                SharedPreference.write(SharedPreference.NEW_NOTIFICATION_READY, false);
                FirebaseCMService.clickCount_noticeBadgeCount = 0;
                SharedPreference.write(SharedPreference.NOTICE_BADGE_COUNT, 0);
                // The drawer button goes back to its plain icon without the badge.
                PlaceRouteDriveManager.mDrawerButton.setImageResource(R.drawable.navigation_drawer);
                // position is 2 here. The mark is cleared before notifyDataSetChanged redraws the
                // row.
                mDrawerNewOrNot[position] = false;
                if (mDrawerAdapter != null) mDrawerAdapter.notifyDataSetChanged();
                // Pushes share one tray entry; it goes when no Global Life push is pending either.
                if (FirebaseCMService.clickCount_glBadgeCount == 0)
                    ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                mActivity.startActivityForResult(new Intent(mActivity, NoticeActivity.class), MainActivity.NOTICE_INTENT_REQUEST);
                break;

            case 3: // Version check against the Play Store page; it runs itself.
                new checkPlayStoreVersionName(mActivity, mContext, mContext.getPackageName(), ImageButtonClickListener.mVersionName);
                break;

            case 4: // App share
                // The link is built from the running package name, so it points at this build's
                // store page.
                String googlePlayUrl = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_nearby_app_link)
                        + "\n" + googlePlayUrl + "\n");
                // The no-ad flag and the progress overlay are set before the chooser starts, so
                // they are in place when the app loses focus to it.
                MainActivity.ModeAd_NoAdFlag = true;
                MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                mActionSendMessege = true;
                MainActivity.mShareIntentConfigActivityFinishFlag = false;
                // The chooser's result comes back to MainActivity under SHARE_INTENT_REQUEST.
                mActivity.startActivityForResult(Intent.createChooser(shareIntent,
                        mContext.getResources().getString(R.string.share_win_title)), MainActivity.SHARE_INTENT_REQUEST);
                break;
        }
    }
}
