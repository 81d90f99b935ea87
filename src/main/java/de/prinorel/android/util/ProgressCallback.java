/*
 * Receives copy percentages from FileCopyTask and a completion signal.
 */
package de.prinorel.android.util;

public interface ProgressCallback {

	  void onProgress(int i);

		void onComplete();
}
