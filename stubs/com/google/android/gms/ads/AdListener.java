package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (an ad service that no registry here serves): the ad
 * events that the bridge listens for.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdClicked() {}
    public void onAdOpened() {}
    public void onAdClosed() {}
}
