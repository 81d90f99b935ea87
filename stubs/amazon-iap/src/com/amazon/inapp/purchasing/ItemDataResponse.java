// Stand-in for the Amazon In-App Purchasing SDK v1: the answer to an item data request.
package com.amazon.inapp.purchasing;

import java.util.Map;

public class ItemDataResponse {

    public enum ItemDataRequestStatus {
        SUCCESSFUL, FAILED
    }

    private final String requestId;

    private final ItemDataRequestStatus status;

    private final Map itemData;

    ItemDataResponse(String requestId, ItemDataRequestStatus status, Map itemData) {
        this.requestId = requestId;
        this.status = status;
        this.itemData = itemData;
    }

    public String getRequestId() {
        return requestId;
    }

    /** sku (String) to Item. */
    public Map getItemData() {
        return itemData;
    }

    public ItemDataRequestStatus getItemDataRequestStatus() {
        return status;
    }
}
