/*
 * Fills in the base media control screen for this app: the seek bar, play button and time views
 * come from the audio player layout ids, and a finished track leads to the subclass's playNext().
 * Whether playback keeps going in standby follows the "play_in_standby" preference, false when
 * unset. The options menu is built and handled by MenuActivity's static helpers.
 */
package de.prinorel.speaker;

import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import de.prinorel.android.media.MediaControlActivity;

public abstract class BSMediaControlActivity extends MediaControlActivity {

	/** plays the track that follows the finished one */
	protected abstract void playNext();

	@Override
	protected SeekBar getSeekBar() {
		return (SeekBar) findViewById(R.id.audio_player_progress);
	}

	@Override
	protected ImageButton getPlayButton() {
		return (ImageButton) findViewById(R.id.audio_player_start);
	}

	@Override
	protected TextView getCurrentTimeView() {
		return (TextView) findViewById(R.id.audio_player_current_time);
	}

	@Override
	protected TextView getDurationView() {
		return (TextView) findViewById(R.id.audio_player_duration);
	}

	@Override
	protected boolean shouldKeepPlaying() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("play_in_standby", false);
	}

	@Override
	public void onPlaybackFinished() {
		playNext();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return MenuActivity.inflateMainMenu(menu, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base class's result is ignored; MenuActivity decides what is returned.
		super.onOptionsItemSelected(item);
		return MenuActivity.handleMenuSelection(item, this);
	}

}
