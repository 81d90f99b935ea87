package de.prinorel.android.cdf;

import android.content.res.Resources;
import android.view.View;

/**
 * <p>
 * Looks up the views to bind, in an activity or in a list row.</p>
 */
public interface ViewProvider {

    /**
     * Returns null when no view with this id is in the searched hierarchy.
     */
    View findViewById(int id);

    Resources getResources();
}
