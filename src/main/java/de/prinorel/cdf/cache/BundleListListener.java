package de.prinorel.cdf.cache;

import java.util.List;

/**
 * Interfaces implementing this get notified when a bundle list gets changed.
 */
public interface BundleListListener {
    
    /**
     * ContentCache.refreshBundles calls this after saving, passing the newly fetched list.
     */
    public void onListChanged(List bundles);
}
