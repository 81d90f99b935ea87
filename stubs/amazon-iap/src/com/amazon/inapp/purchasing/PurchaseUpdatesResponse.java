// Stand-in for the Amazon In-App Purchasing SDK v1: the answer to a purchase updates
// (restore) request.
package com.amazon.inapp.purchasing;

import java.util.Set;

public class PurchaseUpdatesResponse {

    public enum PurchaseUpdatesRequestStatus {
        SUCCESSFUL, FAILED
    }

    private final String userId;

    private final PurchaseUpdatesRequestStatus status;

    private final Set receipts;

    private final boolean more;

    private final Offset offset;

    PurchaseUpdatesResponse(String userId, PurchaseUpdatesRequestStatus status, Set receipts,
            boolean more, Offset offset) {
        this.userId = userId;
        this.status = status;
        this.receipts = receipts;
        this.more = more;
        this.offset = offset;
    }

    public String getUserId() {
        return userId;
    }

    /** Set of Receipt. */
    public Set getReceipts() {
        return receipts;
    }

    public boolean isMore() {
        return more;
    }

    public Offset getOffset() {
        return offset;
    }

    public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
        return status;
    }
}
