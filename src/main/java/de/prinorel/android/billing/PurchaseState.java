/*
 * Purchase states, with a lookup from a stored integer.
 */
package de.prinorel.android.billing;

public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;

    public static PurchaseState fromValue(int value) {
        PurchaseState[] states = values();
        // Maps 0, 1, 2 to the constants in order; anything else, such as -1 or 3, gives CANCELED.
        return value >= 0 && value < states.length ? states[value] : CANCELED;
    }
}
