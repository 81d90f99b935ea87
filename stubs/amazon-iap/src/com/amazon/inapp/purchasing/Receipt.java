// Stand-in for the Amazon In-App Purchasing SDK v1: the receipt of one purchase.
package com.amazon.inapp.purchasing;

public class Receipt {

    private final String sku;

    private final Item.ItemType itemType;

    private final String purchaseToken;

    Receipt(String sku, Item.ItemType itemType, String purchaseToken) {
        this.sku = sku;
        this.itemType = itemType;
        this.purchaseToken = purchaseToken;
    }

    public Item.ItemType getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
