package de.prinorel.android.billing;

/**
 * Receives the store's data of an item.
 */
public interface BillingCallback {

    void onItemData(String data);
}
