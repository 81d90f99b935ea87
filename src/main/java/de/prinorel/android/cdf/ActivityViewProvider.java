/*
 * Adapts an Activity to ViewProvider, so binding code finds views and resources anywhere in the
 * activity's window, as it does in a single row.
 */
package de.prinorel.android.cdf;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

public class ActivityViewProvider implements ViewProvider {

    final Activity activity;

    public ActivityViewProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View findViewById(int id) {
        return activity.findViewById(id);
    }

    @Override
    public Resources getResources() {
        return activity.getResources();
    }
}
