/*
 * Starts a purchase of one item through the bound billing service: execute sends a
 * REQUEST_PURCHASE bundle with the item id and, if given, the payload map as JSON, opens the buy
 * page from the returned intent and yields the request id; onResult reports cancellation and
 * unavailability to BillingManager.
 */
package de.prinorel.android.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class PurchaseRequest extends BillingRequest {

    public final String itemId;

    public final Map developerPayload;

    final GoogleBillingService service;

    private final Context context;

    public PurchaseRequest(GoogleBillingService service,
                           Context context,
                           String itemId,
                           Map developerPayload) {
        super(service, -1);
        this.service = service;
        this.context = context;
        this.itemId = itemId;
        this.developerPayload = developerPayload;
    }

    @Override
    protected long execute() throws RemoteException {
        final Bundle request = createBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", itemId);

        // Note that the developer payload is optional.
        if (developerPayload != null) {
            // Example: the payload map {P_ID=7} is sent as the string {"P_ID":7}.
            final String json = new JSONObject(developerPayload).toString();
            request.putString("DEVELOPER_PAYLOAD", json);
        }

        final Bundle response = GoogleBillingService.billingService.sendBillingRequest(request);
        final PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
        // Without a purchase intent there is no buy page to open, so the invalid id is returned
        // and the buy page is not started.
        if (pendingIntent == null) {
            Log.e("GoogleBillingService", "Error with requestPurchase");
            return GoogleBillingService.INVALID_REQUEST_ID;
        }

        final Intent intent = new Intent();
        GoogleBillingService.startBuyPageActivity(context, pendingIntent, intent);
        // A response without REQUEST_ID also yields the invalid id, even though the buy page has
        // already been started.
        return response.getLong("REQUEST_ID", GoogleBillingService.INVALID_REQUEST_ID);
    }

    @Override
    protected void onResult(ResponseCode responseCode) {
        // Other response codes get no handling here.
        if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
            BillingManager.onPurchaseCanceled(itemId);
        } else if (responseCode == ResponseCode.RESULT_SERVICE_UNAVAILABLE) {
            BillingManager.onServiceUnavailable();
        }
    }
}
