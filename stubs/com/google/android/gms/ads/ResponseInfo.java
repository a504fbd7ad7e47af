package com.google.android.gms.ads;

import java.util.UUID;

/**
 * Stand-in for the Google Mobile Ads SDK (an ad service that no registry here serves): each load
 * gets a new response id, served by the stand-in's own loader.
 */
public class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();

    public String getResponseId() { return responseId; }

    public String getMediationAdapterClassName() { return AdLoader.class.getName(); }
}
