/*
 * Builds MediaPlayers for a file in one of two ways. One prepares straight from the file on the
 * calling thread. The other hands the file to a PreparePlayerTask, which copies it into a temp
 * file supplied by the subclass and prepares from that. prepareFrom is the shared step for both,
 * and it returns null instead of throwing when the data cannot be read.
 */
package de.prinorel.android.cdf.image;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import de.prinorel.android.media.MediaSource;
import de.calnovan.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class FilePlayerSource implements MediaSource {

  static final String tag = FilePlayerSource.class.getName();
  final File file;
  /**
   * Passed to startPlayer as its sync flag and defaults to true, so the copying path is taken
   * unless the two-argument constructor passes false.
   */
  private boolean async = true;

  public FilePlayerSource( File file ) {
    this.file = file;
  }

  public FilePlayerSource( File file, boolean async ) {
    this( file );
    this.async = async;
  }

  MediaPlayer startPlayer( Context context,
                           MediaPlayer.OnPreparedListener listener,
                           boolean sync )
  {
    MediaPlayer player = new MediaPlayer();
    player.setOnPreparedListener( listener );
    // When sync is true, the player is returned before it is prepared and the task prepares it
    // later; otherwise prepareFrom blocks here.
    if( sync ) {
      File tempFile = getTempFile();
      PreparePlayerTask task = new PreparePlayerTask( this, player, tempFile, context );
      task.execute( new File[]{ file, tempFile } );
    } else {
      MediaPlayer prepared = prepareFrom( player, file, false );
      // A failed prepare releases the unused player and hands null back to the caller.
      if( prepared == null ) {
        player.release();
      }
      player = prepared;
    }
    return player;
  }

  /**
   * Returns the given player prepared from source, or null after logging an IOException. The
   * stream is closed either way, and with deleteTemp the source file is removed even on success.
   */
  MediaPlayer prepareFrom( MediaPlayer player, File source, boolean deleteTemp ) {
    FileInputStream is = null;
    try {
      try {
        is = new FileInputStream( source );
        player.setDataSource( is.getFD() );
        player.prepare();
      } catch( IOException ex ) {
        Log.e( tag, ex.getMessage(), ex );
        player = null;
      }
    } finally {
      StreamUtils.closeQuietly( is );
      if( deleteTemp ) {
        source.delete();
      }
    }
    return player;
  }

  protected abstract File getTempFile();

  @Override
  public MediaPlayer createPlayer( Context context, MediaPlayer.OnPreparedListener listener ) {
    return startPlayer( context, listener, async );
  }
}
