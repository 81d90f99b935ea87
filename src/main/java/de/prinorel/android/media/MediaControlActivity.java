/*
 * Owns a MediaPlayerController built from views supplied by the subclass and ties it to the
 * activity lifecycle. Each resume schedules a delayed automatic play. Pause stops playback when
 * the user is leaving or the subclass does not want to keep playing, and destroy releases the
 * player. setupController must run before onPause or onDestroy, because both use controller
 * without checking for null.
 */
package de.prinorel.android.media;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

public abstract class MediaControlActivity extends Activity {

  public MediaPlayerController controller;
  /**
   * Starts true so the first resume auto-plays; after that it holds whether the controller was
   * playing when an options item was last selected.
   */
  protected volatile boolean playing = true;
  /**
   * Read and cleared by DelayedPlayTask, and set false on pause so that a pending delayed play is
   * dropped.
   */
  volatile boolean resumed = true;
  /**
   * Set by a back press or a user leave hint, and cleared again on resume.
   */
  private boolean leaving = false;

  protected void startAutoPlay() {
    if( playing ) {
      // Cleared so a later resume auto-plays again only after onOptionsItemSelected sets it from
      // the controller.
      playing = false;
      resumed = true;
      new DelayedPlayTask( this ).start();
    }
  }

  protected void setupController( MediaSource mediaSource ) {
    SeekBar seekBar = getSeekBar();
    ImageButton playButton = getPlayButton();
    PlaybackCompleteListener playbackCompleteListener = new ActivityPlaybackListener( this );
    controller = new MediaPlayerController( mediaSource, playbackCompleteListener, seekBar, playButton );
    // The time views are attached only when there is a source to play.
    if( mediaSource != null ) {
      controller.setCurrentTimeView( getCurrentTimeView() );
      controller.setDurationView( getDurationView() );
    }
  }

  protected abstract SeekBar getSeekBar();

  protected abstract ImageButton getPlayButton();

  protected abstract TextView getCurrentTimeView();

  protected abstract TextView getDurationView();

  protected abstract boolean shouldKeepPlaying();

  public abstract void onPlaybackFinished();

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    leaving = true;
  }

  @Override
  public void onConfigurationChanged( Configuration newConfig ) {
    super.onConfigurationChanged( newConfig );
  }

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    controller.release();
  }

  @Override
  public boolean onOptionsItemSelected( MenuItem item ) {
    playing = controller.isPlaying();
    return super.onOptionsItemSelected( item );
  }

  @Override
  protected void onPause() {
    resumed = false;
    super.onPause();
    boolean keepPlaying = shouldKeepPlaying();
    if( leaving || !keepPlaying ) {
      controller.pause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    startAutoPlay();
    leaving = false;
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onUserLeaveHint() {
    super.onUserLeaveHint();
    leaving = true;
  }
}
