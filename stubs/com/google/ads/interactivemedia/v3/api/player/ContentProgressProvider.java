package com.google.ads.interactivemedia.v3.api.player;

/**
 * Stand-in for the IMA ads SDK (com.google.ads.interactivemedia.v3, not served here): an ad
 * service, so a plain stand-in in which every ad request ends in a no-fill error, so that the
 * app's own fallback and reporting run.
 * ContentProgressProvider: tells the SDK how far the content has played.
 */
public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
