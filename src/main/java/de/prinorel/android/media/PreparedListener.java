/*
 * Marks the controller's player as prepared. When progress display is enabled, it stores the
 * duration as the seek bar maximum and the duration text, then runs a play that was requested
 * during preparation.
 */
package de.prinorel.android.media;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

  final MediaPlayerController controller;

  PreparedListener( MediaPlayerController controller ) {
    this.controller = controller;
  }

  public void onPrepared( MediaPlayer mediaPlayer ) {
    controller.preparing = false;
    controller.prepared = true;
    if( controller.progressEnabled ) {
      controller.setControlsEnabled( true );
      controller.duration = mediaPlayer.getDuration();
      controller.seekBar.setMax( controller.duration);
      MediaPlayerController.setTime( controller.duration, controller.durationView  );
      if( controller.pendingPlay ) {
        // Cleared before play() so the request runs only once.
        controller.pendingPlay = false;
        controller.play();
      }
    }
  }
}
