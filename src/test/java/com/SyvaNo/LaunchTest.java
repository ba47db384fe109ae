package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launch: the splash screen, the permission gate and the map screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstRunGoesToThePermissionScreenWithoutStartAd() {
        Application app = AppHarness.device();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        AppHarness.idle(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionReqActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // unpaid and with default settings, no start ad is loaded
        assertNull(AppHarness.field(splash, "mAdInterstitial_start"));
    }

    @Test
    public void grantedPermissionsReachTheMapScreenAndItsController() {
        Application app = AppHarness.device();
        AppHarness.grantAll(app);
        PermissionReqActivity gate = Robolectric.buildActivity(PermissionReqActivity.class,
                new Intent(app, PermissionReqActivity.class)).setup().get();
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = AppHarness.mainScreen();
        assertNotNull(AppHarness.controller(main));
    }

    @Test
    public void liveShareLinkIsHandedOnToTheNextScreen() {
        AppHarness.device();
        Intent link = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("https://driveshare.example/live_share?db=2&id=ROOM7"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        AppHarness.idle(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("EXTRA_DB_ID"));
        assertEquals("ROOM7", next.getStringExtra("EXTRA_DB_REF_ID"));
    }
}
