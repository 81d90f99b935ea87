/*
 * Creates a MediaPlayer and reports its readiness through the given prepared listener.
 */
package de.prinorel.android.media;

import android.content.Context;
import android.media.MediaPlayer;

public interface MediaSource {

  MediaPlayer createPlayer( Context context, MediaPlayer.OnPreparedListener preparedListener );
}
