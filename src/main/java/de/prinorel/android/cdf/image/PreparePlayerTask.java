/*
 * Runs the file copy through an XorInputStream and, in onPostExecute, prepares the owner's
 * MediaPlayer from the copied temp file. If that attempt returns null, the player is reset and
 * prepared from the owner's original file instead.
 */
package de.prinorel.android.cdf.image;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import de.prinorel.android.util.FileCopyTask;
import de.prinorel.android.util.MessageService;
import de.prinorel.cdf.cache.AppConfig;
import de.prinorel.cdf.util.XorInputStream;

import java.io.File;
import java.io.InputStream;

class PreparePlayerTask extends FileCopyTask {

  final FilePlayerSource owner;
  final MediaPlayer player;
  final File file;
  final Context context;

  PreparePlayerTask( FilePlayerSource owner,
                     MediaPlayer player,
                     File file,
                     Context context )
  {
    this.owner = owner;
    this.player = player;
    this.file = file;
    this.context = context;
  }

  @Override
  public InputStream wrapStream( InputStream is ) {
    is = super.wrapStream( is );
    // Seeded with the length of the owner's source file, the same seed FileInputSource uses for
    // the file it reads.
    return new XorInputStream( is, AppConfig.getInstance().getDeviceId() ).withSeed( ( int )owner.file.length() );
  }

  protected void onFileReady( File file ) {
    MediaPlayer result;
    try {
      result = owner.prepareFrom( player, this.file, false );
    } catch( IllegalStateException ex ) {
      Log.e( owner.tag, ex.getMessage(), ex );
      MessageService.showMessage( context, ex.getMessage() );
      return;
    }
    if( result == null ) {
      // reset returns the player to idle, which setDataSource needs before it can be called a
      // second time.
      player.reset();
      owner.prepareFrom( player, owner.file, false );
    }
  }

  @Override
  protected void onPostExecute( Object result ) {
    onFileReady( ( File )result );
  }
}
