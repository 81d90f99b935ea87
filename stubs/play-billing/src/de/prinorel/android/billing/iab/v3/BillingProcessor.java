// Stand-in for the repackaged Google Play in-app billing v3 library (BillingProcessor).
// It does not talk to Google Play: it answers "unpaid" - nothing is owned and a purchase
// does not happen - unless a test has called approveNextPurchase() first.
package de.prinorel.android.billing.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingProcessor {

    private static boolean approveNext = false;

    private static int counter = 0;

    private final String packageName;

    private final BillingHandler handler;

    // sku -> TransactionDetails of what this processor (this app start) has bought
    private final Map owned = new HashMap();

    public BillingProcessor(Context context, String licenseKey, BillingHandler handler) {
        this.packageName = context.getPackageName();
        this.handler = handler;
        synchronized (BillingProcessor.class) {
            approveNext = false;
        }
        if (handler != null) {
            handler.onBillingInitialized();
        }
    }

    /**
     * Test hook: the next purchase() call (on any processor) succeeds. Consumed by that
     * call; a new BillingProcessor clears it.
     */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    private static synchronized boolean takeApproval() {
        boolean approved = approveNext;
        approveNext = false;
        return approved;
    }

    private static synchronized int nextNumber() {
        return ++counter;
    }

    public boolean purchase(String productId, Activity activity) {
        if (!takeApproval()) {
            return false;
        }
        // Google Play's product ids are lower case
        final String sku = productId.toLowerCase();
        final TransactionDetails details = buildDetails(sku);
        synchronized (owned) {
            owned.put(sku, details);
        }
        if (handler != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.onPurchaseState(sku, details);
                }
            });
        }
        return true;
    }

    private TransactionDetails buildDetails(String sku) {
        int number = nextNumber();
        String json;
        try {
            JSONObject purchase = new JSONObject();
            purchase.put("orderId", "stub-order-" + number);
            purchase.put("packageName", packageName);
            purchase.put("productId", sku);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("purchaseToken", "stub-token-" + number);
            json = purchase.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new TransactionDetails(new PurchaseInfo(json, "stub-signature"));
    }

    /** The stand-in starts no store activity, so no result is ever its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean loadOwnedPurchases() {
        return true;
    }

    public boolean isPurchased(String sku) {
        synchronized (owned) {
            return owned.containsKey(sku.toLowerCase());
        }
    }

    public TransactionDetails getPurchaseDetails(String sku) {
        synchronized (owned) {
            return (TransactionDetails) owned.get(sku.toLowerCase());
        }
    }

    /** The stand-in has no catalogue. */
    public SkuDetails getItemDetails(String sku) {
        return null;
    }
}
