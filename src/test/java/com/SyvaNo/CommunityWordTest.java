/*
 * Robolectric tests of the main screen's shout-words service and of the road reports pinned on the
 * map while driving, run against a Firestore board of words. storeWord seeds word documents,
 * dictationOpened and shoutTypedOnBoard walk the screen from the quick menu through the FAB to the
 * send button, and wordWith and reportPins read the stored documents and the map's report markers
 * back. MainActivity.mGrShoutMarkMan and the two ImageButtonClickListener counters are static, so
 * they outlive each activity and are reset before and after every test. With a counter at 777 a
 * service runs; at 0 it only toasts an inspection notice and stores or pins nothing.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Shout words typed from the quick menu (48) and live road reports pinned on the map while driving (49). */
@RunWith(RobolectricTestRunner.class)
public class CommunityWordTest {

    @Before
    public void emptyServers() throws Exception {
        // Each test starts from an empty board, so word counts and lookups by message see only the
        // documents that test stored.
        CommunityTest.emptyBoard();
        // The report-pin manager is static and one test asserts it stays null, so a manager left
        // by an earlier drive must be cleared first.
        MainActivity.mGrShoutMarkMan = null;
        // Both counters return to 777 so that tests which pass no value of their own run with both
        // services on.
        ImageButtonClickListener.clickCount_shoutWordEnableMagicNumber = 777;
        ImageButtonClickListener.clickCount_reportMarkerEnableMagicNumber = 777;
    }

    @After
    public void signOut() {
        // Signing out leaves the next test to set its own signed-in state in its setup.
        FirebaseAuth.getInstance().signOut();
        // The same reset as before each test, so that no static state reaches a test class that
        // runs afterwards.
        MainActivity.mGrShoutMarkMan = null;
        ImageButtonClickListener.clickCount_shoutWordEnableMagicNumber = 777;
        ImageButtonClickListener.clickCount_reportMarkerEnableMagicNumber = 777;
    }

    // ---- a typed shout word ----

    /** The shout-words service from its quick-menu icon (another user's word on the board), its FAB tapped, the word typed and sent. */
    private static MainActivity shoutTyped(String word, int shoutWordEnable) {
        // Another user's word gives the board a row to show; the empty-board test calls
        // shoutTypedOnBoard directly to skip this seed.
        storeWord("Hello from the bridge", "shout_word", "shout", 37.51, 127.01, 0);
        return shoutTypedOnBoard(word, shoutWordEnable);
    }

    private static MainActivity shoutTypedOnBoard(String word, int shoutWordEnable) {
        // This runs the whole setup, so the editor is already open when the text is typed.
        MainActivity main = dictationOpened(shoutWordEnable);
        ((EditText) main.findViewById(R.id.shout_word_edittext)).setText(word);
        AppHarness.click(main, R.id.shout_word_edit_done);
        // One idle second lets the Firestore write finish before callers look the word up by its
        // message.
        AppHarness.idle(Duration.ofSeconds(1));
        return main;
    }

    /** The dictation screen of the shout-words service, opened by its FAB. */
    private static MainActivity dictationOpened(int shoutWordEnable) {
        // the last shout was half an hour ago, so the first fix adds no greeting word
        SharedPreference.init(AppHarness.device());
        // Now minus 30 × 60 × 1000 = 1,800,000 ms puts the last shout half an hour in the past.
        SharedPreference.writeLong(SharedPreference.USER_LAST_SHOUT_WORD_TIME, System.currentTimeMillis() - 30 * 60 * 1000L);
        // The sign-in comes after the preference write, so the screen reads the half-hour-old time
        // when it gets its first fix.
        MainActivity main = CommunityTest.signedInWithFix(0);
        ImageButtonClickListener.clickCount_shoutWordEnableMagicNumber = shoutWordEnable;   // as remote config set it
        AppHarness.click(main, R.id.quick_menu_shout_word);
        // The board query and the sheet need three idle seconds before the FAB can be found and
        // checked.
        AppHarness.idle(Duration.ofSeconds(3));

        View fab = main.findViewById(R.id.shout_word_fab);
        // The shout_man tag shows the FAB is in its shout-word state before it is clicked.
        assertEquals(R.drawable.shout_man, fab.getTag());
        AppHarness.click(main, R.id.shout_word_fab);
        // This dialog view only exists once the FAB has opened it, so a non-null result means the
        // dictation screen is up.
        assertNotNull("the dictation screen", main.findViewById(R.id.shout_word_dic_dialog));
        return main;
    }

    @Test
    public void wordTypedInTheShoutWordsServiceIsStoredAtTheUsersPosition() {
        shoutTyped("Sunny at the lake", 777);

        DocumentSnapshot word = wordWith("Sunny at the lake");
        assertNotNull(word);
        assertEquals("shout_word", word.getString("shoutWordType"));
        assertEquals("shout", word.getString("shoutMainCategory"));
        assertEquals(CommunityTest.UID, word.getString("author.userID"));
        // 37.5, 127.0 is the user's fix, not the seeded word's 37.51, 127.01, so the new word
        // takes its position from the user.
        assertEquals(new GeoPoint(37.5, 127.0), word.get("shoutWordLoc.position", GeoPoint.class));
    }

    /** With no word on the board the list shows only its greeting row; the sheet and its FAB must still come up. */
    @Test
    public void onAnEmptyBoardTheSheetOpensAndTheFirstWordIsStored() {
        shoutTypedOnBoard("First word here", 777);

        // No word was seeded here, so the typed word must be the only document on the board.
        assertEquals(1, CommunityTest.words().size());
        assertNotNull(wordWith("First word here"));
    }

    @Test
    public void aWordTypedAndDeletedLeavesSendOff() {
        MainActivity main = dictationOpened(777);
        CommunityTest.show(main.getWindow().getDecorView(), R.id.shout_word_speech_mic);
        EditText edit = main.findViewById(R.id.shout_word_edittext);
        edit.setText("Hi");
        // Send becomes clickable as soon as the text is not empty.
        assertTrue(main.findViewById(R.id.shout_word_edit_done).isClickable());
        // Clearing the text must switch send off again, so the editor reacts both to typing and to
        // deleting.
        edit.setText("");

        assertFalse("no image attached", main.findViewById(R.id.shout_word_clipdata).isShown());
        // An empty word with nothing attached leaves send off.
        assertFalse(main.findViewById(R.id.shout_word_edit_done).isClickable());
    }

    @Test
    public void doneOnAnEmptyWordLeavesTheEditorOpenAndATypedWordIsPostedByFinger() {
        MainActivity main = dictationOpened(777);
        // Done on an empty word is expected to do nothing: the dialog stays shown and the
        // controller still holds shout_word as its current service.
        AppHarness.tap(main, R.id.shout_word_edit_done);
        assertTrue(main.findViewById(R.id.shout_word_dic_dialog).isShown());
        assertEquals("shout_word", AppHarness.field(AppHarness.controller(main), "mCurrentMainService"));

        ((EditText) main.findViewById(R.id.shout_word_edittext)).setText("Sunny at the lake");
        // The same done button, once it has text, posts the word.
        AppHarness.tap(main, R.id.shout_word_edit_done);
        AppHarness.idle(Duration.ofSeconds(1));
        assertNotNull(wordWith("Sunny at the lake"));
    }

    @Test
    public void shoutWordsUnderInspectionStoreNothing() {
        // A counter of 0 runs the same flow with the service under inspection.
        MainActivity main = shoutTyped("Sunny at the lake", 0);

        assertNull(wordWith("Sunny at the lake"));
        // Instead of storing the word, the service shows the inspection toast.
        assertEquals(main.getString(R.string.service_inspection), ShadowToast.getTextOfLatestToast());
    }

    /** A thumb-up sent from a word's author photo is stored on the word, whose row the board then binds again. */
    @Test
    public void thumbUpGiftToAWordOnTheBoardIsStoredAndTheBoardStaysUp() {
        // The other user's word is the row whose author photo gets tapped.
        storeWord("Hello from the bridge", "shout_word", "shout", 37.51, 127.01, 0);
        MainActivity main = CommunityTest.signedInWithFix(0);
        AppHarness.click(main, R.id.quick_menu_shout_word);
        AppHarness.idle(Duration.ofSeconds(3));
        RecyclerView board = main.findViewById(R.id.shout_service_recyclerview);
        View row = null;
        // The board can also show a greeting row, so the word's row is found by its text and not
        // by its position; if no row matches, row stays null and the click below fails the test.
        for (int i = 0; i < board.getChildCount(); i++) {
            if (HomeGridTest.shows(board.getChildAt(i), "Hello from the bridge")) row = board.getChildAt(i);
        }
        row.findViewById(R.id.shout_word_photo).performClick();
        // Two idle seconds let the gift sheet come up before its buttons are clicked.
        AppHarness.idle(Duration.ofSeconds(2));
        AppHarness.click(main, R.id.shout_gift_thumbup_button);
        AppHarness.click(main, R.id.shout_gift_send_button);

        // The gift is read from the stored document, and the first value of its map must be
        // thumb_up.
        Map<?, ?> gift = wordWith("Hello from the bridge").get("lastReceivedGift", Map.class);
        assertEquals("thumb_up", gift.values().iterator().next());
        // After the word's row is bound again, the board must still be on screen.
        assertTrue(board.isShown());
    }

    /** The Reports button is gone until the shout-words service shows it; by finger it shows the reports, then the words
     *  again; it goes with the service. */
    @Test
    public void theReportsButtonComesWithTheShoutWordsServiceAndTogglesItsReportsByFinger() {
        storeWord("Hello from the bridge", "shout_word", "shout", 37.51, 127.01, 0);
        // One word and one report are seeded, so toggling the board between them changes its item
        // count.
        storeWord("speed trap", "report_police_speed", "report", 37.50, 127.00, 0);
        MainActivity main = CommunityTest.signedInWithFix(0);
        View reports = main.findViewById(R.id.m_shout_report_query_icon_block);
        // Before the shout-words service opens, the reports button is not shown.
        assertFalse(reports.isShown());
        AppHarness.click(main, R.id.quick_menu_shout_word);
        AppHarness.idle(Duration.ofSeconds(3));
        RecyclerView board = main.findViewById(R.id.shout_service_recyclerview);
        // This count is kept so the second tap can be checked to bring the same list of words
        // back.
        int words = board.getAdapter().getItemCount();

        AppHarness.tap(main, reports);
        assertEquals("report_list", reports.getTag());
        // Of the two seeded documents, only the speed-trap report is listed in report mode.
        assertEquals(1, board.getAdapter().getItemCount());
        assertTrue(HomeGridTest.shows(board.getChildAt(0), "speed trap"));
        AppHarness.tap(main, reports);
        assertEquals(words, board.getAdapter().getItemCount());
        // Back closes the service, and the reports button must go with it.
        main.onBackPressed();
        AppHarness.idle(Duration.ofSeconds(2));
        assertEquals(View.GONE, reports.getVisibility());
    }

    /** The profile editor's texts say its rules: one change in 10 days, names of 3 to 12 characters. */
    @Test
    public void profileEditorTextsSayTheTenDayAndThreeCharacterRules() {
        CommunityTest.storeProfile(1);
        MainActivity main = CommunityTest.globalLife();
        AppHarness.click(main, R.id.shout_profile_edit_icon_block);
        assertEquals("The profile can be changed once every 10 days.", ShadowToast.getTextOfLatestToast());

        ((EditText) main.findViewById(R.id.edit_dialog_edittext)).setText("ab");
        // "ab" has 2 characters, below the 3-character minimum, so done stays disabled.
        assertFalse(main.findViewById(R.id.done_button).isEnabled());
        assertEquals("Enter a nickname of 3 to 12 characters.",
                ((android.widget.TextView) main.findViewById(R.id.nickname_guide_textview)).getText().toString());
    }

    // ---- live road reports ----

    /** A signed-in driver with medals at the route start, the route searched and "go" tapped, the camera settled. */
    private static MainActivity driving(int reportMarkerEnable) throws Exception {
        // Reports posted during the drive carry CommunityTest.UID as their author.
        FirebaseAuth.getInstance().signInTestUser(CommunityTest.UID, "rider@example.com", "Rider");
        MainActivity main = RouteTest.screenAtStart();
        ImageButtonClickListener.clickCount_reportMarkerEnableMagicNumber = reportMarkerEnable;   // as remote config set it
        // The user gets 20 points in the realtime database before the drive starts.
        com.google.firebase.database.FirebaseDatabase.getInstance("https://user-profiles.example/").getReference("GR_users")
                .child(CommunityTest.UID).child("points").setValue(20);
        AppHarness.idle(Duration.ofSeconds(1));
        // The route search is answered with RouteTest's canned directions, so the route cards come
        // from that answer.
        RouteTest.searchRouteTo(AppHarness.controller(main), RouteTest.DEST);
        RouteTest.answerRouteSearch(RouteTest.directionsResponse());
        // The first route card's go button starts guidance.
        View card = RouteTest.routeList(main).getLayoutManager().findViewByPosition(0);
        card.findViewById(R.id.go_routecard_button).performClick();
        // Six idle seconds let the drive's camera settle, which is when the report-pin manager is
        // created.
        AppHarness.idle(Duration.ofSeconds(6));
        return main;
    }

    @Test
    public void recentRoadReportsBecomeTypedPinsWhileDriving() throws Exception {
        storeWord("speed trap", "report_police_speed", "report", 37.5680, 126.9850, 0);
        // 9 × 3,600,000 ms makes this report nine hours old, and the test expects it to get no
        // pin, unlike the fresh speed trap.
        storeWord("old crash", "report_accident", "report", 37.5690, 126.9860, 9 * 3600_000L);
        // A shout word is not a report and must get no pin either.
        storeWord("nice view", "shout_word", "shout", 37.5670, 126.9840, 0);
        MainActivity main = driving(777);

        assertNotNull("the report pins start once the drive's camera settles", MainActivity.mGrShoutMarkMan);
        List<Marker> pins = reportPins(main);
        // The marker list is used as the failure message, so a wrong count shows which pins were
        // placed.
        assertEquals(pins.toString(), 1, pins.size());
        assertEquals("report_police_speed", pins.get(0).getTag());
        assertEquals(new LatLng(37.5680, 126.9850), pins.get(0).getPosition());
    }

    @Test
    public void roadReportsUnderInspectionPinNothing() throws Exception {
        storeWord("speed trap", "report_police_speed", "report", 37.5680, 126.9850, 0);
        MainActivity main = driving(0);

        // With the counter at 0, the report-pin manager is never created.
        assertNull(MainActivity.mGrShoutMarkMan);
        assertTrue(reportPins(main).isEmpty());
        assertEquals(main.getString(R.string.report_noti_inspection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDriverPostsARoadReportOfTheTypeItPicksWhereTheCarIs() throws Exception {
        MainActivity main = driving(777);
        AppHarness.click(main, R.id.OK_button);     // the drive-mode tip
        AppHarness.click(main, R.id.shout_report_on_map_fab);
        // first a notice that reports are public, not shown again once its box is ticked
        assertEquals(main.getString(R.string.shout_report_description_content), ReviewFitnessAreaTest.text(main, R.id.notice_content));
        ((CompoundButton) main.findViewById(R.id.notice_dialog_checkbox)).setChecked(true);
        AppHarness.click(main, R.id.OK_button);
        ListView types = main.findViewById(R.id.list_content);
        // The dialog has one row for each entry in GR_report_type_list.
        assertEquals(UsersShoutReportMarkerMan.GR_report_type_list.size(), types.getAdapter().getCount());
        int pothole = UsersShoutReportMarkerMan.GR_report_type_list.indexOf("report_hazard_pothole");
        // The pothole's index is passed both as the row's position and as its id.
        types.performItemClick(types.getChildAt(pothole), pothole, pothole);
        AppHarness.idle(Duration.ofSeconds(3));

        // The posted report is stored with the localized pothole text as its message, so it is
        // looked up by that text.
        DocumentSnapshot report = wordWith(main.getString(R.string.shout_report_marker_hazard_pothole_text));
        assertNotNull("the report is posted", report);
        assertEquals("report_hazard_pothole", report.getString("shoutWordType"));
        assertEquals("report", report.getString("shoutMainCategory"));
        // the drivers' report pins show it where the car was
        List<Marker> pins = reportPins(main);
        assertEquals(pins.toString(), 1, pins.size());
        assertEquals("report_hazard_pothole", pins.get(0).getTag());
        // The car has not moved from its first fix, so the pin stands at RouteTest.START.
        assertEquals(RouteTest.START, pins.get(0).getPosition());

        // The notice's box was ticked, so the second tap skips the notice and goes straight to the
        // list of types.
        AppHarness.click(main, R.id.shout_report_on_map_fab);
        assertNull(main.findViewById(R.id.notice_content));
        assertNotNull("the types come straight away", main.findViewById(R.id.list_content));
    }

    // ---- helpers ----

    /** A word another user shouted this long ago, as the shout-word screen stores it. */
    static void storeWord(String message, String type, String category, double lat, double lng, long agoMillis) {
        // The author is "uid-other", so the seeded word never belongs to the signed-in user.
        UsersShoutWordListAdapter.SingleShoutWord word = new UsersShoutWordListAdapter.SingleShoutWord(null,
                new UsersShoutWordListAdapter.Author("uid-other", "gs://com.SyvaNo.appspot.com/GR_shout_users/other.jpg", "Other", "en"),
                message, null, new UsersShoutWordListAdapter.ShoutWordLocation("KR", new GeoPoint(lat, lng), 180), type, category);
        // A created date is set only when agoMillis is above 0; with 0 the word keeps whatever
        // date SingleShoutWord gives it.
        if (agoMillis > 0) word.setCreatedDate(new java.util.Date(System.currentTimeMillis() - agoMillis));
        // document() makes a new id up front; setting that id on the word before the write means
        // the stored document carries its own id.
        com.google.firebase.firestore.DocumentReference doc = FirebaseFirestore.getInstance().collection("GR_shout_words").document();
        word.setDocumentID(doc.getId());
        // The write is not awaited here; callers idle or open screens before they read the word
        // back.
        doc.set(word);
    }

    static DocumentSnapshot wordWith(String message) {
        // The scan returns the first word whose message matches, or null when none does; with
        // duplicate messages, which one comes back depends on the order of CommunityTest.words().
        for (DocumentSnapshot d : CommunityTest.words()) if (message.equals(d.getString("message"))) return d;
        return null;
    }

    /** The map's markers tagged as road reports. */
    static List<Marker> reportPins(MainActivity main) {
        // The map and its markers are read from fields of the controller and of the map.
        GoogleMap map = AppHarness.field(AppHarness.controller(main), "mGoogleMap");
        List<Marker> pins = new ArrayList<>();
        for (Marker m : AppHarness.<List<Marker>>field(map, "markers")) {
            // The instanceof check also drops markers whose tag is null; the "report" prefix keeps
            // the report pins and leaves out shout words and every other marker.
            if (m.getTag() instanceof String && ((String) m.getTag()).startsWith("report")) pins.add(m);
        }
        return pins;
    }
}
