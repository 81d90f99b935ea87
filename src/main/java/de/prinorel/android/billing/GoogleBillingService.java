/*
 * Holds the state that the market billing requests share: the static service binder, which
 * BillingRequest.onError clears, and a static set of nonces.
 */
package de.prinorel.android.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.HashSet;
import java.util.Set;

/**
 * The old market billing (v2) service that PurchaseRequest and
 * RestoreRequest talk to; nothing starts it any more.
 */
public class GoogleBillingService {

    static final long INVALID_REQUEST_ID = -1;

    static IMarketBillingService billingService;

    static final Set knownNonces = new HashSet();

    final Context context;

    public GoogleBillingService(Context context) {
        this.context = context;
    }

    static void startBuyPageActivity(Context context, PendingIntent pendingIntent, Intent intent) {
        try {
            context.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The exception is only logged, so the caller gets no sign that the buy page did not
            // open.
            Log.e("GoogleBillingService", e.getMessage(), e);
        }
    }
}
