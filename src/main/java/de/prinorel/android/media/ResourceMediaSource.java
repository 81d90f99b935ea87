/*
 * Creates a player from a raw resource with MediaPlayer.create, which returns an already prepared
 * player or null. For that reason the prepared listener is called directly before the player is
 * returned.
 */
package de.prinorel.android.media;

import android.content.Context;
import android.media.MediaPlayer;

public class ResourceMediaSource implements MediaSource {

  private final int resourceId;

  public ResourceMediaSource( int resourceId ) {
    this.resourceId = resourceId;
  }

  @Override
  public MediaPlayer createPlayer( Context context, MediaPlayer.OnPreparedListener preparedListener ) {
    MediaPlayer player = MediaPlayer.create( context, resourceId );
    if( preparedListener != null && player != null ) {
      preparedListener.onPrepared( player );
    }
    return player;
  }
}
