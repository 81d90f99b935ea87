// Stand-in for the repackaged Google Play in-app billing v3 library: the raw purchase
// data (Play purchase JSON and its signature). Not the real library.
package de.prinorel.android.billing.iab.v3;

public class PurchaseInfo {

    public final String responseData;

    public final String signature;

    PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.signature = signature;
    }
}
