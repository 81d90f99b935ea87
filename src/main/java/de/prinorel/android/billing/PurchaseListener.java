package de.prinorel.android.billing;

import de.prinorel.cdf.cache.ServiceException;

import java.io.IOException;
import java.util.List;

/**
 * Registers a store's purchase with the content server.
 */
public interface PurchaseListener {

    /** registers the purchase of a bundle and returns its packages */
    List purchaseBundle(int bundleId) throws ServiceException, IOException;

    /** registers the purchase of a package */
    void purchasePackage(int packageId) throws ServiceException, IOException;

    /**
     * Called after the purchased packages have been queued for download.
     */
    void onPurchaseLoaded(Purchase purchase);
}
