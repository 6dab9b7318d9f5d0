package app.media;

import android.view.View;

/**
 * A video or audio player behind one view. Subclasses drive a concrete player and report its
 * events through the {@code on...} hooks, which do nothing here: a user of a player overrides
 * those it reacts to.
 */
public abstract class BasePlayer {

    protected abstract long getDuration();

    protected abstract void setSourceUri(android.net.Uri uri);

    protected abstract boolean isPlaying();

    protected abstract boolean isLooping();

    protected abstract void pause();

    protected abstract void play();

    protected abstract void prepare();

    protected abstract void stop();

    public abstract float getVolume();

    protected abstract void setVolume(float volume);

    protected abstract long getPosition();

    protected abstract void seekTo(long positionMs);

    public abstract View getView();

    /** Stops playback; subclasses release their player after this. */
    public void destroy() {
        if (isPlaying()) {
            stop();
        }
    }

    protected void onPlaybackStarted() {
    }

    protected void onPlaybackPaused() {
    }

    protected void onReady() {
    }

    protected void onEnded() {
    }

    protected void onError(Exception error) {
    }

    protected void onVolumeChanged(float volume) {
    }

    protected void onPositionChanged(long positionMs) {
    }
}
