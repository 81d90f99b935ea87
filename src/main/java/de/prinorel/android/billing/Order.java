/*
 * Adds a notification id, purchase time and user data map to the state, product id and order id
 * kept by Purchase; every field is final.
 */
package de.prinorel.android.billing;

import java.util.Map;

/**
 * A purchase as Google Play reports it.
 */
public class Order extends Purchase {

    final String notificationId;

    final long purchaseTime;

    final Map userData;

    public Order(PurchaseState state, String notificationId, String productId,
            String orderId, long purchaseTime, Map userData) {
        super(state, productId, orderId);
        this.notificationId = notificationId;
        this.purchaseTime = purchaseTime;
        this.userData = userData;
    }
}
