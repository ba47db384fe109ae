/*
 * Drives the map screen's grid button and checks which tiles its bookmark and recent-destination
 * grids show. Each test builds the map screen through AppHarness, calls
 * ReviewFitnessAreaTest.firstFix where the grid needs it, then taps or clicks views by id and
 * searches the resulting view tree with shows. Two static flags are shared with the app, so they
 * are cleared before every test and again after steps that may leave one set.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map's home grid button: the quick menu with the bookmark and recent-destination grids. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

    /**
     * Static fields can outlive a single test in the same run. Resetting both here stops a flag
     * left true by an earlier test from changing what the grid button does.
     */
    @Before
    public void resetStatics() {
        cwoodGlobalMethod.isShownFlag = false;
        MainActivity.nowSlideInFlag = false;
    }

    /** Whether a text view under view shows this text. */
    static boolean shows(View view, String text) {
        // Depth-first search: a TextView matches only on exact, case-sensitive text. A group
        // returns at its first matching child, and an empty group or any other view gives false.
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void aHomeSavedAfterTheGridWasFirstShownIsOnItNextTime() {
        MainActivity main = AppHarness.mainScreen();
        ReviewFitnessAreaTest.firstFix(main);
        AppHarness.click(main, R.id.navi_home_search_bar_grid_button);
        View grid = main.findViewById(R.id.bookmark_grid_container);
        assertTrue(shows(grid, main.getString(R.string.home)));
        // The second click closes the grid, so the click at 55 opens it anew after the save and
        // shows whether the new home appears on a later opening.
        AppHarness.click(main, R.id.navi_home_search_bar_grid_button);

        // the place sheet's "save as home"
        PlaceBookmarkedAdapter.CheckAndSaveBookmarkedPlace(main, main, new PlaceBookmarkedAdapter.PlaceBookmarked(
                "pl-home", new LatLng(37.51, 127.01), "River House", "1 River Road", 0), 0);
        // Clears the flag the save may have left set, so the next grid click starts as the first
        // one did.
        cwoodGlobalMethod.isShownFlag = false;

        AppHarness.click(main, R.id.navi_home_search_bar_grid_button);
        assertTrue(shows(main.findViewById(R.id.bookmark_grid_container), "River House"));
    }

    @Test
    public void theEmptyRecentDestinationTileLeavesTheGridAndTheQuickMenuStillOpensAService() {
        MainActivity main = AppHarness.mainScreen();
        ReviewFitnessAreaTest.firstFix(main);
        AppHarness.tap(main, R.id.navi_home_search_bar_grid_button);
        assertTrue(shows(main.findViewById(R.id.recent_dest_grid_container), main.getString(R.string.recent_destination_hint_tile)));

        // Tapping the hint tile must not close the grid. The container stays shown, and the quick
        // menu beside it still switches the controller's current service.
        AppHarness.tap(main, R.id.recent_dest_grid_view);   // the hint tile
        assertTrue(main.findViewById(R.id.recent_dest_grid_container).isShown());
        AppHarness.tap(main, R.id.quick_menu_my_place);
        assertEquals("my_place", AppHarness.controller(main).mCurrentMainService);
    }

    @Test
    public void aStoredRecentDestinationListThatCannotBeReadShowsTheHintTile() {
        // These preferences are written before the map screen is built, so the grid reads them on
        // its first opening. The saved date "yesterday" cannot be read as a date, and although the
        // count of 1 claims an entry, the hint tile must appear instead.
        SharedPreference.init(org.robolectric.RuntimeEnvironment.getApplication());
        SharedPreference.write(SharedPreference.RECENT_DESTINATION_LIST,
                "[{\"placeID\":\"pl-cafe\",\"placePrimaryText\":\"Blue Cafe\",\"placeSavedDate\":\"yesterday\"}]", 6);
        SharedPreference.write(SharedPreference.RECENT_DESTINATION_NUMBER, 1, 6);
        MainActivity main = AppHarness.mainScreen();
        ReviewFitnessAreaTest.firstFix(main);
        AppHarness.tap(main, R.id.navi_home_search_bar_grid_button);
        assertTrue(shows(main.findViewById(R.id.recent_dest_grid_container), main.getString(R.string.recent_destination_hint_tile)));
    }

    @Test
    public void afterTheBluetoothBoardClosesOneTapOpensTheQuickMenu() {
        MainActivity main = AppHarness.mainScreen();
        PlaceRouteDriveManager prd = AppHarness.controller(main);
        AppHarness.click(main, R.id.navi_home_search_bar_grid_button);
        AppHarness.click(main, R.id.quick_menu_bluetooth_board);
        cwoodGlobalMethod.isShownFlag = false;
        AppHarness.click(main, R.id.config_service_exit_button);
        // Looper time lets delayed closing work finish before the Bluetooth server manager is
        // checked.
        AppHarness.idle(Duration.ofSeconds(1));
        assertNull(prd.mBluetoothServerMan);

        AppHarness.click(main, R.id.navi_home_search_bar_grid_button);
        AppHarness.idle(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.quick_menu_horizontal_scroller).getVisibility());
        assertEquals("", prd.mCurrentMainService);
    }
}
