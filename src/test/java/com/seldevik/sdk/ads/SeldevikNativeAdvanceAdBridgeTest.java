/*
 * Checks the ad bridge under Robolectric against queued ads, reading outcomes from three places:
 * the Unity message log, the latest shadow dialog and the activity's own content frame. Loads and
 * shows finish only when idle advances the main looper, so every helper idles before it returns.
 * The show-on-resume tests drive the activity through its controller and use idle to move past the
 * bridge's timers. Every ad is queued for "unit" and sends its messages to the "Ads" object, so a
 * message reads as "Ads.Method:payload".
 */
package com.seldevik.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.seldevik.sdk.sonatnativeadvance.res.R;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SeldevikNativeAdvanceAdBridgeTest {

    /**
     * Kept so that tests can pause and resume the activity for the arm-on-resume cases.
     */
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        // The message log is a static list shared by every test, so it must be emptied, or last()
        // could read an earlier test's message.
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Each call queues exactly one ad and its load consumes it, so the queue for "unit" is empty
     * again afterwards; idle(0) delivers the posted load result before the bridge is returned.
     */
    private SeldevikNativeAdvanceAdBridge loaded(int style, String json, boolean withIcon) {
        AdLoader.queueAd("unit", "Tidy Up", "Sort the room", "Install",
                withIcon ? new ColorDrawable(Color.RED) : null, 1500, "USD");
        SeldevikNativeAdvanceAdBridge bridge = new SeldevikNativeAdvanceAdBridge(activity);
        bridge.initialize("unit", "Ads", style, json);
        bridge.loadAd();
        idle(0);
        return bridge;
    }

    /**
     * Idles so that the posted show takes effect, then asserts that the dialog is up and returns
     * its content frame, whose first child is the inflated ad layout.
     */
    private View shown(SeldevikNativeAdvanceAdBridge bridge, float closeDelay, float fakeDelay) {
        bridge.showAd(closeDelay, fakeDelay, true);
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(android.R.id.content);
    }

    /**
     * The test activity sets no layout of its own, so any child in its content frame counts as the
     * black cover.
     */
    private boolean coverShown() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildCount() > 0;
    }

    /**
     * Throws IndexOutOfBoundsException if no message has been sent yet.
     */
    private static String last() {
        List<String> m = UnityPlayer.messages;
        return m.get(m.size() - 1);
    }

    @Test
    public void loadReportsToUnityAndStatus() {
        SeldevikNativeAdvanceAdBridge bridge = new SeldevikNativeAdvanceAdBridge(activity);
        // A bridge that has loaded nothing reports empty strings, not null.
        assertEquals("", bridge.getResponseId());
        assertEquals("", bridge.getMediationAdapter());

        bridge = loaded(0, null, true);
        // Loading sends its message with an empty payload, hence nothing after the colon.
        assertEquals("Ads.OnNativeAdLoaded:", last());
        assertTrue(bridge.isLoaded());
        String firstId = bridge.getResponseId();
        assertFalse(firstId.isEmpty());
        assertEquals(AdLoader.class.getName(), bridge.getMediationAdapter());
        // A second load gets a different response id, so ids are per load, not per bridge.
        assertNotEquals(firstId, loaded(0, null, true).getResponseId());

        // Both queued ads have been consumed, so this load answers with the "No fill" failure
        // after idling.
        bridge.loadAd();
        idle(0);
        assertEquals("Ads.OnNativeAdFailedToLoad:No fill", last());

        // An empty ad unit id fails at once; the assert runs without idling, so this failure is
        // sent synchronously, not posted.
        bridge.initialize("", "Ads", 0, null);
        bridge.loadAd();
        assertEquals("Ads.OnNativeAdFailedToLoad:Ad unit ID not set", last());
    }

    @Test
    public void showUsesEachStyleLayoutAndBindsTheAd() {
        int[] layouts = {R.layout.layout_seldevik_native_advance_style_1_dialog,
                R.layout.layout_seldevik_native_advance_style_2_dialog,
                R.layout.layout_seldevik_native_advance_style_3_dialog,
                R.layout.layout_seldevik_native_advance_style_4_dialog,
                R.layout.layout_seldevik_native_advance_style_5_dialog,
                R.layout.layout_seldevik_native_advance_style_1_dialog};
        // Maps style to layout: 0 and 1 both give style_1, 4 gives style_5, and 9, which is out of
        // range, falls back to style_1.
        int[] styles = {0, 1, 2, 3, 4, 9};
        for (int i = 0; i < styles.length; i++) {
            View root = shown(loaded(styles[i], null, true), 0, 0);
            View adView = ((ViewGroup) root).getChildAt(0);
            assertEquals(layouts[i], adView.getSourceLayoutResId());
            assertEquals("Tidy Up", ((TextView) root.findViewById(R.id.headline)).getText().toString());
            assertEquals("Sort the room", ((TextView) root.findViewById(R.id.body)).getText().toString());
            assertEquals("Install", ((TextView) root.findViewById(R.id.cta)).getText().toString());
            assertEquals(View.VISIBLE, root.findViewById(R.id.icon).getVisibility());
        }

        // An ad without an icon hides the icon view with GONE rather than leaving it empty.
        assertEquals(View.GONE, shown(loaded(1, null, false), 0, 0).findViewById(R.id.icon).getVisibility());

        SeldevikNativeAdvanceAdBridge bridge = loaded(1, null, true);
        shown(bridge, 0, 0);
        Dialog first = ShadowDialog.getLatestDialog();
        // Showing again from the same bridge must dismiss the dialog it showed first.
        shown(bridge, 0, 0);
        assertFalse(first.isShowing());
    }

    @Test
    public void showWithoutAnAdShowsNothing() {
        SeldevikNativeAdvanceAdBridge bridge = new SeldevikNativeAdvanceAdBridge(activity);
        bridge.initialize("unit", "Ads", 0, null);
        bridge.showAd(0, 0, true);
        idle(0);
        // With no loaded ad, no dialog is ever created, not even a hidden one.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void styleConfigRecolorsResizesAndRounds() {
        View root = shown(loaded(1, "{\"overlayColor\":\"#11223344\",\"cardColor\":\"#336699\","
                + "\"headlineColor\":\"#FF0000\",\"bodyColor\":\"#00FF00\",\"ctaTextColor\":\"#0000FF\","
                + "\"ctaBgColor\":\"#123456\",\"ctaCornerRadius\":10,\"headlineFontSize\":20,"
                + "\"bodyFontSize\":12,\"ctaFontSize\":15,\"headlineBold\":false}", true), 0, 0);
        View adView = ((ViewGroup) root).getChildAt(0);
        // Eight-digit colours read alpha last: "#11223344" is red 0x11, green 0x22, blue 0x33,
        // alpha 0x44. Six digits, as in "#336699" below, give an opaque 0xFF336699.
        assertEquals(Color.argb(0x44, 0x11, 0x22, 0x33), ((ColorDrawable) adView.getBackground()).getColor());
        assertEquals(0xFF336699, ((ColorDrawable) root.findViewById(R.id.ad_info_container).getBackground()).getColor());
        TextView headline = root.findViewById(R.id.headline);
        TextView body = root.findViewById(R.id.body);
        TextView cta = root.findViewById(R.id.cta);
        assertEquals(Color.RED, headline.getCurrentTextColor());
        assertEquals(Color.GREEN, body.getCurrentTextColor());
        assertEquals(Color.BLUE, cta.getCurrentTextColor());
        assertEquals(20f, headline.getTextSize(), 0.01f);
        assertEquals(12f, body.getTextSize(), 0.01f);
        assertEquals(15f, cta.getTextSize(), 0.01f);
        assertEquals(Typeface.NORMAL, headline.getTypeface().getStyle());
        // headlineBold only affects the headline; the CTA keeps its bold style.
        assertEquals(Typeface.BOLD, cta.getTypeface().getStyle());
        GradientDrawable ctaBg = (GradientDrawable) cta.getBackground();
        assertEquals(0xFF123456, ctaBg.getColor().getDefaultColor());
        assertEquals(10f, ctaBg.getCornerRadius(), 0.01f);

        // Layouts with a bottom_ad_container take the card colour there; a radius alone rounds the
        // layout's own CTA shape.
        root = shown(loaded(0, "{\"cardColor\":\"#FFFFFF80\",\"ctaCornerRadius\":3}", true), 0, 0);
        // "#FFFFFF80" becomes 0x80FFFFFF, using the same alpha-last reading.
        assertEquals(0x80FFFFFF, ((ColorDrawable) root.findViewById(R.id.bottom_ad_container).getBackground()).getColor());
        ctaBg = (GradientDrawable) ((TextView) root.findViewById(R.id.cta)).getBackground();
        // With no ctaBgColor given, the layout's own CTA colour stays, and only the corner radius
        // changes.
        assertEquals(0xFF1565C0, ctaBg.getColor().getDefaultColor());
        assertEquals(3f, ctaBg.getCornerRadius(), 0.01f);
    }

    @Test
    public void badColoursAndBadJsonKeepTheLayoutLook() {
        // Covers a five-digit colour, a non-hex colour and malformed JSON; each must leave the
        // layout's defaults in place instead of failing the show.
        for (String json : new String[] {"{\"headlineColor\":\"#12345\",\"cardColor\":\"zzzzzz\"}", "{oops"}) {
            View root = shown(loaded(0, json, true), 0, 0);
            TextView headline = root.findViewById(R.id.headline);
            assertEquals(0xFF212121, headline.getCurrentTextColor());
            assertEquals(Typeface.BOLD, headline.getTypeface().getStyle());
            assertEquals(Color.WHITE, ((ColorDrawable) root.findViewById(R.id.bottom_ad_container).getBackground()).getColor());
        }
    }

    @Test
    public void closeControlsCountDownThenFakeThenRealClose() {
        // The style 0 layout shows btnClose at once, even with 5 s delays, and tapping it closes
        // the dialog.
        View root = shown(loaded(0, null, true), 5, 5);
        View btnClose = root.findViewById(R.id.btnClose);
        assertEquals(View.VISIBLE, btnClose.getVisibility());
        btnClose.performClick();
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ads.OnNativeAdClosed:", last());

        // With a close delay of 2.5 s and a fake delay of 1 s, the countdown starts at "3", so a
        // fractional delay is rounded up for display.
        root = shown(loaded(2, null, true), 2.5f, 1);
        TextView countdown = root.findViewById(R.id.tv_countdown);
        View fake = root.findViewById(R.id.iv_close_fake);
        View real = root.findViewById(R.id.iv_close);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_circle_countdown).getVisibility());
        assertEquals("3", countdown.getText().toString());
        idle(1000);
        assertEquals("2", countdown.getText().toString());
        // Now 2500 ms have passed, so the close delay is over: the countdown is gone and only the
        // fake close shows.
        idle(1500);
        assertEquals(View.GONE, root.findViewById(R.id.layout_circle_countdown).getVisibility());
        assertEquals(View.VISIBLE, fake.getVisibility());
        assertEquals(View.GONE, real.getVisibility());
        // At 3500 ms, the close delay plus the 1 s fake delay, the fake close gives way to the
        // real close.
        idle(1000);
        assertEquals(View.GONE, fake.getVisibility());
        assertEquals(View.VISIBLE, real.getVisibility());
        real.performClick();
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ads.OnNativeAdClosed:", last());
    }

    @Test
    public void armedShowCoversOnPauseAndShowsOnResume() {
        SeldevikNativeAdvanceAdBridge bridge = loaded(1, null, true);
        // Arming posts its setup, so idle(0) lets it take hold before the pause that should raise
        // the cover.
        bridge.armShowOnResume(0, 0, false);
        idle(0);
        controller.pause();
        idle(0);
        assertTrue(coverShown());
        controller.resume();
        idle(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(coverShown());
    }

    @Test
    public void armWithoutPauseDisarmsAfterTwelveSeconds() {
        loaded(1, null, true).armShowOnResume(0, 0, false);
        // After 12 s with no pause, the arm lapses, so a later pause and resume neither covers nor
        // shows.
        idle(12000);
        controller.pause();
        controller.resume();
        idle(0);
        assertFalse(coverShown());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void armedCoverOnlyLiftsAfterResume() {
        // Arms only the cover, with no ad, so resuming must lift it without showing any dialog.
        new SeldevikNativeAdvanceAdBridge(activity).armBlackCoverOnResume();
        idle(0);
        controller.pause();
        idle(0);
        assertTrue(coverShown());
        controller.resume();
        // The cover stays for a while after resume: it is still up at 1400 ms and gone by 1500 ms.
        idle(1400);
        assertTrue(coverShown());
        idle(100);
        assertFalse(coverShown());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disarmClearsBothArmsAndTheCover() {
        SeldevikNativeAdvanceAdBridge bridge = loaded(1, null, true);
        bridge.armShowOnResume(0, 0, false);
        bridge.armBlackCoverOnResume();
        idle(0);
        controller.pause();
        idle(0);
        // Disarming while paused removes the cover at once and cancels the armed show, so resume
        // plus 2 s shows nothing.
        bridge.disarmShow();
        idle(0);
        assertFalse(coverShown());
        controller.resume();
        idle(2000);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(coverShown());
    }

    @Test
    public void dismissAndDestroyCloseAndReleaseTheAd() {
        SeldevikNativeAdvanceAdBridge bridge = loaded(3, null, true);
        shown(bridge, 5, 5);
        bridge.dismissAd();
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing releases the ad as well as closing the dialog, and reports Closed.
        assertFalse(bridge.isLoaded());
        assertEquals("Ads.OnNativeAdClosed:", last());

        bridge = loaded(4, null, true);
        shown(bridge, 5, 5);
        bridge.destroy();
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(bridge.isLoaded());
        // Destroy also clears the response id back to an empty string.
        assertEquals("", bridge.getResponseId());
        assertEquals("Ads.OnNativeAdClosed:", last());
    }

    @Test
    public void adEventsReachUnity() {
        SeldevikNativeAdvanceAdBridge bridge = loaded(1, null, true);
        View root = shown(bridge, 0, 0);
        // Showing binds the ad, and binding records the impression, so Paid follows Shown with the
        // payload "valueMicros|currency".
        assertEquals(List.of("Ads.OnNativeAdLoaded:", "Ads.OnNativeAdShown:", "Ads.OnNativeAdPaid:1500|USD"),
                UnityPlayer.messages);
        UnityPlayer.messages.clear();
        root.findViewById(R.id.cta).performClick();
        // The ad's click also reports opened and closed to its listener, but only Clicked reaches
        // Unity, and the dialog stays up.
        assertEquals(List.of("Ads.OnNativeAdClicked:"), UnityPlayer.messages);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        bridge.dismissAd();
        idle(0);
        // Closed is sent by the dismiss, not by the earlier click.
        assertEquals(List.of("Ads.OnNativeAdClicked:", "Ads.OnNativeAdClosed:"), UnityPlayer.messages);
    }
}
