// Stand-in for the repackaged Google Play in-app billing v3 library: the details of one
// purchase. Not the real library.
package de.prinorel.android.billing.iab.v3;

public class TransactionDetails {

    public final PurchaseInfo purchaseInfo;

    TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
