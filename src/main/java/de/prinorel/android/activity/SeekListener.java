/*
 * Seeks the video to the seek bar position when the user moves it. Changes set in code, such as
 * ProgressUpdater's, have fromUser false, so the periodic update never causes a seek.
 */
package de.prinorel.android.activity;

import android.widget.SeekBar;

class SeekListener implements SeekBar.OnSeekBarChangeListener
{
    final VideoPlayerActivity player;
    
    SeekListener(VideoPlayerActivity player)
    {
        this.player = player;
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if(fromUser) {
            player.videoView.seekTo(progress);
        }
    }

    /**
     * Touch start and stop need no action, since seeking happens on each user progress change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        
    }
}
