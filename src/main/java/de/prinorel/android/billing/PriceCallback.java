package de.prinorel.android.billing;

/**
 * Receives the store's price of an item.
 */
public interface PriceCallback extends BillingCallback {

    void onPriceAvailable(Price price);
}
