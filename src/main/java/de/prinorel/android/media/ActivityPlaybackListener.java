/*
 * Forwards each playback completion to the owning activity's onPlaybackFinished.
 */
package de.prinorel.android.media;

class ActivityPlaybackListener implements PlaybackCompleteListener {

  final MediaControlActivity activity;
  ActivityPlaybackListener( MediaControlActivity activity ) {
    this.activity = activity;
  }

  public void onPlaybackComplete() {
    activity.onPlaybackFinished();
  }
}
