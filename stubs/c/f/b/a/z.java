package c.f.b.a;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer (com.google.android.exoplayer2, shortened to c.f.b.a.z
 * in this build; not served here). It hands playback on to android.media.MediaPlayer under the
 * names the app calls: s() = getPlayWhenReady(), c(boolean) = setPlayWhenReady(boolean),
 * a(long) = seekTo(long), plus stop, getDuration, getCurrentPosition, isPlaying, and prepare,
 * release, setVideoSurfaceHolder, addListener and the caption track switch that the player screen
 * needs.
 */
public class z implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    /** Player.EventListener: changes of the playback state, and errors. */
    public interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(Exception error);
    }

    public final MediaPlayer mediaPlayer;
    public EventListener listener;
    public SurfaceHolder surfaceHolder;
    public boolean playWhenReady = false;
    public int playbackState = STATE_IDLE;
    /** A seek asked for before the media is prepared; -1 for none. */
    public long pendingSeek = -1;
    public boolean captionsEnabled = false;

    public z(Context context) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * This replaces any earlier listener, whereas ExoPlayer keeps every listener added.
     */
    public void addListener(EventListener listener) {
        this.listener = listener;
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        holder.addCallback(this);
        if (holder.getSurface() != null && holder.getSurface().isValid())
            mediaPlayer.setDisplay(holder);
    }

    /** Loads the media at uri; it plays once ready if play-when-ready is set. */
    public void prepare(String uri) {
        pendingSeek = -1;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(uri);
            // Buffering is reported only while preparing, never after a seek or a stall as in
            // ExoPlayer.
            changeState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            changeState(STATE_IDLE);
            if (listener != null)
                listener.onPlayerError(e);
        }
    }

    public boolean s() {
        return playWhenReady;
    }

    /**
     * No state change is reported here, whereas ExoPlayer tells its listeners when play-when-ready
     * changes.
     */
    public void c(boolean play) {
        playWhenReady = play;
        if (playbackState == STATE_READY) {
            if (play)
                mediaPlayer.start();
            else if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
        }
    }

    public void a(long positionMs) {
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            // The int cast wraps positions past 2,147,483,647 ms (about 24.8 days), whereas
            // ExoPlayer takes the full long.
            mediaPlayer.seekTo((int) positionMs);
            if (playbackState == STATE_ENDED) {
                changeState(STATE_READY);
                if (playWhenReady)
                    mediaPlayer.start();
            }
        } else {
            pendingSeek = positionMs;
        }
    }

    public void stop() {
        if (playbackState == STATE_READY || playbackState == STATE_ENDED)
            mediaPlayer.stop();
        pendingSeek = -1;
        changeState(STATE_IDLE);
    }

    public void release() {
        if (surfaceHolder != null)
            surfaceHolder.removeCallback(this);
        listener = null;
        mediaPlayer.release();
        playbackState = STATE_IDLE;
    }

    /** Duration in ms, or -1 while it is not known. */
    public long getDuration() {
        if (playbackState == STATE_READY || playbackState == STATE_ENDED)
            return mediaPlayer.getDuration();
        // This gives -1 where ExoPlayer returns C.TIME_UNSET.
        return -1;
    }

    public long getCurrentPosition() {
        if (playbackState == STATE_READY || playbackState == STATE_ENDED)
            return mediaPlayer.getCurrentPosition();
        return pendingSeek > 0 ? pendingSeek : 0;
    }

    public boolean isPlaying() {
        return playbackState == STATE_READY && mediaPlayer.isPlaying();
    }

    /** Shows or hides the media's timed-text track, when it has one. */
    public void setCaptionsEnabled(boolean enabled) {
        captionsEnabled = enabled;
        if (playbackState != STATE_READY)
            return;
        try {
            MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
            for (int i = 0; tracks != null && i < tracks.length; i++) {
                if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    if (enabled)
                        mediaPlayer.selectTrack(i);
                    else
                        mediaPlayer.deselectTrack(i);
                    return;
                }
            }
        } catch (Exception e) {
            // media without a caption track
        }
    }

    public void changeState(int state) {
        playbackState = state;
        if (listener != null)
            listener.onPlayerStateChanged(playWhenReady, state);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (pendingSeek > 0)
            mp.seekTo((int) pendingSeek);
        pendingSeek = -1;
        playbackState = STATE_READY;
        if (playWhenReady)
            mp.start();
        setCaptionsEnabled(captionsEnabled);
        changeState(STATE_READY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        changeState(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        changeState(STATE_IDLE);
        if (listener != null)
            listener.onPlayerError(new Exception("MediaPlayer error " + what + ", " + extra));
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mediaPlayer.setDisplay(null);
    }
}
