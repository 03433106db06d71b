package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the IMA ads SDK (com.google.ads.interactivemedia.v3, not served here): an ad
 * service, so a plain stand-in in which every ad request ends in a no-fill error, so that the
 * app's own fallback and reporting run.
 * AdErrorEvent: an ad error with the request context it belongs to.
 */
public class AdErrorEvent {

    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    /**
     * There is no getError() as in IMA, so read the field.
     */
    public final AdError error;
    public final Object userRequestContext;

    public AdErrorEvent(AdError error, Object userRequestContext) {
        this.error = error;
        this.userRequestContext = userRequestContext;
    }

    public Object getUserRequestContext() {
        return userRequestContext;
    }
}
