package de.prinorel.android.billing;

/**
 * A price as the store shows it.
 */
public class Price {

    private final String text;

    Price(String text) {
        this.text = text;
    }

    public static Price parse(String text) {
        return new Price(text.trim());
    }

    @Override
    public String toString() {
        return text;
    }
}
