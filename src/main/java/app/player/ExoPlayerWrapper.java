/*
 * Adapts a Media3 ExoPlayer to BasePlayer. BasePlayer's protected operations (source, prepare,
 * play, pause, stop, seek, volume, position) are forwarded directly to the ExoPlayer. An inner
 * listener turns ExoPlayer callbacks into BasePlayer's on... notifications. A PlayerView bound to
 * the player, with its built-in controls disabled, is the view handed out by getView, and destroy
 * releases the player after BasePlayer's own destroy runs.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import app.media.BasePlayer;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

public class ExoPlayerWrapper extends BasePlayer {

  private final ExoPlayer player;
  private final PlayerView playerView;

  public ExoPlayerWrapper(Context context) {
    player = new ExoPlayer.Builder(context).build();
    // The listener is registered once in the constructor and stays attached until release.
    player.addListener(new ExoPlayerWrapper.PlayerListener());

    playerView = new PlayerView(context);
    playerView.setPlayer(player);
    playerView.setUseController(false);
  }

  @Override
  protected long getDuration() {
    // Before the media duration is known, ExoPlayer returns C.TIME_UNSET rather than a real
    // length.
    return player.getDuration();
  }

  @Override
  protected void setSourceUri(Uri uri) {
    // Only sets the item; ExoPlayer starts loading it after prepare() is called.
    MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();
    player.setMediaItem(mediaItem);
  }

  @Override
  protected boolean isPlaying() {
    return player.isPlaying();
  }

  @Override
  protected boolean isLooping() {
    // Always false, since no repeat mode is set on the player here.
    return false;
  }

  @Override
  protected void pause() {
    player.pause();
  }

  @Override
  protected void play() {
    player.play();
  }

  @Override
  protected void prepare() {
    player.prepare();
  }

  @Override
  protected void stop() {
    player.stop();
  }

  @Override
  public float getVolume() {
    return player.getVolume();
  }

  @Override
  public void destroy() {
    super.destroy();
    // After release the ExoPlayer cannot be used again, and the view is then detached from it.
    player.release();
    playerView.setPlayer(null);
  }

  @Override
  public View getView() {
    return playerView;
  }

  @Override
  protected long getPosition() {
    return player.getCurrentPosition();
  }

  @Override
  protected void setVolume(float volume) {
    player.setVolume(volume);
  }

  @Override
  protected void seekTo(long positionMs) {
    player.seekTo(positionMs);
  }

  protected class PlayerListener implements Player.Listener {

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

      // Media3 reports isPlaying as false during buffering, after the end of media and on errors,
      // so onPlaybackPaused fires in those cases too, not only after pause().
      if (isPlaying) {
        ExoPlayerWrapper.this.onPlaybackStarted();
      } else {
        ExoPlayerWrapper.this.onPlaybackPaused();
      }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
      // Only READY and ENDED are forwarded; IDLE and BUFFERING transitions produce no callback.
      if (playbackState == Player.STATE_READY) {
        ExoPlayerWrapper.this.onReady();
      } else if (playbackState == Player.STATE_ENDED) {
        ExoPlayerWrapper.this.onEnded();
      }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
      ExoPlayerWrapper.this.onError(error);
    }

    @Override
    public void onVolumeChanged(float volume) {
      ExoPlayerWrapper.this.onVolumeChanged(volume);
    }

    @Override
    public void onPositionDiscontinuity(
        Player.PositionInfo oldPosition,
        Player.PositionInfo newPosition,
        int reason
    ) {
      // Only the new position in milliseconds is passed on; the old position and the reason (for
      // example a seek) are dropped.
      ExoPlayerWrapper.this.onPositionChanged(newPosition.positionMs);
    }
  }
}
