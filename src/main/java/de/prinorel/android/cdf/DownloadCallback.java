package de.prinorel.android.cdf;

import de.prinorel.cdf.cache.SizedRunnable;

/** <p>
 * Receives downloads queued by <code>CdfManager</code>.</p>
 */
public interface DownloadCallback {

    /**
     * <p>
     * Called when the download is queued. The UI is responsible of further processing the
     * runnable, i.e. asking the user for downloading.
     *
     * @param sizedRunnable the runnable ready to be processed
     */
    void onDownloadQueued(SizedRunnable sizedRunnable);
}
