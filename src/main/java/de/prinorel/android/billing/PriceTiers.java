package de.prinorel.android.billing;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * The prices of the stores' price tiers: tier n costs n dollars
 * or n times 0.90 euros, less a cent.
 */
public class PriceTiers {

    public static float priceOf(Integer tier, Locale locale) {
        if (tier == null || tier.intValue() <= 0) {
            return 0f;
        }
        boolean dollar = "USD".equals(Currency.getInstance(locale).getCurrencyCode());
        return tier.intValue() * (dollar ? 1f : 0.9f) - 0.01f;
    }

    public static String formatPrice(Integer tier, Locale locale) {
        return tier == null ? "" : NumberFormat.getCurrencyInstance(locale).format(priceOf(tier, locale));
    }
}
