package de.prinorel.android.billing;

/**
 * Told on the UI thread what becomes of the purchases.
 */
public abstract class BillingObserver {

    public abstract void onBillingReady();

    public abstract void onPurchased(String productId);

    public abstract void onPurchaseCanceled(String productId);
}
