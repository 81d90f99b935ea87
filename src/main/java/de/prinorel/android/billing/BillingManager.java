/*
 * Turns a store purchase into content: processPurchase looks the product id up first among the
 * cached packages, then among the bundles, registers the purchase through the PurchaseListener and
 * queues each package it yields for download. Observers hear of every outcome through a
 * BillingNotifyTask posted to the main looper: a purchased notice per queued package, or a cancel
 * notice when the purchase is not PURCHASED, the product is unknown or registering fails.
 */
package de.prinorel.android.billing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import de.prinorel.android.billing.amazon.AmazonBillingService;
import de.prinorel.android.cdf.CDFApplication;
import de.prinorel.android.util.MessageService;
import de.prinorel.cdf.cache.ContentCache;
import de.prinorel.cdf.cache.DownloadManager;
import de.prinorel.cdf.cache.ServiceException;
import de.prinorel.cdf.cache.model.ContentPackage;
import de.prinorel.cdf.cache.model.Product;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Where a store's purchase takes effect: it is registered with the
 * content server, its packages are queued for download and the
 * observers are told.
 */
public class BillingManager {

    private static final BillingManager instance = new BillingManager();

    /**
     * Bound to the main looper, so notices posted from any thread run on the UI thread in the
     * order they were posted.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static BillingManager getInstance() {
        return instance;
    }

    public static void onPurchaseCanceled(String productId) {
        handler.post(new BillingNotifyTask(productId, false));
    }

    public static void onServiceUnavailable() {
        // Reports the outage as a cancel notice whose product id is null.
        onPurchaseCanceled(null);
    }

    public void processPurchase(Purchase purchase, PurchaseListener listener) {
        final String productId = purchase.getProductId();
        if (purchase.getState() != PurchaseState.PURCHASED) {
            onPurchaseCanceled(productId);
            return;
        }
        final ContentCache cache = CDFApplication.getInstance().getStoreManager();
        try {
            final ContentPackage packageItem = cache.findPackage(productId);
            // A package wins over a bundle with the same product id; bundles are searched only
            // when no package matches.
            if (packageItem != null) {
                listener.purchasePackage(packageItem.getId());
                queue(packageItem.getData());
            } else {
                final Map bundle = findBundle(cache, productId);
                if (bundle == null) {
                    Log.w("BillingManager", "Unknown product " + productId);
                    onPurchaseCanceled(productId);
                    return;
                }
                // purchaseBundle returns the bundle's packages as maps; each one is queued and so
                // gets its own purchased notice.
                for (Iterator i = listener.purchaseBundle(Product.idOf(bundle)).iterator(); i.hasNext();) {
                    queue((Map) i.next());
                }
            }
            // Reached only after every package was queued; a failure above skips it and posts a
            // cancel notice instead.
            listener.onPurchaseLoaded(purchase);
        } catch (ServiceException ex) {
            MessageService.showToast(ex.getMessage());
            onPurchaseCanceled(productId);
        } catch (IOException ex) {
            MessageService.showToast(ex.getMessage());
            onPurchaseCanceled(productId);
        }
    }

    private static Map findBundle(ContentCache cache, String productId) {
        final List bundles = cache.getBundles();
        if (bundles != null) {
            for (Iterator i = bundles.iterator(); i.hasNext();) {
                final Map bundle = (Map) i.next();
                // Product ids are compared ignoring case, and the first matching bundle in list
                // order is taken.
                if (productId.equalsIgnoreCase(new Product(bundle).getProductId())) {
                    return bundle;
                }
            }
        }
        return null;
    }

    private static void queue(Map packageItem) {
        final CDFApplication app = CDFApplication.getInstance();
        final DownloadManager downloader = app.getPackageDownloader();
        final ContentPackage entry = new ContentPackage(packageItem);
        // A package that is already downloaded or already in the download queue is not enqueued a
        // second time.
        if (!app.getStoreManager().isDownloaded(entry.getProductId()) && !downloader.isQueued(packageItem)) {
            downloader.enqueue(packageItem, app.getStoreManager().getPackageDir(entry));
        }
        // Posted even when nothing was enqueued, so a repeated purchase still reports the product
        // as purchased.
        handler.post(new BillingNotifyTask(entry.getProductId(), true));
    }

    /**
     * Processes the store's purchases that are not downloaded yet.
     */
    public void restoreTransactions() {
        final BillingProvider provider = BillingController.getInstance().provider;
        if (provider instanceof GoogleBillingV3Service) {
            ((GoogleBillingV3Service) provider).restoreOwnedItems();
        } else {
            ((AmazonBillingService) provider).restorePurchases();
        }
    }
}
