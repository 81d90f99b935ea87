/*
 * Looks up a package row by product id and posts a ProgressTextSetter that puts the given text
 * into the row's progress label.
 */
package de.prinorel.speaker;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

class ProgressTextRunnable implements Runnable {
  final MainActivity activity;
  final String productId;
  final String text;

  ProgressTextRunnable(MainActivity activity, String productId, String text) {
    this.activity = activity;
    this.productId = productId;
    this.text = text;
  }

  @Override
  public void run() {
    View v = MainActivity.findPackageView(activity, productId);
    // When no row matches, only a warning is logged and the text is dropped.
    if (v == null) {
      Log.w("MainActivity", "Found no item for this productId.");
    } else {
      TextView progressText = (TextView) v.findViewById(R.id.package_progress_text);
      // The setter reads its text back from this runnable, so this instance is the source of the
      // text.
      activity.handler.post(new ProgressTextSetter(this, progressText));
    }
  }
}
