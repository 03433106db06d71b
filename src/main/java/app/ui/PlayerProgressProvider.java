/*
 * Reports content playback progress to the IMA ad SDK from the holder's content player.
 */
package app.ui;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

public class PlayerProgressProvider implements ContentProgressProvider  {
    public final PlayerHolder host;

    public PlayerProgressProvider(PlayerHolder host) {
        this.host = host;
    }

    @Override
    public VideoProgressUpdate getContentProgress() {
        // While an ad plays, with no content player, or before a positive duration is known, the
        // not-ready marker is returned instead of a position.
        if (host.adPlaying || host.contentPlayer == null || host.contentPlayer.getDuration() <= 0)
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;

        return new VideoProgressUpdate(host.contentPlayer.getCurrentPosition(),
                host.contentPlayer.getDuration());
    }
}
