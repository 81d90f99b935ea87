/*
 * Looks up the row of a package by product id and posts a ProgressInitRunnable to the activity
 * handler to show that row's download progress.
 */
package de.prinorel.speaker;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.prinorel.cdf.cache.model.ContentPackage;

class ProgressShowRunnable implements Runnable {
    final MainActivity activity;
    final ContentPackage packageItem;

    ProgressShowRunnable(MainActivity activity, ContentPackage packageItem) {
        this.activity = activity;
        this.packageItem = packageItem;
    }

    @Override
    public void run() {
        // The size is read before the lookup and becomes the progress maximum, in the same unit
        // that getView uses.
        Number dataSize = packageItem.getDataSize();

        View v = MainActivity.findPackageView(activity, packageItem.getProductId());
        // A missing row, for example one scrolled out of the list, only logs a warning, and no
        // progress is shown.
        if (v == null) {
            Log.w("MainActivity", "Found no item for this productId.");
        } else {
            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.package_progressbar);
            TextView progressText = (TextView) v.findViewById(R.id.package_progress_text);
            // The view changes are posted to the activity's handler rather than done here.
            activity.handler.post(new ProgressInitRunnable(this, progressBar, dataSize, progressText));
        }
    }
}
