package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (an ad service that no registry here serves): an ad's
 * media; the ads queued in the stand-in carry none beyond this handle.
 */
public class MediaContent {
}
