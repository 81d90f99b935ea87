/*
 * Sets the download progress on the row of a package found by product id.
 */
package de.prinorel.speaker;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

class ProgressUpdateRunnable implements Runnable {
  final MainActivity activity;
  final String productId;
  final int progress;

  ProgressUpdateRunnable(MainActivity activity, String productId, int progress) {
    this.activity = activity;
    this.productId = productId;
    this.progress = progress;
  }

  @Override
  public void run() {
    // Unlike the init and text runnables, this one changes the view directly instead of posting,
    // so it has to be run on the UI thread.
    View v = MainActivity.findPackageView(activity, productId);
    if (v == null) {
      Log.w("MainActivity", "Found no item for this productId.");
    } else {
      ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.package_progressbar);
      // The value is in the same unit as the maximum set from the package data size.
      progressBar.setProgress(progress);
    }
  }
}
