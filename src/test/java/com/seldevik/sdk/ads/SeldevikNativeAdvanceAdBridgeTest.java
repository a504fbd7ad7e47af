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

    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private SeldevikNativeAdvanceAdBridge loaded(int style, String json, boolean withIcon) {
        AdLoader.queueAd("unit", "Tidy Up", "Sort the room", "Install",
                withIcon ? new ColorDrawable(Color.RED) : null, 1500, "USD");
        SeldevikNativeAdvanceAdBridge bridge = new SeldevikNativeAdvanceAdBridge(activity);
        bridge.initialize("unit", "Ads", style, json);
        bridge.loadAd();
        idle(0);
        return bridge;
    }

    private static String last() {
        List<String> m = UnityPlayer.messages;
        return m.get(m.size() - 1);
    }

    @Test
    public void loadReportsToUnityAndStatus() {
        SeldevikNativeAdvanceAdBridge bridge = new SeldevikNativeAdvanceAdBridge(activity);
        assertEquals("", bridge.getResponseId());
        assertEquals("", bridge.getMediationAdapter());

        bridge = loaded(0, null, true);
        assertEquals("Ads.OnNativeAdLoaded:", last());
        assertTrue(bridge.isLoaded());
        String firstId = bridge.getResponseId();
        assertFalse(firstId.isEmpty());
        assertEquals(AdLoader.class.getName(), bridge.getMediationAdapter());
        assertNotEquals(firstId, loaded(0, null, true).getResponseId());

        bridge.loadAd();
        idle(0);
        assertEquals("Ads.OnNativeAdFailedToLoad:No fill", last());

        bridge.initialize("", "Ads", 0, null);
        bridge.loadAd();
        assertEquals("Ads.OnNativeAdFailedToLoad:Ad unit ID not set", last());
    }
}
