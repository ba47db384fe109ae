/*
 * Follows a push notice from arrival to reading. notice() builds a RemoteMessage, and a newly
 * created FirebaseCMService receives it. The tests then read the stored list, count and badge
 * through SharedPreference and fetch the posted notification from the shadow NotificationManager.
 * The last test carries the notice into MainActivity's drawer, taps its row, and builds
 * NoticeActivity from the started intent to check the saved list. tearDown resets two static
 * flags, because statics outlive a test and would otherwise reach the next one.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Notices: a push message is saved and put in the tray; the drawer row opens the saved list. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @After
    public void tearDown() {
        cwoodGlobalMethod.isShownFlag = false;
        ImageButtonClickListener.clickCount_newNotificationReady = false;
    }

    /**
     * The page name comes from the title: "Spring update" gives "n_Spring update.html", which the
     * first test looks for in the saved list. The sound key is left out when null; "no_notice" is
     * the value a later test uses to keep the notice out of the tray.
     */
    private static RemoteMessage notice(String title, String sound) {
        Bundle data = new Bundle();
        data.putString("from", "/topics/notice");
        data.putString("notice_page", "n_" + title + ".html");
        data.putString("notice_type", "Event");
        data.putString("title", title);
        data.putString("message", "Body of " + title);
        if (sound != null) data.putString("sound", sound);
        return new RemoteMessage(data);
    }

    private static FirebaseCMService messaging() {
        // Each call creates and starts a new service. The saved list and counts live in
        // SharedPreference rather than in the service, so the loop in savedNoticesKeepTheNewest38
        // can reuse a single instance.
        return Robolectric.buildService(FirebaseCMService.class).create().get();
    }

    private static NotificationManager tray(Application app) {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void noticeMessageIsSavedCountedAndShownInTheTray() {
        Application app = AppHarness.device();
        messaging().onMessageReceived(notice("Spring update", null));

        // The app is passed to init before anything is read back.
        SharedPreference.init(app);
        String saved = SharedPreference.read(SharedPreference.SAVED_NOTICE_LIST, "empty");
        assertTrue(saved, saved.contains("Spring update") && saved.contains("[Event]") && saved.contains("n_Spring update.html"));
        assertEquals(1, (int) SharedPreference.read(SharedPreference.NOTICE_BADGE_COUNT, 0));
        // The notification is looked up under id 888; a missing one comes back null, as the
        // no-notice test expects.
        Notification shown = shadowOf(tray(app)).getNotification(888);
        assertEquals("Spring update", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Body of Spring update", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void savedNoticesKeepTheNewest38() {
        Application app = AppHarness.device();
        FirebaseCMService service = messaging();
        // Thirty-nine notices N1 to N39 arrive in order, but only 38 are kept. The newest comes
        // first, so N39 precedes N38 and N1 is dropped. The quotes keep "N1" from matching inside
        // "N10" to "N19".
        for (int i = 1; i <= 39; i++) service.onMessageReceived(notice("N" + i, null));

        SharedPreference.init(app);
        assertEquals(38, (int) SharedPreference.read(SharedPreference.SAVED_NOTICE_NUMBER, 0));
        String saved = SharedPreference.read(SharedPreference.SAVED_NOTICE_LIST, "empty");
        assertTrue(saved.indexOf("\"N39\"") < saved.indexOf("\"N38\""));
        assertTrue("the oldest is dropped", !saved.contains("\"N1\""));
    }

    @Test
    public void dataOnlyMessageMarkedNoNoticeStaysOutOfTheTray() {
        Application app = AppHarness.device();
        messaging().onMessageReceived(notice("Quiet", "no_notice"));

        assertNull(shadowOf(tray(app)).getNotification(888));
    }

    @Test
    public void aNewNoticeMarksTheDrawerAndItsRowOpensTheSavedListAndClearsTheMark() {
        Application app = AppHarness.device();
        messaging().onMessageReceived(notice("Road closed", null));   // while the app is closed
        MainActivity activity = AppHarness.mainScreen();
        ListView drawer = activity.findViewById(R.id.drawer_list_view);
        // The red drawer icon and the visible icon on row 2 are the marks of an unread notice.
        assertEquals(R.drawable.navigation_drawer_red, drawerIcon());
        assertEquals(View.VISIBLE, drawer.getAdapter().getView(2, null, drawer).findViewById(R.id.back_top_icon).getVisibility());
        // Clearing the queue means the next started activity read below is the one the row tap
        // launched.
        shadowOf(activity).clearNextStartedActivities();

        ToolsTest.drawerRow(activity, 2);

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NoticeActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(MainActivity.NOTICE_INTENT_REQUEST, next.requestCode);
        // One tap clears every mark: the drawer icon, the row icon, the ready flag, both badge
        // counts and the tray notification.
        assertEquals(R.drawable.navigation_drawer, drawerIcon());
        assertEquals(View.GONE, drawer.getAdapter().getView(2, null, drawer).findViewById(R.id.back_top_icon).getVisibility());
        assertFalse(SharedPreference.read(SharedPreference.NEW_NOTIFICATION_READY, true));
        assertEquals(0, (int) SharedPreference.read(SharedPreference.NOTICE_BADGE_COUNT, -1));
        assertEquals(0, FirebaseCMService.clickCount_noticeBadgeCount);
        assertNull(shadowOf(tray(app)).getNotification(888));

        // NoticeActivity is built from the same intent the tap started, and its private adapter
        // and list are read by field name.
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, next.intent).setup().get();
        NoticeSavedListAdapter adapter = AppHarness.field(notices, "mNoticeListAdapter");
        List<NoticeSavedListAdapter.NoticeElement> list = AppHarness.field(adapter, "mNoticeSavedList");
        // Serialising the element with Gson lets the test find the title without depending on
        // NoticeElement's fields.
        assertTrue(new com.google.gson.Gson().toJson(list.get(0)).contains("Road closed"));
    }

    private static int drawerIcon() {
        // The icon is compared by the resource id its drawable was created from.
        return shadowOf(PlaceRouteDriveManager.mDrawerButton.getDrawable()).getCreatedFromResId();
    }
}
