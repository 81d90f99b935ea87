/*
 * Activity that plays a video in a VideoView, with an optional seek bar and a completion hook.
 * initPlayer sets up the layout, listeners and Handler, then starts ProgressUpdater polling.
 * videoView, handler and seekBar are shared with the package helpers. onDestroy stops polling,
 * stops playback and deletes tempFile if present.
 */
package de.prinorel.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import de.prinorel.android.cdf.LayoutIds;

import java.io.File;

public class VideoPlayerActivity extends Activity
{
    protected VideoView videoView;

    /**
     * Package-visible so ProgressUpdater can repost itself on it.
     */
    Handler handler;

    SeekBar seekBar;
    
    private PlayerViewIds viewIds = new PlayerViewIds();
    
    /**
     * Deleted in onDestroy when set and still on disk.
     */
    private File tempFile = null;
    
    private Runnable progressUpdater = new ProgressUpdater(this);

    
    /**
     * A null resource id yields null, so an optional view such as the seek bar can be left out.
     */
    protected View findViewByResId(Integer viewResId) {
        return (viewResId != null) ? findViewById(viewResId) : null; 
    }
    /**
     * Hook called by CompletionListener when playback ends. It does nothing here.
     */
    protected void onPlaybackComplete() {
            
    }

    /**
     * Does the onCreate work for a chosen layout and calls Activity.onCreate itself. A subclass
     * overriding onCreate must call this instead of super.onCreate.
     */
    protected void initPlayer(Bundle savedInstanceState, int videoLayoutResId) {
        
        super.onCreate(savedInstanceState);
        // The content view must be set before the views below are looked up.
        setContentView(videoLayoutResId);

        // Created on the thread running onCreate, so the posted progress updates run on the UI
        // thread.
        handler = new Handler();
        
        videoView = (VideoView) findViewByResId(viewIds.getVideoViewId());
        // The layout must contain the video view, because it is not null-checked.
        videoView.setOnCompletionListener(new CompletionListener(this));
        
        seekBar = (SeekBar) findViewByResId(viewIds.getSeekBarId());
        if(seekBar != null) {
            seekBar.setIndeterminate(false);
            seekBar.setOnSeekBarChangeListener(new SeekListener(this));
        }
        
        // The first progress update runs after 200 ms, and ProgressUpdater then reposts itself
        // every 100 ms.
        handler.postDelayed(progressUpdater, 200);
    }
    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        initPlayer(savedInstanceState, LayoutIds.default_video_player);
    }
    
    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy()
    {
        // Polling is stopped first, so it cannot query the view after playback stops.
        handler.removeCallbacks(progressUpdater);
        videoView.stopPlayback();
        
        if(tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
        
        super.onDestroy();
    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        videoView.pause();
    }

}
