package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (an ad service that no registry here serves): told the
 * value of each impression.
 */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
