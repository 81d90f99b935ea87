/*
 * A UI-thread step that prepares a package row's progress bar and text for a new download.
 */
package de.prinorel.speaker;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

class ProgressInitRunnable implements Runnable {
    final ProgressShowRunnable parent;
    final ProgressBar progressBar;
    final Number max;
    final TextView progressText;

    ProgressInitRunnable(ProgressShowRunnable parent, ProgressBar progressBar, Number max, TextView progressText) {
        this.parent = parent;
        this.progressBar = progressBar;
        this.max = max;
        this.progressText = progressText;
    }

    @Override
    public void run() {
        // Resets progress to zero and sets the maximum to the package data size, then shows both
        // views. This clears a previous download's value.
        progressBar.setProgress(0);
        progressBar.setMax(max.intValue());
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
    }
}
