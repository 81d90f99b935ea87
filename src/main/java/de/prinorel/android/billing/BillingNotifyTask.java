package de.prinorel.android.billing;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Tells the observers on the UI thread that a product was purchased or its purchase canceled.
 */
class BillingNotifyTask implements Runnable {

    final String productId;

    final boolean purchased;

    BillingNotifyTask(String productId, boolean purchased) {
        this.productId = productId;
        this.purchased = purchased;
    }

    @Override
    public void run() {
        for (Iterator i = new ArrayList(BillingController.observers).iterator(); i.hasNext();) {
            BillingObserver observer = (BillingObserver) i.next();
            if (purchased) {
                observer.onPurchased(productId);
            } else {
                observer.onPurchaseCanceled(productId);
            }
        }
    }
}
