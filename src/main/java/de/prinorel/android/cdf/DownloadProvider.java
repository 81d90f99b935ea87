package de.prinorel.android.cdf;

/** <p>
 * Download provider used by <code>CdfManager</code>.</p>
 */
public interface DownloadProvider {
}
