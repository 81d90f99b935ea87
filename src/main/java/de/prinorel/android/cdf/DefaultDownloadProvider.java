package de.prinorel.android.cdf;

/**
 * <p>
 * Default download provider without any behaviour.</p>
 */
public class DefaultDownloadProvider implements DownloadProvider {
}
