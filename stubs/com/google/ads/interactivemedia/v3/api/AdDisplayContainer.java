package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

/**
 * Stand-in for the IMA ads SDK (com.google.ads.interactivemedia.v3, not served here): an ad
 * service, so a plain stand-in in which every ad request ends in a no-fill error, so that the
 * app's own fallback and reporting run.
 * AdDisplayContainer: the view group ads would be drawn in.
 */
public class AdDisplayContainer {
    public ViewGroup adContainer;

    /**
     * The container is only stored; nothing is drawn in it.
     */
    public void setAdContainer(ViewGroup container) {
        adContainer = container;
    }
}
