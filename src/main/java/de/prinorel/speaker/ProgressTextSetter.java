/*
 * Sets a progress label to the text held by its ProgressTextRunnable. It is posted to the UI
 * handler by that runnable.
 */
package de.prinorel.speaker;

import android.widget.TextView;

class ProgressTextSetter implements Runnable {
  final ProgressTextRunnable parent;
  final TextView textView;

  ProgressTextSetter(ProgressTextRunnable parent, TextView textView) {
    this.parent = parent;
    this.textView = textView;
  }

  @Override
  public void run() {
    // Reads the text from the parent when run.
    textView.setText(parent.text);
  }
}
