/*
 * Picks one store billing provider when the app starts and forwards price queries, activity
 * results and purchases to it. start() must run before getInstance() returns anything; it reads
 * which package installed the app and keeps a matching provider, or none. Observers live in a
 * static list that addObserver fills, and one added after billing is ready is told at once. Calls
 * that need a provider check its type and route to the Google Play or Amazon service.
 */
package de.prinorel.android.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import de.prinorel.android.billing.amazon.AmazonBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Billing for the screens, through the store the app was installed from:
 * Amazon's Appstore or Google Play; an app from elsewhere has no billing.
 */
public class BillingController {

    /**
     * Set by each start() call and null until then, so getInstance() and the readiness check in
     * addObserver depend on start() having run.
     */
    private static BillingController instance;

    /**
     * Raw static list shared with BillingNotifyTask, which walks a copy of it so observers may
     * remove themselves while being notified.
     */
    static final List observers = new ArrayList();

    final BillingProvider provider;

    BillingController(BillingProvider provider) {
        this.provider = provider;
    }

    /**
     * Creates the billing service of the store that installed the app.
     */
    public static BillingController start(Application application, BillingSettings settings) {
        // The installer package name decides the store; an app installed from anywhere else
        // matches neither branch and keeps a null provider.
        String installer = application.getPackageManager().getInstallerPackageName(application.getPackageName());
        BillingProvider provider = null;
        if ("com.amazon.venezia".equals(installer)) {
            provider = new AmazonBillingService(application);
        } else if ("com.android.vending".equals(installer)) {
            provider = new GoogleBillingV3Service(settings, application);
        }
        instance = new BillingController(provider);
        return instance;
    }

    public static BillingController getInstance() {
        return instance;
    }

    public static void addObserver(BillingObserver observer) {
        observers.add(observer);
        // Calls onBillingReady right away so an observer registered after the provider is ready
        // still learns of it.
        if (instance != null && instance.isBillingSupported()) {
            observer.onBillingReady();
        }
    }

    public static void removeObserver(BillingObserver observer) {
        observers.remove(observer);
    }

    public boolean isBillingSupported() {
        // A null provider counts as unsupported; otherwise the provider must be both supported and
        // initialized.
        return provider != null && provider.isSupported() && provider.isInitialized();
    }

    /**
     * Looser than isBillingSupported: prices may be queried once the provider is initialized, even
     * if it reports billing unsupported.
     */
    public boolean canQueryPrices() {
        return provider != null && provider.isInitialized();
    }

    public boolean isRestoreSupported() {
        return isBillingSupported();
    }

    public void requestPrice(Activity activity, String productId, PriceTextCallback callback) {
        // Any provider other than the Google Play one is cast to the Amazon service, which
        // receives the product id and the callback.
        if (provider instanceof GoogleBillingV3Service) {
            ((GoogleBillingV3Service) provider).fetchItemData(productId, callback);
        } else {
            ((AmazonBillingService) provider).requestItemData(productId, callback);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // True only when the Google Play provider takes the result; with Amazon or no provider the
        // caller keeps handling it.
        return provider instanceof GoogleBillingV3Service
                && ((GoogleBillingV3Service) provider).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the store's purchase; the observers learn how it ends.
     */
    public void purchase(Activity activity, String productId, Map developerPayload) {
        boolean started = false;
        if (provider instanceof GoogleBillingV3Service) {
            started = ((GoogleBillingV3Service) provider).purchase(activity, productId);
        } else if (provider instanceof AmazonBillingService) {
            started = ((AmazonBillingService) provider).purchase(productId);
        }
        // A refused start and a missing provider both end here, so the product is reported
        // canceled through BillingManager.
        if (!started) {
            BillingManager.onPurchaseCanceled(productId);
        }
    }
}
