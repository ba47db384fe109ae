/*
 * Exercises the map screen's tools end to end under Robolectric: the translator and its Google
 * Cloud Translation requests, scene text from a picked photo, medal purchases, video search, the
 * music box, the Bluetooth board, the drawer rows and the full-screen photo viewer. The
 * translator's HTTP client sits in a static field named client on GoogleCloudTranslationHTTPMan.
 * setUp saves that field by reflection and tearDown restores it, while recordTranslations swaps in
 * a RecordingClient that captures each request and answers it at once. Many flags and medal counts
 * are statics, so resetStatics clears them both before and after every test. tearDown also signs
 * out and empties the test purchases.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;
import com.google.firebase.ml.vision.text.RecognizedLanguage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHttpResponse;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Tools of the map screen: translator, scene text, medals, video search, music box, Bluetooth board, drawer rows. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /** Stands in for the HTTP client of the translator: keeps the request and answers with the response given. */
    static final class RecordingClient extends AsyncHttpClient {
        /**
         * URL and UTF-8 body of the last post. url stays null when nothing was sent, which the
         * no-medal and closed-translator tests rely on.
         */
        String url;
        String body;
        /**
         * The answer to give; while it is null the handler is never called back.
         */
        JSONObject response;
        int status = 200;   // another status answers with the response as the error body, as the server would

        /**
         * Replaces the asynchronous post with a synchronous one: the handler is called on the
         * caller's thread before post returns, so assertions can follow the click directly. The
         * returned handle is always null.
         */
        @Override
        public RequestHandle post(Context context, String url, HttpEntity entity, String contentType,
                                  ResponseHandlerInterface handler) {
            this.url = url;
            try {
                // Reads the whole request entity as text. Any failure becomes an AssertionError,
                // so a body that cannot be read fails the test instead of being ignored.
                body = EntityUtils.toString(entity, "UTF-8");
                // A non-200 status with a response builds a real HTTP response that carries the
                // JSON as its body and passes it to sendResponseMessage, so the handler's own
                // failure path parses it. For example, status 403 delivers the permission-denied
                // JSON as the error body.
                if (response != null && status != 200) {
                    BasicHttpResponse answer = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "Error");
                    answer.setEntity(new StringEntity(response.toString(), ContentType.APPLICATION_JSON));
                    handler.sendResponseMessage(answer);
                    return null;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // On 200 the JSON object goes straight to onSuccess with no headers and skips HTTP
            // parsing. The cast holds only for handlers that are JsonHttpResponseHandler.
            if (response != null) ((JsonHttpResponseHandler) handler).onSuccess(200, new Header[0], response);
            return null;
        }
    }

    /**
     * The app's own client, kept so that tearDown can put it back after a RecordingClient has
     * replaced it.
     */
    private Object savedClient;

    @Before
    public void setUp() throws Exception {
        resetStatics();
        // Read after resetStatics and before any test swaps the client, so it is always the app's
        // client.
        savedClient = clientField().get(null);
    }

    @After
    public void tearDown() throws Exception {
        clientField().set(null, savedClient);
        // Undoes signInTestUser and any setTestPurchases call: setTestPurchases is called again
        // with no purchases for INAPP.
        FirebaseAuth.getInstance().signOut();
        BillingClient.setTestPurchases(BillingClient.ProductType.INAPP);
        resetStatics();
    }

    private static void resetStatics() {
        cwoodGlobalMethod.isShownFlag = false;
        MainActivity.mFBUserCurrPoint = 0;
        MainActivity.nowSlideInFlag = false;
        DriveModeManager.first_fix_flag = false;
        ImageButtonClickListener.clickCount_medalConsumeCountForTextScene = 0;
        ImageButtonClickListener.clickCount_medalConsumeCountForYoutubeSearch = 0;
        TranslateManager.mTextInSceneShotFlag = false;
    }

    private static Field clientField() throws Exception {
        // Looked up by name on every call. The get(null) and set(null, …) calls show that the
        // field is static.
        Field f = GoogleCloudTranslationHTTPMan.class.getDeclaredField("client");
        f.setAccessible(true);
        return f;
    }

    private static RecordingClient recordTranslations(String translatedText) throws Exception {
        RecordingClient client = new RecordingClient();
        // Builds the v2 answer shape data.translations[0] with translatedText and
        // detectedSourceLanguage "en"; for example, "Sortie" becomes the only translation.
        client.response = new JSONObject().put("data", new JSONObject().put("translations",
                new org.json.JSONArray().put(new JSONObject()
                        .put("translatedText", translatedText).put("detectedSourceLanguage", "en"))));
        clientField().set(null, client);
        return client;
    }

    private static MainActivity signedInMainScreen() {
        // A newly signed-in test user receives a starting medal count (80, as
        // anOwnedMedalPackWithABadSignatureIsNotCredited shows). The assertion guards the tests
        // that spend medals.
        FirebaseAuth.getInstance().signInTestUser("uid-tools", "tools@example.com", "Tools Tester");
        MainActivity activity = AppHarness.mainScreen();
        assertTrue("a new user starts with medals", MainActivity.mFBUserCurrPoint > 0);
        return activity;
    }

    private static void openTranslator(MainActivity activity) {
        AppHarness.click(activity, R.id.quick_menu_translation);
        // mTranslateMan exists only while the translator is open, so null here means the click did
        // not open it.
        assertNotNull(AppHarness.controller(activity).mTranslateMan);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogTitle(Activity activity) {
        View title = activity.findViewById(R.id.route_finish_title);
        // Null when no notice dialog is on screen, which lets tests assert that none appeared.
        return title == null ? null : ((TextView) title).getText().toString();
    }

    //==================================== Translator ====================================//

    @Test
    public void translatorPostsTheSourceTextAndShowsTheTranslation() throws Exception {
        MainActivity activity = signedInMainScreen();
        int medals = MainActivity.mFBUserCurrPoint;
        // The answer holds an HTML entity: "&amp;" must reach the target box as "&", and a
        // trailing space is added, giving "Bonjour & au revoir ".
        RecordingClient client = recordTranslations("Bonjour &amp; au revoir");
        openTranslator(activity);

        ((EditText) activity.findViewById(R.id.s_edittext)).setText("Hello & bye");
        // The source box is filled before the start icon is clicked, because the request body is
        // built from it.
        AppHarness.click(activity, R.id.start_translation_icon_block);

        // The key is sent as a query parameter on the v2 endpoint. The body's source is an empty
        // string, and its target is the current static target language.
        assertEquals("https://translation.googleapis.com/language/translate/v2?key="
                + activity.getString(R.string.google_translate_key), client.url);
        JSONObject body = new JSONObject(client.body);
        assertEquals("Hello & bye", body.getString("q"));
        assertEquals("", body.getString("source"));
        assertEquals(ImageButtonClickListener.clickCount_TranslationTargetLang, body.getString("target"));
        assertEquals("Bonjour & au revoir ", text(activity, R.id.t_edittext));
        AppHarness.idle(Duration.ofSeconds(1));
        // "Hello & bye" has 11 characters, below 300, so it costs one medal. The count is compared
        // only after one second of idling has run the queued work.
        assertEquals("one medal per 300 characters", medals - 1, MainActivity.mFBUserCurrPoint);
    }

    @Test
    public void translationWithoutMedalsShowsTheMedalNoticeAndSendsNothing() throws Exception {
        // No sign-in here, so the medal count stays at the 0 set by resetStatics and the
        // translation is refused before any request is made.
        MainActivity activity = AppHarness.mainScreen();
        RecordingClient client = recordTranslations("x");
        openTranslator(activity);

        ((EditText) activity.findViewById(R.id.s_edittext)).setText("Hello");
        AppHarness.click(activity, R.id.start_translation_icon_block);

        // A url that is still null proves that post was never called.
        assertNull(client.url);
        assertEquals(activity.getString(R.string.reward_point_title), dialogTitle(activity));
        assertEquals("You have no medals. Earn reward medals to use this.", text(activity, R.id.route_finish_text));
        assertEquals("", text(activity, R.id.t_edittext));
    }

    @Test
    public void savedTranslationGoesToTheRecentList() {
        MainActivity activity = AppHarness.mainScreen();
        openTranslator(activity);
        ((EditText) activity.findViewById(R.id.s_edittext)).setText("Good morning");
        ((EditText) activity.findViewById(R.id.t_edittext)).setText("Bonjour");

        // Saving opens a confirmation. Only ok_button commits it, writing the pair into
        // RECENT_TRANSLATED_LIST and raising RECENT_TRANSLATED_NUMBER from 0 to 1.
        AppHarness.click(activity, R.id.dictation_save_icon_block);
        AppHarness.click(activity, R.id.ok_button);

        String saved = SharedPreference.read(SharedPreference.RECENT_TRANSLATED_LIST, "empty");
        assertTrue(saved, saved.contains("Good morning") && saved.contains("Bonjour"));
        assertEquals(1, (int) SharedPreference.read(SharedPreference.RECENT_TRANSLATED_NUMBER, 0));
    }

    @Test
    public void everyTranslatorIconShowsWithinTheScreenAndTheSavedListOpensByFingerAndTogglesItsLines() {
        MainActivity activity = AppHarness.mainScreen();
        // Reaches the translator as a finger would, through the home grid button and its tab,
        // instead of clicking the quick-menu id directly.
        AppHarness.tap(activity, R.id.navi_home_search_bar_grid_button);
        CommunityTest.tapTab(activity, R.id.quick_menu_translation);
        assertTrue(CommunityTest.showsWithin(activity, activity.findViewById(R.id.translation_service_icons)));
        // Saves two entries, each source being 20 repeats of its sentence, so the saved list holds
        // exactly two rows.
        for (String line : new String[] {"Good morning", "Good night"}) {   // two long saved translations
            ((EditText) activity.findViewById(R.id.s_edittext)).setText((line + ". ").repeat(20));
            ((EditText) activity.findViewById(R.id.t_edittext)).setText("Bonjour. ".repeat(20));
            AppHarness.tap(activity, R.id.dictation_save_icon_block);
            AppHarness.tap(activity, R.id.ok_button);
        }

        AppHarness.tap(activity, R.id.show_saved_list_icon_block);
        assertTrue(activity.findViewById(R.id.tr_saved_list_top_block).isShown());
        CommunityTest.show(activity.findViewById(R.id.tr_saved_list_top_block), R.id.tr_saved_list_line_button);
        RecyclerView saved = activity.findViewById(R.id.tr_saved_list_recyclerview);
        // Each pass checks the line limit of both rows' source text and then taps the line button.
        // The limit goes from 2 to 6 after the first tap and back to 2 after the second.
        for (int lines : new int[] {2, 6, 2}) {
            assertEquals(2, saved.getChildCount());
            for (int i = 0; i < 2; i++) {
                assertEquals(lines, ((TextView) saved.getChildAt(i).findViewById(R.id.saved_source_text)).getMaxLines());
            }
            AppHarness.tap(activity, R.id.tr_saved_list_line_button);
        }
    }

    //==================================== Scene text ====================================//

    @Test
    public void sceneTextOfAPickedPhotoIsShownAndTranslated() throws Exception {
        MainActivity activity = signedInMainScreen();
        // Scene text costs 2 medals here, charged on top of the 1 for the translation, so the
        // count must drop by 3.
        ImageButtonClickListener.clickCount_medalConsumeCountForTextScene = 2;
        int medals = MainActivity.mFBUserCurrPoint;
        RecordingClient client = recordTranslations("Sortie");
        openTranslator(activity);

        AppHarness.click(activity, R.id.scene_text_icon_block);
        // The scene-text icon starts an image chooser for a result under GET_IMAGE_SCENE_TEXT.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(MainActivity.GET_IMAGE_SCENE_TEXT, chooser.requestCode);

        // Queues what the recognizer returns for the next image: a single block reading EXIT with
        // confidence 0.9.
        FirebaseVisionTextRecognizer.setNextResult(new FirebaseVisionText(Collections.singletonList(
                new FirebaseVisionText.TextBlock("EXIT", new Rect(100, 100, 400, 200), new Point[0], 0.9f,
                        Collections.<RecognizedLanguage>emptyList()))));
        // The result is delivered between onPause and onResume, as it would be when a real chooser
        // returns.
        android.app.Instrumentation lifecycle = new android.app.Instrumentation();
        lifecycle.callActivityOnPause(activity);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo(activity)));
        lifecycle.callActivityOnResume(activity);
        AppHarness.idle(Duration.ofSeconds(2));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageview_nestedscroller).getVisibility());
        // The recognized block is sent with two <br> breaks appended, so q is "EXIT<br><br>".
        assertEquals("EXIT<br><br>", new JSONObject(client.body).getString("q"));
        assertEquals("Sortie ", text(activity, R.id.t_edittext));
        assertEquals(medals - 2 - 1, MainActivity.mFBUserCurrPoint);
    }

    @Test
    public void sceneTextIsSuspendedAtACostOf1000() {
        MainActivity activity = signedInMainScreen();
        // A cost of exactly 1000 is treated as suspended: no chooser starts and a toast shows
        // instead.
        ImageButtonClickListener.clickCount_medalConsumeCountForTextScene = 1000;
        openTranslator(activity);

        AppHarness.click(activity, R.id.scene_text_icon_block);

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.translation_temporarily_suspend), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSceneTextTranslationRefusedWithAJsonErrorTellsTheUserAndStopsTheSpinner() throws Exception {
        MainActivity activity = signedInMainScreen();
        ImageButtonClickListener.clickCount_medalConsumeCountForTextScene = 2;
        RecordingClient client = recordTranslations("Sortie");
        // A 403 status with an error JSON body makes the client take the sendResponseMessage path,
        // so the app's failure handler parses it.
        client.status = 403;
        client.response = new JSONObject("{\"error\":{\"code\":403,\"message\":\"The request is missing a valid API key.\","
                + "\"status\":\"PERMISSION_DENIED\"}}");

        pickASceneTextPhoto(activity, "EXIT");
        View spinner = activity.findViewById(R.id.translation_source_progress_bar);
        // The spinner turning GONE marks that the failure was handled, and await polls until that
        // happens.
        AppHarness.await(() -> spinner.getVisibility() == View.GONE);

        assertEquals("EXIT<br><br>", new JSONObject(client.body).getString("q"));
        assertEquals("Translation Failure.", ShadowToast.getTextOfLatestToast());
        // After the failure the target box stays empty and only the "Translation Failure." toast
        // is left.
        assertEquals("", text(activity, R.id.t_edittext));
    }

    @Test
    public void closingTheTranslatorWhileTheSceneTextIsStillRecognizedIgnoresTheLateResult() throws Exception {
        MainActivity activity = signedInMainScreen();
        ImageButtonClickListener.clickCount_medalConsumeCountForTextScene = 2;
        RecordingClient client = recordTranslations("Sortie");

        pickASceneTextPhoto(activity, "EXIT");
        // closed before the recognizer answers (what the exit button runs after its slide-out)
        AppHarness.controller(activity).mTranslateMan.finishTranslateService();
        // Idling lets the queued recognizer result arrive after the translator has closed. It must
        // neither recreate the manager nor send a request.
        AppHarness.idle(Duration.ofSeconds(2));

        assertNull(AppHarness.controller(activity).mTranslateMan);
        assertNull("nothing is sent for a closed translator", client.url);
    }

    /** From the home grid: the translator, its scene-text icon, and a photo picked in which the recognizer finds this text (not yet idled). */
    private static void pickASceneTextPhoto(MainActivity activity, String sceneText) throws Exception {
        // Reaches the icon by taps through the home grid and the translator tab. Idling is left to
        // the caller, so the caller can act before recognition finishes.
        AppHarness.tap(activity, R.id.navi_home_search_bar_grid_button);
        CommunityTest.tapTab(activity, R.id.quick_menu_translation);
        AppHarness.tap(activity, R.id.scene_text_icon_block);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.GET_IMAGE_SCENE_TEXT, chooser.requestCode);

        FirebaseVisionTextRecognizer.setNextResult(new FirebaseVisionText(Collections.singletonList(
                new FirebaseVisionText.TextBlock(sceneText, new Rect(100, 100, 400, 200), new Point[0], 0.9f,
                        Collections.<RecognizedLanguage>emptyList()))));
        android.app.Instrumentation lifecycle = new android.app.Instrumentation();
        lifecycle.callActivityOnPause(activity);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo(activity)));
        lifecycle.callActivityOnResume(activity);
    }

    private static Uri photo(Context context) throws Exception {
        // A blank 640×480 bitmap is enough, since the recognizer's answer is queued beforehand. It
        // is written to the cache directory as scene.png and returned as a file URI; PNG ignores
        // the quality value of 100.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        File file = new File(context.getCacheDir(), "scene.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    //==================================== Medals ====================================//

    @Test
    public void medalPurchaseFromTheTranslatorOpensTheStoreAndCreditsNothingUnpaid() {
        MainActivity activity = signedInMainScreen();
        int medals = MainActivity.mFBUserCurrPoint;
        openTranslator(activity);

        // The purchase icon lists the store items, and the first reads "Medal 100". The click goes
        // to that row's parent view, because the row itself holds the listener that starts the
        // purchase.
        AppHarness.click(activity, R.id.medal_purchase_icon_block);
        TextView firstItem = activity.findViewById(R.id.add_item_center_textview);
        assertEquals("Medal 100", firstItem.getText().toString());
        ((View) firstItem.getParent()).performClick();
        AppHarness.idle(Duration.ofSeconds(3));

        // The store answers "canceled": no notice, no medals.
        assertNull(dialogTitle(activity));
        assertEquals(medals, MainActivity.mFBUserCurrPoint);
    }

    @Test
    public void anOwnedMedalPackWithABadSignatureIsNotCredited() throws Exception {
        // Preloads an owned, acknowledged INAPP purchase of the 100-medal product whose signature
        // fails verification. It is therefore present both at start-up and when the product is
        // bought again.
        BillingClient.setTestPurchases(BillingClient.ProductType.INAPP, new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"gr_medal_reward_100\",\"purchaseToken\":\"tok-1\","
                        + "\"purchaseTime\":1,\"acknowledged\":true}", "bm90LWEtc2lnbmF0dXJl"));
        MainActivity activity = signedInMainScreen();
        // Three seconds of idling let the start-up purchase check run before the translator opens.
        AppHarness.idle(Duration.ofSeconds(3));
        openTranslator(activity);

        AppHarness.click(activity, R.id.medal_purchase_icon_block);
        ((View) activity.findViewById(R.id.add_item_center_textview).getParent()).performClick();
        // Buying a product already owned brings the already-owned notice instead of a purchase.
        AppHarness.idle(Duration.ofSeconds(3));

        assertEquals(activity.getString(R.string.item_already_owned_title), dialogTitle(activity));
        // Neither the start-up check nor the purchase flow credits the pack: only the 80 of the first sign-in.
        assertEquals(80, MainActivity.mFBUserCurrPoint);
    }

    @Test
    public void medalPurchaseAsksAGuestToSignIn() {
        MainActivity activity = AppHarness.mainScreen();
        // Clears the start-up activities, so the next started activity can only come from the
        // purchase icon.
        shadowOf(activity).clearNextStartedActivities();
        openTranslator(activity);

        AppHarness.click(activity, R.id.medal_purchase_icon_block);

        // A guest gets no item list; the sign-in screen is started instead.
        assertNull(activity.findViewById(R.id.add_item_center_textview));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the sign-in screen", next);
    }

    //==================================== Video search ====================================//

    private static void firstFix(MainActivity activity) {
        // Builds a GPS location with 5 m accuracy and the current time and feeds it through the
        // shadow LocationManager. After three seconds of idling, DriveModeManager must have taken
        // it as its first location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5665);
        fix.setLongitude(126.978);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        AppHarness.idle(Duration.ofSeconds(3));
        assertTrue("first fix", DriveModeManager.first_fix_flag);
        // The weather of the first fix cannot be fetched here; its notice (from a worker thread) is closed as a user would.
        for (int i = 0; i < 100 && activity.findViewById(R.id.OK_button) == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            AppHarness.idle(Duration.ofMillis(50));
        }
        assertNotNull("the weather notice", activity.findViewById(R.id.OK_button));
        AppHarness.click(activity, R.id.OK_button);
    }

    @Test
    public void videoSearchOpensItsSheetAndSearchButton() {
        MainActivity activity = AppHarness.mainScreen();
        firstFix(activity);

        // Opening video search creates the manager and its page adapter. The floating button's tag
        // holds the drawable id it shows, here place_detail_search.
        AppHarness.click(activity, R.id.quick_menu_video_search);
        AppHarness.idle(Duration.ofSeconds(3));

        YoutubeSearchManager manager = AppHarness.controller(activity).mYoutubeSearchMan;
        assertNotNull(manager);
        assertNotNull(manager.mYoutubeSearchPageAdapter);
        assertEquals(R.drawable.place_detail_search, manager.mYoutubeSearchFAB.getTag());
    }

    @Test
    public void videoSearchWithoutMedalsOpensTheMedalPanelWithItsCost() {
        MainActivity activity = AppHarness.mainScreen();
        firstFix(activity);
        // Not signed in, so medals are 0; at a cost of 2 the toast names the cost.
        ImageButtonClickListener.clickCount_medalConsumeCountForYoutubeSearch = 2;

        AppHarness.click(activity, R.id.quick_menu_video_search);
        AppHarness.idle(Duration.ofSeconds(3));

        assertEquals("2 medals needed. Not enough medals.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoSearchIsSuspendedAtACostOf1000() {
        MainActivity activity = AppHarness.mainScreen();
        firstFix(activity);
        // The same 1000 cost as for scene text, but here it is shown as a notice dialog rather
        // than a toast.
        ImageButtonClickListener.clickCount_medalConsumeCountForYoutubeSearch = 1000;

        AppHarness.click(activity, R.id.quick_menu_video_search);
        AppHarness.idle(Duration.ofSeconds(3));

        assertEquals(activity.getString(R.string.notice_activity_title), dialogTitle(activity));
        assertEquals(activity.getString(R.string.translation_temporarily_suspend), text(activity, R.id.route_finish_text));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aPlayingVideoWithATrackBringsTheHalfMapButtonsThatZoomTheMap() {
        MainActivity activity = AppHarness.mainScreen();
        firstFix(activity);
        ImageButtonClickListener.clickCount_medalConsumeCountForYoutubeSearch = 0;   // a free search
        // Two served answers: a one-video search, and the video's details whose description lists
        // a location track between the [GRNaviLocList] and [LocListEnd] markers. The track has two
        // timed coordinates eight seconds apart.
        AppHarness.serve("https://www.googleapis.com/youtube/v3/search?", "{\"items\":[{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"V1\"},"
                + "\"snippet\":{\"publishedAt\":\"2021-05-06T00:00:00Z\",\"channelId\":\"C\",\"title\":\"Drive\",\"thumbnails\":{\"high\":{\"url\":\"u\"}}}}]}");
        AppHarness.serve("https://www.googleapis.com/youtube/v3/videos?", "{\"items\":[{\"snippet\":{\"description\":"
                + "\"[GRNaviLocList]\\n00:00:01 (37.5665, 126.978)\\n00:00:09 (37.567, 126.979)\\n[LocListEnd]\"}}]}");
        AppHarness.tap(activity, R.id.navi_home_search_bar_grid_button);
        CommunityTest.tapTab(activity, R.id.quick_menu_video_search);
        AppHarness.await(() -> activity.findViewById(R.id.youtube_post_play_button) != null);
        // The half-map buttons stay hidden until a video that has a track is playing.
        assertFalse(activity.findViewById(R.id.half_map_zoom_in_button).isShown());
        CommunityTest.show(activity.getWindow().getDecorView(), R.id.youtube_post_show_more, R.id.youtube_translation_button,
                R.id.youtube_post_text_proxy_button, R.id.youtube_post_play_button);

        PlacesTest.drag(activity.findViewById(R.id.shout_service_recyclerview), -150);   // the row's player up into the sheet
        AppHarness.tap(activity, R.id.youtube_post_play_button);
        AppHarness.await(() -> activity.findViewById(R.id.half_map_zoom_in_button).isShown());
        AppHarness.idle(Duration.ofSeconds(12));   // the map has followed the track to its last place
        GoogleMap map = AppHarness.controller(activity).mGoogleMap;
        // Zoom out must lower the camera zoom by exactly one level; for example, 15 becomes 14,
        // within 0.01.
        float zoom = map.getCameraPosition().zoom;
        AppHarness.tap(activity, R.id.half_map_zoom_out_button);
        assertEquals(zoom - 1f, map.getCameraPosition().zoom, 0.01f);
    }

    @Test
    public void videoSearchForATermWithASpaceAndAnAmpersandShowsItsResults() {
        MainActivity activity = AppHarness.mainScreen();
        firstFix(activity);
        ImageButtonClickListener.clickCount_medalConsumeCountForYoutubeSearch = 0;   // a free search
        AppHarness.serve("https://www.googleapis.com/youtube/v3/search?", videoSearchAnswer("V1", "Drive"));
        AppHarness.tap(activity, R.id.navi_home_search_bar_grid_button);
        CommunityTest.tapTab(activity, R.id.quick_menu_video_search);
        AppHarness.await(() -> activity.findViewById(R.id.shout_word_fab).isShown());
        // The start-up answer is withdrawn, so only the answer served for the encoded query can
        // supply the results.
        AppHarness.stopServing();
        // The query must be URL-encoded, with %20 for the space and %26 for the ampersand. An
        // unencoded & would end the q parameter early.
        AppHarness.serve("https://www.googleapis.com/youtube/v3/search?part=snippet&q=Fish%20%26%20Chips&",
                videoSearchAnswer("V2", "Fish and chips by the sea"));

        AppHarness.tap(activity, R.id.shout_word_fab);
        ((EditText) activity.findViewById(R.id.yt_edit_dialog_edittext)).setText("Fish & Chips");
        AppHarness.tap(activity, R.id.yt_saveButton_in_editCard);

        // Waits until the result card shows the title from the second answer, which proves that
        // the encoded search was the one sent.
        AppHarness.await(() -> activity.findViewById(R.id.youtube_post_title_text) != null
                && text(activity, R.id.youtube_post_title_text).equals("Fish and chips by the sea"));
    }

    /**
     * Builds a one-video search answer. videoId and title are pasted in unescaped, so they must
     * hold no quotes or backslashes.
     */
    private static String videoSearchAnswer(String videoId, String title) {
        return "{\"items\":[{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"" + videoId + "\"},\"snippet\":{"
                + "\"publishedAt\":\"2021-05-06T00:00:00Z\",\"channelId\":\"C\",\"title\":\"" + title + "\","
                + "\"thumbnails\":{\"high\":{\"url\":\"u\"}}}}]}";
    }

    @Test
    public void youtubeParserReadsAVideoIdAndReportsNoTokenForAnErrorAnswer() throws Exception {
        // One-element array through which parse hands back the next page token.
        String[] token = new String[1];
        List<HashMap<String, String>> items = new YoutubeSearchJSONParser().parse(new JSONObject(
                "{\"items\":[{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"V1\",\"playlistId\":\"P\"},"
                        + "\"snippet\":{\"publishedAt\":\"2021-05-06T00:00:00Z\",\"channelId\":\"C\",\"title\":\"a<b\","
                        + "\"thumbnails\":{\"high\":{\"url\":\"u\"}}}}]}"), token);
        // The answer has no nextPageToken, so the token is "no-data". The missing channelTitle
        // also becomes "no-data", and the title is HTML-escaped, turning "<" into "&lt;".
        assertEquals("no-data", token[0]);
        assertEquals("V1", items.get(0).get("videoId"));
        assertEquals("a&lt;b", items.get(0).get("title"));
        assertEquals("no-data", items.get(0).get("channelTitle"));

        // An error answer without items may throw a RuntimeException. Either way the token must
        // stay "no-data".
        try {
            new YoutubeSearchJSONParser().parse(new JSONObject("{\"error\":{\"code\":403}}"), token);
        } catch (RuntimeException expected) {
            // the search task catches it and shows its failure notice
        }
        assertEquals("no-data", token[0]);
    }

    //==================================== Music, Bluetooth ====================================//

    @Test
    public void musicPlayerPostShowsTrackAndArtistInTheNowPlayingBox() {
        MainActivity activity = AppHarness.mainScreen();
        AppHarness.click(activity, R.id.quick_menu_music);

        // Builds the notification listener service and posts to it directly. Only the music app's
        // post fills the now-playing box; the second package's post leaves the box unchanged.
        SymsNLS listener = Robolectric.buildService(SymsNLS.class).create().get();
        listener.onNotificationPosted(musicPost("com.spotify.music", "Song A", "Band B"));
        listener.onNotificationPosted(musicPost("com.example.chat", "Hi", "there"));
        AppHarness.idle(Duration.ofSeconds(2));

        assertEquals("Song A", text(activity, R.id.song_tile));
        assertEquals("Band B", text(activity, R.id.musician_name));
    }

    @Test
    public void theNowPlayingBoxOpensItsAppListAndClosesByItsOwnButtons() {
        MainActivity activity = AppHarness.mainScreen();
        AppHarness.tap(activity, R.id.navi_home_search_bar_grid_button);
        CommunityTest.tapTab(activity, R.id.quick_menu_music);
        // The list button opens the container of music apps inside the now-playing box.
        AppHarness.tap(activity, R.id.music_app_list_open_button);
        assertTrue(activity.findViewById(R.id.music_app_container).isShown());

        // The box's exit button removes it, so song_tile is gone, and it clears
        // cwoodGlobalMethod.isShownFlag.
        AppHarness.tap(activity, R.id.music_info_box_exit_button);
        assertNull(activity.findViewById(R.id.song_tile));
        assertFalse(cwoodGlobalMethod.isShownFlag);
    }

    /**
     * Builds a posted notification for the given package with this title and text, id 1, on
     * channel "c", for the current user, with post time 0.
     */
    private static StatusBarNotification musicPost(String pkg, String title, String text) {
        Notification n = new Notification.Builder(org.robolectric.RuntimeEnvironment.getApplication(), "c")
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, n, Process.myUserHandle(), 0L);
    }

    @Test
    public void bluetoothBoardOpensAndAsksToTurnBluetoothOn() {
        MainActivity activity = AppHarness.mainScreen();
        shadowOf(activity).clearNextStartedActivities();

        AppHarness.click(activity, R.id.quick_menu_bluetooth_board);

        // Opening the board creates mBluetoothServerMan and its text box, and it asks for
        // Bluetooth through ACTION_REQUEST_ENABLE.
        assertNotNull(AppHarness.controller(activity).mBluetoothServerMan);
        assertNotNull(activity.findViewById(R.id.server_edittext));
        CommunityTest.show(activity.getWindow().getDecorView(), R.id.server_message_send_icon_block, R.id.start_server_icon_block,
                R.id.pair_connection_icon_block, R.id.message_save_icon_block, R.id.saved_message_list_icon_block,
                R.id.config_service_exit_button, R.id.server_message_clear_button, R.id.client_message_clear_button);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    //==================================== Drawer: help, share ====================================//

    static void drawerRow(MainActivity activity, int position) {
        // Gets the row's view from the adapter and calls the list's click listener as a tap on
        // that row would, passing the position as the id too. One second of idling lets the row's
        // work run.
        ListView list = activity.findViewById(R.id.drawer_list_view);
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemClickListener().onItemClick(list, row, position, position);
        AppHarness.idle(Duration.ofSeconds(1));
    }

    @Test
    public void drawerHelpRowOpensHelp() {
        MainActivity activity = AppHarness.mainScreen();
        shadowOf(activity).clearNextStartedActivities();

        // Row 1 is help, started for a result under HELP_INTENT_REQUEST.
        drawerRow(activity, 1);

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HelpActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(MainActivity.HELP_INTENT_REQUEST, next.requestCode);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next.intent).setup().get();
        // The help pager must have more than one page, so that the page buttons have somewhere to
        // go.
        assertTrue(((androidx.viewpager.widget.ViewPager) help.findViewById(R.id.viewPages_help)).getAdapter().getCount() > 1);
        AppHarness.idle(Duration.ofSeconds(1));
        CommunityTest.show(help.getWindow().getDecorView(), R.id.helpFirstPage, R.id.helpPrevPage, R.id.helpNextPage, R.id.helpLastPage, R.id.helpExit);
    }

    @Test
    public void drawerShareRowSendsTheStoreLinkThroughAChooser() {
        MainActivity activity = AppHarness.mainScreen();
        shadowOf(activity).clearNextStartedActivities();

        // Row 4 is share: a chooser wrapping ACTION_SEND whose text holds the store link built
        // from the app's package name.
        drawerRow(activity, 4);

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, next.intent.getAction());
        Intent send = next.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + activity.getPackageName()));
    }

    /** The drawer's version check against a store page with this body; the screen once its answer shows. */
    private static MainActivity versionCheckAgainst(String storePage) {
        // Serves the store page for any details URL. stopServing runs in finally, even when await
        // fails, so later tests are not answered by this page.
        AppHarness.serve("https://play.google.com/store/apps/details?id=", storePage);
        try {
            MainActivity activity = AppHarness.mainScreen();
            // Set to false once the screen is up and before row 3, the version check, is opened.
            cwoodGlobalMethod.isShownFlag = false;
            drawerRow(activity, 3);
            AppHarness.await(() -> dialogTitle(activity) != null);
            return activity;
        } finally {
            AppHarness.stopServing();
        }
    }

    @Test
    public void drawerVersionCheckReadsTheStorePageAndTellsOfANewVersion() {
        // The version is read from the span after the "Current Version" div. 99.0.1 is higher than
        // the installed version, so the new-version message shows.
        MainActivity activity = versionCheckAgainst("<html><body><div>"
                + "<div>Updated</div><span>May 1</span></div><div><div>Current Version</div><span>99.0.1</span></div></body></html>");

        assertEquals(activity.getString(R.string.version_check_title), dialogTitle(activity));
        assertEquals(activity.getString(R.string.new_version_content), text(activity, R.id.route_finish_text));
    }

    @Test
    public void versionCheckSaysLatestForTheInstalledVersionAndTheAreaScreensCardShowsIt() {
        // "1.0" is the installed version, as the area card below confirms, so the same-version
        // message shows.
        MainActivity activity = versionCheckAgainst("<html><body>"
                + "<div><div>Current Version</div><span>1.0</span></div></body></html>");
        assertEquals(activity.getString(R.string.same_version_content), text(activity, R.id.route_finish_text));

        // a higher version on sale: the area screen brings the version card, with the installed version
        java.util.Map<String, String> onSale = new HashMap<>();
        // Remote config reports 1.1 on sale, higher than the installed 1.0, together with a notice
        // count of 2. The area screen then shows a version card with the installed version.
        onSale.put("GR_app_version_name", "1.1");
        onSale.put("GR_number_of_notice", "2");
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().publishServerValues(onSale);
        try {
            cwoodGlobalMethod.isShownFlag = false;
            MainActivity area = ReviewFitnessAreaTest.openAreaCalc();
            AppHarness.await(() -> area.findViewById(R.id.textview_under_icon_1st) != null);
            assertEquals(area.getString(R.string.installed_version) + " 1.0", text(area, R.id.textview_under_icon_1st));
        } finally {
            // Publishing an empty map in finally undoes these server values for later tests.
            com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().publishServerValues(Collections.emptyMap());
        }
    }

    @Test
    public void drawerVersionCheckOfflineTellsTheUserAndAFailedRequestStopsTheSpinner() {
        MainActivity activity = AppHarness.mainScreen();
        cwoodGlobalMethod.isShownFlag = false;
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the check ends at once in the network-fail dialog; the original
        // network info is kept so it can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);

        drawerRow(activity, 3);
        assertEquals(activity.getString(R.string.network_fail_title), dialogTitle(activity));
        assertEquals(activity.getString(R.string.network_fail_content), text(activity, R.id.route_finish_text));
        AppHarness.click(activity, R.id.OK_button);

        // with a network the page request fails (no server answers): the progress ends
        shadowOf(cm).setActiveNetworkInfo(network);
        // The spinner is looked up inside the drawer layout, where the nearby_progress_bar in
        // question lives.
        View progress = activity.findViewById(R.id.drawer_layout).findViewById(R.id.nearby_progress_bar);
        drawerRow(activity, 3);
        // With a network but no server answering, the page request fails, and the progress bar
        // must still be set GONE.
        AppHarness.await(() -> progress.getVisibility() == View.GONE);
    }

    //==================================== Full-screen photos ====================================//

    @Test
    public void fullScreenViewerShowsThePhotoAtTheGivenPosition() {
        AppHarness.device();
        // The viewer reads the static photo list. It is swapped for two 40×30 bitmaps and restored
        // in finally, even if an assertion fails.
        java.util.ArrayList<Bitmap> saved = MainActivity.mStaticGlobalPhotoList;
        java.util.ArrayList<Bitmap> photos = new java.util.ArrayList<>();
        MainActivity.mStaticGlobalPhotoList = photos;
        photos.add(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        photos.add(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        try {
            FullScreenActivity viewer = Robolectric.buildActivity(FullScreenActivity.class,
                    new Intent().putExtra("position", 1)).setup().get();
            androidx.viewpager.widget.ViewPager pager = viewer.findViewById(R.id.viewPages_fullscreen_view);
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());

            // The exit button finishes the viewer.
            AppHarness.click(viewer, R.id.fullscreen_exit_button);
            assertTrue(viewer.isFinishing());
        } finally {
            MainActivity.mStaticGlobalPhotoList = saved;
        }
    }
}
