/*
 * Keeps a purchase's state, product id and order id, all final; the order id has no public getter.
 */
package de.prinorel.android.billing;

/**
 * A purchase the store reports.
 */
public class Purchase {

    final PurchaseState state;

    final String productId;

    final String orderId;

    public Purchase(PurchaseState state, String productId, String orderId) {
        this.state = state;
        this.productId = productId;
        this.orderId = orderId;
    }

    public PurchaseState getState() {
        return state;
    }

    public String getProductId() {
        return productId;
    }
}
