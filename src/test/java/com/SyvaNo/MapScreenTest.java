package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.GoogleMap;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The map screen's own controls (jobs 16) and location tracking (job 17). */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    @Before
    public void resetStatics() {
        cwoodGlobalMethod.isShownFlag = false;
    }

    private static GoogleMap map(MainActivity activity) {
        return AppHarness.controller(activity).mGoogleMap;
    }

    @Test
    public void mapTypeButtonShowsSatelliteAndStoresTheChoice() {
        MainActivity main = AppHarness.mainScreen();
        AppHarness.click(main, R.id.map_type_button);

        assertEquals(GoogleMap.MAP_TYPE_HYBRID, ((Integer) AppHarness.field(map(main), "mapType")).intValue());
        assertEquals(1, (int) SharedPreference.read(SharedPreference.MAP_TYPE_CONF, 0));
    }

    @Test
    public void trafficAndTiltButtonsChangeTheMapAndAreStoredWhenItCloses() {
        ActivityController<MainActivity> screen = AppHarness.mainScreenController();
        MainActivity main = screen.get();
        AppHarness.click(main, R.id.map_traffic_button);
        AppHarness.click(main, R.id.map_tilt_button);

        assertTrue(map(main).isTrafficEnabled());
        assertEquals(GoogleMapClient.CAM_TILT_ANGLE, map(main).getCameraPosition().tilt, 0.01f);
        assertEquals(17.1f, map(main).getCameraPosition().zoom, 0.01f);

        screen.pause().stop().destroy();
        assertTrue(SharedPreference.read(SharedPreference.MAP_TRAFFIC_CONF, false));
        assertEquals(GoogleMapClient.CAM_TILT_ANGLE, SharedPreference.readFloat(SharedPreference.MAP_TILT_CONF, 0f), 0.01f);
    }

    @Test
    public void zoomButtonsZoomTheMapByOneLevel() {
        MainActivity main = AppHarness.mainScreen();
        float before = map(main).getCameraPosition().zoom;
        AppHarness.click(main, R.id.zoom_in_button);
        AppHarness.click(main, R.id.zoom_in_button);
        AppHarness.click(main, R.id.zoom_out_button);

        assertEquals(before + 1f, map(main).getCameraPosition().zoom, 0.01f);
    }

    @Test
    public void aSystemFixReachesTheAppAsNewLocationAndPlacesTheCar() {
        MainActivity main = AppHarness.mainScreen();
        final List<String> messages = new ArrayList<>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("com.SyvaNo.NEW_LOCATION"));

        AppHarness.fix(main, 37.5665, 126.978);
        AppHarness.fix(main, 37.5666, 126.978);

        assertEquals("first_fix", messages.get(0));
        assertEquals("new_location", messages.get(1));
        assertTrue(DriveModeManager.first_fix_flag);
        assertNotNull(DriveModeManager.mCurrDriveMarker);
        assertEquals(37.5665, DriveModeManager.mCurrDriveMarker.getPosition().latitude, 1e-6);
        // no NMEA fix quality reported: the GPS icon is red
        View icon = main.findViewById(R.id.gps_satellite_icon);
        assertEquals(R.drawable.satellite_red, ((Integer) icon.getTag()).intValue());
    }

    @Test
    public void myLocationButtonBeforeTheFirstFixExplainsTheWait() {
        MainActivity main = AppHarness.mainScreen();
        DriveModeManager.mCurrDriveMarker = null;
        AppHarness.click(main, R.id.my_location_button);

        assertTrue(cwoodGlobalMethod.isShowDialog());
        assertFalse(DriveModeManager.first_fix_flag);
    }
}
