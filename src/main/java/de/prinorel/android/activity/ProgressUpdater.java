/*
 * Polling task that copies the video's duration and position into the player's seek bar while the
 * video plays. It reposts itself every 100 ms whether playing or not, so it runs until its
 * callbacks are removed from the handler.
 */
package de.prinorel.android.activity;

class ProgressUpdater implements Runnable
{
    final VideoPlayerActivity player;
    
    ProgressUpdater(VideoPlayerActivity player) {
        this.player = player;
    }
    
    @Override
    public void run()
    {
        if(player.videoView.isPlaying()) {            
            int total = player.videoView.getDuration();
            int current = player.videoView.getCurrentPosition();
                            
            // The update is skipped without a seek bar or until the duration is known and
            // positive.
            if(player.seekBar != null && total > 0) {
                
                player.seekBar.setMax(total);
                player.seekBar.setProgress(current);
            }
        }
        // Schedule next update event
        player.handler.postDelayed(this, 100);
    }

}
