/*
 * Called by the controller's completion handling when playback reaches its end.
 */
package de.prinorel.android.media;

public interface PlaybackCompleteListener {

  void onPlaybackComplete();
}
