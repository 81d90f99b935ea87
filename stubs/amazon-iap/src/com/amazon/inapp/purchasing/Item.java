// Stand-in for the Amazon In-App Purchasing SDK v1: catalogue data of one item. The
// stand-in has no catalogue, so none is ever handed out.
package com.amazon.inapp.purchasing;

public class Item {

    public enum ItemType {
        ENTITLED, CONSUMABLE, SUBSCRIPTION
    }

    private final String price;

    Item(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
