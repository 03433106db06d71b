/*
 * An ImaSdkSettings implementation that keeps no state: every setter ignores its argument and
 * every getter returns a fixed default of false, 0 or null, so nothing set on it is ever read
 * back.
 */
package app.ui;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

public class AdSettings implements ImaSdkSettings {
    /**
     * The holder argument is not stored, so an instance holds no reference to the player.
     */
    public AdSettings(PlayerHolder playerHolder) {}

    @Override
    public void setDebugMode(boolean b) {

    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public void setEnableOmidExperimentally(boolean b) {

    }

    @Override
    public boolean getEnableOmidExperimentally() {
        return false;
    }

    @Override
    public void setMaxRedirects(int i) {

    }

    @Override
    public int getMaxRedirects() {
        return 0;
    }

    @Override
    public void setPpid(String s) {

    }

    /**
     * Null here, as from getLanguage, getPlayerType and getPlayerVersion, means any caller reading
     * a String setting from this object gets null rather than an empty value.
     */
    @Override
    public String getPpid() {
        return null;
    }

    @Override
    public void setLanguage(String s) {

    }

    @Override
    public String getLanguage() {
        return null;
    }

    @Override
    public void setAutoPlayAdBreaks(boolean b) {

    }

    @Override
    public boolean getAutoPlayAdBreaks() {
        return false;
    }

    @Override
    public void setPlayerType(String s) {

    }

    @Override
    public String getPlayerType() {
        return null;
    }

    @Override
    public void setPlayerVersion(String s) {

    }

    @Override
    public String getPlayerVersion() {
        return null;
    }

    @Override
    public boolean doesRestrictToCustomPlayer() {
        return false;
    }

    @Override
    public void setRestrictToCustomPlayer(boolean b) {

    }
}
