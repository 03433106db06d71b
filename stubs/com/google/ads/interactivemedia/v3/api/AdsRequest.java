package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

/**
 * Stand-in for the IMA ads SDK (com.google.ads.interactivemedia.v3, not served here): an ad
 * service, so a plain stand-in in which every ad request ends in a no-fill error, so that the
 * app's own fallback and reporting run.
 * AdsRequest: the ad tag to ask and the content progress source.
 */
public class AdsRequest {
    public String adTagUrl;
    public ContentProgressProvider contentProgressProvider;
    public Object userRequestContext;

    public void setAdTagUrl(String url) {
        adTagUrl = url;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }

    /**
     * The provider is never polled here; IMA polls it to time ads.
     */
    public void setContentProgressProvider(ContentProgressProvider provider) {
        contentProgressProvider = provider;
    }

    public void setUserRequestContext(Object context) {
        userRequestContext = context;
    }

    public Object getUserRequestContext() {
        return userRequestContext;
    }
}
