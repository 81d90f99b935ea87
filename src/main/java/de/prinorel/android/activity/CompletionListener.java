/*
 * Forwards the media player's completion event to the activity's onPlaybackComplete hook and
 * ignores the MediaPlayer argument.
 */
package de.prinorel.android.activity;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener
{
    final VideoPlayerActivity player;
    
    CompletionListener(VideoPlayerActivity player) {
        this.player = player;
    }
    
    @Override
    public void onCompletion(MediaPlayer player)
    {
        // The parameter shadows the field, so this.player is needed to reach the activity.
        this.player.onPlaybackComplete();
    }

}
