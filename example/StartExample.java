/*
 * Drives the ad bridge once, end to end, on a bare Robolectric activity and prints what a viewer
 * would see at each stage: the bound ad texts, the countdown with whichever close control is
 * visible, and finally the dialog and load state after the close tap. Time moves only when pass
 * advances the main looper's clock. Each pass(0) runs work that a load, show or click has posted,
 * and each pass(1) steps one second of the countdown.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.seldevik.sdk.ads.SeldevikNativeAdvanceAdBridge;
import com.seldevik.sdk.sonatnativeadvance.res.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does Unity's part once, under Robolectric as the Android host: queues an ad with the ads
 * stand-in, loads it, shows it in style 1 with a countdown, lets the delays pass and taps the real
 * close. Run with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Converts seconds to whole milliseconds by truncation, so 1.0 becomes 1000 ms. idleFor then
     * runs every main-looper task that falls due within that span.
     */
    private static void pass(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The real close is checked first, so if both controls were visible the result would be "real
     * close"; if neither is visible the result is "none".
     */
    private static String closeControl(View root) {
        if (root.findViewById(R.id.iv_close).getVisibility() == View.VISIBLE) return "real close";
        if (root.findViewById(R.id.iv_close_fake).getVisibility() == View.VISIBLE) return "fake close";
        return "none";
    }

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoader.queueAd("demo-unit", "Tidy Room Pro", "Sort, fold and relax.", "Install",
                new ColorDrawable(Color.BLUE), 1500, "USD");

        SeldevikNativeAdvanceAdBridge bridge = new SeldevikNativeAdvanceAdBridge(activity);
        // Uses style 1 with a JSON config that, as the tests check for these keys, recolours the
        // CTA background and rounds its corners, here with a radius of 12.
        bridge.initialize("demo-unit", "NativeAdHandler", 1, "{\"ctaBgColor\":\"#2E7D32\",\"ctaCornerRadius\":12}");
        bridge.loadAd();
        // The load answers through a task posted to the main looper, so the looper must run before
        // showAd; without an ad, no dialog would appear.
        pass(0);

        // Close delay 3 s, fake close delay 1 s. By the timings the tests check, the countdown
        // runs 3, 2, 1, the fake close appears at 3 s, and the real close appears at 4 s.
        bridge.showAd(3, 1, true);
        pass(0);
        View root = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        System.out.println("Dialog: headline=" + text(root, R.id.headline) + " | body=" + text(root, R.id.body)
                + " | cta=" + text(root, R.id.cta));
        // Prints the countdown at 0, 1 and 2 seconds, each while it is still running and neither
        // close control has appeared.
        for (int second = 0; second < 3; second++) {
            System.out.println("Countdown: " + text(root, R.id.tv_countdown) + " (" + closeControl(root) + ")");
            pass(1);
        }
        System.out.println("After the close delay: " + closeControl(root));
        pass(1);
        System.out.println("After the fake close delay: " + closeControl(root));

        // Taps the real close; the test file expects this to dismiss the dialog and send
        // OnNativeAdClosed to Unity.
        root.findViewById(R.id.iv_close).performClick();
        pass(0);
        System.out.println("Dialog showing: " + ShadowDialog.getLatestDialog().isShowing()
                + ", loaded: " + bridge.isLoaded());
    }
}
