package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK (an ad service that no registry here serves): the frame
 * that a native ad is bound to; its registered asset views take the ad's clicks.
 */
public class NativeAdView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();

    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setHeadlineView(View view) { assetViews.add(view); }
    public void setBodyView(View view) { assetViews.add(view); }
    public void setCallToActionView(View view) { assetViews.add(view); }
    public void setIconView(View view) { assetViews.add(view); }
    public void setMediaView(MediaView view) { assetViews.add(view); }

    /** Binds the ad: the impression is recorded and each asset view passes its taps to the ad. */
    public void setNativeAd(NativeAd ad) {
        for (View view : assetViews) view.setOnClickListener(v -> ad.recordClick());
        ad.recordImpression();
    }
}
