/*
 * Robolectric tests of the map screen's ads and of the ad-free state that Play Billing purchases
 * control. No ad fills unless a test calls fillNextLoad first, so most tests see a banner request
 * that fails. Purchases built here carry a signature the app must refuse. Reward tests drive
 * MainActivity through the LiveShareTest and ReviewFitnessAreaTest helpers and check that each
 * rewarded ad pays the reward of the offer that started it. The statics these tests touch (dialog
 * flags, sign-in, test purchases, remote config, the gift ad) are reset around each test.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Ads on the map screen (no fill on this host) and the ad-free gate that Play Billing holds. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndBillingTest {

    /**
     * Runs both before and after each test; setTestPurchases with no purchases is relied on to
     * empty the owned lists of both product types, so one test's purchases do not reach the next.
     */
    @Before
    @After
    public void resetStatics() {
        cwoodGlobalMethod.isShownFlag = false;
        // Cleared along with isShownFlag, so no dialog state outlives a test.
        cwoodGlobalMethod.mDialogView = null;
        FirebaseAuth.getInstance().signOut();
        BillingClient.setTestPurchases(BillingClient.ProductType.INAPP);
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS);
    }

    @Test
    public void unpaidMapScreenAsksForTheBannerAndGoesOnWithoutFill() {
        MainActivity main = AppHarness.mainScreen();

        assertEquals(1, banners(main));
        // Private fields, read by reflection: the failure flag and the status string that the
        // banner callback leaves.
        assertTrue(AppHarness.<Boolean>field(main, "BotAd_FailedFlag"));
        assertEquals("callback", AppHarness.field(main, "mBotBannerAdStatus"));
        // No fill, so no height is reserved for the banner, and the screen keeps running.
        assertEquals(0, MainActivity.bottomBannerHeight);
        assertFalse(main.isFinishing());
    }

    @Test
    public void adFreeMapScreenHasNoBanner() {
        Application app = AppHarness.device();
        SharedPreference.init(app);
        // the value BillingManager stores for a verified ad-removal purchase
        SharedPreference.write(SharedPreference.GR_AD_REMOVE_800, 800, 5);

        // Started after the stored value is in place, so the screen reads it while starting.
        MainActivity main = AppHarness.mainScreen();

        assertEquals(0, banners(main));
        assertFalse(MainActivity.admobBottomBannerAdInitFlag);
    }

    @Test
    public void signedInUserWithoutPurchasesKeepsAds() {
        FirebaseAuth.getInstance().signInTestUser("uid-nobuy", "nobuy@mail.example", "NoBuy");

        MainActivity main = AppHarness.mainScreen();

        // Read with the same key and third argument as the write in adFreeMapScreenHasNoBanner,
        // with default 0; a signed-in user without purchases expects 555 there, not 800.
        assertEquals(555, (int) SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, 0, 5));
        assertNotEquals(800, ImageButtonClickListener.clickCount_inApp800);
        assertEquals(1, banners(main));
    }

    @Test
    public void purchasesWhoseSignatureDoesNotVerifyAreRefused() throws Exception {
        // Each of these purchases fails signature verification, so none may remove ads, add points
        // or be acknowledged.
        Purchase adRemoval = purchase("gr_ad_remove_800", "tok-ad");
        Purchase medals = purchase("gr_medal_reward_100", "tok-medal");
        Purchase subscription = purchase("gr_ad_remove_100_subscription", "tok-sub");
        // Both product types return owned purchases, which the app reads while the screen starts.
        BillingClient.setTestPurchases(BillingClient.ProductType.INAPP, adRemoval, medals);
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, subscription);
        FirebaseAuth.getInstance().signInTestUser("uid-forged", "forged@mail.example", "Forged");

        // owned purchases read at start
        MainActivity main = AppHarness.mainScreen();
        AppHarness.idle(Duration.ofSeconds(2));
        assertEquals(555, (int) SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, 0, 5));
        // 80 is the new-profile balance, so the medal purchase added no points.
        assertEquals(80, MainActivity.mFBUserCurrPoint);

        // a purchase handed back by the store's purchase flow
        MainActivity.mBillMan.onPurchasesUpdated(ok(), Collections.singletonList(adRemoval));
        AppHarness.idle(Duration.ofSeconds(2));
        assertNotEquals(800, ImageButtonClickListener.clickCount_inApp800);
        assertEquals(555, (int) SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, 0, 5));
        // A refused purchase is left unacknowledged.
        assertFalse(adRemoval.isAcknowledged());
        assertEquals(1, banners(main));
    }

    /** Out of sight until its ad has loaded, each Gift then lies on its block (the map's in the left column, the camera
     *  panel's in its row), where a finger shows the ad and both leave. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void theGiftBoxAdLoadedWhenTheServerEnablesItBringsTheGiftsInAndAFingerShowsIt() {
        // The qualifiers above fix the screen size; a first screen, built before the remote value
        // exists, shows no drive gift.
        assertFalse(AppHarness.mainScreen().findViewById(R.id.giftBoxAdButton_drv).isShown());
        FirebaseRemoteConfig.getInstance().publishServerValues(Collections.singletonMap("GR_grid_ad_enable_number", "300"));
        // The next interstitial load fills, so the gift ad is ready on the second screen.
        InterstitialAd.fillNextLoad();
        try {
            MainActivity main = AppHarness.mainScreen();
            assertNotNull(MainActivity.mAdInterstitial_GiftBox);
            for (int[] gift : new int[][]{{R.id.giftBoxAdButton_drv, R.id.giftBoxAdButton_drv_org_block},
                    {R.id.giftBoxAdButton_conf, R.id.giftBoxAdButton_conf_org_block}}) {
                // Window coordinates of the gift and of its block; equal points mean the gift sits
                // on the block.
                int[] at = new int[2], block = new int[2];
                main.findViewById(gift[0]).getLocationInWindow(at);
                main.findViewById(gift[1]).getLocationInWindow(block);
                // Compared as "x,y" strings so that a failure shows both points.
                assertEquals(block[0] + "," + block[1], at[0] + "," + at[1]);
            }
            AppHarness.assertReach(main, R.id.giftBoxAdButton_drv);
            AppHarness.click(main, R.id.configurationButton);      // the camera panel
            AppHarness.tap(main, R.id.giftBoxAdButton_conf);
            // Null after the tap: the ad was shown and its static reference was cleared on close.
            assertNull("shown and closed", MainActivity.mAdInterstitial_GiftBox);
            assertFalse(main.findViewById(R.id.giftBoxAdButton_conf).isShown());
            assertFalse(main.findViewById(R.id.giftBoxAdButton_drv).isShown());
        } finally {
            // Empty server values and no gift ad again, even if an assertion failed, so later
            // tests see neither.
            FirebaseRemoteConfig.getInstance().publishServerValues(Collections.emptyMap());
            MainActivity.mAdInterstitial_GiftBox = null;
        }
    }

    @Test
    public void anAttemptThatShowsNoAdLeavesTheNextRewardedAdItsOwnReward() {
        // mapScreen(null) gives a guest map screen; the sign-in request it started is kept so its
        // result can be delivered after the user signs in.
        MainActivity main = LiveShareTest.mapScreen(null);
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        // Ten minutes of live-share time in milliseconds, the base that the reward checks add to.
        ImageButtonClickListener.clickCount_liveShareLeftTime = 10 * 60000L;

        // signed out, the ad-free offer only asks to sign in; then a live-share ad adds its minutes
        offerAdFree(main);
        AppHarness.click(main, R.id.OK_button);                 // sign in
        FirebaseAuth.getInstance().signInTestUser("uid-ads", "ads@mail.example", "Ads");
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        AppHarness.idle(Duration.ofSeconds(2));
        AppHarness.click(main, R.id.OK_button);                 // signed in
        LiveShareTest.watchHostRewardAd(main);
        // 10 minutes plus the 15 that a live-share ad adds gives 25 minutes.
        assertEquals(25 * 60000L, ImageButtonClickListener.clickCount_liveShareLeftTime);

        // an ad-free ad that does not fill
        offerAdFree(main);
        AppHarness.click(main, R.id.ok_button);
        AppHarness.idle(Duration.ofSeconds(5));
        LiveShareTest.watchHostRewardAd(main);
        // The ad-free attempt showed nothing, so the next live-share ad still pays: 25 + 15 = 40
        // minutes.
        assertEquals(40 * 60000L, ImageButtonClickListener.clickCount_liveShareLeftTime);

        // a live-share ad cancelled, then an ad-free ad gives the session
        LiveShareTest.tapLiveShare(main);
        AppHarness.click(main, R.id.OK_button);                 // the live-share notice
        LiveShareTest.chooseMenuItem(R.id.show_host_reward_video_ad);
        AppHarness.click(main, R.id.cancel_button);
        // The filled ad carries a live-share reward of 15, yet the ad-free offer must turn it into
        // the session notice, because that offer started the ad.
        RewardedAd.fillNextLoad("live_share_time", 15);
        offerAdFree(main);
        AppHarness.click(main, R.id.ok_button);
        AppHarness.idle(Duration.ofSeconds(5));
        assertEquals(main.getString(R.string.ad_remove_session_content), ReviewFitnessAreaTest.text(main, R.id.route_finish_text));
    }

    @Test
    public void theAdFreeOfferIsItsCheckboxNoticeAndTheRewardSaysTheSessionIsGranted() {
        MainActivity main = LiveShareTest.mapScreen("uid-free");
        AppHarness.click(main, R.id.quick_menu_ad_free_session);
        assertEquals(main.getString(R.string.ad_free_session_content), ReviewFitnessAreaTest.text(main, R.id.notice_content));
        ((CompoundButton) main.findViewById(R.id.notice_dialog_checkbox)).setChecked(true);
        // The notice's checkbox was ticked before OK, and the second offer relies on it.
        AppHarness.click(main, R.id.OK_button);
        AppHarness.click(main, R.id.cancel_button);             // not now

        // the box ticked, the next offer goes straight to the ad
        RewardedAd.fillNextLoad("live_share_time", 15);
        AppHarness.click(main, R.id.quick_menu_ad_free_session);
        // No notice this time: the ticked box skips it.
        assertNull(main.findViewById(R.id.notice_content));
        AppHarness.click(main, R.id.ok_button);                 // watch the ad
        AppHarness.idle(Duration.ofSeconds(5));
        assertEquals(main.getString(R.string.ad_remove_session_content), ReviewFitnessAreaTest.text(main, R.id.route_finish_text));
    }

    /**
     * The qualifiers below fix a 411 by 891 dp screen, the size that the taps in this test are
     * made on.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void backOnOneRewardOfferLeavesTheNextAdOfTheOtherItsReward() {
        MainActivity main = LiveShareTest.mapScreen("uid-back");
        ImageButtonClickListener.clickCount_liveShareLeftTime = 10 * 60000L;

        // Back on the ad-free offer, which speaks of either reward; a live-share ad then adds its minutes
        offerAdFree(main);
        // The ad-free offer shows the live-share ad text, because it speaks of either reward.
        assertEquals(main.getString(R.string.liveshare_ad_content), ReviewFitnessAreaTest.text(main, R.id.ok_cancel_content));
        back(main);
        // Back closed the offer without starting an ad.
        assertNull(main.findViewById(R.id.ok_cancel_content));
        LiveShareTest.watchHostRewardAd(main);
        assertEquals(25 * 60000L, ImageButtonClickListener.clickCount_liveShareLeftTime);

        // Back on the live-share offer; an ad-free ad then grants the session
        LiveShareTest.tapLiveShare(main);
        AppHarness.tap(main, R.id.OK_button);                   // the live-share notice
        LiveShareTest.chooseMenuItem(R.id.show_host_reward_video_ad);
        back(main);
        RewardedAd.fillNextLoad("live_share_time", 15);
        offerAdFree(main);
        AppHarness.tap(main, R.id.ok_button);
        AppHarness.idle(Duration.ofSeconds(5));
        assertEquals(main.getString(R.string.ad_remove_session_content), ReviewFitnessAreaTest.text(main, R.id.route_finish_text));
    }

    @Test
    public void theAdRemovalCardsRowsTakeTheFingerBesideItsPriceNoteAndBackClosesIt() {
        MainActivity main = ReviewFitnessAreaTest.openAreaCalc();
        // A notice may be open first; its OK is tapped only when a title is found.
        if (ReviewFitnessAreaTest.text(main, R.id.notice_title) != null) AppHarness.tap(main, R.id.OK_button);
        AppHarness.tap(main, R.id.area_calc_ad_remove_icon_block);
        assertTrue(main.findViewById(R.id.subscription_price).isShown());
        assertTrue(CommunityTest.showsSomething(main.findViewById(R.id.subscription_exit_button)));
        assertTrue(CommunityTest.showsSomething(main.findViewById(R.id.exit_purchase_card)));
        back(main);
        // Back closed the card, so its item container is gone from the window.
        assertNull(main.findViewById(R.id.linear_item_add_container));

        AppHarness.tap(main, R.id.area_calc_ad_remove_icon_block);
        ViewGroup rows = main.findViewById(R.id.linear_item_add_container);
        // Row 1 of the container is the permanent ad removal; tapping it asks the store and closes
        // the card.
        AppHarness.tap(main, rows.getChildAt(1));                 // the permanent ad removal: the store is asked
        assertNull(main.findViewById(R.id.linear_item_add_container));
    }

    /** The back key, as the window hands it to the view in focus. */
    private static void back(MainActivity main) {
        android.view.View window = main.getWindow().getDecorView();
        // Down then up, both through the decor view, so the view in focus gets a complete key
        // press.
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        AppHarness.idle(Duration.ofSeconds(2));
    }

    /** The ad-free offer from the quick menu, taken. */
    private static void offerAdFree(MainActivity main) {
        AppHarness.click(main, R.id.quick_menu_ad_free_session);
        AppHarness.click(main, R.id.OK_button);
    }

    private static Purchase purchase(String productId, String token) throws Exception {
        // Built from the product id and the token; the token also names the order id, so each
        // purchase is distinct.
        String json = "{\"orderId\":\"GPA.1-" + token + "\",\"packageName\":\"com.SyvaNo\",\"productId\":\"" + productId
                + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}";
        // The signature text is fixed, and the test expects the app to reject it.
        return new Purchase(json, "c2lnbmF0dXJl");
    }

    /** The store's OK answer (the stand-in keeps its constructor to the library's package). */
    private static BillingResult ok() throws Exception {
        // Reflection reaches the non-public (int, String) constructor.
        Constructor<BillingResult> constructor = BillingResult.class.getDeclaredConstructor(int.class, String.class);
        constructor.setAccessible(true);
        return constructor.newInstance(BillingClient.BillingResponseCode.OK, "");
    }

    private static int banners(MainActivity main) {
        ViewGroup container = main.findViewById(R.id.adBottomBanner_Container);
        int count = 0;
        // Only AdView children count; other views in the container are ignored.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof AdView) count++;
        }
        return count;
    }
}
