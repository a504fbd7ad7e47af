package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (an ad service that no registry here serves): a load
 * request; the stand-in needs nothing in it.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
