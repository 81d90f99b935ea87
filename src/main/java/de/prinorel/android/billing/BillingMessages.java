package de.prinorel.android.billing;

/**
 * String resource ids of the billing messages; the same numbers as in de.prinorel.bs.res.String.
 */
public final class BillingMessages {
	public static int	amazon_error_invalid_sku = 2131230746;
}
