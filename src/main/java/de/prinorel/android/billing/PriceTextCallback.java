/*
 * Moves a price text from the billing side to the view's thread: onItemData stores the text and
 * posts this object to the handler, and run() sets it on the view.
 */
package de.prinorel.android.billing;

import android.os.Handler;
import android.widget.TextView;

/**
 * Shows the store's price of an item in a text view.
 */
public class PriceTextCallback implements PriceCallback, Runnable {

    final TextView view;

    final Handler handler;

    private String price;

    public PriceTextCallback(TextView view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void onItemData(String price) {
        // One field holds the text, so a second price arriving before run() replaces the first.
        this.price = price;
        handler.post(this);
    }

    @Override
    public void onPriceAvailable(Price price) {
        onItemData(price.toString());
    }

    @Override
    public void run() {
        view.setText(price);
    }
}
