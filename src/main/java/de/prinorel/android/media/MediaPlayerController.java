/*
 * Drives one MediaPlayer from a seek bar and a play/pause button. A MediaSource creates the
 * player, and PreparedListener records its duration and runs any play requested during
 * preparation. ProgressTracker copies the position into the seek bar while playing, and
 * CompletionListener rewinds the controls at the end. Seek bar values are milliseconds of
 * playback.
 */
package de.prinorel.android.media;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import de.prinorel.android.util.ViewUtils;

public class MediaPlayerController implements View.OnClickListener,
                                              SeekBar.OnSeekBarChangeListener
{

  final static String tag = MediaPlayerController.class.getName();
  /**
   * Guards creating, signalling and clearing progressThread across the UI thread and the tracker
   * thread.
   */
  final Object lock = new Object();
  final SeekBar seekBar;
  volatile MediaPlayer player = null;
  ProgressTracker progressThread;
  boolean prepared;
  /**
   * Duration in ms captured when the player was prepared, or 0 before that; play() compares it
   * with the player's current duration.
   */
  int duration;
  TextView durationView;
  /**
   * True while the user drags the seek bar, so the tracker does not move the thumb under the
   * user's finger.
   */
  boolean seeking = false;
  boolean preparing = false;
  /**
   * Set when play is requested before a player is ready; PreparedListener consumes it.
   */
  boolean pendingPlay = false;
  boolean progressEnabled = true;
  PlaybackCompleteListener completionListener;
  private final MediaSource source;
  private TextView currentTimeView;
  private ImageButton playButton;

  public MediaPlayerController( MediaSource source,
                                PlaybackCompleteListener completionListener,
                                SeekBar seekBar,
                                ImageButton playButton )
  {
    this.source = source;
    this.completionListener = completionListener;
    this.seekBar = seekBar;
    this.playButton = playButton;
    preparePlayer();
    seekBar.setProgress( 0 );
    // For sources that call the prepared listener inside createPlayer, such as
    // ResourceMediaSource, duration is already known here; for other sources the listener sets the
    // maximum later.
    if( player != null ) {
      seekBar.setMax( duration );
    }
    seekBar.setOnSeekBarChangeListener( this );
    playButton.setOnClickListener( this );
  }

  /**
   * Formats milliseconds as minutes:seconds with two-digit seconds, so 125000 gives 125 s, that is
   * 2 minutes and 5 seconds, shown as "2:05". With zeroBlank, 0 gives empty text, and a null view
   * is ignored.
   */
  private static void setTimeText( int time, TextView textView, boolean zeroBlank ) {
    if( textView != null ) {
      String text;
      if( time == 0 && zeroBlank ) {
        text = "";
      } else {
        int seconds = time / 1000;
        int secondsMod = seconds % 60;
        int minutes = seconds / 60;
        text = minutes + ":" + ( secondsMod > 9 ? "" : "0" ) + secondsMod;
      }
      textView.setText( text );
    }
  }

  static void setTime( int time, TextView textView ) {
    setTimeText( time, textView, false );
  }

  /**
   * Also sets prepared, so disabling the controls marks the player as not prepared.
   */
  void setControlsEnabled( boolean enabled ) {
    playButton.setVisibility( enabled ? View.VISIBLE : View.INVISIBLE );
    playButton.setEnabled( enabled );
    prepared = enabled;
  }

  /**
   * Converts seconds to ms and pulls positions past the end back to half a second before it; for
   * example, 75 s on a 60000 ms track gives 59500. Needs a non-null player.
   */
  private int secondsToPosition( float seconds ) {
    int msec = (int) ( seconds * 1000 );
    int duration = player.getDuration();
    if( msec > duration ) {
      msec = duration - 500;
    }
    return msec;
  }

  /**
   * Replaces any existing player with a new one from the source, and does nothing when there is no
   * source.
   */
  private void preparePlayer() {
    if( source != null ) {
      if( player != null ) {
        player.release();
      }
      setControlsEnabled( false );
      duration = 0;
      MediaPlayer.OnPreparedListener listener = new PreparedListener( this );
      // Set before createPlayer so that a listener called synchronously inside it can clear the
      // flag again.
      preparing = true;
      player = source.createPlayer( seekBar.getContext(), listener );
      if( player == null ) {
        duration = 0;
        preparing = false;
      } else {
        player.setOnCompletionListener( new CompletionListener( this ) );
      }
    }
  }

  final void showPlayButton() {
    ViewUtils.setImageResourceDelayed( playButton, android.R.drawable.ic_media_play );
  }

  private void showPauseButton() {
    ViewUtils.setImageResourceDelayed( playButton, android.R.drawable.ic_media_pause );
  }

  /**
   * finished ends the tracker's loop, and notify wakes it from an untimed wait while paused;
   * notify must hold the tracker's own monitor.
   */
  final void stopProgressThread() {
    synchronized( lock ) {
      if( progressThread != null ) {
        progressThread.finished = true;
        synchronized( progressThread ) {
          progressThread.notify();
        }
      }
    }
  }

  /**
   * Prepares a player first if none exists, then moves to the position and starts playback if it
   * is not already playing.
   */
  public void seekTo( float seconds ) {
    if( player == null ) {
      preparePlayer();
      if( player == null ) {
        return;
      }
    }
    int msec = secondsToPosition( seconds );
    if( progressEnabled ) {
      seekBar.setProgress( msec );
    }
    player.seekTo( msec );
    if( !isPlaying() ) {
      play();
    }
  }

  public void setCurrentTimeView( TextView currentTimeView ) {
    this.currentTimeView = currentTimeView;
  }

  public void setPendingPlay( boolean pendingPlay ) {
    this.pendingPlay = pendingPlay;
  }

  public boolean isPlaying() {
    return player != null && player.isPlaying();
  }

  public void play() {
    // The pause icon is shown at once in every case; when no player is ready, the request waits in
    // pendingPlay for PreparedListener.
    showPauseButton();
    if( preparing ) {
      setPendingPlay( true );
    } else if( player == null ) {
      setPendingPlay( true );
      preparePlayer();
    } else {
      int pdur;
      try {
        pdur = player.getDuration();
      } catch( IllegalStateException ise ) {
        Log.e( tag, ise.getMessage(), ise );
        setPendingPlay( true );
        preparePlayer();
        return;
      }
      // re-prepare when the player's duration is far off the one seen when it was prepared
      if( duration > 0 && ( pdur < duration / 2 || pdur > duration * 2 ) ) {
        // With a recorded 60000 ms, only a reported duration from 30000 to 120000 keeps this
        // player; a recorded duration of 0 skips the check.
        setPendingPlay( true );
        preparePlayer();
      } else if( player != null ) {
        player.start();
        synchronized( lock ) {
          // A tracker that still exists is woken instead of starting a second one.
          if( progressThread == null ) {
            (progressThread = new ProgressTracker( this )).start();
          } else {
            progressThread.resumeUpdates();
          }
        }
      }
    }
  }

  /**
   * Moves the position without starting playback, and does nothing when there is no player.
   */
  public void previewSeek( float seconds ) {
    if( player == null ) {
      return;
    }
    int msec = secondsToPosition( seconds );
    if( progressEnabled ) {
      seekBar.setProgress( msec );
    }
    if( player != null ) {
      player.seekTo( msec );
    }
  }

  public void setDurationView( TextView durationView ) {
    this.durationView = durationView;
    if( player != null && progressEnabled ) {
      setTimeText( duration, this.durationView, true );
    }
  }

  /**
   * A paused tracker waits without a timeout until play resumes it.
   */
  public void pause() {
    showPlayButton();
    if( player != null ) {
      player.pause();
    }
    synchronized( lock ) {
      if( progressThread != null ) {
        progressThread.pause();
      }
    }
  }

  /**
   * Interrupting the tracker ends its loop, and clearing player makes the next play() or seekTo()
   * prepare a new one.
   */
  public void release() {
    synchronized( lock ) {
      if( progressThread != null && !progressThread.isInterrupted() ) {
        progressThread.interrupt();
      }
    }
    if( player != null ) {
      player.release();
      player = null;
    }
  }

  // stops and releases the player and rewinds the controls
  public void reset() {
    release();
    showPlayButton();
    seekBar.setProgress( 0 );
  }

  public void onClick( View view ) {
    if( view == playButton ) {
      if( isPlaying() ) {
        pause();
      } else {
        play();
      }
    }
  }

  /**
   * Called for both tracker updates and user drags, so the current-time text follows either one.
   */
  public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
    if( progressEnabled ) {
      setTime( progress, currentTimeView );
    }
  }

  public void onStartTrackingTouch( SeekBar seekBar ) {
    seeking = true;
  }

  /**
   * Progress is already in ms, so it goes straight to the player.
   */
  public void onStopTrackingTouch( SeekBar seekBar ) {
    seeking = false;
    if( player != null ) {
      int msec = seekBar.getProgress();
      player.seekTo( msec );
    }
  }
}
