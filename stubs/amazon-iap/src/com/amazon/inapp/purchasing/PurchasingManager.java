// Stand-in for the Amazon In-App Purchasing SDK v1 (PurchasingManager). It does not talk
// to the Amazon Appstore: it answers "unpaid" - nothing is owned and a purchase FAILS -
// unless a test has called approveNextPurchase() first. Answers are posted to the main
// looper, so they arrive after the initiate* call has returned its request id.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class PurchasingManager {

    static final String USER_ID = "stub-user";

    private static PurchasingObserver observer;

    private static boolean approveNext = false;

    private static int counter = 0;

    // sku -> Receipt of what was bought in this SDK session
    private static final Map owned = new LinkedHashMap();

    private PurchasingManager() {
    }

    /** Starts a fresh SDK session (nothing owned, no approval) and reports the SDK available. */
    public static void registerObserver(PurchasingObserver purchasingObserver) {
        synchronized (PurchasingManager.class) {
            observer = purchasingObserver;
            approveNext = false;
            owned.clear();
        }
        if (purchasingObserver != null) {
            purchasingObserver.onSdkAvailable(true);
        }
    }

    /**
     * Test hook: the next initiatePurchaseRequest() succeeds. Consumed by that call;
     * registerObserver() clears it.
     */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    private static synchronized String nextRequestId() {
        return "stub-request-" + (++counter);
    }

    /** The stand-in has no catalogue: answers SUCCESSFUL with no items. */
    public static String initiateItemDataRequest(Set skus) {
        final String requestId = nextRequestId();
        final PurchasingObserver target;
        synchronized (PurchasingManager.class) {
            target = observer;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onItemDataResponse(new ItemDataResponse(requestId,
                            ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL, new HashMap()));
                }
            }
        });
        return requestId;
    }

    public static String initiatePurchaseRequest(String sku) {
        final String requestId = nextRequestId();
        final PurchasingObserver target;
        final PurchaseResponse response;
        synchronized (PurchasingManager.class) {
            target = observer;
            if (owned.containsKey(sku)) {
                approveNext = false;
                response = new PurchaseResponse(requestId, USER_ID,
                        PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED, null);
            } else if (approveNext) {
                approveNext = false;
                Receipt receipt = new Receipt(sku, Item.ItemType.ENTITLED, "stub-token-" + requestId);
                owned.put(sku, receipt);
                response = new PurchaseResponse(requestId, USER_ID,
                        PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, receipt);
            } else {
                response = new PurchaseResponse(requestId, USER_ID,
                        PurchaseResponse.PurchaseRequestStatus.FAILED, null);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPurchaseResponse(response);
                }
            }
        });
        return requestId;
    }

    /** Answers SUCCESSFUL with the receipts of everything owned in this session, all at once. */
    public static String initiatePurchaseUpdatesRequest(Offset offset) {
        final String requestId = nextRequestId();
        final PurchasingObserver target;
        final Set receipts = new HashSet();
        synchronized (PurchasingManager.class) {
            target = observer;
            for (Iterator i = owned.values().iterator(); i.hasNext(); ) {
                receipts.add(i.next());
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(USER_ID,
                            PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
                            receipts, false, Offset.BEGINNING));
                }
            }
        });
        return requestId;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
