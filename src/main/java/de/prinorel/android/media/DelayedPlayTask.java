/*
 * Waits 1.5 seconds on a background thread, then starts playback on the UI thread if the activity
 * is still resumed.
 */
package de.prinorel.android.media;

class DelayedPlayTask extends Thread {

  final MediaControlActivity activity;

  DelayedPlayTask( MediaControlActivity activity ) {
    this.activity = activity;
  }

  public void run() {
    super.run();
    try {
      Thread.sleep( 1500 );
    } catch( InterruptedException ie ) {
      return;
    }
    if( activity.resumed ) {
      // onPause also clears this flag, so pausing during the sleep cancels the start, and clearing
      // it here lets only one pending task play.
      activity.resumed = false;
      activity.runOnUiThread( new Runnable() {
        public void run() {
          activity.controller.play();
        }
      } );
    }
  }
}
