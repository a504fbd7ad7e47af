package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * Stand-in for the Google Mobile Ads SDK (an ad service that no registry here serves). Serves no
 * network: each load answers later on the main looper with the next ad queued for its ad unit id
 * by {@link #queueAd}, or fails with "No fill" when none is queued.
 */
public class AdLoader {

    private record Queued(String headline, String body, String callToAction, Drawable icon,
                          long valueMicros, String currencyCode) {}

    private static final Map<String, Queue<Queued>> queued = new HashMap<>();

    /** Queues an ad for the next load of adUnitId; icon may be null for an ad without one. */
    public static void queueAd(String adUnitId, String headline, String body, String callToAction,
                               Drawable icon, long valueMicros, String currencyCode) {
        queued.computeIfAbsent(adUnitId, k -> new ArrayDeque<>())
                .add(new Queued(headline, body, callToAction, icon, valueMicros, currencyCode));
    }

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        Queue<Queued> ads = queued.get(adUnitId);
        Queued q = ads == null ? null : ads.poll();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (q == null) {
                adListener.onAdFailedToLoad(new LoadAdError("No fill"));
                return;
            }
            nativeAdListener.onNativeAdLoaded(new NativeAd(q.headline, q.body, q.callToAction, q.icon,
                    new AdValue(q.valueMicros, q.currencyCode), new ResponseInfo(), adListener));
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener = new AdListener() {};

        public Builder(Context context, String adUnitId) { this.adUnitId = adUnitId; }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }

        public AdLoader build() { return new AdLoader(this); }
    }
}
