/*
 * Polls the player's position into the seek bar every 200 ms while running and waits without a
 * timeout while paused. On exit it clears the controller's progressThread, so the next play starts
 * a new tracker.
 */
package de.prinorel.android.media;

import android.util.Log;

import de.calnovan.Strings;

class ProgressTracker extends Thread {

  final MediaPlayerController controller;
  private volatile boolean running = true;
  boolean finished = false;
  private int duration;

  public ProgressTracker( MediaPlayerController controller ) {
    this.controller = controller;
    // Requires controller.player to be set; play() creates the tracker right after starting the
    // player.
    duration = controller.player.getDuration();
  }

  public void pause() {
    running = false;
  }

  public void resumeUpdates() {
    running = true;
    synchronized( this ) {
      notify();
    }
  }

  public void run() {
    while( !finished ) {
      int pos;
      try {
        // poll every 200 ms while running, otherwise wait until resumed or stopped
        synchronized( this ) {
          if( running ) {
            wait( 200 );
          } else {
            wait();
          }
        }
        pos = controller.player.getCurrentPosition();
      } catch( InterruptedException ignored ) {
        break;
      } catch( Throwable e ) {
        Log.e( MediaPlayerController.tag, Strings.nullToEmpty( e.getMessage() ), e );
        break;
      }
      // Skipped while the user drags or after pause, so a paused tracker never moves the bar.
      if( !controller.seeking && running && controller.progressEnabled ) {
        controller.seekBar.setProgress( pos );
      }
    }
    synchronized( controller.lock ) {
      controller.progressThread = null;
    }
  }
}
