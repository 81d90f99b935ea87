package de.prinorel.android.billing;

import java.security.SecureRandom;

/**
 * Static helpers over GoogleBillingService.knownNonces. A generated nonce stays known until
 * removeNonce is called for it.
 */
class NonceManager {
    private static final SecureRandom random = new SecureRandom();

    /**
     * Generates a random nonce and adds it to the known nonces.
     * {@link #removeNonce(long)} removes it again.
     */
    public static long generateNonce() {
        // SecureRandom keeps nonces unpredictable. Any long, including negative values, can come
        // out.
        long nonce = random.nextLong();
        GoogleBillingService.knownNonces.add(nonce);
        return nonce;
    }

    /**
     * Removes the given nonce from the existing nonces.
     *
     * @param nonce the nonce to remove from the existing nonces
     */
    public static void removeNonce(final long nonce) {
        GoogleBillingService.knownNonces.remove(nonce);
    }

    /**
     * Checks whether the given nonce is in the existing nonces.
     *
     * @param nonce the nonce to check
     * @return true if the nonce was known, false otherwise.
     */
    public static boolean isKnownNonce(final long nonce) {
        return GoogleBillingService.knownNonces.contains(nonce);

    }
}
