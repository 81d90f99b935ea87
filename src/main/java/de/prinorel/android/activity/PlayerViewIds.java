/*
 * Maps player roles to view ids. The video view comes from ViewIds, and the seek bar id defaults
 * to null, which leaves the activity without a seek bar.
 */
package de.prinorel.android.activity;

import de.prinorel.android.cdf.ViewIds;

public class PlayerViewIds
{
    public int getVideoViewId() {
        return ViewIds.video_view;
    }
    
    public Integer getSeekBarId() {
        return null;
    }
}
