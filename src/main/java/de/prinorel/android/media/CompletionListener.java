/*
 * At the end of playback, stops the progress tracker and, if progress display is enabled, restores
 * the play icon and rewinds the seek bar. It then notifies the controller's completion listener.
 */
package de.prinorel.android.media;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
  final MediaPlayerController controller;
  CompletionListener( MediaPlayerController controller ) {
    this.controller = controller;
  }

  public void onCompletion( MediaPlayer mediaPlayer ) {
    // Without a tracker the whole callback is skipped, including the completion listener.
    if( controller.progressThread != null ) {
      controller.stopProgressThread();
      if( controller.progressEnabled ) {
        controller.showPlayButton();
        controller.seekBar.setProgress( 0 );
      }
      if( controller.completionListener != null ) {
        controller.completionListener.onPlaybackComplete();
      }
    }
  }
}
