/*
 * Receives the BillingProcessor's events for one GoogleBillingV3Service. Initialization sets the
 * shared static initialized flag that isInitialized reads, and every purchase-state event,
 * whatever its SKU, goes to onPurchaseRestored; errors and history restoration are only logged.
 */
package de.prinorel.android.billing;

import android.util.Log;

import de.prinorel.android.billing.iab.v3.BillingHandler;
import de.prinorel.android.billing.iab.v3.TransactionDetails;

class V3Listener implements BillingHandler {

    final GoogleBillingV3Service owner;

    V3Listener(GoogleBillingV3Service owner) {
        this.owner = owner;
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.i("GoogleBillingV3Service", "Purchase history restored.");

    }

    @Override
    public void onError(int errorCode, Throwable error) {
        if (error != null) {
            // Logged as a warning with the throwable when one is given; a bare code is logged at
            // info level.
            Log.w("GoogleBillingV3Service", error.getMessage() + '\n' + "error code: " + errorCode, error);
        } else {
            Log.i("GoogleBillingV3Service", '\n' + "error code: " + errorCode);
        }
    }

    @Override
    public void onPurchaseState(String sku, TransactionDetails purchase) {
        owner.onPurchaseRestored(purchase);
    }

    @Override
    public void onBillingInitialized() {
        Log.i("GoogleBillingV3Service", "Billing initialized.");
        owner.initialized = true;
    }
}
