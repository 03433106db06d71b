package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

/**
 * Stand-in for the IMA ads SDK (com.google.ads.interactivemedia.v3, not served here): an ad
 * service, so a plain stand-in in which every ad request ends in a no-fill error, so that the
 * app's own fallback and reporting run.
 * ImaSdkFactory: makes the display container, the loader and the requests.
 */
public class ImaSdkFactory {
    public static ImaSdkFactory instance;

    public static ImaSdkFactory getInstance() {
        if (instance == null)
            instance = new ImaSdkFactory();
        return instance;
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new AdDisplayContainer();
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
        return new AdsLoader(context, settings, container);
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }
}
