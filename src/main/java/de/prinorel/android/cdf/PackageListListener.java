package de.prinorel.android.cdf;

import java.util.List;

/**
 * <p>
 * Receives the package list on the UI thread once it is loaded.</p>
 */
public interface PackageListListener {

    void onPackagesLoaded(List packages);
}
