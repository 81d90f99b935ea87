// Stand-in for the repackaged Google Play in-app billing v3 library: catalogue data of
// one product. The stand-in has no catalogue, so none is ever handed out.
package de.prinorel.android.billing.iab.v3;

public class SkuDetails {

    public final String price;

    SkuDetails(String price) {
        this.price = price;
    }
}
