/*
 * Drives ConfigurationActivity under Robolectric and checks which page it shows, what it stores
 * through SharedPreference, and the result intent it hands back. Every screen is built by
 * settings(), which readies the device through AppHarness and passes the page choice in the
 * conf_selector extra. Tests then flip a switch or radio button and leave by one of the exit
 * buttons. Two of the switches mirror static fields on GoogleMapClient and
 * ImageButtonClickListener, so keepStatics copies them before each test and restoreStatics writes
 * them back afterwards, which keeps one test's toggles out of the next.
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
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The settings screen (ConfigurationActivity): its two pages, saving, and the result it hands back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Snapshots of the two static switch values. The tests flip them, and the statics outlive a
     * single test in the same JVM, so restoreStatics must write these copies back.
     */
    private boolean tilt;
    private boolean screenOn;

    @Before
    public void keepStatics() {
        tilt = GoogleMapClient.clickCount_mapTiltAtDriveMode;
        screenOn = ImageButtonClickListener.clickCount_screenOffLock;
    }

    @After
    public void restoreStatics() {
        GoogleMapClient.clickCount_mapTiltAtDriveMode = tilt;
        ImageButtonClickListener.clickCount_screenOffLock = screenOn;
        // This flag is set to false rather than restored from a snapshot, so every following test
        // starts with it false.
        cwoodGlobalMethod.isShownFlag = false;
    }

    /**
     * Builds the settings screen and runs it through create, start and resume. A null selector
     * sends no conf_selector extra, and tiltChangeIsNotReportedOutsideDriving shows that this
     * opens the navigation page.
     */
    private static ActivityController<ConfigurationActivity> settings(String selector) {
        // The device is readied first, so whatever AppHarness.device sets up already exists when
        // the activity is created.
        AppHarness.device();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ConfigurationActivity.class);
        if (selector != null) intent.putExtra("conf_selector", selector);
        return Robolectric.buildActivity(ConfigurationActivity.class, intent).setup();
    }

    /**
     * Every settings row holds its own conf_onoff_switch. The search therefore starts from the
     * row's view, because a search from the activity would return the first such switch in the
     * hierarchy.
     */
    private static CompoundButton switchOf(Activity activity, int rowId) {
        return activity.findViewById(rowId).findViewById(R.id.conf_onoff_switch);
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    private static boolean pageShown(Activity activity, int pageId) {
        return activity.findViewById(pageId).getVisibility() == View.VISIBLE;
    }

    @Test
    public void drawerGeneralSettingsRowOpensTheGeneralPage() {
        MainActivity main = AppHarness.mainScreen();
        // Drops the activities started during start-up, so that the next started-for-result intent
        // is the one the drawer row fires.
        shadowOf(main).clearNextStartedActivities();

        // Row 0 of the drawer is general settings. drawerRow calls the list's click listener
        // directly rather than tapping.
        ToolsTest.drawerRow(main, 0);

        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ConfigurationActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("general", next.intent.getStringExtra("conf_selector"));
        assertEquals(MainActivity.CONFIG_INTENT_REQUEST, next.requestCode);

        // The captured intent is replayed into a fresh ConfigurationActivity. This checks that its
        // selector picks the general page and sets the general title.
        ConfigurationActivity conf = Robolectric.buildActivity(ConfigurationActivity.class, next.intent).setup().get();
        assertTrue(pageShown(conf, R.id.general_configuration_nestedscrollview_content));
        assertFalse(pageShown(conf, R.id.navi_configuration_nestedscrollview_content));
        assertEquals(conf.getString(R.string.conf_general_configuration),
                ((TextView) conf.findViewById(R.id.configuration_title)).getText().toString());
    }

    @Test
    public void navigationPageSavesTheTiltSwitchAndReportsTheChange() {
        // The tilt value before the click; after leaving the screen, the stored value must be its
        // inverse.
        boolean before = GoogleMapClient.clickCount_mapTiltAtDriveMode;
        ActivityController<ConfigurationActivity> controller = settings("navigation_from_on_drive");
        ConfigurationActivity conf = controller.get();
        assertTrue(pageShown(conf, R.id.navi_configuration_nestedscrollview_content));

        switchOf(conf, R.id.conf_tilt_drive_mode).performClick();
        AppHarness.click(conf, R.id.configuration_exitbutton);
        // The pause is part of leaving the screen, and the stored values are read only after it.
        controller.pause();

        assertTrue(conf.isFinishing());
        Intent result = shadowOf(conf).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
        // Under the navigation_from_on_drive selector a tilt change is reported as map_tilt_change
        // true. The other two extras are read with true as their default, so the assertions pass
        // only if they are present and false.
        assertTrue(result.getBooleanExtra("map_tilt_change", false));
        assertFalse(result.getBooleanExtra("map_style_change", true));
        assertFalse(result.getBooleanExtra("button", true));
        // Reading with before as the default means the check passes only if a value was really
        // written: an unwritten key would return before, and before is never equal to !before.
        assertEquals(!before, SharedPreference.read(SharedPreference.MAP_TILT_DRIVE_CONF, before));
    }

    @Test
    public void tiltChangeIsNotReportedOutsideDriving() {
        // Gives no selector at all, unlike the driving test.
        ActivityController<ConfigurationActivity> controller = settings(null);
        ConfigurationActivity conf = controller.get();
        assertTrue("no selector opens the navigation page", pageShown(conf, R.id.navi_configuration_nestedscrollview_content));

        switchOf(conf, R.id.conf_tilt_drive_mode).performClick();
        // Leaving by the enter-map button instead of configuration_exitbutton is what sets the
        // button extra to true.
        AppHarness.click(conf, R.id.conf_exit_enter_mapbutton);

        Intent result = shadowOf(conf).getResultIntent();
        // The default is true, so this passes only when the extra exists and is false: the tilt
        // change is not reported when the screen was not opened from driving.
        assertFalse(result.getBooleanExtra("map_tilt_change", true));
        assertTrue("exit to the map", result.getBooleanExtra("button", false));
    }

    @Test
    public void voicePickerDismissClosesItAndKeepsTheStoredVoices() {
        // the device's speech engine offers two US English voices of each gender and reports it is ready
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // The voices are added to the shadow before the main screen creates its TextToSpeech, so
        // the engine lists them from the start.
        for (String name : new String[] {"en-us-x-sfg#female_1-local", "en-us-x-tpc#female_2-local",
                "en-us-x-iom#male_1-local", "en-us-x-tpd#male_2-local"}) {
            ShadowTextToSpeech.addVoice(new Voice(name, Locale.US, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, Collections.emptySet()));
        }
        AppHarness.mainScreen();
        // Calls onInit with SUCCESS on the listener registered with the app's static TextToSpeech,
        // as the engine would on becoming ready. Only after this are the stored gender and voice
        // names read as the baseline.
        shadowOf(SystemAudioManager.mTTS).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The defaults -1 and "?" mark absent values, so the later equality checks also catch a
        // value that was written only during the test.
        int gender = SharedPreference.read(SharedPreference.VOICE_GENDER_CONF, -1);
        String female = SharedPreference.read(SharedPreference.VOICE_FEMALE_NAME_CONF, "?");
        String male = SharedPreference.read(SharedPreference.VOICE_MALE_NAME_CONF, "?");

        ConfigurationActivity conf = settings("navigation_from_on_drive").get();
        View voiceRow = conf.findViewById(R.id.conf_guide_voice);
        ((RadioButton) voiceRow.findViewById(R.id.conf_radio_bbb)).performClick();  // male
        // Runs two seconds of queued looper work, so the picker for the clicked gender has time to
        // appear.
        AppHarness.idle(Duration.ofSeconds(2));
        View dismiss = conf.findViewById(R.id.dismiss_button);
        // The dismiss button exists only while the voice picker is on screen.
        assertNotNull("the male voices are listed", dismiss);
        dismiss.performClick();
        AppHarness.idle(Duration.ofSeconds(2));

        // After dismissal the picker is gone, the radio choice is back on aaa, and none of the
        // three stored voice values has changed.
        assertNull("the picker is closed", conf.findViewById(R.id.dismiss_button));
        assertTrue(((RadioButton) voiceRow.findViewById(R.id.conf_radio_aaa)).isChecked());
        assertEquals(gender, (int) SharedPreference.read(SharedPreference.VOICE_GENDER_CONF, -1));
        assertEquals(female, SharedPreference.read(SharedPreference.VOICE_FEMALE_NAME_CONF, "?"));
        assertEquals(male, SharedPreference.read(SharedPreference.VOICE_MALE_NAME_CONF, "?"));
    }

    @Test
    public void generalPageSavesKeepScreenOnWhenLeft() {
        // Keep-screen-on lives both in the static clickCount_screenOffLock and in the
        // SCREEN_OFF_LOCK preference, and both must be flipped after the screen is left.
        boolean before = ImageButtonClickListener.clickCount_screenOffLock;
        ActivityController<ConfigurationActivity> controller = settings("general");
        ConfigurationActivity conf = controller.get();

        switchOf(conf, R.id.conf_keep_screen_on).performClick();
        AppHarness.click(conf, R.id.configuration_exitbutton);
        controller.pause();

        assertEquals(!before, ImageButtonClickListener.clickCount_screenOffLock);
        assertEquals(!before, SharedPreference.read(SharedPreference.SCREEN_OFF_LOCK, before));
    }
}
