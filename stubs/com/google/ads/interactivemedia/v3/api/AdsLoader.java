package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for the IMA ads SDK (com.google.ads.interactivemedia.v3, not served here): an ad
 * service, so a plain stand-in in which every ad request ends in a no-fill error, so that the
 * app's own fallback and reporting run.
 * AdsLoader: requestAds answers on the main looper, as the SDK does, with an AdErrorEvent to every
 * registered listener: INVALID_ARGUMENTS for a request without an ad tag, else
 * VAST_EMPTY_RESPONSE (no ad to show).
 */
public class AdsLoader {
    public final Context context;
    public final ImaSdkSettings settings;
    public final AdDisplayContainer adDisplayContainer;
    public final ArrayList<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<AdErrorEvent.AdErrorListener>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public AdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer adDisplayContainer) {
        this.context = context;
        this.settings = settings;
        this.adDisplayContainer = adDisplayContainer;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    /**
     * The ad tag is never fetched. Both errors are decided locally, and no ads-loaded event ever
     * fires.
     */
    public void requestAds(final AdsRequest request) {
        final AdError error;
        if (request.getAdTagUrl() == null || request.getAdTagUrl().trim().length() == 0)
            error = new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.INVALID_ARGUMENTS,
                    "Ad tag url must be non-null and non-empty.");
        else
            error = new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_EMPTY_RESPONSE,
                    "No ads VAST response after one or more Wrappers: " + request.getAdTagUrl());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdErrorEvent event = new AdErrorEvent(error, request.getUserRequestContext());
                for (AdErrorEvent.AdErrorListener listener : new ArrayList<AdErrorEvent.AdErrorListener>(errorListeners))
                    listener.onAdError(event);
            }
        });
    }
}
