/*
 * Drives the Global Life board of the map screen under Robolectric. Each test signs a user in,
 * gives the location manager a first position, opens the board from the quick menu, then taps
 * views and checks what lands in the in-memory Firestore, the medal count in
 * MainActivity.mFBUserCurrPoint, toasts and started intents. Helpers such as signedInWithFix,
 * globalLife, storePost, storeProfile and storeComment build the starting state, and posts, words,
 * profile and markerPositions read results back. Firestore, auth and several statics are shared by
 * the whole process, so emptyBoard runs before each test and signOut after it, and tests that flip
 * a static flag or remote config restore it in a finally block.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.messaging.FirebaseMessaging;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The "Global Life" board: feed, posts, comments, promotion, profile, gifts, shout words, road reports, push topics. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Id of the signed-in user. It keys the shout profile document and the points node in the
     * realtime database, and tests compare it with the author.userID, commentUsers and reactions
     * fields.
     */
    static final String UID = "uid-rider";
    /**
     * Profile photo path written both to preferences and to the stored profile. The profile test
     * checks that a new upload replaced it, and it forms the tail of the presenter key that gifts
     * are stored under.
     */
    static final String PHOTO = "gs://com.SyvaNo.appspot.com/GR_shout_users/uid-rider.jpg";

    @Before
    public void emptyServers() throws Exception {
        // Runs before every test, so no post, word or profile left by an earlier test shifts
        // counts such as posts().size() or words().isEmpty().
        emptyBoard();
    }

    /** The in-memory Firestore is one per process: each test starts from an empty board, signed out. */
    static void emptyBoard() throws Exception {
        // The store is reached by reflection: its static get() returns the process-wide instance,
        // and clearing its docs map in place empties the board that
        // FirebaseFirestore.getInstance() reads in the next test.
        Class<?> store = Class.forName("com.google.firebase.firestore.FirestoreStore");
        Method get = store.getDeclaredMethod("get");
        // setAccessible lets the reflective call through whatever access get() is declared with;
        // without it invoke would throw IllegalAccessException when that access is not public.
        get.setAccessible(true);
        Map<?, ?> docs = AppHarness.field(get.invoke(null), "docs");
        docs.clear();
        // Every test starts signed out; signedInWithFix signs the test user in again when a test
        // needs one.
        FirebaseAuth.getInstance().signOut();
        // Cleared for the same reason the reaction test clears it before reopening its dialog: a
        // dialog marked as shown by an earlier test must not keep this test's dialog from opening.
        cwoodGlobalMethod.isShownFlag = false;
    }

    @After
    public void signOut() {
        // Also signs out after each test, so a test that fails midway leaves no user signed in for
        // the next test in the process.
        FirebaseAuth.getInstance().signOut();
    }

    // ---- feed ----

    @Test
    public void feedListsStoredPostsNewestFirstAndMarksThemOnTheMap() {
        // The two posts are stored in this order, so newest first means the second one, "newest
        // post", must sit in the top row.
        storePost("older post", 35.0, 129.0);
        storePost("newest post", 36.0, 128.0);
        MainActivity main = globalLife();

        RecyclerView list = main.findViewById(R.id.shout_service_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // getChildAt(0) is the topmost laid-out row of the list, which is the first item while the
        // list has not been scrolled.
        TextView first = list.getChildAt(0).findViewById(R.id.shout_message_text);
        assertEquals("newest post", first.getText().toString());
        // Marker positions are read by reflection from the map, and each stored post's location
        // must appear among them.
        List<LatLng> pins = markerPositions(main);
        assertTrue(pins.toString(), pins.contains(new LatLng(35.0, 129.0)));
        assertTrue(pins.toString(), pins.contains(new LatLng(36.0, 128.0)));
    }

    // ---- write / edit post ----

    @Test
    public void newPostIsStoredAndTheFeedShowsItOnReturn() {
        MainActivity main = globalLife();
        // The edit tab starts the post editor with NewOrEdit set to "New"; Robolectric only
        // records that start, so the editor is built from the recorded intent below.
        AppHarness.click(main, R.id.shout_edit_icon_block);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(UserShoutPostEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("New", edit.getStringExtra("NewOrEdit"));

        // setup() takes the editor through create, start and resume with the same intent the board
        // sent.
        UserShoutPostEditActivity editor = Robolectric.buildActivity(UserShoutPostEditActivity.class, edit).setup().get();
        // Checked before any text is typed: the done control must already show an image or a word.
        show(editor.getWindow().getDecorView(), R.id.post_editor_done);
        ((EditText) editor.findViewById(R.id.edit_block_edittext)).setText("Road is open again");
        AppHarness.click(editor, R.id.post_editor_done);

        List<DocumentSnapshot> posts = posts();
        assertEquals(1, posts.size());
        DocumentSnapshot post = posts.get(0);
        assertEquals("Road is open again", post.getString("message"));
        assertEquals("General", post.getString("postType"));
        assertEquals(UID, post.getString("author.userID"));
        // documentID must equal the Firestore id of the document itself, the same pairing
        // storePost makes with update() after add().
        assertEquals(post.getId(), post.getString("documentID"));
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        // server_update true in the result intent tells the board to reload; the test hands this
        // intent back to the board just below.
        assertTrue(result.getBooleanExtra("server_update", false));

        // receiveResult delivers the editor's result to the board as onActivityResult would. The
        // three idle seconds let the reload finish before the list is counted.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, result);
        AppHarness.idle(Duration.ofSeconds(3));
        RecyclerView list = main.findViewById(R.id.shout_service_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void twoQuickTapsOnDoneStoreTheNewPostOnce() {
        MainActivity main = globalLife();
        AppHarness.click(main, R.id.shout_edit_icon_block);
        UserShoutPostEditActivity editor = Robolectric.buildActivity(UserShoutPostEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.edit_block_edittext)).setText("Road is open again");
        // Two taps 100 ms apart stand for a double tap; one stored post shows that the second tap
        // does not store a copy.
        AppHarness.tapTwice(editor, editor.findViewById(R.id.post_editor_done), Duration.ofMillis(100));
        assertEquals(1, posts().size());
    }


    // ---- comments ----

    @Test
    public void commentOnAPostIsStoredAndCounted() {
        String postId = storePost("pothole ahead", 35.0, 129.0);
        MainActivity main = globalLife();
        RecyclerView list = main.findViewById(R.id.shout_service_recyclerview);
        // The comment block of the first row opens the comment editor for that post. The second of
        // idle time lets the start happen before the intent is read.
        list.getChildAt(0).findViewById(R.id.comment_block).performClick();
        AppHarness.idle(Duration.ofSeconds(1));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UserShoutCommentEditActivity.class.getName(), open.getComponent().getClassName());
        // The comment editor receives the post's Firestore id in the DocumentID extra; the comment
        // is stored under that post's comments subcollection.
        assertEquals(postId, open.getStringExtra("DocumentID"));

        UserShoutCommentEditActivity editor = Robolectric.buildActivity(UserShoutCommentEditActivity.class, open).setup().get();
        show(editor.getWindow().getDecorView(), R.id.comment_editor_done);   // before any typing
        ((EditText) editor.findViewById(R.id.comment_edittext)).setText("thanks, drove around it");
        AppHarness.click(editor, R.id.comment_editor_done);

        // Comments live in a subcollection under the post, so the path is built from the post id
        // returned by storePost.
        List<DocumentSnapshot> comments = FirebaseFirestore.getInstance()
                .collection("GR_shout_posts/" + postId + "/comments").get().getResult().getDocuments();
        assertEquals(1, comments.size());
        assertEquals("thanks, drove around it", comments.get(0).getString("message"));
        DocumentSnapshot post = FirebaseFirestore.getInstance().collection("GR_shout_posts").document(postId).get().getResult();
        // After the first comment, commentCount is 1 and commentUsers lists the commenter once.
        assertEquals(1L, post.getLong("commentCount").longValue());
        assertEquals(java.util.Collections.singletonList(UID), post.get("commentUsers", List.class));
    }

    @Test
    public void aReplySentWithTextOnlyCarriesNoPhotoPickedInTheMainCommentEditor() throws Exception {
        // The stored post gets one comment from the other user, so the comment editor shows a
        // comment the test can reply to.
        String postId = storePost("pothole ahead", 35.0, 129.0);
        storeComment(postId, "watch out at the corner");
        MainActivity main = globalLife();
        ((RecyclerView) main.findViewById(R.id.shout_service_recyclerview)).getChildAt(0).findViewById(R.id.comment_block).performClick();
        AppHarness.idle(Duration.ofSeconds(1));
        UserShoutCommentEditActivity editor = Robolectric.buildActivity(UserShoutCommentEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // The photo attach control starts a picker for a result; answering it with a media store
        // URI hands the main editor one picked photo before the reply is written.
        AppHarness.tap(editor, R.id.comment_photo_attach_button_block);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPhoto(editor)));

        editor.findViewById(R.id.comment_post_content_block).scrollTo(0, 10_000);   // the finger scrolls down to the comment
        AppHarness.tap(editor, R.id.comment_comment_block);
        // The reply editor is looked up by its tag "comment_comment" in the editor's window rather
        // than by id.
        android.view.View reply = editor.getWindow().getDecorView().findViewWithTag("comment_comment");
        ((EditText) reply.findViewById(R.id.edit_dialog_edittext)).setText("thanks, slowing down");
        AppHarness.tap(editor, reply.findViewById(R.id.comment_comment_editor_done));
        AppHarness.idle(Duration.ofSeconds(2));

        // storeComment added exactly one comment, so document 0 is the one the reply was sent to.
        String commentId = FirebaseFirestore.getInstance().collection("GR_shout_posts/" + postId + "/comments").get().getResult()
                .getDocuments().get(0).getId();
        List<DocumentSnapshot> replies = FirebaseFirestore.getInstance()
                .collection("GR_shout_posts/" + postId + "/comments/" + commentId + "/comment_comments").get().getResult().getDocuments();
        assertEquals(1, replies.size());
        assertEquals("thanks, slowing down", replies.get(0).getString("message"));
        // photos must be an empty list rather than absent: the reply keeps its own photo list and
        // carries none of the photo picked in the main editor.
        assertEquals(java.util.Collections.emptyList(), replies.get(0).get("photos", List.class));
    }

    // ---- promote ----

    @Test
    public void promoteWithTooFewMedalsDoesNotOpenTheEditor() {
        // Promotion costs 5 medals (the next test goes from 20 to 15), and 3 is below that, so no
        // editor is started.
        MainActivity main = globalLife(3);
        AppHarness.click(main, R.id.shout_promote_icon_block);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void promotionNeedsAPlaceThenStoresAPromotePostAndSpendsMedals() {
        // Twenty medals cover the 5 a promotion spends, leaving 15.
        MainActivity main = globalLife(20);
        AppHarness.click(main, R.id.shout_promote_icon_block);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UserShoutPromoteEditActivity.class.getName(), open.getComponent().getClassName());

        UserShoutPromoteEditActivity editor = Robolectric.buildActivity(UserShoutPromoteEditActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.edit_block_edittext)).setText("Fresh bread every morning");
        // Done without a chosen place stores nothing, keeps the editor open and asks for a
        // location by toast.
        AppHarness.click(editor, R.id.post_editor_done);
        assertTrue(posts().isEmpty());
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.shout_select_no_location), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        AppHarness.click(editor, R.id.place_search_button_block);
        Intent search = shadowOf(editor).getNextStartedActivity();
        // The place search is told its caller by the CALLER extra, here "Promote".
        assertEquals("Promote", search.getStringExtra("CALLER"));
        // The result is built in the shape the place search returns: the LatLng inside a Bundle
        // under "bundle", with the title and full address as plain extras.
        android.os.Bundle place = new android.os.Bundle();
        place.putParcelable("placeLatLng", new LatLng(37.51, 127.02));
        Intent picked = new Intent().putExtra("bundle", place)
                .putExtra("placeTitle", "Corner Bakery [ Rider ]").putExtra("placeFullAddress", "1 Main St");
        shadowOf(editor).receiveResult(search, Activity.RESULT_OK, picked);
        // A place arriving in the result is confirmed by a toast before done is tapped again.
        assertEquals(editor.getString(R.string.shout_select_location), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        AppHarness.click(editor, R.id.post_editor_done);

        List<DocumentSnapshot> posts = posts();
        assertEquals(1, posts.size());
        assertEquals("Promote", posts.get(0).getString("postType"));
        assertEquals("Corner Bakery [ Rider ]", posts.get(0).getString("title"));
        // The picked LatLng (37.51, 127.02) is stored as a GeoPoint under postLoc.position, and
        // the place title becomes the post title.
        assertEquals(new GeoPoint(37.51, 127.02), posts.get(0).get("postLoc.position", GeoPoint.class));
        assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra("server_update", false));
        AppHarness.idle(Duration.ofSeconds(1));
        // The medals are read after an idle second so the deduction has landed: 20 - 5 = 15.
        assertEquals(15, MainActivity.mFBUserCurrPoint);
    }

    @Test
    public void twoQuickTapsOnDoneStoreOnePromotePostAndSpendMedalsOnce() {
        MainActivity main = globalLife(20);
        AppHarness.click(main, R.id.shout_promote_icon_block);
        Intent open = shadowOf(main).getNextStartedActivity();
        UserShoutPromoteEditActivity editor = Robolectric.buildActivity(UserShoutPromoteEditActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.edit_block_edittext)).setText("Fresh bread every morning");
        AppHarness.click(editor, R.id.place_search_button_block);
        android.os.Bundle place = new android.os.Bundle();
        place.putParcelable("placeLatLng", new LatLng(37.51, 127.02));
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("bundle", place)
                .putExtra("placeTitle", "Corner Bakery [ Rider ]").putExtra("placeFullAddress", "1 Main St"));

        // A double tap on done must store one promote post and take 5 medals once, leaving 15
        // rather than 10.
        AppHarness.tapTwice(editor, editor.findViewById(R.id.post_editor_done), Duration.ofMillis(100));
        AppHarness.idle(Duration.ofSeconds(1));
        assertEquals(1, posts().size());
        assertEquals(15, MainActivity.mFBUserCurrPoint);
    }

    // ---- shout profile ----

    @Test
    public void profileEditAfterTenDaysStoresTheNewNicknameAndPhoto() throws Exception {
        // The profile was last edited 11 days ago, past the ten-day limit, so editing is allowed.
        storeProfile(11);
        MainActivity main = globalLife();
        AppHarness.click(main, R.id.shout_profile_edit_icon_block);

        // The photo pick starts the crop screen for a result with CropImage's request code; the
        // result built below carries the same local PNG as both its original and its cropped URI.
        AppHarness.click(main, R.id.photo_pick_icon);
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        Uri photo = photo(main);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(photo, photo, null)));
        ((EditText) main.findViewById(R.id.edit_dialog_edittext)).setText("NewRider");
        assertTrue(main.findViewById(R.id.done_button).isEnabled());
        AppHarness.click(main, R.id.done_button);
        // Saving uploads the photo before the nickname is written, so the test polls until
        // "NewRider" is stored.
        AppHarness.await(() -> "NewRider".equals(profile().getString("nickname")));

        DocumentSnapshot doc = profile();
        String url = doc.getString("photoURI");
        assertNotNull(url);
        // A photoURI that differs from PHOTO shows the cropped image was uploaded and its new
        // address stored.
        assertFalse(url.equals(PHOTO));
        // updateTime must be within the last 60 seconds, restarting the ten-day wait from this
        // edit.
        assertTrue("updated now", System.currentTimeMillis() - doc.toObject(UsersShoutPostListAdapter.ShoutUser.class).getUpdateTime().getTime() < 60_000L);
        // The new nickname and photo address are also written to local preferences, matching the
        // stored profile.
        assertEquals("NewRider", SharedPreference.read(SharedPreference.SHOUT_USER_NICKNAME, ""));
        assertEquals(url, SharedPreference.read(SharedPreference.SHOUT_USER_PROFILE_PHOTO, ""));
    }

    @Test
    public void profileEditedWithinTenDaysCannotBeSubmitted() throws Exception {
        // The profile was edited one day ago, inside the ten-day limit, so opening the editor
        // shows the period notice as a toast.
        storeProfile(1);
        MainActivity main = globalLife();
        AppHarness.click(main, R.id.shout_profile_edit_icon_block);
        assertEquals(main.getString(R.string.profile_modify_period), ShadowToast.getTextOfLatestToast());

        EditText name = main.findViewById(R.id.edit_dialog_edittext);
        for (char c : "NewRider".toCharArray()) name.append(String.valueOf(c));   // typed key by key

        // Even after typing, done stays disabled, the guide line shows the period notice, and the
        // stored nickname is still "Rider".
        assertFalse(main.findViewById(R.id.done_button).isEnabled());
        assertEquals(main.getString(R.string.profile_modify_period),
                ((TextView) main.findViewById(R.id.nickname_guide_textview)).getText().toString());
        assertEquals("Rider", profile().getString("nickname"));
    }

    // ---- the board's tab bar, by finger ----

    @Test
    public void theBoardsTabsAreShownAndActByFinger() {
        // One post from the other user and a profile edited a day ago; the board is then opened by
        // finger instead of through globalLife.
        storePost("pothole ahead", 35.0, 129.0);
        storeProfile(1);
        MainActivity main = signedInWithFix(20);
        // The grid button of the search bar opens the quick menu, whose row holds the Global Life
        // icon.
        AppHarness.tap(main, R.id.navi_home_search_bar_grid_button);
        tapTab(main, R.id.quick_menu_global_life);
        AppHarness.idle(Duration.ofSeconds(3));
        android.view.ViewGroup tabs = main.findViewById(R.id.shout_service_icons);
        assertTrue(tabs.isShown());
        // Every child of the tab bar must show an image or a word, and the reward medal icon is
        // checked on its own as well.
        for (int i = 0; i < tabs.getChildCount(); i++) assertTrue("tab " + i, showsSomething(tabs.getChildAt(i)));
        show(tabs, R.id.shout_quick_reward_medal_icon);

        tapTab(main, R.id.shout_edit_icon_block);
        assertEquals(UserShoutPostEditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapTab(main, R.id.shout_promote_icon_block);
        assertEquals(UserShoutPromoteEditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        RecyclerView list = main.findViewById(R.id.shout_service_recyclerview);
        tapTab(main, R.id.shout_my_posts_icon_block);
        // My posts lists none because the only stored post is by uid-other; all posts brings it
        // back.
        assertEquals(0, list.getAdapter().getItemCount());
        tapTab(main, R.id.shout_all_posts_icon_block);
        assertEquals(1, list.getAdapter().getItemCount());
        tapTab(main, R.id.shout_profile_edit_icon_block);
        assertTrue("the profile dialog", main.findViewById(R.id.edit_dialog_edittext).isShown());
        // The profile dialog is closed by its cancel button so the exit tab can be reached.
        AppHarness.tap(main, R.id.cancel_button);

        tapTab(main, R.id.shout_exit_icon);
        // Exit clears the controller's mCurrentMainService to an empty string and hides the tab
        // bar.
        assertEquals("", AppHarness.field(AppHarness.controller(main), "mCurrentMainService"));
        assertFalse(tabs.isShown());
    }

    /** The finger swipes the quick menu's row to the icon and taps it. */
    static void tapTab(MainActivity main, int id) {
        // Scrolling the row by the icon's left offset brings an icon that lies past the visible
        // width into view before the finger taps it.
        main.findViewById(R.id.quick_menu_horizontal_scroller).scrollTo(main.findViewById(id).getLeft(), 0);
        AppHarness.tap(main, id);
    }

    /** Each control of the row shows an image or a word and lies within the window's width. */
    static boolean showsWithin(Activity activity, android.view.ViewGroup row) {
        // Only clickable controls are checked. A control fails if it shows nothing or its right
        // edge passes the window width: in a 1080-px window, a control at x 1000 that is 120 px
        // wide ends at 1120 and fails.
        int width = activity.getWindow().getDecorView().getWidth();
        for (int i = 0; i < row.getChildCount(); i++) {
            android.view.View control = row.getChildAt(i);
            int[] at = new int[2];
            control.getLocationInWindow(at);
            // Instead of returning false, a failing control throws with its resource entry name
            // and x position, so the assertion names the culprit.
            if (control.isClickable() && (!showsSomething(control) || at[0] + control.getWidth() > width))
                throw new AssertionError(activity.getResources().getResourceEntryName(control.getId()) + " at x " + at[0]);
        }
        return true;
    }

    /** Each of these controls within root shows an image or a word. */
    static void show(android.view.View root, int... ids) {
        // Each id's resource entry name is the assertion message, so a failure says which control
        // showed nothing.
        for (int id : ids)
            assertTrue(root.getResources().getResourceEntryName(id), showsSomething(root.findViewById(id)));
    }

    /** The view is on screen with some size and shows an image or a word. */
    static boolean showsSomething(android.view.View view) {
        // A hidden view, or one laid out with no width, never counts as showing something.
        if (!view.isShown() || view.getWidth() == 0) return false;
        // An ImageView needs a drawable. Any TextView, buttons and edit fields included, needs
        // non-empty text.
        if (view instanceof android.widget.ImageView) return ((android.widget.ImageView) view).getDrawable() != null;
        if (view instanceof TextView) return ((TextView) view).getText().length() > 0;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        // Any other view is treated as a group and counts when any child, checked the same way in
        // turn, shows something.
        for (int i = 0; i < group.getChildCount(); i++) if (showsSomething(group.getChildAt(i))) return true;
        return false;
    }

    // ---- gifts ----

    @Test
    public void medalGiftFromAPostsAuthorPhotoIsCountedOncePerPost() {
        // Twenty medals before the gift; the 10-medal gift leaves 10.
        String postId = storePost("pothole ahead", 35.0, 129.0);
        MainActivity main = globalLife(20);
        RecyclerView list = main.findViewById(R.id.shout_service_recyclerview);

        sendMedal10(main, list);

        DocumentSnapshot author = FirebaseFirestore.getInstance().collection("GR_shout_users").document("uid-other").get().getResult();
        assertEquals(10L, author.getLong("gift_medal").longValue());
        DocumentSnapshot post = FirebaseFirestore.getInstance().collection("GR_shout_posts").document(postId).get().getResult();
        // The post records the last gift in a map from the sender's presenter key, built from
        // "GLIFE_", the nickname, "_###_" and the photo path, to the gift type, which is what
        // marks the post as already gifted.
        assertEquals(java.util.Collections.singletonMap("GLIFE_Rider_###_" + PHOTO, "medal_10"), post.get("lastReceivedGift", Map.class));
        assertEquals(10, MainActivity.mFBUserCurrPoint);

        // the post is marked: a second gift to it is refused
        sendMedal10(main, list);
        // The second gift to the same post is refused by toast; the author's gift_medal and the
        // sender's medals stay at 10.
        assertEquals("One post. One gift.", ShadowToast.getTextOfLatestToast());
        author = FirebaseFirestore.getInstance().collection("GR_shout_users").document("uid-other").get().getResult();
        assertEquals(10L, author.getLong("gift_medal").longValue());
        assertEquals(10, MainActivity.mFBUserCurrPoint);
    }

    @Test
    public void aRowThatShowedAnExpandedPostCutsTheNextLongPostItShowsToThreeLinesWithItsMore() {
        // A four-line post shows More; tapping it opens the whole post, with maxLines raised to
        // 380.
        storePost("first post\nline 2\nline 3\nline 4", 35.0, 129.0);
        MainActivity main = globalLife();
        RecyclerView list = main.findViewById(R.id.shout_service_recyclerview);
        show(list.getChildAt(0), R.id.shout_post_show_more);
        AppHarness.tap(main, list.getChildAt(0).findViewById(R.id.shout_post_show_more));   // the whole post
        assertEquals(380, ((TextView) list.getChildAt(0).findViewById(R.id.shout_message_text)).getMaxLines());

        // A newer post is stored and the feed refreshed, so the same top row is rebound to it.
        storePost("second post\nline 2\nline 3\nline 4", 36.0, 128.0);
        MainActivity.mGrShoutManager.refreshShoutPostPage(com.google.firebase.firestore.Source.DEFAULT);   // as after a post of the user
        AppHarness.idle(Duration.ofSeconds(2));
        TextView message = list.getChildAt(0).findViewById(R.id.shout_message_text);
        assertTrue(message.getText().toString().startsWith("second post"));
        // The rebound row must go back to three lines with More shown instead of keeping the 380
        // lines of the post it showed before.
        assertEquals(3, message.getMaxLines());
        show(list.getChildAt(0), R.id.shout_post_show_more);
    }

    @Test
    public void aPostRowsButtonsShowAndAReactionIconPickedByFingerIsStored() {
        String postId = storePost("pothole ahead\nleft lane\nnear the bridge\nslow down", 35.0, 129.0);   // cut to three lines: More shows
        MainActivity main = globalLife(20);
        android.view.View row = ((RecyclerView) main.findViewById(R.id.shout_service_recyclerview)).getChildAt(0);
        show(row, R.id.shout_translation_button, R.id.shout_post_show_more);

        PlacesTest.drag(main.findViewById(R.id.shout_service_recyclerview), -120);   // the row's lower part, below the screen's edge
        AppHarness.tap(main, row.findViewById(R.id.tag_block));
        // The reaction dialog opened by the tag block is held in the static mDialogView, so its
        // icons are read from there.
        android.view.View dialog = cwoodGlobalMethod.mDialogView;
        show(dialog, R.id.reaction_thumb_icon, R.id.reaction_heart_icon, R.id.reaction_smile_icon, R.id.reaction_surprise_icon,
                R.id.reaction_sad_icon, R.id.reaction_anger_icon);
        AppHarness.tap(main, dialog.findViewById(R.id.reaction_heart_icon));
        DocumentSnapshot post = FirebaseFirestore.getInstance().collection("GR_shout_posts").document(postId).get().getResult();
        // The chosen reaction is stored on the post in a map from the reacting user's id to the
        // reaction word.
        assertEquals(java.util.Collections.singletonMap(UID, "heart"), post.get("reactions", Map.class));

        // opened again, the chosen heart is marked by a frame that leaves its middle, where its word is, clear
        AppHarness.idle(Duration.ofSeconds(2));
        // The flag is cleared so the dialog can open a second time in the same test.
        cwoodGlobalMethod.isShownFlag = false;
        row = ((RecyclerView) main.findViewById(R.id.shout_service_recyclerview)).getChildAt(0);
        AppHarness.tap(main, row.findViewById(R.id.tag_block));
        // The heart's frame layout carries the mark as its foreground; the bitmap is decoded from
        // the resource that drawable was made from.
        android.graphics.drawable.Drawable mark = cwoodGlobalMethod.mDialogView.findViewById(R.id.reaction_heart_icon_fl).getForeground();
        android.graphics.Bitmap frame = android.graphics.BitmapFactory.decodeResource(main.getResources(),
                shadowOf(mark).getCreatedFromResId());
        // The center pixel's alpha must be 0: the frame is transparent in the middle, where the
        // icon's word shows.
        assertEquals(0, android.graphics.Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
    }

    @Test
    public void aGiftRefusedForWantOfMedalsSaysSoInASentence() {
        storePost("pothole ahead", 35.0, 129.0);
        // Five medals are fewer than the 10 the gift costs, so the refusal toast names both the
        // cost and the reason.
        MainActivity main = globalLife(5);
        sendMedal10(main, main.findViewById(R.id.shout_service_recyclerview));
        assertEquals("10 medals needed. Not enough medals.", ShadowToast.getTextOfLatestToast());
    }

    /** A push of Global Life as the messaging service receives it; with a presenter it brings a gift. */
    static void push(String presenter, String giftType) {
        // The data bundle carries the keys the messaging service reads. presenter and gift_type
        // are added only when given, so push(null, null) sends a plain board notice with no gift.
        android.os.Bundle data = new android.os.Bundle();
        data.putString("post_doc_id", "post-1");
        data.putString("title", "Global Life");
        data.putString("message", "Something for you");
        if (presenter != null) data.putString("presenter", presenter);
        if (giftType != null) data.putString("gift_type", giftType);
        // The service is built by Robolectric and its onMessageReceived called directly with the
        // message; one idle second lets the service finish its work on the main looper.
        Robolectric.buildService(FirebaseCMService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
        AppHarness.idle(Duration.ofSeconds(1));
    }

    @Test
    public void aGiftPushTappedThroughTheBellCreditsItsMedalsOnce() {
        // Starts with 0 medals so the 50 from the gift are the whole balance afterwards.
        MainActivity main = signedInWithFix(0);
        push("GLIFE_Friend_###_" + PHOTO, "medal_50");
        assertEquals("PushSwingBell", PlaceRouteDriveManager.mPushSwingAnimIcon.getTag());

        AppHarness.click(main, R.id.push_swing_anim_icon);
        assertNotNull("the gifts are shown", main.findViewById(R.id.gift_item_container));
        assertEquals(50, MainActivity.mFBUserCurrPoint);
        // The pending-gift preference is cleared to an empty string once credited; the "?" default
        // tells a cleared value from one never written.
        assertEquals("", SharedPreference.read(SharedPreference.SHOUT_NEW_GIFT_PUSH_ARRIVED, "?"));
        assertEquals("GlobalLife", PlaceRouteDriveManager.mPushSwingAnimIcon.getTag());

        // closed and tapped again: no gift is left, the bell leads to the board
        AppHarness.click(main, R.id.fullscreen_received_gift_dialog_exit_button);
        // A second tap on the bell finds no gift left: the board opens (mGrShoutManager exists)
        // and the medals stay at 50.
        AppHarness.click(main, R.id.push_swing_anim_icon);
        AppHarness.idle(Duration.ofSeconds(2));
        assertNotNull(MainActivity.mGrShoutManager);
        assertEquals(50, MainActivity.mFBUserCurrPoint);
    }

    @Test
    public void aGiftStoredWhileTheAppWasClosedSwingsTheBellAtStart() {
        SharedPreference.init(AppHarness.device());
        // A pending gift written before start in the shape the push leaves: presenter key,
        // "_###_", gift type, ended by "_%%%_". The map screen reads it on start and swings the
        // bell.
        SharedPreference.write(SharedPreference.SHOUT_NEW_GIFT_PUSH_ARRIVED, "GLIFE_Friend_###_" + PHOTO + "_###_medal_50_%%%_");
        AppHarness.mainScreen();
        assertEquals("PushSwingBell", PlaceRouteDriveManager.mPushSwingAnimIcon.getTag());
    }

    @Test
    public void theBoardsPushListStopsTheMapsBell() {
        MainActivity main = globalLife();
        // A push with neither presenter nor gift still swings the map's bell.
        push(null, null);
        assertEquals("PushSwingBell", PlaceRouteDriveManager.mPushSwingAnimIcon.getTag());

        AppHarness.click(main, R.id.shout_bell_icon_block);
        assertEquals("GlobalLife", PlaceRouteDriveManager.mPushSwingAnimIcon.getTag());
        // Opening the board's push list puts the bell back to GlobalLife and clears the
        // new-reaction flag.
        assertFalse(ImageButtonClickListener.clickCount_shoutNewReactionPushArrived);
    }

    @Test
    public void globalLifeUnderMaintenanceOnlyTellsSo() {
        // Publishes a server value for GR_global_life_enable_number. With it, opening Global Life
        // shows only the service inspection notice and creates no board manager.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().publishServerValues(
                java.util.Collections.singletonMap("GR_global_life_enable_number", "555"));
        try {
            MainActivity main = globalLife();
            assertEquals(main.getString(R.string.service_inspection), ReviewFitnessAreaTest.text(main, R.id.route_finish_text));
            assertNull(MainActivity.mGrShoutManager);
        } finally {
            // Restores empty remote values so later tests open the board normally.
            com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().publishServerValues(java.util.Collections.emptyMap());
        }
    }

    /** The author photo of the first post opens the gift dialog; the 10-medal gift is picked and sent. */
    private static void sendMedal10(MainActivity main, RecyclerView list) {
        // Tapping the first post's author photo opens the gift dialog. Each gift control must be
        // either gone or showing something before medal 10 and send are tapped.
        list.getChildAt(0).findViewById(R.id.user_photo).performClick();
        AppHarness.idle(Duration.ofSeconds(2));
        for (int gift : new int[]{R.id.shout_gift_thumbup_button, R.id.shout_gift_thumbdown_button, R.id.shout_gift_coupon_button,
                R.id.shout_gift_medal_10_button, R.id.shout_gift_medal_50_button, R.id.shout_gift_medal_100_button,
                R.id.shout_gift_send_button, R.id.fullscreen_gift_dialog_exit_button}) {
            android.view.View control = main.findViewById(gift);
            assertTrue(main.getResources().getResourceEntryName(gift), control.getVisibility() == android.view.View.GONE || showsSomething(control));
        }
        AppHarness.tap(main, R.id.shout_gift_medal_10_button);
        AppHarness.tap(main, R.id.shout_gift_send_button);
        AppHarness.idle(Duration.ofSeconds(1));
    }

    /** The user's shout profile as stored when it was last edited, this many days ago. */
    static void storeProfile(int daysAgo) {
        // The map is written as the profile document of UID, with updateTime set back by the given
        // number of days.
        Map<String, Object> user = new java.util.HashMap<>();
        user.put("nickname", "Rider");
        user.put("photoURI", PHOTO);
        // The multiplier is a long, so the product is computed in long: 11 days gives 950,400,000
        // ms, and 25 days (2,160,000,000 ms) would not fit in an int.
        user.put("updateTime", new java.util.Date(System.currentTimeMillis() - daysAgo * 86_400_000L));
        FirebaseFirestore.getInstance().collection("GR_shout_users").document(UID).set(user);
    }

    /**
     * Reads the current user's stored shout profile back for the assertions.
     */
    static DocumentSnapshot profile() {
        return FirebaseFirestore.getInstance().collection("GR_shout_users").document(UID).get().getResult();
    }

    static Uri photo(Context context) throws Exception {
        // A blank 300x300 PNG in the cache dir, returned as a file URI. Every call rewrites the
        // same profile.png, and PNG ignores the quality value.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        File file = new File(context.getCacheDir(), "profile.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** A photo saved in the device's gallery (the media store), as the gallery's pick hands it over. */
    static Uri galleryPhoto(Context context) throws Exception {
        // Inserts a media store row and writes a blank PNG through the content resolver, so the
        // URI is a content URI like the one a gallery pick returns.
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "road.png");
        row.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (java.io.OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    // ---- shout word ----

    @Test
    public void firstFixOfASignedInUserShoutsTheGreetingWord() {
        // Opening the board with a first position for a signed-in user stores exactly one greeting
        // word.
        MainActivity main = globalLife();
        List<DocumentSnapshot> words = words();
        assertEquals(1, words.size());
        assertEquals(ImageButtonClickListener.clickCount_loginGreetings, words.get(0).getString("message"));
        assertEquals("greeting", words.get(0).getString("shoutWordType"));
        assertEquals(UID, words.get(0).getString("author.userID"));
        // The word sits at the position signedInWithFix gave, 37.5/127.0, and the time of the last
        // word is saved in preferences.
        assertEquals(new GeoPoint(37.5, 127.0), words.get(0).get("shoutWordLoc.position", GeoPoint.class));
        assertTrue(SharedPreference.readLong(SharedPreference.USER_LAST_SHOUT_WORD_TIME, 0L) > 0L);
    }

    @Test
    public void noGreetingWithinAnHourOfTheLastShoutWord() {
        SharedPreference.init(AppHarness.device());
        // The last word was 30 minutes ago (1,800,000 ms), inside the hour, so no greeting is
        // stored.
        SharedPreference.writeLong(SharedPreference.USER_LAST_SHOUT_WORD_TIME, System.currentTimeMillis() - 30 * 60 * 1000L);
        globalLife();
        assertTrue(words().isEmpty());
    }

    // ---- push topics ----

    @Test
    public void promotePushSwitchSubscribesAndUnsubscribesItsTopics() {
        // The static switch value is saved and restored in finally, because each round below sets
        // it.
        boolean before = ImageButtonClickListener.clickCount_global_life_promote_push;
        try {
            Set<String> topics = AppHarness.field(FirebaseMessaging.getInstance(), "topics");
            // The second topic ends in the country code of the system locale, so the expected name
            // is built the same way.
            String country = android.content.res.Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
            for (boolean on : new boolean[] {true, false}) {
                // Each round starts from the opposite value, so one click turns the switch to on:
                // first subscribe, then unsubscribe.
                ImageButtonClickListener.clickCount_global_life_promote_push = !on;
                org.robolectric.android.controller.ActivityController<ConfigurationActivity> settings = Robolectric.buildActivity(
                        ConfigurationActivity.class, new Intent(AppHarness.device(), ConfigurationActivity.class)
                                .putExtra("conf_selector", "general")).setup();
                CompoundButton sw = settings.get().findViewById(R.id.conf_gl_promote_push_on).findViewById(R.id.conf_onoff_switch);
                sw.performClick();
                AppHarness.click(settings.get(), R.id.configuration_exitbutton);
                // Pausing the settings screen after its exit button lets a change applied on leave
                // take effect before the topics are read.
                settings.pause();

                assertEquals(on, topics.contains("gr_global_life_promote_push_users_all"));
                assertEquals(on, topics.contains("gr_global_life_promote_push_users_" + country));
                // Passing !on as the default makes a missing preference fail the check instead of
                // passing by chance.
                assertEquals(on, SharedPreference.read(SharedPreference.GLOBAL_LIFE_PROMOTE_PUSH_ALL, !on));
            }
        } finally {
            ImageButtonClickListener.clickCount_global_life_promote_push = before;
            // The settings screen may leave a dialog marked as shown, which would block dialogs in
            // later tests.
            cwoodGlobalMethod.isShownFlag = false;
        }
    }

    // ---- helpers ----

    /** The map screen of a signed-in user with a shout profile and a first fix, with Global Life opened from the quick menu. */
    static MainActivity globalLife() {
        // Zero medals, for tests where spending plays no part.
        return globalLife(0);
    }

    /** The same, with this many medals on the user's account. */
    static MainActivity globalLife(int medals) {
        MainActivity main = signedInWithFix(medals);
        // The quick menu icon is clicked directly, without scrolling; three idle seconds let the
        // feed and markers load.
        AppHarness.click(main, R.id.quick_menu_global_life);
        AppHarness.idle(Duration.ofSeconds(3));
        return main;
    }

    /** The map screen of a signed-in user with a shout profile, this many medals and a first fix. */
    static MainActivity signedInWithFix(int medals) {
        Application app = AppHarness.device();
        // Signs the test user in, then writes the shout nickname and photo to preferences; init
        // must come before any write.
        FirebaseAuth.getInstance().signInTestUser(UID, "rider@example.com", "Rider");
        SharedPreference.init(app);
        SharedPreference.write(SharedPreference.SHOUT_USER_NICKNAME, "Rider");
        SharedPreference.write(SharedPreference.SHOUT_USER_PROFILE_PHOTO, PHOTO);
        // the day's attendance medals were already given, so the account holds just these medals
        SharedPreference.writeLong(SharedPreference.USER_LAST_ATTENDANCE_TIME, System.currentTimeMillis());
        // The medal balance is the points value under GR_users/UID in the realtime database, set
        // before the map screen starts.
        FirebaseDatabase.getInstance("https://user-profiles.example/").getReference("GR_users").child(UID).child("points").setValue(medals);
        MainActivity main = AppHarness.mainScreen();
        // The first position at 37.5/127.0 is where the greeting word is later expected.
        fix(main, 37.5, 127.0);
        // the first fix asks for the weather, which fails offline: its notice is closed as a user would
        AppHarness.await(() -> main.findViewById(R.id.OK_button) != null);
        AppHarness.click(main, R.id.OK_button);
        return main;
    }

    static void fix(Activity activity, double lat, double lng) {
        // A GPS location with 5 m accuracy, the current wall time and elapsed realtime, since
        // Android treats a location without elapsed realtime as incomplete.
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow location manager passes the location to registered listeners; two idle
        // seconds let the map screen act on it.
        shadowOf(lm).simulateLocation(l);
        AppHarness.idle(Duration.ofSeconds(2));
    }

    /** A post as the post editor stores it, from another user. */
    static String storePost(String message, double lat, double lng) {
        // The post is by uid-other, so my-posts filters show none and gifts and reactions go to
        // someone else. It is added first, then its documentID is set to the id Firestore
        // assigned.
        UsersShoutPostListAdapter.SinglePost post = new UsersShoutPostListAdapter.SinglePost(
                new UsersShoutPostListAdapter.Author("uid-other", "gs://com.SyvaNo.appspot.com/GR_shout_users/other.jpg", "Other", "en"),
                message, new ArrayList<>(), "", "", "",
                new UsersShoutPostListAdapter.PostLocation("KR", new GeoPoint(lat, lng), 14), "General", "not set", "not set");
        String id = FirebaseFirestore.getInstance().collection("GR_shout_posts").add(post).getResult().getId();
        FirebaseFirestore.getInstance().collection("GR_shout_posts").document(id).update("documentID", id);
        return id;
    }

    /** A comment of another user on the post, stored as the comment editor stores it, and counted on the post. */
    static void storeComment(String postId, String message) {
        // Built like a post but with null for the last two fields; commentCount is set to 1, not
        // incremented, so it matches only when this is the post's first comment.
        UsersShoutPostListAdapter.SinglePost comment = new UsersShoutPostListAdapter.SinglePost(
                new UsersShoutPostListAdapter.Author("uid-other", "gs://com.SyvaNo.appspot.com/GR_shout_users/other.jpg", "Other", "en"),
                message, new ArrayList<>(), "", "", "",
                new UsersShoutPostListAdapter.PostLocation("KR", new GeoPoint(35.0, 129.0), 14), "General", null, null);
        FirebaseFirestore.getInstance().collection("GR_shout_posts/" + postId + "/comments").add(comment);
        FirebaseFirestore.getInstance().collection("GR_shout_posts").document(postId).update("commentCount", 1);
    }

    static List<DocumentSnapshot> posts() {
        // All stored posts, in the order the store returns them.
        return FirebaseFirestore.getInstance().collection("GR_shout_posts").get().getResult().getDocuments();
    }

    static List<DocumentSnapshot> words() {
        return FirebaseFirestore.getInstance().collection("GR_shout_words").get().getResult().getDocuments();
    }

    static List<LatLng> markerPositions(MainActivity main) {
        // The map is read from the controller's mGoogleMap field, and its markers from the map's
        // own markers list, both by reflection.
        GoogleMap map = AppHarness.field(AppHarness.controller(main), "mGoogleMap");
        List<Marker> markers = AppHarness.field(map, "markers");
        List<LatLng> out = new ArrayList<>();
        for (Marker m : markers) out.add(m.getPosition());
        return out;
    }
}
