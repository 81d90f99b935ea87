// Stand-in for the repackaged Google Play in-app billing v3 library (anjlab
// android-inapp-billing-v3, as de.prinorel.android.billing.iab.v3): the callback
// interface the app implements. Not the real library.
package de.prinorel.android.billing.iab.v3;

public interface BillingHandler {

    void onPurchaseHistoryRestored();

    void onError(int errorCode, Throwable error);

    void onPurchaseState(String sku, TransactionDetails purchase);

    void onBillingInitialized();
}
