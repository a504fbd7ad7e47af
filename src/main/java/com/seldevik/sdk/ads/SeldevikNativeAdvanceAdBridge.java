/*
 * Loads one native ad through the Google Mobile Ads AdLoader and shows it full-screen in a Dialog
 * over the Unity activity. Each stage is reported to a Unity GameObject through UnitySendMessage.
 * initialize stores the unit id, style and parsed style config, and loadAd fills nativeAd. showAd
 * then inflates the style's layout by resource name, binds and styles the assets, starts the close
 * timers, and binds the ad once the view is attached. The arm methods register lifecycle callbacks
 * so that a pause draws a black cover and the next resume either shows the ad or removes the
 * cover. Closing destroys the ad, so loadAd must run again before the next show.
 */
package com.seldevik.sdk.ads;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * Java bridge for Native Advanced Ad (5 styles).
 * Uses a full-screen Dialog to render over Unity's current Activity.
 */
public class SeldevikNativeAdvanceAdBridge {

    private static final String TAG = "SeldevikNativeAdvanceAdBridge";

    /**
     * Used for UI-thread posting, resource lookups and application lifecycle registration; the
     * lifecycle callbacks compare against this exact instance.
     */
    private final Activity activity;
    /**
     * Name of the Unity GameObject that receives callbacks; while it is null or empty, sendMessage
     * drops every message.
     */
    private String callbackObjectName;
    private String adUnitId;
    /**
     * Selects both the layout file and the close behaviour: style 0 uses btnClose at once, while
     * every other value uses the countdown path in setupClose.
     */
    private int style = 1;
    /**
     * fromJson always returns an instance, so this stays non-null after initialize; the default
     * has no colors and keeps the layout's sizes.
     */
    private SeldevikNativeAdvanceStyleConfig styleConfig = new SeldevikNativeAdvanceStyleConfig();

    /**
     * A non-null value means an ad is ready; it is replaced on each load and set back to null by
     * removeAdView and destroy.
     */
    private NativeAd nativeAd;
    private AdLoader adLoader;

    // Dialog render
    private Dialog adDialog;
    /**
     * Set on each show and cleared again in removeAdView.
     */
    private NativeAdView currentAdView;

    // Countdown
    private CountDownTimer countdownTimer;

    private static final int STYLE_CN = 0;           // layout_seldevik_native_advance_style_1_dialog
    private static final int STYLE_1 = 1;            // layout_seldevik_native_advance_style_2_dialog
    private static final int STYLE_2 = 2;            // layout_seldevik_native_advance_style_3_dialog
    private static final int STYLE_3 = 3;            // layout_seldevik_native_advance_style_4_dialog
    private static final int STYLE_4 = 4;            // layout_seldevik_native_advance_style_5_dialog

    // Arm-on-resume state (show triggered by the activity's pause/resume)
    private static final long ARM_TIMEOUT_MS = 12000;
    private static final long AUTO_REVEAL_MS = 1500;    // safety auto-reveal for black cover
    /**
     * Set by armShowOnResume and consumed by the next resume that follows a pause, which then
     * calls showAd with the p-prefixed values below.
     */
    private boolean pendingShow = false;
    /**
     * Close settings saved at arm time, because showAd runs later from the resume callback.
     */
    private float pCloseDelay, pCloseFakeDelay;
    private boolean pShowCountdown;
    /**
     * Cover-only arm; on resume it schedules removal of the cover instead of showing the ad.
     */
    private boolean pendingBlackOnly = false;
    /**
     * Records a pause of this activity after arming; resumes without a prior pause are ignored,
     * and the disarm timeout only fires while this is still false.
     */
    private boolean pausedSinceArm = false;
    /**
     * All delayed work is posted here so that the same Runnable references can later be cancelled
     * with removeCallbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable autoRevealTimeout;
    /**
     * Holds the current arm's expiry Runnable; re-arming replaces it, so the 12 s window restarts.
     */
    private Runnable disarmTimeout;
    private Application.ActivityLifecycleCallbacks lifecycleCb;
    /**
     * Built once on first use and reused; attachment is tracked through its parent rather than
     * through a flag.
     */
    private View blackCover;

    public SeldevikNativeAdvanceAdBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Can be called again to change unit, style or config; the new style applies to the next
     * showAd.
     */
    public void initialize(String adUnitId, String callbackObjectName, int style, String styleConfigJson) {
        this.adUnitId = adUnitId;
        this.callbackObjectName = callbackObjectName;
        this.style = style;
        // Null, empty or malformed JSON yields a default config, so styleConfig is never null
        // here.
        this.styleConfig = SeldevikNativeAdvanceStyleConfig.fromJson(styleConfigJson);
        Log.d(TAG, "initialize: " + adUnitId + " style=" + style + " config=" + styleConfigJson);
    }

    public void loadAd() {
        // This check runs on the caller's thread, so the failure is reported immediately without
        // touching the UI thread.
        if (adUnitId == null || adUnitId.isEmpty()) {
            sendMessage("OnNativeAdFailedToLoad", "Ad unit ID not set");
            return;
        }

        // The loader is built and started on the UI thread, and its callbacks arrive there too,
        // which keeps nativeAd changes on one thread.
        activity.runOnUiThread(() -> {
            // Custom video controls are requested together with any media aspect ratio; AdChoices
            // is placed at the top right.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setCustomControlsRequested(true).build();
            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                    .setVideoOptions(videoOptions)
                    .build();

            // Each call builds a fresh loader that replaces the field, so repeated loads do not
            // reuse an old loader.
            adLoader = new AdLoader.Builder(activity, adUnitId)
                    .forNativeAd(ad -> {
                        // A previously loaded ad is destroyed before it is replaced, so at most
                        // one loaded ad is held at a time.
                        if (nativeAd != null) nativeAd.destroy();
                        nativeAd = ad;
                        // Revenue is sent as micros and currency joined by a bar; for example,
                        // 1500 micros in USD becomes "1500|USD".
                        ad.setOnPaidEventListener(adValue ->
                                sendMessage("OnNativeAdPaid", adValue.getValueMicros() + "|" + adValue.getCurrencyCode()));
                        Log.d(TAG, "Native ad loaded");
                        sendMessage("OnNativeAdLoaded", "");
                    })
                    .withAdListener(new AdListener() {
                        @Override public void onAdFailedToLoad(LoadAdError error) {
                            Log.e(TAG, "Failed: " + error.getMessage());
                            sendMessage("OnNativeAdFailedToLoad", error.getMessage());
                        }
                        // Clicks are forwarded as they arrive; the dialog stays open after a
                        // click.
                        @Override public void onAdClicked() { sendMessage("OnNativeAdClicked", ""); }
                        // A click's landing page opens and closes over the dialog, which stays up;
                        // OnNativeAdShown and OnNativeAdClosed follow the dialog instead.
                        @Override public void onAdOpened() {}
                        @Override public void onAdClosed() {}
                    })
                    .withNativeAdOptions(nativeAdOptions)
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
            Log.d(TAG, "Loading ad…");
        });
    }

    /**
     * The loaded check runs on the caller's thread; when nothing is loaded, only the black cover
     * is removed, so an armed resume never leaves the screen black.
     */
    public void showAd(float closeDelay, float closeFakeDelay, boolean showCountdownFromUnity) {
        if (nativeAd == null) {
            Log.w(TAG, "showAd: not loaded");
            hideBlackCover();
            return;
        }

        activity.runOnUiThread(() -> {
            try {
                String pkg = activity.getPackageName();
                // The layout is looked up by name at runtime, and 0 means the package has no
                // layout of that name.
                int layoutId = activity.getResources().getIdentifier(getLayoutName(), "layout", pkg);

                if (layoutId == 0) {
                    Log.e(TAG, "Layout not found: " + getLayoutName());
                    hideBlackCover();
                    return;
                }

                // Inflate layout and attach it via a full-screen, transparent-background Dialog.
                NativeAdView adView = (NativeAdView) LayoutInflater.from(activity)
                        .inflate(layoutId, null, false);

                // Assets are filled in and registered, then styled, and then the close timers
                // start, so the countdown begins just before the dialog appears.
                registerViews(adView, pkg);
                applyConfig(adView, pkg);
                setupClose(adView, pkg, closeDelay, closeFakeDelay, showCountdownFromUnity);

                // Store reference for later removal
                currentAdView = adView;

                // Create full-screen no-background dialog; a dialog from an earlier show is closed
                if (adDialog != null) adDialog.dismiss();
                // Any dialog from an earlier show was dismissed just above, so only one ad dialog
                // is up at a time.
                adDialog = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar);
                adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // With cancel disabled, the back key does not close the ad; only the close views
                // (through dismissAd), dismissAd or destroy remove it.
                adDialog.setCancelable(false);
                Window win = adDialog.getWindow();
                if (win != null) {
                    // The flags are both set and masked, so the window is hardware-accelerated and
                    // hides the status bar.
                    win.setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    );
                    win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // A transparent window background lets the ad view's own background, or the
                    // configured overlay color, fill the screen.
                    win.setBackgroundDrawableResource(android.R.color.transparent);
                }
                adDialog.setContentView(adView);
                adDialog.show();
                // Shown is reported when the dialog opens, before the posted binding below has
                // run.
                sendMessage("OnNativeAdShown", "");

                // Bind ad data after the view pass attaches native children.
                adView.post(() -> {
                    // dismissAd or destroy may null the ad between this post and its run, so
                    // binding is skipped in that case.
                    if (nativeAd == null) return;
                    MediaView mediaView = adView.findViewById(id(pkg, "media_view"));
                    if (mediaView != null) {
                        MediaContent mediaContent = nativeAd.getMediaContent();
                        if (mediaContent != null) mediaView.setMediaContent(mediaContent);
                    }
                    // setNativeAd ties the asset views registered in registerViews to this ad, so
                    // that clicks and impressions are tracked against them.
                    adView.setNativeAd(nativeAd);
                    // The cover is removed only after binding, so the armed flow goes from black
                    // straight to the ad without revealing the game.
                    hideBlackCover();
                });

                Log.d(TAG, "Shown via Dialog, style=" + style);

            } catch (Exception e) {
                // On any failure the cover is still removed; a dialog shown before the failure is
                // left as it is.
                Log.e(TAG, "showAd error: " + e.getMessage());
                e.printStackTrace();
                hideBlackCover();
            }
        });
    }

    // ─── App-Resume Arm/Disarm ─────────────────────────────────────────────

    /**
     * Arms showing the native advanced ad on the next pause→resume of the activity.
     *
     * <p>A black cover is drawn when the activity is paused, and the Dialog is
     * displayed when it is resumed.
     *
     * <p>If no pause happens within {@value #ARM_TIMEOUT_MS}ms, auto-disarm to prevent stale triggers.
     */
    public void armShowOnResume(float closeDelay, float closeFakeDelay, boolean showCountdown) {
        // Without a loaded ad, arming does nothing, so the next pause draws no cover and no
        // lifecycle callbacks are registered.
        activity.runOnUiThread(() -> {
            if (nativeAd == null) {
                Log.w(TAG, "armShowOnResume: not loaded");
                return;
            }
            pCloseDelay = closeDelay;
            pCloseFakeDelay = closeFakeDelay;
            pShowCountdown = showCountdown;
            pendingShow = true;
            pausedSinceArm = false;
            // registerLifecycle returns early when callbacks are already registered, so arming
            // twice adds only one listener.
            registerLifecycle();

            if (disarmTimeout != null) mainHandler.removeCallbacks(disarmTimeout);
            disarmTimeout = () -> {
                // If a pause happened first, the timeout leaves the arm in place; for example, a
                // pause at 5 s and a resume at 20 s still shows the ad.
                if (pendingShow && !pausedSinceArm) disarmShow();
            };
            mainHandler.postDelayed(disarmTimeout, ARM_TIMEOUT_MS);
            Log.d(TAG, "armShowOnResume armed");
        });
    }

    /**
     * Arms black-cover-only on next resume (no ad show). The cover is removed
     * automatically {@value #AUTO_REVEAL_MS}ms after the activity resumes.
     */
    public void armBlackCoverOnResume() {
        // This arm does not check for a loaded ad and does not clear pendingShow; if both are
        // armed, the resume handler serves pendingShow first.
        activity.runOnUiThread(() -> {
            pendingBlackOnly = true;
            pausedSinceArm = false;
            registerLifecycle();
            if (disarmTimeout != null) mainHandler.removeCallbacks(disarmTimeout);
            disarmTimeout = () -> {
                if (pendingBlackOnly && !pausedSinceArm) disarmShow();
            };
            mainHandler.postDelayed(disarmTimeout, ARM_TIMEOUT_MS);
            Log.d(TAG, "armBlackCoverOnResume armed");
        });
    }

    /** Disarms any pending show or black cover. */
    public void disarmShow() {
        // Clears both kinds of arm, cancels both timers, drops the lifecycle listener and removes
        // any cover, leaving the bridge idle.
        activity.runOnUiThread(() -> {
            pendingShow = false;
            pendingBlackOnly = false;
            pausedSinceArm = false;
            if (disarmTimeout != null) {
                mainHandler.removeCallbacks(disarmTimeout);
                disarmTimeout = null;
            }
            if (autoRevealTimeout != null) {
                mainHandler.removeCallbacks(autoRevealTimeout);
                autoRevealTimeout = null;
            }
            unregisterLifecycle();
            hideBlackCover();
        });
    }

    // ─── Lifecycle (Application.ActivityLifecycleCallbacks) ─────────────────
    //   onActivityResumed: if armed and paused since, cancel timeout, show now and unregister.

    private void registerLifecycle() {
        // Only one callbacks object exists at a time, and unregisterLifecycle sets it back to null
        // so it can be built again.
        if (lifecycleCb != null) return;
        lifecycleCb = new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPaused(Activity paused) {
                // Show black cover when app goes to background
                if (paused != activity) return;
                // Pauses while nothing is armed are ignored and draw no cover.
                if (!pendingShow && !pendingBlackOnly) return;
                // This flag is what makes the following resume act and what stops the disarm
                // timeout from firing.
                pausedSinceArm = true;
                showBlackCover();
            }
            @Override public void onActivityResumed(Activity resumed) {
                if (resumed != activity) return;
                // A resume that was not preceded by a pause since arming is ignored, so the arm is
                // not consumed too early.
                if (!pausedSinceArm) return;
                // A show arm takes precedence over a cover-only arm when both are set.
                if (pendingShow) {
                    pendingShow = false;
                    if (disarmTimeout != null) {
                        mainHandler.removeCallbacks(disarmTimeout);
                        disarmTimeout = null;
                    }
                    // Same path as a manual showAd: the black cover stays until the ad view is bound.
                    showAd(pCloseDelay, pCloseFakeDelay, pShowCountdown);
                    // Unregistering is posted, so it runs after this callback returns rather than
                    // during the callback dispatch.
                    mainHandler.post(() -> unregisterLifecycle());
                } else if (pendingBlackOnly) {
                    // No ad show — just remove the black cover after a brief delay
                    pendingBlackOnly = false;
                    if (disarmTimeout != null) {
                        mainHandler.removeCallbacks(disarmTimeout);
                        disarmTimeout = null;
                    }
                    // Any earlier reveal timer is replaced, so the cover comes off 1500 ms after
                    // this resume.
                    if (autoRevealTimeout != null) mainHandler.removeCallbacks(autoRevealTimeout);
                    autoRevealTimeout = () -> hideBlackCover();
                    mainHandler.postDelayed(autoRevealTimeout, AUTO_REVEAL_MS);
                    mainHandler.post(() -> unregisterLifecycle());
                }
            }
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {}
        };
        // Registered on the Application, so the callbacks fire for every activity; the checks
        // above filter out all but this one.
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCb);
    }

    private void unregisterLifecycle() {
        // Calling this again after the listener is gone is a no-op.
        if (lifecycleCb == null) return;
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCb);
        lifecycleCb = null;
    }

    // ─── Black Cover (fullscreen overlay) ──────────────────────────────────

    private void showBlackCover() {
        // Add the black cover if it is not attached yet; hideBlackCover removes it
        activity.runOnUiThread(() -> {
            try {
                // A reveal timer left from an earlier resume is cancelled, so it cannot remove the
                // cover that is being drawn now.
                if (autoRevealTimeout != null) {
                    mainHandler.removeCallbacks(autoRevealTimeout);
                    autoRevealTimeout = null;
                }
                if (blackCover == null) blackCover = buildBlackCover();
                // An already attached cover is left as it is, so repeated pauses do not add it
                // twice.
                if (blackCover.getParent() != null) return;
                // addContentView places the cover above the activity's existing content, filling
                // its window.
                activity.addContentView(blackCover,
                        new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                Log.e(TAG, "showBlackCover error: " + e.getMessage());
            }
        });
    }

    private View buildBlackCover() {
        FrameLayout cover = new FrameLayout(activity);
        cover.setBackgroundColor(Color.BLACK);
        // Being clickable makes the cover take touches, so they do not reach the game views
        // beneath it.
        cover.setClickable(true);
        ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        // A 180 dp wide indeterminate horizontal bar is centered on the black background.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                Math.round(dp(180)), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        cover.addView(progress, lp);
        return cover;
    }

    private void hideBlackCover() {
        // Posted to the UI thread so callers on any thread can use it; a cover that is not
        // attached is simply skipped.
        activity.runOnUiThread(() -> {
            try {
                if (autoRevealTimeout != null) {
                    mainHandler.removeCallbacks(autoRevealTimeout);
                    autoRevealTimeout = null;
                }
                // The cover is removed from whatever parent holds it, and the view is kept for
                // reuse.
                if (blackCover != null && blackCover.getParent() instanceof ViewGroup) {
                    ((ViewGroup) blackCover.getParent()).removeView(blackCover);
                }
            } catch (Exception e) {
                Log.e(TAG, "hideBlackCover error: " + e.getMessage());
            }
        });
    }

    public void dismissAd() {
        // removeAdView also destroys the ad and reports OnNativeAdClosed, even when no dialog is
        // showing.
        activity.runOnUiThread(this::removeAdView);
    }

    public void destroy() {
        activity.runOnUiThread(() -> {
            // removeAdView cancels the countdown and destroys the ad as well, so destroy also
            // sends OnNativeAdClosed.
            cancelCountdown();
            removeAdView();
            if (nativeAd != null) { nativeAd.destroy(); nativeAd = null; }
        });
    }

    /**
     * Reads the field directly without posting to the UI thread; it turns false after a close,
     * because closing destroys the ad.
     */
    public boolean isLoaded() { return nativeAd != null; }

    public String getResponseId() {
        if (nativeAd == null) return "";
        ResponseInfo info = nativeAd.getResponseInfo();
        // Returns an empty string both when nothing is loaded and when the ad has no response
        // info.
        return info != null ? info.getResponseId() : "";
    }

    public String getMediationAdapter() {
        if (nativeAd == null) return "";
        ResponseInfo info = nativeAd.getResponseInfo();
        // Gives the mediation adapter class name, or an empty string as above.
        return info != null ? info.getMediationAdapterClassName() : "";
    }

    // ─── Internal ───────────────────────────────────────────────────────────

    private String getLayoutName() {
        // Styles 0-4 map to layout files 1-5; anything else falls back to 1.
        int layoutNumber = (style >= STYLE_CN && style <= STYLE_4) ? style + 1 : 1;
        // Style 2, for example, loads layout_seldevik_native_advance_style_3_dialog.
        return "layout_seldevik_native_advance_style_" + layoutNumber + "_dialog";
    }

    /** Map NativeAd SDK fields to View IDs. */
    private void registerViews(NativeAdView adView, String pkg) {
        // Headline
        bindText(adView, pkg, "headline", nativeAd.getHeadline(), adView::setHeadlineView);

        // Body
        bindText(adView, pkg, "body", nativeAd.getBody(), adView::setBodyView);

        // CTA
        bindText(adView, pkg, "cta", nativeAd.getCallToAction(), adView::setCallToActionView);

        // Icon (hidden when the ad has none)
        ImageView iconView = adView.findViewById(id(pkg, "icon"));
        // Layouts without an icon view are skipped; an ad without an icon hides the view so it
        // takes no space.
        if (iconView != null) {
            if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
                iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.setIconView(iconView);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

        // Media
        MediaView mediaView = adView.findViewById(id(pkg, "media_view"));
        // Only registered here; its media content is set later in showAd, after the view is
        // attached.
        if (mediaView != null) adView.setMediaView(mediaView);
    }

    /**
     * Lets bindText call the matching NativeAdView register method, such as setHeadlineView, for
     * each text asset.
     */
    private interface Setter { void set(View v); }

    private void bindText(NativeAdView adView, String pkg, String idName, String value, Setter setter) {
        TextView tv = adView.findViewById(id(pkg, idName));
        // When the view is missing or the asset is null, the view keeps its layout text and is not
        // registered with the ad.
        if (tv != null && value != null) {
            tv.setText(value);
            setter.set(tv);
        }
    }

    private int id(String pkg, String name) {
        // Looks up ids by name in the app package at runtime; a name that is not defined gives 0.
        return activity.getResources().getIdentifier(name, "id", pkg);
    }

    // ─── Style Configuration ──────────────────────────────────────────────

    /**
     * Apply all style configuration to the inflated NativeAdView.
     */
    private void applyConfig(NativeAdView adView, String pkg) {
        SeldevikNativeAdvanceStyleConfig sc = styleConfig;
        // fromJson never returns null, so this guard only matters if the field is cleared some
        // other way.
        if (sc == null) return;

        // Overlay color (background)
        if (sc.overlayColor != null) {
            // The root view's color fills the whole dialog, because the window background is
            // transparent.
            adView.setBackgroundColor(sc.overlayColor);
        }

        // Card color (inner container background)
        if (sc.cardColor != null) {
            // bottom_ad_container is tried first, then ad_info_container, so the card color works
            // with either layout family.
            View cardContainer = adView.findViewById(id(pkg, "bottom_ad_container"));
            if (cardContainer == null) cardContainer = adView.findViewById(id(pkg, "ad_info_container"));
            if (cardContainer != null) {
                applyBackgroundColor(cardContainer, sc.cardColor);
            }
        }

        // Headline style
        TextView headlineTv = adView.findViewById(id(pkg, "headline"));
        if (headlineTv != null) {
            if (sc.headlineColor != null) headlineTv.setTextColor(sc.headlineColor);
            // Only positive sizes are applied, in sp; the default of 0 keeps the layout's size.
            if (sc.headlineFontSize > 0) headlineTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sc.headlineFontSize);
            // The typeface is always set, because headlineBold defaults to true, so headlines are
            // bold unless the config sets it false.
            headlineTv.setTypeface(Typeface.create(Typeface.DEFAULT, sc.headlineBold ? Typeface.BOLD : Typeface.NORMAL));
        }

        // Body style
        TextView bodyTv = adView.findViewById(id(pkg, "body"));
        if (bodyTv != null) {
            if (sc.bodyColor != null) bodyTv.setTextColor(sc.bodyColor);
            if (sc.bodyFontSize > 0) bodyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sc.bodyFontSize);
        }

        // CTA style
        TextView ctaTv = adView.findViewById(id(pkg, "cta"));
        if (ctaTv != null) {
            if (sc.ctaTextColor != null) ctaTv.setTextColor(sc.ctaTextColor);
            if (sc.ctaFontSize > 0) ctaTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sc.ctaFontSize);
            ctaTv.setTypeface(Typeface.create(Typeface.DEFAULT, sc.ctaBold ? Typeface.BOLD : Typeface.NORMAL));
            if (sc.ctaBgColor != null) {
                // A new rounded rectangle replaces the layout's CTA background whenever a CTA
                // color is given.
                GradientDrawable bg = new GradientDrawable();
                bg.setShape(GradientDrawable.RECTANGLE);
                bg.setColor(sc.ctaBgColor);
                // A negative radius, the default -1, means none was given, so 4 dp is used
                // instead.
                float radius = sc.ctaCornerRadius >= 0 ? sc.ctaCornerRadius : 4f;
                bg.setCornerRadius(dp(radius));
                ctaTv.setBackground(bg);
            } else if (sc.ctaCornerRadius >= 0) {
                // With no CTA color, a given radius only changes an existing GradientDrawable,
                // mutated so that other users of the same drawable are not affected.
                Drawable bg = ctaTv.getBackground();
                if (bg instanceof GradientDrawable) {
                    ((GradientDrawable) bg.mutate()).setCornerRadius(dp(sc.ctaCornerRadius));
                }
            }
        }
    }

    private void applyBackgroundColor(View view, int color) {
        Drawable d = view.getBackground();
        // A GradientDrawable is recolored in place, which keeps its corners and stroke; any other
        // background is replaced by a flat color.
        if (d instanceof GradientDrawable) {
            ((GradientDrawable) d.mutate()).setColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }

    private float dp(float value) {
        // Converts dp to pixels using the display density; for example, 180 dp at density 2.0
        // gives 360 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    /**
     * Null colors, non-positive font sizes and a negative corner radius all mean that the layout's
     * own value is kept.
     */
    private static class SeldevikNativeAdvanceStyleConfig {
        // Colors
        Integer overlayColor, cardColor, headlineColor, bodyColor, ctaBgColor, ctaTextColor;
        // Fonts
        float headlineFontSize = 0f;
        float bodyFontSize = 0f;
        float ctaFontSize = 0f;
        // Weights and CTA corner radius
        boolean headlineBold = true;
        boolean ctaBold = true;
        float ctaCornerRadius = -1f;

        static SeldevikNativeAdvanceStyleConfig fromJson(String json) {
            SeldevikNativeAdvanceStyleConfig c = new SeldevikNativeAdvanceStyleConfig();
            // An empty or null string returns the defaults without attempting to parse.
            if (json == null || json.isEmpty()) return c;
            try {
                JSONObject o = new JSONObject(json);
                // optString falls back to null when a key is absent, which parseColor then turns
                // into a null color.
                c.overlayColor = parseColor(o.optString("overlayColor", null));
                c.cardColor = parseColor(o.optString("cardColor", null));
                c.headlineColor = parseColor(o.optString("headlineColor", null));
                c.bodyColor = parseColor(o.optString("bodyColor", null));
                c.ctaBgColor = parseColor(o.optString("ctaBgColor", null));
                c.ctaTextColor = parseColor(o.optString("ctaTextColor", null));
                c.headlineFontSize = (float) o.optDouble("headlineFontSize", 0);
                c.bodyFontSize = (float) o.optDouble("bodyFontSize", 0);
                c.ctaFontSize = (float) o.optDouble("ctaFontSize", 0);
                c.headlineBold = o.optBoolean("headlineBold", true);
                c.ctaBold = o.optBoolean("ctaBold", true);
                c.ctaCornerRadius = (float) o.optDouble("ctaCornerRadius", -1);
            } catch (Exception e) {
                // A malformed JSON string is logged, and the defaults are returned.
                Log.e(TAG, "config parse error: " + e.getMessage());
            }
            return c;
        }

        /**
         * Accepts six or eight hex digits, with or without a leading '#'; any other length, or
         * digits that are not hex, give null.
         */
        private static Integer parseColor(String hex) {
            if (hex == null || hex.isEmpty()) return null;
            hex = hex.trim();
            if (hex.startsWith("#")) hex = hex.substring(1);
            try {
                // Six digits are read as RGB and made fully opaque; for example, "#FF8800" becomes
                // 0xFFFF8800.
                if (hex.length() == 6) return (int) (Long.parseLong(hex, 16) | 0xFF000000L);
                if (hex.length() == 8) {
                    // RRGGBBAA
                    long v = Long.parseLong(hex, 16);
                    // Eight digits are read as RRGGBBAA and reordered for Color.argb; for example,
                    // "11223344" gives alpha 0x44, red 0x11, green 0x22 and blue 0x33.
                    return Color.argb((int)(v & 0xFF), (int)((v >> 24) & 0xFF), (int)((v >> 16) & 0xFF), (int)((v >> 8) & 0xFF));
                }
            } catch (Exception ignored) {}
            return null;
        }
    }

    // ─── Close Delay & Countdown ───────────────────────────────────────────

    /** Configure close button with delay + optional countdown timers. */
    private void setupClose(NativeAdView adView, String pkg,
                             float closeDelaySec, float closeFakeDelaySec, boolean showCountdown) {
        // Style 0 ignores both delays and shows btnClose at once.
        if (style == STYLE_CN) {
            View btnClose = adView.findViewById(id(pkg, "btnClose"));
            if (btnClose != null) {
                btnClose.setVisibility(View.VISIBLE);
                btnClose.setOnClickListener(v -> dismissAd());
            }
            return;
        }

        View layoutCircle = adView.findViewById(id(pkg, "layout_circle_countdown"));
        TextView tvCountdown = adView.findViewById(id(pkg, "tv_countdown"));
        ImageView ivClose = adView.findViewById(id(pkg, "iv_close"));
        ImageView ivCloseFake = adView.findViewById(id(pkg, "iv_close_fake"));

        // Seconds are rounded to milliseconds; for example, 2.5 s becomes 2500 ms.
        int closeDelayMs = Math.round(closeDelaySec * 1000f);
        int fakeDelayMs = Math.round(closeFakeDelaySec * 1000f);

        // With no delay of either kind, the real close is shown at once, and no timer is started.
        if (closeDelayMs <= 0 && fakeDelayMs <= 0) {
            showRealClose(ivClose, ivCloseFake, layoutCircle);
            return;
        }

        if (showCountdown && closeDelayMs > 0) {
            if (layoutCircle != null) layoutCircle.setVisibility(View.VISIBLE);
            // The label starts at the seconds rounded up, so 2.5 s first shows "3".
            int displaySeconds = (int) Math.ceil(closeDelaySec);
            if (tvCountdown != null) tvCountdown.setText(String.valueOf(displaySeconds));
        }

        // Any timer left from an earlier show is cancelled before a new one starts.
        cancelCountdown();
        // The 1 ms floor lets a zero close delay finish almost at once, so the fake-delay phase
        // can still run; ticks come about once per second.
        countdownTimer = new CountDownTimer(Math.max(closeDelayMs, 1), 1000) {
            @Override public void onTick(long ms) {
                // The label is rounded up, so with 2400 ms remaining it shows "3".
                if (showCountdown && tvCountdown != null) tvCountdown.setText(String.valueOf((int) Math.ceil(ms / 1000.0)));
            }
            @Override public void onFinish() {
                // The field is cleared before the next phase, so cancelCountdown never acts on a
                // finished timer.
                countdownTimer = null;
                if (layoutCircle != null) layoutCircle.setVisibility(View.GONE);
                // With no fake delay, the real close appears right after the first delay.
                if (fakeDelayMs <= 0) { showRealClose(ivClose, ivCloseFake, layoutCircle); return; }
                // Show the fake close first, then swap in the real one after the fake delay
                if (ivCloseFake != null) ivCloseFake.setVisibility(View.VISIBLE);
                // A single-interval timer serves as a plain delay; storing it in countdownTimer
                // lets removeAdView cancel it if the ad closes first.
                countdownTimer = new CountDownTimer(fakeDelayMs, fakeDelayMs) {
                    @Override public void onTick(long ms) {}
                    @Override public void onFinish() {
                        countdownTimer = null;
                        showRealClose(ivClose, ivCloseFake, layoutCircle);
                    }
                }.start();
            }
        }.start();
    }

    private void showRealClose(ImageView ivClose, ImageView ivCloseFake, View layoutCircle) {
        // Hides the countdown circle and iv_close_fake, then shows iv_close wired to dismissAd.
        if (layoutCircle != null) layoutCircle.setVisibility(View.GONE);
        if (ivCloseFake != null) ivCloseFake.setVisibility(View.GONE);
        if (ivClose != null) { ivClose.setVisibility(View.VISIBLE); ivClose.setOnClickListener(v -> dismissAd()); }
    }

    private void removeAdView() {
        // Runs on the UI thread; pending timers are cancelled first so that none fires on views
        // that are being discarded.
        cancelCountdown();
        if (adDialog != null) {
            adDialog.dismiss();
            adDialog = null;
        }
        currentAdView = null;
        // The ad is destroyed on every close, so isLoaded turns false and a new loadAd is needed
        // before the next show.
        if (nativeAd != null) { nativeAd.destroy(); nativeAd = null; }
        // Closed is sent even when no dialog was showing, for example when destroy runs before any
        // show.
        sendMessage("OnNativeAdClosed", "");
    }

    private void cancelCountdown() {
        if (countdownTimer != null) { countdownTimer.cancel(); countdownTimer = null; }
    }

    private void sendMessage(String method, String msg) {
        // Without a callback object, every event is dropped silently rather than sent to Unity.
        if (callbackObjectName == null || callbackObjectName.isEmpty()) return;
        UnityPlayer.UnitySendMessage(callbackObjectName, method, msg);
    }
}
