package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the IMA ads SDK (com.google.ads.interactivemedia.v3, not served here): an ad
 * service, so a plain stand-in in which every ad request ends in a no-fill error, so that the
 * app's own fallback and reporting run.
 * ImaSdkSettings: the SDK settings the app hands to createAdsLoader.
 */
public interface ImaSdkSettings {
    void setDebugMode(boolean debugMode);

    boolean isDebugMode();

    void setEnableOmidExperimentally(boolean enable);

    boolean getEnableOmidExperimentally();

    void setMaxRedirects(int maxRedirects);

    int getMaxRedirects();

    void setPpid(String ppid);

    String getPpid();

    void setLanguage(String language);

    String getLanguage();

    void setAutoPlayAdBreaks(boolean autoPlayAdBreaks);

    boolean getAutoPlayAdBreaks();

    void setPlayerType(String playerType);

    String getPlayerType();

    void setPlayerVersion(String playerVersion);

    String getPlayerVersion();

    boolean doesRestrictToCustomPlayer();

    void setRestrictToCustomPlayer(boolean restrict);
}
