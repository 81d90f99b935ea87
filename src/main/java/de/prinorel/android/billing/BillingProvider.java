package de.prinorel.android.billing;

/**
 * A store's billing service.
 */
public interface BillingProvider {

    boolean isSupported();

    boolean isInitialized();
}
