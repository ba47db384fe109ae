/*
 * Drives the drowsiness and camera control panel of the main screen through Robolectric, clicking
 * its buttons and reading back views, preferences and private fields. Camera frames never come
 * from hardware: `cameraFrame` calls `Camera2Source.processFrame` by reflection with a blank
 * buffer, and the faces or objects it "sees" are whatever the static `FaceDetector` and
 * `ObjectDetector` hooks were last given. The camera opens on its own thread, so helpers poll with
 * `waitFor` until the source's session field is set. Dialogs are found as the last child of the
 * activity's content view, and every dialog tap is followed by a two-second idle so its animations
 * and callbacks finish.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.Landmark;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.tensorflow.lite.support.label.Category;
import org.tensorflow.lite.task.vision.detector.Detection;
import org.tensorflow.lite.task.vision.detector.ObjectDetector;

/** The drowsiness / camera control panel (R.id.ConfigurationTopLayout). */
@RunWith(RobolectricTestRunner.class)
public class CameraPanelTest {

    /**
     * Rebuilt for every test in `setUp`; `controller` drives the lifecycle, as in the display-mode
     * test that destroys the activity to make it save its preferences.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // The detector hooks are static and outlive a test, so both are emptied before the
        // activity starts; otherwise a face or detection from the previous test would reach the
        // first frame here.
        FaceDetector.setDetectedFaces();
        ObjectDetector.setDetections(null);
        // Two shadow cameras: id "0" faces back and id "1" faces front, so the selfie source finds
        // "1" and the dash cam finds "0". One test removes "1" to force the selfie start to fail.
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT);
        // Cleared before each activity is built, as the community tests also do.
        cwoodGlobalMethod.isShownFlag = false;
        controller = AppHarness.mainScreenController();
        main = controller.get();
        DrowsinessFaceOverlay.stopAlertSoundAndImage();  // its frame count is static
    }

    @Test
    public void previewButtonStartsTheFrontCameraAndOffClosesIt() throws Exception {
        // The panel must be opened first; the preview toggle lives inside it.
        AppHarness.click(main, R.id.configurationButton);
        AppHarness.click(main, R.id.previewOnOffButton);
        surfaceAppears();

        // The activity's selfie source must be the one the preview view holds, or frames would go
        // to a source nobody shows.
        Camera2Source selfie = AppHarness.field(main, "mCameraSourceSelfieCam");
        CameraSurfacePreview preview = main.findViewById(R.id.CamSurfacePreview);
        assertSame(selfie, AppHarness.field(preview, "mCameraSource"));
        // The device is kept so that, after the preview goes off, it can be probed to prove it was
        // really closed and not just dropped from the field.
        CameraDevice device = waitFor(selfie, "mCameraDevice");
        waitFor(selfie, "mCaptureSession");
        // 1 means on; the toggle stores its state right away.
        assertEquals(1, pref(SharedPreference.PREVIEW_ONOFF_CONF));

        AppHarness.click(main, R.id.previewOnOffButton);
        assertNull(AppHarness.field(selfie, "mCameraDevice"));
        assertEquals(0, pref(SharedPreference.PREVIEW_ONOFF_CONF));
        // On a closed `CameraDevice`, camera2 throws `IllegalStateException` from
        // `createCaptureRequest`, so reaching `fail` means the app only cleared its field and left
        // the camera open.
        try {
            device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            fail("camera still open");
        } catch (IllegalStateException expected) {
            // closed
        }
    }

    @Test
    public void withoutAFrontCameraThePreviewFailsWithANoticeAndGoesOff() {
        // With camera "1" gone there is no front lens, so the selfie start has nothing to open.
        CameraManager manager = (CameraManager) main.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).removeCamera("1");
        surfaceAppears();  // the surface is there already, so the start runs at once and its failure is reported
        AppHarness.click(main, R.id.configurationButton);
        AppHarness.click(main, R.id.previewOnOffButton);
        // The failure shows the selfie-camera notice, found by its title in the newest dialog.
        assertEquals(main.getString(R.string.selfie_cam_fail_title), text(lastDialog(), R.id.route_finish_title));
        // No half-built source may be left behind after the failed start.
        assertNull(DisplayResourceControlManager.mSelfieCamSource);

        dialogButton(R.id.OK_button);
        // Closing the notice turns the toggle back to off (0), so the next press tries to start
        // again.
        assertEquals(0, ImageButtonClickListener.clickCount_preview);
    }

    @Test
    public void eyesClosedLongerThanTheTimerRaiseTheRoosterAlert() throws Exception {
        Camera2Source selfie = previewOn();
        SystemAudioManager audio = AppHarness.field(main, "mAudio");

        // An open probability of 0.1 on both eyes counts as closed; every frame while this is set
        // adds to the closed-eye run.
        FaceDetector.setDetectedFaces(face(0.1f, 0f, 0f));
        // Twenty closed frames only reach the timer and do not pass it, so the alert must still be
        // hidden.
        for (int i = 0; i < 20; i++) cameraFrame(selfie);
        assertEquals(View.GONE, main.findViewById(R.id.RoosterAlert).getVisibility());

        cameraFrame(selfie);  // the 21st closed-eye frame passes the default timer (index 2: 20 frames)
        assertEquals(View.VISIBLE, main.findViewById(R.id.RoosterAlert).getVisibility());
        // The alert also starts sound through the app's audio wrapper, read here from its private
        // field.
        assertTrue(audio.isMediaPlaying());

        // One open-eye frame (0.9) ends the run: the image hides and the sound stops at once, with
        // no need to wait out a timer.
        FaceDetector.setDetectedFaces(face(0.9f, 0f, 0f));
        cameraFrame(selfie);
        assertEquals(View.GONE, main.findViewById(R.id.RoosterAlert).getVisibility());
        assertFalse(audio.isMediaPlaying());
    }

    @Test
    public void dashCamDetectionIsDrawnOnTheOverlay() throws Exception {
        previewOn();
        // The switch asks for confirmation; after OK the preview view holds a new source, and it
        // must face back.
        AppHarness.click(main, R.id.camSwitchButton);
        dialogButton(R.id.ok_button);
        CameraSurfacePreview preview = main.findViewById(R.id.CamSurfacePreview);
        Camera2Source rear = AppHarness.field(preview, "mCameraSource");
        assertEquals(CameraCharacteristics.LENS_FACING_BACK, rear.getCameraFacing());
        // Frames sent before the rear session exists would not reach the object detector, so the
        // test waits for it.
        waitFor(rear, "mCaptureSession");

        // the app asks for objects scoring at least 0.55
        ObjectDetector.setDetections(Arrays.asList(
                Detection.create(new RectF(10, 10, 50, 40), Arrays.asList(new Category("car", 0.9f))),
                Detection.create(new RectF(0, 0, 20, 20), Arrays.asList(new Category("dog", 0.5f)))));
        // The car scores 0.9 and passes the 0.55 floor; the dog scores 0.5 and falls below it, so
        // only one object should be drawn.
        cameraFrame(rear);

        CameraOverlay overlay = main.findViewById(R.id.Overlay);
        Set<?> graphics = AppHarness.field(overlay, "mGraphics");
        // The overlay holds one graphic for the frame, and that graphic lists the detections it
        // draws.
        assertEquals(1, graphics.size());
        List<Detection> shown = AppHarness.field(graphics.iterator().next(), "mDetectedObjects");
        assertEquals(1, shown.size());
        assertEquals("car", shown.get(0).getCategories().get(0).getLabel());
    }

    @Test
    public void sensitivityDialogsOpenAtTheValueInUseAndTheirChoiceDrivesTheAlert() throws Exception {
        AppHarness.click(main, R.id.configurationButton);
        AppHarness.click(main, R.id.eyesizeButton);
        assertEquals("3", text(lastDialog(), R.id.eye_size_seekbar_tv));  // in use: index 2, shown as 3
        // Dragging to 6 and pressing OK stores 6 directly, with no offset added to the shown
        // value.
        drag(lastDialog().findViewById(R.id.eye_size_seekbar), 6);
        dialogButton(R.id.ok_button);
        assertEquals(6, pref(SharedPreference.EYE_SIZE_CONF));

        AppHarness.click(main, R.id.eyetimeButton);
        assertEquals("3", text(lastDialog(), R.id.eye_dur_seekbar_tv));
        // Index 0 is the shortest eye-closed time.
        drag(lastDialog().findViewById(R.id.eye_dur_seekbar), 0);
        dialogButton(R.id.ok_button);
        assertEquals(0, pref(SharedPreference.EYE_TIME_CONF));

        // half-open eyes count as closed at the highest sensitivity; the shortest time is 4 frames
        Camera2Source selfie = previewOn();
        // A 0.5 open probability would not count as closed at the default size; at index 6 it
        // does.
        FaceDetector.setDetectedFaces(face(0.5f, 0f, 0f));
        // Five frames are one more than the four-frame timer at index 0, just as 21 is one more
        // than 20 in the alert test.
        for (int i = 0; i < 5; i++) cameraFrame(selfie);
        assertEquals(View.VISIBLE, main.findViewById(R.id.RoosterAlert).getVisibility());
    }

    @Test
    public void displayElementDialogHidesTheInfoIconsAndSavesTheChoice() {
        AppHarness.click(main, R.id.configurationButton);
        AppHarness.click(main, R.id.displayButton);
        // Several rows reuse the same checkbox id, so the row is found first and its own
        // `back_checkbox` is clicked.
        View info = lastDialog().findViewById(R.id.face_disp_face_overlay);  // the row of the info icons
        ((CheckBox) info.findViewById(R.id.back_checkbox)).performClick();
        // The change shows on screen while the dialog is still open, before OK is pressed.
        assertEquals(View.GONE, main.findViewById(R.id.eye_status).getVisibility());
        dialogButton(R.id.ok_button);
        // All three display bits start set (7); the info-icon row owns bit 0, so unchecking it
        // stores 7 & ~1 = 6.
        assertEquals(7 & ~1, pref(SharedPreference.DISPLAY_CONF));
    }

    @Test
    public void displayModeNeedsThePreviewThenCyclesToTheSeeThroughMapWithItsTransparency() throws Exception {
        AppHarness.click(main, R.id.configurationButton);
        AppHarness.click(main, R.id.displayModeButton);
        // With the preview off, the display-mode button only shows a notice asking for the preview
        // first.
        assertEquals(main.getString(R.string.tracker_turn_on), text(lastDialog(), R.id.route_finish_text));
        // The refused press leaves the mode counter where it was, at 3.
        assertEquals(3, ImageButtonClickListener.clickCount_displayMode);
        dialogButton(R.id.OK_button);

        previewOn();
        for (int i = 0; i < 4; i++) AppHarness.click(main, R.id.displayModeButton);  // 3 -> 4 -> 0 -> 1 -> 2
        assertEquals(View.VISIBLE, main.findViewById(R.id.alphaRightButton).getVisibility());
        for (int i = 0; i < 5; i++) AppHarness.click(main, R.id.alphaRightButton);   // 5 -> 9, no higher
        View mapView = main.getFragmentManager().findFragmentById(R.id.Gmap).getView();
        // The stored transparency step 9 becomes a map alpha of 9 / 10 = 0.9.
        assertEquals(0.9f, mapView.getAlpha(), 0.001f);

        // Destroying the activity makes it write the mode and transparency to preferences, so both
        // are read only after this.
        controller.pause().stop().destroy();
        assertEquals(2, pref(SharedPreference.DISP_MODE_CONF));
        assertEquals(9, pref(SharedPreference.ALPHA_BLENDING_CONF));
    }

    @Test
    public void unlockedGesturesLetASmileDimTheScreenAndAHeadTiltShowTheClock() throws Exception {
        // The smile is 0.9 and the eyes are open, so the eye alert cannot interfere.
        Camera2Source selfie = previewOn();
        FaceDetector.setDetectedFaces(face(0.9f, 0.9f, 0f));  // smiling
        cameraFrame(selfie);
        // Gestures start locked, so a smile must leave the window brightness alone.
        assertNotEquals(0.1f, brightness(), 0.001f);  // locked: a smile does nothing

        // Unlocking takes a confirmation; after it, the same smiling face on the next frame dims
        // the window to 0.1.
        AppHarness.click(main, R.id.gestureLockButton);
        dialogButton(R.id.ok_button);
        cameraFrame(selfie);
        assertEquals(0.1f, brightness(), 0.001f);

        // Eyes stay open and the smile goes to 0; only the -20 tilt changes, so the clock shown
        // next can only come from the tilt.
        FaceDetector.setDetectedFaces(face(0.9f, 0f, -20f));  // head tilted left
        cameraFrame(selfie);
        assertEquals(View.VISIBLE, main.findViewById(R.id.Watch).getVisibility());
    }

    @Test
    public void unlockedGesturesLetAnOpenMouthLayOutTheScreenOnceAndAClosedOneNot() throws Exception {
        Camera2Source selfie = previewOn();
        AppHarness.click(main, R.id.gestureLockButton);
        dialogButton(R.id.ok_button);
        View preview = main.findViewById(R.id.CamSurfacePreview);  // the picture-in-picture mode lays it out anew each time

        // The `LayoutParams` object acts as a marker: a new object means the picture-in-picture
        // layout ran again, and the same object means it did not.
        FaceDetector.setDetectedFaces(faceWithMouth(8f));  // closed: lip to nose 8, mouth 12 wide
        cameraFrame(selfie);
        ViewGroup.LayoutParams laidOut = preview.getLayoutParams();
        for (int i = 0; i < 5; i++) cameraFrame(selfie);
        // Six closed-mouth frames must not re-lay out the preview.
        assertSame(laidOut, preview.getLayoutParams());

        FaceDetector.setDetectedFaces(faceWithMouth(16f));  // open
        // One or two open-mouth frames are not enough; the third lays out the preview.
        for (int i = 0; i < 3; i++) cameraFrame(selfie);  // the third open frame acts
        ViewGroup.LayoutParams toggled = preview.getLayoutParams();
        assertNotSame(laidOut, toggled);
        for (int i = 0; i < 5; i++) cameraFrame(selfie);
        FaceDetector.setDetectedFaces(faceWithMouth(8f));
        for (int i = 0; i < 5; i++) cameraFrame(selfie);
        // Holding the mouth open longer, and then closing it, must not toggle the layout a second
        // time; each open-mouth run acts only once.
        assertSame(toggled, preview.getLayoutParams());
    }

    @Test
    public void soundDialogSavesTheAlertSounds() {
        AppHarness.click(main, R.id.configurationButton);
        AppHarness.click(main, R.id.audioButton);
        lastDialog().findViewById(R.id.alert_ringtone).findViewById(R.id.back_checkbox).performClick();
        dialogButton(R.id.ok_button);
        // The sound bits start at 6; checking the ringtone row adds bit 0, giving 6 | 1 = 7.
        assertEquals(6 | 1, pref(SharedPreference.AUDIO_CONF));
    }

    @Test
    public void volumeDialogSetsTheMediaStreamAndSavesTheLevel() {
        AppHarness.click(main, R.id.configurationButton);
        AppHarness.click(main, R.id.volumeButton);
        // The media stream changes while the bar is dragged, before OK; at 10 the stream reaches
        // its maximum.
        drag(lastDialog().findViewById(R.id.media_volume_seekbar), 10);
        AudioManager am = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
        dialogButton(R.id.ok_button);
        // OK also stores the bar position, 10, and not the stream volume.
        assertEquals(10, pref(SharedPreference.MEDIA_VOLUME_CONF));
    }

    @Test
    public void volumeDialogWithoutWriteSettingsAccessLeadsToItsSettingsScreen() {
        AppOpsManager appOps = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        // Write-settings access is refused for this app, so the volume dialog offers a way to
        // grant it and does not show its bar.
        shadowOf(appOps).setMode(23 /* OP_WRITE_SETTINGS */, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
        AppHarness.click(main, R.id.configurationButton);
        AppHarness.click(main, R.id.volumeButton);
        dialogButton(R.id.OK_button);
        // OK on that notice must open the system screen that grants write-settings access.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next.getAction());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void theMainButtonsSideButtonsTakeTheFingerTheBluetoothChoiceIsSavedAndTheyGatherBack() {
        // A small phone screen (360 by 640 dp), so the ring of side buttons has to fit inside it.
        AppHarness.click(main, R.id.configurationButton);
        AppHarness.tap(main, R.id.mainButton);
        // The ring opens with an animation; after it settles, every side button must lie where a
        // finger can reach it.
        AppHarness.idle(Duration.ofSeconds(2));
        AppHarness.assertReach(main, R.id.displayButton, R.id.audioButton, R.id.eyesizeButton, R.id.eyetimeButton, R.id.bluetoothButton, R.id.systemButton);
        AppHarness.tap(main, R.id.bluetoothButton);
        ((RadioButton) lastDialog().findViewById(R.id.bluetooth_headset)).performClick();
        dialogButton(R.id.ok_button);
        // The headset choice is stored as 1.
        assertEquals(1, pref(SharedPreference.BLUETOOTH_CONF));

        AppHarness.tap(main, R.id.systemButton);
        // The system button brings up a second ring with the camera and system controls.
        AppHarness.assertReach(main, R.id.previewOnOffButton, R.id.camSwitchButton, R.id.volumeButton, R.id.restoreButton, R.id.displayModeButton, R.id.gestureLockButton);
        AppHarness.tap(main, R.id.mainButton);
        AppHarness.idle(Duration.ofSeconds(2));
        // A second tap on the main button gathers the ring back in: the side buttons go out of
        // reach and the main button stays reachable.
        assertFalse(AppHarness.reaches(main, main.findViewById(R.id.systemButton)));
        assertTrue(AppHarness.reaches(main, main.findViewById(R.id.mainButton)));
    }

    @Test
    public void restoreResetsTheSettingsAndRestartsTheScreen() {
        // Non-default values are stored first so the reset has something to undo: eye size 6, and
        // 3 in the indexed shout-word slot 1.
        SharedPreference.write(SharedPreference.EYE_SIZE_CONF, 6);
        SharedPreference.write(SharedPreference.SHOUT_WORD_SAVED_NUMBER, 3, 1);
        AppHarness.click(main, R.id.configurationButton);
        AppHarness.click(main, R.id.restoreButton);
        dialogButton(R.id.ok_button);
        assertEquals(2, pref(SharedPreference.EYE_SIZE_CONF));
        // The reset puts eye size back to 2 and the shout-word count in slot 1 to 0.
        assertEquals(0, (int) SharedPreference.read(SharedPreference.SHOUT_WORD_SAVED_NUMBER, -1, 1));
        assertTrue(main.isChangingConfigurations());  // recreated
    }

    @Test
    public void panelAndNavigationSwitchBothWays() {
        // The panel and the navigation layout share one place on screen; only one is visible at a
        // time.
        View panel = main.findViewById(R.id.ConfigurationTopLayout);
        View navi = main.findViewById(R.id.NaviTopLayout);
        AppHarness.click(main, R.id.configurationButton);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.INVISIBLE, navi.getVisibility());

        // Going back to navigation asks for confirmation before the two layouts swap.
        AppHarness.click(main, R.id.naviButton);
        dialogButton(R.id.OK_button);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, navi.getVisibility());
    }

    /**
     * -1 marks a missing key, and no expected value here is negative, so an unsaved setting always
     * fails its check.
     */
    private static int pref(String key) {
        return SharedPreference.read(key, -1);
    }

    // ---- the device's part ----

    private static void addCamera(String id, int facing) {
        // Only `LENS_FACING` is set; that is the one characteristic these tests rely on to pick a
        // camera.
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing);
        // Cameras are added to the application's `CameraManager` before the activity exists, so
        // they are present when the activity first asks for cameras.
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera(id, c);
    }

    /** The preview's TextureView gets its surface, as the window does on a device. */
    private void surfaceAppears() {
        CameraSurfacePreview preview = main.findViewById(R.id.CamSurfacePreview);
        // The preview's first child is its `TextureView`; that child receives the surface.
        TextureView texture = (TextureView) preview.getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        // Robolectric never creates a window surface, so the listener is called by hand with a 720
        // by 1280 size, as on a device.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 1280);
        // The idle lets the camera start that the surface triggers run on the main looper.
        AppHarness.idle(Duration.ofMillis(100));
    }

    private View lastDialog() {
        // Dialogs are added as views on top of the content layout, so the newest one is its last
        // child.
        ViewGroup content = main.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The user drags the bar to this position and lets go. */
    private static void drag(SeekBar bar, int progress) {
        // Both tracking callbacks are fired around `setProgress`, so code that acts only when the
        // finger lifts sees the final value.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    private float brightness() {
        return main.getWindow().getAttributes().screenBrightness;
    }

    /** A tap on a button of the dialog shown last. */
    private void dialogButton(int id) {
        // Two seconds of idle let the dialog's close animation and any follow-up dialog or save
        // finish before the test reads state.
        lastDialog().findViewById(id).performClick();
        AppHarness.idle(Duration.ofSeconds(2));
    }

    /** Turns the preview on and waits for the camera to run. */
    private Camera2Source previewOn() {
        // Opens the panel and presses the preview toggle, so the panel is left open when this
        // returns.
        AppHarness.click(main, R.id.configurationButton);
        AppHarness.click(main, R.id.previewOnOffButton);
        surfaceAppears();
        CameraSurfacePreview preview = main.findViewById(R.id.CamSurfacePreview);
        Camera2Source source = AppHarness.field(preview, "mCameraSource");
        // The capture session is the last field set on start; once it exists, frames fed to this
        // source reach the detectors.
        waitFor(source, "mCaptureSession");
        return source;
    }

    /**
     * One camera frame reaches the source (its ImageReader callback on a device hands the frame
     * bytes to processFrame), then the screen redraws the overlay.
     */
    private void cameraFrame(Camera2Source source) throws Exception {
        // The buffer is sized for a 4:2:0 frame: 64 × 48 = 3072 luma bytes plus half that, 1536,
        // for chroma, 4608 in all. Its content stays zero, since the face and object results come
        // from the detector hooks and not from the pixels.
        int w = 64, h = 48;
        // `processFrame` is private, so it is looked up and made accessible on each call.
        Method process = Camera2Source.class.getDeclaredMethod("processFrame", byte[].class, int.class, int.class, long.class);
        process.setAccessible(true);
        process.invoke(source, new byte[w * h * 3 / 2], w, h, SystemClock.uptimeMillis());
        // The detection results are posted to the main looper; the idle lets them reach the
        // overlay and the alert views.
        AppHarness.idle(Duration.ofMillis(100));
        CameraOverlay overlay = main.findViewById(R.id.Overlay);
        // Drawing onto a 720 by 1280 bitmap runs the overlay's graphics, and that drawing is where
        // they react to a face.
        overlay.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
    }

    /** A face filling the frame enough for the app's detector, with both eyes open this much. */
    private static Face face(float eyesOpen, float smiling, float headTilt) {
        // The face sits at (8, 4) and is 40 by 40 in the 64 by 48 frame. `headTilt` goes into the
        // second angle slot, both eyes get `eyesOpen`, and the face has no landmarks.
        return new Face(1, new PointF(8, 4), 40, 40, 0, headTilt, new Landmark[0], eyesOpen, eyesOpen, smiling);
    }

    /** That face, eyes open, with its nose base, mouth corners and bottom lip this far below the nose. */
    private static Face faceWithMouth(float lipBelowNose) {
        // Corners at x 34 and 22 make the mouth 12 wide at y 26. The bottom lip sits at 18 +
        // `lipBelowNose`, so 8 puts it level with the corners and 16 puts it 8 below them.
        Landmark[] points = {
                new Landmark(new PointF(28, 18), Landmark.NOSE_BASE),
                new Landmark(new PointF(34, 26), Landmark.LEFT_MOUTH),
                new Landmark(new PointF(22, 26), Landmark.RIGHT_MOUTH),
                new Landmark(new PointF(28, 18 + lipBelowNose), Landmark.BOTTOM_MOUTH)};
        // Eyes at 0.9 and no smile or tilt, so only the mouth can trigger a gesture.
        return new Face(1, new PointF(8, 4), 40, 40, 0, 0, points, 0.9f, 0.9f, 0f);
    }

    /** The camera answers on its own thread: waits for the field to be set. */
    private static <T> T waitFor(Object owner, String name) {
        // Up to 250 rounds of 20 ms sleep plus 10 ms idle, about 7.5 seconds in all, before the
        // test gives up.
        for (int i = 0; i < 250; i++) {
            T value = AppHarness.field(owner, name);
            if (value != null) return value;
            try {
                // The sleep gives the camera thread time to run; the idle that follows runs any
                // callbacks it posted to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            AppHarness.idle(Duration.ofMillis(10));
        }
        // The message names the field that never appeared, so a failed camera start is easy to
        // tell from a slow one.
        throw new AssertionError(name + " not set");
    }
}
