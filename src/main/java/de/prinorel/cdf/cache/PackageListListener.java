package de.prinorel.cdf.cache;

import java.util.List;

/**
 * Interfaces implementing this get notified when a package list gets changed.
 */
public interface PackageListListener {
    
    /**
     * ContentCache.refreshPackages calls this after saving, passing the new list.
     */
    public void onListChanged(List packages);
}
