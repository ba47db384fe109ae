/*
 * Exercises place search, the place detail sheet, bookmarks, sharing, the my-place sheet, nearby
 * search and the nearby and weather parsers, all against MainActivity under Robolectric. Before
 * each test, static flags are reset, a map screen is built, a location fix is set at
 * 37.5665,126.978, and Blue Cafe is registered with Places.addPlace. Tests then stub HTTP answers
 * with AppHarness.serve, and the @After step ends that serving. The helpers chain into one flow: a
 * magnifier or grid tap starts PlaceSearchActivity; pick types into it and taps the first row;
 * returnToMap hands the result back through pause, receiveResult and resume; sheetOfThePick waits
 * until the sheet's peek title shows the chosen name. drag sends a finger's gesture through the
 * window so the bottom-sheet behaviors react as on a device.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.Places;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

/** Places: search (19), detail sheet (20), bookmark (21), share (22), my place (23), weather (24), nearby (25). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesTest.WorkerThreadFilter.class)
public class PlacesTest {

    /** A device filters on a worker thread (the autocomplete waits for its task there); the host's shadow filters on the main one. */
    @Implements(Filter.class)
    public static class WorkerThreadFilter {
    }

    /**
     * Place Details answer for pl-cafe. Its coordinates 37.51,127.01 match the Places.addPlace
     * entry, and the route and share tests expect these numbers in their URLs and links.
     */
    private static final String DETAILS = "{\"status\":\"OK\",\"result\":{\"place_id\":\"pl-cafe\",\"name\":\"Blue Cafe\","
            + "\"formatted_address\":\"1 River Road\",\"geometry\":{\"location\":{\"lat\":37.51,\"lng\":127.01}},"
            + "\"types\":[\"cafe\"],\"rating\":4.5,\"user_ratings_total\":12}}";
    /**
     * Inserts a photos array just before the types key, giving the same JSON with one photo
     * reference added.
     */
    private static final String DETAILS_WITH_PHOTO = DETAILS.replace("\"types\"",
            "\"photos\":[{\"photo_reference\":\"ph1\",\"width\":400,\"height\":300,\"html_attributions\":[\"Blue\"]}],\"types\"");
    /**
     * Three results: one complete, one with no geometry, and one with geometry but no rating,
     * hours or types. The parser test expects two of them to survive and the next_page_token to
     * come back as NEXT.
     */
    private static final String NEARBY = "{\"status\":\"OK\",\"next_page_token\":\"NEXT\",\"results\":["
            + "{\"name\":\"Gas One\",\"vicinity\":\"2 Hill St\",\"place_id\":\"n1\",\"rating\":4.1,"
            + "\"geometry\":{\"location\":{\"lat\":37.567,\"lng\":126.979}},\"opening_hours\":{\"open_now\":true},\"types\":[\"gas_station\",\"store\"]},"
            + "{\"name\":\"No Where\",\"place_id\":\"n2\"},"
            + "{\"name\":\"Park Two\",\"place_id\":\"n3\",\"geometry\":{\"location\":{\"lat\":37.568,\"lng\":126.980}}}]}";

    /**
     * Kept so a test can pause, resume or destroy the map screen and build a new one; each time it
     * is replaced, main is set to screen.get() of the new controller.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void mapScreenWithAFix() {
        // Static state survives from one test to the next in the same process, so it is cleared
        // before the screen is built.
        cwoodGlobalMethod.isShownFlag = false;
        MainActivity.nowSlideInFlag = false;
        ImageButtonClickListener.clickCount_medalConsumeCountForNearbySearch = 0;
        screen = AppHarness.mainScreenController();
        main = screen.get();
        // The starting fix; the route tests compare the route origin against these numbers.
        AppHarness.fix(main, 37.5665, 126.978);
        // The place that typing "blue" must list, with the same coordinates DETAILS reports.
        Places.addPlace("pl-cafe", "Blue Cafe", "1 River Road", new LatLng(37.51, 127.01));
    }

    @After
    public void stopServing() {
        AppHarness.stopServing();
    }

    /**
     * Looked up on each call, so it follows main when a test replaces the map screen.
     */
    private PlaceRouteDriveManager prd() {
        return AppHarness.controller(main);
    }

    /** The magnifier opens the search; typing lists the matching place; a tap returns it. */
    private Intent searchAndPick(Intent[] request) {
        AppHarness.click(main, R.id.navi_home_search_bar_mag_button);
        return pick(request, "blue", "Blue Cafe");
    }

    /** In the search the map screen just started, typing lists the matching place; a tap returns it. */
    private Intent pick(Intent[] request, String typed, String name) {
        // request is a one-slot array, so the caller also gets the intent that started the search,
        // which returnToMap must hand back to receiveResult.
        request[0] = shadowOf(main).getNextStartedActivity();
        PlaceSearchActivity search = Robolectric.buildActivity(PlaceSearchActivity.class, request[0]).setup().get();
        ((EditText) search.findViewById(R.id.navi_configuration_title)).setText(typed);
        RecyclerView list = search.findViewById(R.id.list_searched_place);
        // With no text the list shows saved places through another adapter. Waiting for
        // PlaceAutocompleteAdapter and at least one row means typed results have arrived.
        AppHarness.await(() -> list.getAdapter() instanceof PlaceAutocompleteAdapter && list.getChildCount() > 0);
        assertEquals(name, ((TextView) list.getChildAt(0).findViewById(R.id.searched_place_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.searched_place_view).performClick();
        // Selecting a row finishes the search asynchronously, so the result is read only after
        // isFinishing turns true.
        AppHarness.await(search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        return shadowOf(search).getResultIntent();
    }

    /** The pick comes back to the map screen as the system returns it. */
    private void returnToMap(Intent request, Intent result) {
        // Pausing before the result and resuming after it puts the screen in the lifecycle state
        // it has around a result on a device.
        screen.pause();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        screen.resume();
    }

    /** The searched place picked and back on the map, its detail sheet showing. */
    private void sheetOfTheSearchedPlace() {
        AppHarness.click(main, R.id.navi_home_search_bar_mag_button);
        sheetOfThePick("blue", "Blue Cafe");
    }

    /** In the search the map screen just started, the typed place picked and back on the map, its detail sheet showing. */
    private void sheetOfThePick(String typed, String name) {
        Intent[] request = new Intent[1];
        Intent result = pick(request, typed, name);
        returnToMap(request[0], result);
        // The peek title is filled once the details answer is handled, so seeing the name means
        // the sheet is ready for the caller.
        AppHarness.await(() -> sheetTitle().equals(name));
    }

    private String sheetTitle() {
        // Read through reflection from the sheet manager's private peek TextView.
        return ((TextView) AppHarness.field(prd().mPlaceBottomSheetManager, "mPlaceBottomSheetPeekTV")).getText().toString();
    }

    @Test
    public void searchListsThePlaceAndReturnsThePickToTheMapScreen() {
        Intent[] request = new Intent[1];
        Intent result = searchAndPick(request);

        assertEquals(PlaceSearchActivity.class.getName(), request[0].getComponent().getClassName());
        // invokeID records which entry point opened the search and must come back unchanged in the
        // result.
        assertEquals("SearchMag", request[0].getStringExtra("invokeID"));
        assertEquals("pl-cafe", result.getStringExtra("placeID"));
        assertEquals("SearchMag", result.getStringExtra("invokeID"));
        assertEquals("Blue Cafe", result.getStringExtra("primaryTXT"));
        // The autocomplete token travels as a Parcelable inside the bundle extra, not as a
        // top-level extra.
        assertNotNull(result.getBundleExtra("bundle").getParcelable("autoCompleteToken"));
    }

    @Test
    public void pickedPlaceOpensItsDetailSheetAndCanBeBookmarked() {
        // Without this stub the details request fails; bookmarkBeforeTheDetailsArriveStoresNothing
        // depends on that failure.
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/details/", DETAILS);
        sheetOfTheSearchedPlace();

        assertTrue(prd().mPlaceBottomSheetManager.mContainerPlaceBottomSheet.isShown());
        AppHarness.click(main, R.id.place_search_detail_bookmark_button);
        // The id is matched with its quotes, so another id that merely contains pl-cafe would not
        // pass.
        assertTrue(SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_LIST, "empty", 6).contains("\"pl-cafe\""));

        // the back key closes the sheet
        main.onBackPressed();
        // Closing is awaited because the sheet hides through its behavior and not at once.
        AppHarness.await(() -> !prd().mPlaceBottomSheetManager.mContainerPlaceBottomSheet.isShown());
    }

    @Test
    public void placeSheetListsTheReviewsWhenAReviewersIconFailsAndAnotherHasNone() {
        // Ann has a profile photo URL the image load cannot fetch and Bob has none; both reviews
        // must still be listed.
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/details/", DETAILS.replace("\"types\"", "\"reviews\":["
                + "{\"author_name\":\"Ann\",\"profile_photo_url\":\"https://lh3.googleusercontent.com/a/ann.png\",\"rating\":5,\"text\":\"Good\",\"time\":1700000000},"
                + "{\"author_name\":\"Bob\",\"rating\":3,\"text\":\"Fine\",\"time\":1700000100}],\"types\""));
        sheetOfTheSearchedPlace();

        ListView reviews = main.findViewById(R.id.place_user_review_list);
        // The adapter is set only after the details arrive, so its existence is awaited before
        // counting.
        AppHarness.await(() -> reviews.getAdapter() != null);
        assertEquals(2, reviews.getAdapter().getCount());
    }

    /** A finger put on the sheet near its top edge, moved dy pixels in steps and lifted, as the window hands it on. */
    static void drag(View sheet, float dy) {
        // Events go to the root view, so the window's own dispatch decides which child and
        // behavior takes the gesture.
        View parent = sheet.getRootView();
        int[] at = new int[2];
        sheet.getLocationInWindow(at);
        // Horizontal centre, ten pixels below the top edge, so the touch lands on the sheet
        // itself.
        float x = at[0] + sheet.getWidth() / 2f, y = at[1] + 10;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of dy/10 each, 16 ms apart; with dy = -50 the finger passes y-5, y-10 and
            // so on up to y-50 at 160 ms.
            parent.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // The finger lifts at 200 ms, exactly dy from where it went down.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Two seconds let the settle animation finish before the caller reads the state or
        // translation.
        AppHarness.idle(java.time.Duration.ofSeconds(2));
    }

    @Test
    public void placeSheetDraggedToItsMiddleStopShowsThePhotosAndAtTheTopItsContentScrolls() {
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/details/", DETAILS_WITH_PHOTO);
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/photo?", "photo");
        sheetOfTheSearchedPlace();
        AppHarness.click(main, R.id.OK_button);   // the marker notice
        AnchorBottomSheetBehavior sheet = AppHarness.field(prd().mPlaceBottomSheetManager, "mPlaceBottomSheetBehavior");
        // The sheet opens collapsed, so the drags below start from a known state.
        assertEquals(AnchorBottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        View sheetView = main.findViewById(R.id.place_bottom_sheet);
        // A short 50-pixel upward drag from collapsed must settle at the anchored middle stop, not
        // at the top.
        drag(sheetView, -50);
        assertEquals(AnchorBottomSheetBehavior.STATE_ANCHORED, sheet.getState());
        // the middle stop of a portrait screen, as the sheet is made
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.PortraitPlaceSearchBottomSheetAnchorOffset), sheetView.getTranslationY(), 0f);
        RecyclerView photos = main.findViewById(R.id.place_bottom_sheet_photoRV);
        AppHarness.await(() -> photos.getChildCount() > 0 && photos.isShown());
        photos.getChildAt(0).findViewById(R.id.imageview_in_photoCard).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), viewer.getComponent().getClassName());
        FullScreenActivity fullScreen = Robolectric.buildActivity(FullScreenActivity.class, viewer).setup().get();
        // DETAILS_WITH_PHOTO holds one photo, so the viewer gets exactly one page.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) fullScreen.findViewById(R.id.viewPages_fullscreen_view)).getAdapter().getCount());

        // at the top stop the content under the finger scrolls
        drag(sheetView, -sheetView.getTranslationY());
        assertEquals(AnchorBottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        View content = main.findViewById(R.id.place_bottom_sheet_nestedscrollview);
        // Once the sheet is expanded, the same gesture on the nested scroll view must scroll its
        // content and leave the sheet's state alone.
        drag(content, -200);
        assertEquals(AnchorBottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertTrue(content.getScrollY() > 0);
    }

    /** A searched place's route FAB, tapped on the collapsed sheet: the route card with the place as destination. */
    private LatLng routeStartFromTheSheet() {
        sheetOfTheSearchedPlace();
        while (main.findViewById(R.id.OK_button) != null) AppHarness.click(main, R.id.OK_button);   // the notices on top
        AppHarness.tap(main, R.id.place_bottom_sheet_floatButton);
        // The route card's start point as mRouteLocationManager holds it, after the FAB opened the
        // card.
        return prd().mRouteLocationManager.mStart.mLatLng;
    }

    @Test
    public void eachRouteAskedFromThePlaceSheetStartsWhereTheCarIs() {
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/details/", DETAILS);
        // The first route starts at the fix set before the test.
        assertEquals(new LatLng(37.5665, 126.978), routeStartFromTheSheet());
        AppHarness.click(main, R.id.exit_start_dest_card);   // the card keeps where the car was then

        // A new fix; the second route must start here and not at the start the earlier card held.
        AppHarness.fix(main, 37.5702, 126.983);
        assertEquals(new LatLng(37.5702, 126.983), routeStartFromTheSheet());
    }

    /** The sheet's own route button, by finger at the sheet's middle stop, where the button row shows; downloads held. */
    private void routeButtonOfTheSearchedPlace() {
        sheetOfTheSearchedPlace();
        // Called once the sheet is open; the route request is later read back with
        // RouteTest.heldRequest.
        RouteTest.holdDownloads();
        while (main.findViewById(R.id.OK_button) != null) AppHarness.click(main, R.id.OK_button);   // the notices on top
        drag(main.findViewById(R.id.place_bottom_sheet), -50);
        AppHarness.tap(main, R.id.place_search_detail_route_button);
    }

    @Test
    public void theSheetsRouteButtonSendsNothingBeforeTheFirstFixAndAfterItStartsAtTheCar() throws Exception {
        // The screen from the @Before step is torn down and a new one built, so the sheet opens
        // before any fix exists.
        screen.pause().stop().destroy();
        screen = AppHarness.mainScreenController();   // started again: no fix yet
        main = screen.get();
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/details/", DETAILS);
        routeButtonOfTheSearchedPlace();
        // Without a fix no route request is made, and the screen shows the search_fail_content
        // text instead.
        assertNull(RouteTest.heldRequest("DownloadRouteTask"));
        assertEquals(main.getString(R.string.search_fail_content), ReviewFitnessAreaTest.text(main, R.id.route_finish_text));
        // The dialog and then the route card are closed, so the second attempt starts from the
        // plain map.
        AppHarness.click(main, R.id.OK_button);
        AppHarness.click(main, R.id.exit_start_dest_card);

        AppHarness.fix(main, 37.5702, 126.983);
        routeButtonOfTheSearchedPlace();
        String url = RouteTest.heldRequest("DownloadRouteTask");
        // Origin is the new fix and destination is the place's coordinates from DETAILS.
        assertTrue(url, url.contains("origin=37.5702,126.983&destination=37.51,127.01"));
    }

    @Test
    public void guidanceToASearchedPlaceOpensTheOnDriveMenuToAFinger() throws Exception {
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/details/", DETAILS);
        // The directions stub lets the route list fill, so a route card can be started.
        AppHarness.serve("https://maps.googleapis.com/maps/api/directions/", RouteTest.directionsResponse());
        RouteTest.fix(main, 37.5665, 126.978, 0f, 90f);   // with the receiver's fix sentence
        routeStartFromTheSheet();
        RecyclerView routes = RouteTest.routeList(main);
        AppHarness.await(() -> routes.getChildCount() > 0);
        routes.getChildAt(0).findViewById(R.id.go_routecard_button).performClick();
        // mCurrentDriveMode is read through the class, so the wait polls shared static state
        // rather than the screen.
        AppHarness.await(() -> DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE);
        AppHarness.idle(java.time.Duration.ofSeconds(2));
        AppHarness.click(main, R.id.OK_button);   // the drive-mode tip

        // In guidance mode the info menu button must bring up the on-drive menu container.
        AppHarness.tap(main, R.id.navi_info_menu_button);
        assertEquals(View.VISIBLE, main.findViewById(R.id.on_drive_menu_container).getVisibility());
    }

    @Test
    public void nearbyAndAreaSheetsOpenFurtherWhenDraggedUp() {
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/nearbysearch/", NEARBY);
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/details/", DETAILS_WITH_PHOTO);
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/photo?", "photo");
        AppHarness.click(main, R.id.navi_home_search_bar_grid_button);
        AppHarness.click(main, R.id.quick_menu_nearby);
        // The nearby adapter field is set only once the nearby answer is handled.
        AppHarness.await(() -> AppHarness.field(prd(), "mNearbyPlaceAdapter") != null);
        RecyclerView list = main.findViewById(R.id.nearby_place_RV);
        CommunityTest.show(list.getChildAt(0), R.id.nearby_detail_button, R.id.nearby_map_share_button, R.id.nearby_route_search_button);
        list.getChildAt(0).findViewById(R.id.nearby_detail_button).performClick();
        // The detail sheet may not be in the hierarchy until the button runs, so it is checked for
        // null before isShown.
        AppHarness.await(() -> main.findViewById(R.id.place_nearby_detail_sheet) != null && main.findViewById(R.id.place_nearby_detail_sheet).isShown());
        AppHarness.idle(java.time.Duration.ofSeconds(2));
        CommunityTest.show(main.findViewById(R.id.place_nearby_detail_sheet), R.id.place_nearby_detail_sheet_exit_button,
                R.id.nearby_detail_bookmark_button, R.id.nearby_detail_share_button, R.id.nearby_detail_route_button,
                R.id.opentime_dropdown_icon);
        AnchorBottomSheetBehavior nearby = AppHarness.field(AppHarness.field(prd(), "mNearbyPlaceDetailManager"), "mNearbyPlaceBottomSheetBehavior");
        assertEquals(AnchorBottomSheetBehavior.STATE_COLLAPSED, nearby.getState());
        // A 100-pixel drag on the nearby detail sheet must end expanded, while the place sheet's
        // 50-pixel drag stops at anchored.
        drag(main.findViewById(R.id.place_nearby_detail_sheet), -100);
        assertEquals(AnchorBottomSheetBehavior.STATE_EXPANDED, nearby.getState());

        // Reset again because the nearby steps above may have set these statics, and the area
        // screen is a second MainActivity.
        cwoodGlobalMethod.isShownFlag = false;
        MainActivity.nowSlideInFlag = false;
        MainActivity area = ReviewFitnessAreaTest.openAreaCalc();
        AnchorBottomSheetBehavior areaSheet = AppHarness.field(AppHarness.field(AppHarness.controller(area), "mPlaceAreaCalMan"), "mAreaCalBottomSheetBehavior");
        assertEquals(AnchorBottomSheetBehavior.STATE_COLLAPSED, areaSheet.getState());
        View areaSheetView = area.findViewById(R.id.place_area_calc_bottom_sheet);
        // Half the area sheet's height upward must settle at anchored, with its translation at 0
        // within half a pixel.
        drag(areaSheetView, -areaSheetView.getHeight() / 2f);
        assertEquals(AnchorBottomSheetBehavior.STATE_ANCHORED, areaSheet.getState());
        assertEquals(0f, areaSheetView.getTranslationY(), 0.5f);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void openingHoursOpenUnderTheirArrow() {
        // Seven weekday_text lines give the hours list its seven rows.
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/details/", DETAILS.replace("\"types\"",
                "\"opening_hours\":{\"open_now\":true,\"weekday_text\":[\"Monday: 9 AM\",\"Tuesday: 9 AM\",\"Wednesday: 9 AM\","
                        + "\"Thursday: 9 AM\",\"Friday: 9 AM\",\"Saturday: Closed\",\"Sunday: Closed\"]},\"types\""));
        sheetOfTheSearchedPlace();

        CommunityTest.show(main.findViewById(R.id.PA_openTime), R.id.opentime_dropdown_icon);
        AppHarness.click(main, R.id.OK_button);   // the marker notice
        View sheetView = main.findViewById(R.id.place_bottom_sheet);
        drag(sheetView, -50);
        drag(sheetView, -sheetView.getTranslationY());   // to the top stop, where a finger reaches the hours' arrow
        AppHarness.tap(main, R.id.opentime_dropdown_icon);
        ListView hours = main.findViewById(R.id.opentime_dropdown_listview);
        assertEquals(7, hours.getAdapter().getCount());
        // The list must get a positive layout height, not only a visible state.
        assertTrue(hours.getLayoutParams().height > 0);
        assertTrue(hours.isShown());
        AppHarness.tap(main, R.id.opentime_dropdown_icon);   // Less
        // After the second tap the list is either hidden or at zero height; either one counts as
        // closed.
        assertFalse(hours.isShown() && hours.getHeight() > 0);
    }

    @Test
    public void favouritesTabAfterTheRecentSearchesListsHomeWorkAndTheBookmarks() {
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/details/", DETAILS);
        sheetOfTheSearchedPlace();
        AppHarness.click(main, R.id.place_search_detail_bookmark_button);

        // Home, Work and Favorites come before the single bookmark just made.
        assertEquals(java.util.Arrays.asList("Home", "Work", "Favorites", "Blue Cafe"), favouritesTab());
    }

    /** The search screen's favourites tab, opened after the recent searches: the names it lists. */
    private List<String> favouritesTab() {
        AppHarness.click(main, R.id.navi_home_search_bar_mag_button);
        PlaceSearchActivity search = Robolectric.buildActivity(PlaceSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = search.findViewById(R.id.list_searched_place);
        // With no text the list starts on the recent searches; the pick made earlier in the test
        // supplies at least one row.
        assertTrue(list.getAdapter() instanceof PlaceSavedAdapter && list.getChildCount() > 0);   // the recent searches
        search.findViewById(R.id.tv_favorite).performClick();
        AppHarness.idle(java.time.Duration.ofSeconds(1));

        assertTrue(list.getAdapter() instanceof PlaceBookmarkedAdapter);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewByPosition gives null for rows not laid out, so every row must be on screen
            // for this loop to read it.
            names.add(((TextView) list.getLayoutManager().findViewByPosition(i).findViewById(R.id.bookmark_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void twoQuickTapsOnARecentSearchsDeleteRemoveOnlyThatSearch() {
        for (String name : new String[]{"Red Market", "Green Park", "Blue Cafe"})   // the newest first
            PlaceSavedAdapter.CheckAndSaveSearchedPlace(new PlaceSavedAdapter.PlaceSaved("pl-" + name, null, name, "Seoul", -100), -1, null);
        AppHarness.click(main, R.id.navi_home_search_bar_mag_button);
        PlaceSearchActivity search = Robolectric.buildActivity(PlaceSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = search.findViewById(R.id.list_searched_place);
        assertTrue(list.getAdapter() instanceof PlaceSavedAdapter && list.getChildCount() == 3);

        // the first row's delete, tapped twice by finger before its delayed removal runs
        AppHarness.tapTwice(search, list.getChildAt(0).findViewById(R.id.saved_place_back_icon), java.time.Duration.ZERO);

        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.saved_place_name)).getText().toString());
        // Only Blue Cafe is gone; the second quick tap must not remove the row that moved into its
        // place.
        assertEquals(java.util.Arrays.asList("Green Park", "Red Market"), names);
        String stored = SharedPreference.read(SharedPreference.RECENT_SEARCHED_LIST, "empty", 6);
        // The stored list must match the screen, so the RECENT_SEARCHED_LIST preference is checked
        // too.
        assertTrue(stored, stored.contains("Green Park") && stored.contains("Red Market") && !stored.contains("Blue Cafe"));
    }

    @Test
    public void backWhileTheVoiceCardIsOpenClosesTheCardAndStaysOnTheSearch() {
        android.content.pm.ResolveInfo voice = new android.content.pm.ResolveInfo();   // the device's speech recognizer
        voice.serviceInfo = new android.content.pm.ServiceInfo();
        voice.serviceInfo.packageName = "com.example.voice";
        voice.serviceInfo.name = "com.example.voice.Recognizer";
        // A service registered for RecognitionService's interface makes the package manager report
        // a recognizer, so the mic button can open the voice card.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(android.speech.RecognitionService.SERVICE_INTERFACE), voice);
        AppHarness.click(main, R.id.navi_home_search_bar_mag_button);
        PlaceSearchActivity search = Robolectric.buildActivity(PlaceSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppHarness.tap(search, R.id.place_search_clear_text_and_mic_button);   // the mic, as the field is empty
        View card = search.findViewById(R.id.speech_recognizer_card_include);
        assertTrue(card.isShown());

        // Back with the card open must close only the card; two seconds let the close finish
        // before the checks.
        search.onBackPressed();
        AppHarness.idle(java.time.Duration.ofSeconds(2));
        assertFalse(card.isShown());
        assertFalse(search.isFinishing());
    }

    /** The home grid's tile at this position, by finger: its search, the pick, and the sheet's OK saves it there. */
    private void setFromTheGridTile(int position, String typed, String name) {
        AppHarness.tap(main, R.id.navi_home_search_bar_grid_button);
        RecyclerView grid = main.findViewById(R.id.bookmark_grid_RV);
        // The tile at this position opens a search like the magnifier does, which sheetOfThePick
        // then takes over.
        AppHarness.tap(main, grid.getLayoutManager().findViewByPosition(position));
        sheetOfThePick(typed, name);
        while (main.findViewById(R.id.OK_button) != null) AppHarness.tap(main, R.id.OK_button);   // the notices on top
        AppHarness.tap(main, R.id.place_bottom_sheet_floatButton);
        AppHarness.tap(main, R.id.saveButton_in_editCard);
        AppHarness.tap(main, R.id.OK_button);   // "saved"
    }

    /** The home grid's tiles: each one's name and the image over it. */
    private List<String> gridTiles() {
        AppHarness.tap(main, R.id.navi_home_search_bar_grid_button);
        RecyclerView grid = main.findViewById(R.id.bookmark_grid_RV);
        List<String> tiles = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View tile = grid.getLayoutManager().findViewByPosition(i);
            // Each entry is the tile's name and the resource entry name of its top icon, read from
            // the id the drawable was created from.
            tiles.add(((TextView) tile.findViewById(R.id.bookmarked_grid_name)).getText() + " " + main.getResources().getResourceEntryName(
                    shadowOf(((android.widget.ImageView) tile.findViewById(R.id.bookmarked_grid_top_icon)).getDrawable()).getCreatedFromResId()));
        }
        // Tapped again to close the grid before returning.
        AppHarness.tap(main, R.id.navi_home_search_bar_grid_button);
        return tiles;
    }

    @Test
    public void aFavouriteAndThenWorkSetFromTheHomeGridEachKeepTheirOwnTile() {
        // The weather notice arrives late, so it is awaited and closed first to keep it from
        // covering later taps.
        AppHarness.await(() -> ReviewFitnessAreaTest.text(main, R.id.route_finish_title) != null);
        AppHarness.tap(main, R.id.OK_button);   // the weather notice
        // Defaults: three tiles, each named after its kind and showing the matching icon.
        assertEquals(java.util.Arrays.asList("Home home", "Work work", "Favorites favorites"), gridTiles());

        AppHarness.serve("https://maps.googleapis.com/maps/api/place/details/", DETAILS);
        // Position 2 is the Favorites tile.
        setFromTheGridTile(2, "blue", "Blue Cafe");
        Places.addPlace("pl-market", "Red Market", "2 Gate Road", new LatLng(37.56, 126.97));
        // The same details stub, rewritten for Red Market.
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/details/", DETAILS.replace("pl-cafe", "pl-market").replace("Blue Cafe", "Red Market"));
        // Position 1 is the Work tile.
        setFromTheGridTile(1, "red", "Red Market");

        // Work now shows Red Market with the work icon. Blue Cafe gets its own favorites tile
        // ahead of the Favorites entry, and Home is unchanged.
        assertEquals(java.util.Arrays.asList("Home home", "Red Market work", "Blue Cafe favorites", "Favorites favorites"), gridTiles());
        assertEquals(java.util.Arrays.asList("Home", "Red Market", "Blue Cafe", "Favorites"), favouritesTab());
    }

    @Test
    public void bookmarkBeforeTheDetailsArriveStoresNothing() {
        Intent[] request = new Intent[1];
        Intent result = searchAndPick(request);
        returnToMap(request[0], result);       // no details response: the request fails
        AppHarness.click(main, R.id.place_search_detail_bookmark_button);

        // Matched without quotes, so any trace of the id in the stored list fails the test.
        assertFalse(SharedPreference.read(SharedPreference.BOOKMARKED_PLACE_LIST, "empty", 6).contains("pl-cafe"));
    }

    @Test
    public void shareLinkSendsTheMapLinkOfThePlace() {
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/details/", DETAILS);
        sheetOfTheSearchedPlace();

        AppHarness.click(main, R.id.place_search_detail_share_button);
        // The share button opens a PopupWindow; its list is found by walking the window's content
        // view.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        items.performItemClick(null, 0, items.getItemIdAtPosition(0));   // share_link
        AppHarness.idle(java.time.Duration.ofSeconds(1));

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Blue Cafe"));
        // The link carries the place's coordinates from DETAILS.
        assertTrue(text, text.contains("https://maps.google.com/maps?q=37.51,127.01"));
    }

    @Test
    public void shareShotSavesTheMapSnapshotAndSendsItThroughTheFileProvider() {
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/details/", DETAILS);
        sheetOfTheSearchedPlace();

        AppHarness.click(main, R.id.place_search_detail_share_button);
        ListView items = findList(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView());
        items.performItemClick(null, 1, items.getItemIdAtPosition(1));   // share_shot
        AppHarness.idle(java.time.Duration.ofSeconds(2));

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://maps.google.com/maps?q=37.51,127.01"));
        java.util.ArrayList<android.net.Uri> images = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        android.net.Uri shot = images.get(0);
        assertEquals("content", shot.getScheme());
        // The authority must be the package name plus .provider, so the file comes from that
        // provider.
        assertEquals(main.getPackageName() + ".provider", shot.getAuthority());
        assertTrue(shot.toString(), shot.getLastPathSegment().equals("gr_merged_map_capture.png"));
        android.graphics.Bitmap saved;
        // Opening and decoding through the content resolver shows a real image stands behind the
        // URI, not just a well-formed link.
        try (java.io.InputStream in = main.getContentResolver().openInputStream(shot)) {
            saved = android.graphics.BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        assertNotNull("the snapshot was saved as an image", saved);
    }

    /**
     * Depth-first search that returns the first ListView under view, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void myPlaceSheetShowsTheCurrentPosition() {
        // Geocode stub so the my-place sheet has an address for the fix.
        AppHarness.serve("https://maps.googleapis.com/maps/api/geocode/json", "{\"status\":\"OK\",\"results\":[{\"address_components\":["
                + "{\"long_name\":\"Seoul\",\"types\":[\"locality\"]},{\"long_name\":\"South Korea\",\"short_name\":\"KR\",\"types\":[\"country\"]}],"
                + "\"formatted_address\":\"Sejong-daero, Seoul\",\"place_id\":\"P1\",\"types\":[\"street_address\"]}]}");
        AppHarness.click(main, R.id.navi_home_search_bar_grid_button);
        AppHarness.click(main, R.id.quick_menu_my_place);

        View sheet = main.findViewById(R.id.MPA_my_place_info_sheet);
        AppHarness.await(sheet::isShown);
        String latLng = ((TextView) sheet.findViewById(R.id.MPA_latlng).findViewById(R.id.attribution_text)).getText().toString();
        // The coordinate text must contain 37.56, the fix's latitude 37.5665 cut to at least two
        // decimals.
        assertTrue(latLng, latLng.contains("37.56"));
    }

    @Test
    public void myPlaceDescriptionComesFromTheNextNameWhenTheLocalityHasNoArticle() {
        // The first result's locality, Nowhere, has no article, so the description must come from
        // the second result's name, Seoul.
        AppHarness.serve("https://maps.googleapis.com/maps/api/geocode/json", "{\"status\":\"OK\",\"results\":["
                + "{\"address_components\":[{\"long_name\":\"Nowhere\",\"types\":[\"locality\"]}],\"place_id\":\"P1\",\"types\":[\"locality\"]},"
                + "{\"address_components\":[{\"long_name\":\"Seoul\",\"types\":[\"administrative_area_level_1\"]}],\"place_id\":\"P2\","
                + "\"types\":[\"administrative_area_level_1\"]}]}");
        String wiki = "https://en.wikipedia.org/w/api.php?format=json&action=query&prop=extracts&exintro&explaintext&redirects=1&titles=";
        // A page keyed -1 with a missing field is the Wikipedia API's answer for an absent
        // article.
        AppHarness.serve(wiki + "Nowhere", "{\"batchcomplete\":\"\",\"query\":{\"pages\":{\"-1\":{\"ns\":0,\"title\":\"Nowhere\",\"missing\":\"\"}}}}");
        AppHarness.serve(wiki + "Seoul", "{\"batchcomplete\":\"\",\"query\":{\"pages\":{\"7\":{\"pageid\":7,\"ns\":0,\"title\":\"Seoul\","
                + "\"extract\":\"Seoul is the capital.\"}}}}");
        AppHarness.click(main, R.id.navi_home_search_bar_grid_button);
        AppHarness.click(main, R.id.quick_menu_my_place);

        // the text the sheet's description shows
        Object myPlace = AppHarness.field(prd(), "mMyPlaceInfoManager");
        // The description starts as an empty string, so any other value means a lookup has
        // finished.
        AppHarness.await(() -> !"".equals(AppHarness.field(myPlace, "mPlaceDescriptionContent")));
        assertEquals("Seoul is the capital.", AppHarness.field(myPlace, "mPlaceDescriptionContent"));
    }

    @Test
    public void nearbySearchListsThePlacesAndMarksThemOnTheMap() {
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/nearbysearch/", NEARBY);
        AppHarness.click(main, R.id.navi_home_search_bar_grid_button);
        AppHarness.click(main, R.id.quick_menu_nearby);
        AppHarness.await(() -> AppHarness.field(prd(), "mNearbyPlaceAdapter") != null);

        RecyclerView list = main.findViewById(R.id.nearby_place_RV);
        // At least two rows; the exact count is left open.
        assertTrue(list.getAdapter().getItemCount() >= 2);
        List<Marker> markers = AppHarness.field(prd(), "mNearbyMarkers");
        // The response has three places but only two markers: the entry without geometry gets
        // none.
        assertEquals(2, markers.size());
        assertTrue(markers.get(0).getTitle().startsWith("Gas One"));
    }

    /** The nearby-search cost as the server publishes it, applied by the next start's fetch and activate. */
    private void startWithNearbyCost(String cost) {
        FirebaseRemoteConfig.getInstance().publishServerValues(
                Collections.singletonMap("GR_medal_consume_for_nearby_search", cost));
        // Reset before each new screen, since the screen before it may have set it.
        cwoodGlobalMethod.isShownFlag = false;
        screen = AppHarness.mainScreenController();
        main = screen.get();
        ReviewFitnessAreaTest.firstFix(main);
        AppHarness.click(main, R.id.navi_home_search_bar_grid_button);
        AppHarness.click(main, R.id.quick_menu_nearby);
        AppHarness.idle(java.time.Duration.ofSeconds(2));
    }

    @Test
    public void nearbySearchIsRefusedWithoutMedalsAndSuspendedAtTheCostsTheServerPublishes() {
        AppHarness.serve("https://maps.googleapis.com/maps/api/place/nearbysearch/", NEARBY);
        // the first screen's weather notice, which its worker thread brings, is closed before the next start
        AppHarness.await(() -> ReviewFitnessAreaTest.text(main, R.id.route_finish_title) != null);
        AppHarness.click(main, R.id.OK_button);
        // The finally clears the published values, which would otherwise reach every later test's
        // fetch.
        try {
            startWithNearbyCost("1");
            // At cost 1 with no medals, the click counter reaches one, points stay at zero, the
            // reward_point_title notice shows and no markers are made.
            assertEquals(1, ImageButtonClickListener.clickCount_medalConsumeCountForNearbySearch);
            assertEquals(0, MainActivity.mFBUserCurrPoint);
            assertEquals(main.getString(R.string.reward_point_title), ReviewFitnessAreaTest.text(main, R.id.route_finish_title));
            assertNull(AppHarness.field(prd(), "mNearbyMarkers"));

            // At cost 1000 the suspension text shows instead; no markers appear and the slide-in
            // flag stays false.
            startWithNearbyCost("1000");
            assertEquals(main.getString(R.string.translation_temporarily_suspend),
                    ReviewFitnessAreaTest.text(main, R.id.route_finish_text));
            assertNull(AppHarness.field(prd(), "mNearbyMarkers"));
            assertFalse(MainActivity.nowSlideInFlag);
        } finally {
            FirebaseRemoteConfig.getInstance().publishServerValues(Collections.emptyMap());
        }
    }

    @Test
    public void nearbyParserKeepsPlacesWithALocationAndReportsTheNextPage() throws Exception {
        String[] next = new String[1];
        // parse returns the kept places and writes the next-page token into next[0].
        List<HashMap<String, String>> places = new NearbyJSONParser().parse(new JSONObject(NEARBY), next);

        assertEquals("NEXT", next[0]);
        assertEquals(2, places.size());
        // The complete entry keeps its values, with its types joined by comma and space. The
        // second kept entry, Park Two, lacks hours and rating, so it gets "no-data" and "0.0".
        assertEquals("true", places.get(0).get("open_now"));
        assertEquals("gas_station, store", places.get(0).get("types"));
        assertEquals("no-data", places.get(1).get("open_now"));
        assertEquals("0.0", places.get(1).get("rating"));
        // ZERO_RESULTS makes parse return null while still setting next[0] to "no-data".
        assertNull(new NearbyJSONParser().parse(new JSONObject("{\"status\":\"ZERO_RESULTS\"}"), next));
        assertEquals("no-data", next[0]);
    }

    @Test
    public void weatherParsersReadCurrentAndForecastAndTolerateMissingParts() throws Exception {
        WeatherCurrentJSONParser.weatherOWM now = new WeatherCurrentJSONParser().parse(new JSONObject(
                "{\"coord\":{\"lon\":126.98,\"lat\":37.57},\"sys\":{\"country\":\"KR\",\"sunrise\":1,\"sunset\":2},\"id\":1835848,"
                        + "\"name\":\"Seoul\",\"dt\":100,\"main\":{\"temp\":21.5,\"humidity\":40},"
                        + "\"weather\":[{\"main\":\"Clear\",\"description\":\"clear sky\",\"icon\":\"01d\"}],\"wind\":{\"speed\":3.1}}"));
        assertEquals("Seoul", now.cityName);
        assertEquals(21.5, now.oneCommonOWM.temp, 1e-9);
        assertEquals("01d", now.oneCommonOWM.iconID);
        // The input has no clouds key, so clouds keeps -1.0.
        assertEquals(-1.0, now.oneCommonOWM.clouds, 1e-9);

        WeatherForecastJSONParser.forecastOWM forecast = new WeatherForecastJSONParser().parse(new JSONObject(
                "{\"city\":{\"id\":7,\"name\":\"Seoul\",\"country\":\"KR\",\"coord\":{\"lat\":37.5,\"lon\":127.0}},"
                        + "\"list\":[{\"dt\":1,\"main\":{\"temp\":20},\"weather\":[{\"main\":\"Rain\",\"icon\":\"10d\"}]},"
                        + "{\"dt\":2,\"main\":{\"temp\":18},\"weather\":[{\"main\":\"Clouds\",\"icon\":\"03d\"}]}]}"));
        assertEquals("Seoul", forecast.cityName);
        assertEquals(2, forecast.arrayListCommonOWM.size());
        // The list keeps the response's order: the second entry holds the temperature 18.
        assertEquals(18.0, forecast.arrayListCommonOWM.get(1).temp, 1e-9);

        // a forecast without its city block keeps the defaults and still reads the list
        WeatherForecastJSONParser.forecastOWM noCity = new WeatherForecastJSONParser().parse(new JSONObject(
                "{\"list\":[{\"dt\":1,\"main\":{\"temp\":20},\"weather\":[{\"main\":\"Rain\",\"icon\":\"10d\"}]}]}"));
        // Without the city block, cityID stays at -1.0, yet both parsed lists are still read.
        assertEquals(-1.0, noCity.cityID, 1e-9);
        assertEquals(1, noCity.arrayListCommonOWM.size());
    }
}
