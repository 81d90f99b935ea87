/*
 * Base for requests to the shared market billing binder: a subclass runs its call in execute() and
 * handles the answer in onResult(). createBundle gives every call the same three keys, the method
 * name, API version 1 and the app package. A RemoteException goes to onError, which logs it and
 * clears GoogleBillingService.billingService, so later requests see no bound service.
 */
package de.prinorel.android.billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * A request to the old market billing (v2) service.
 */
abstract class BillingRequest {

    final GoogleBillingService owner;

    final int startId;

    BillingRequest(GoogleBillingService owner, int startId) {
        this.owner = owner;
        this.startId = startId;
    }

    protected abstract long execute() throws RemoteException;

    protected abstract void onResult(ResponseCode responseCode);

    protected void onError(RemoteException e) {
        Log.w("GoogleBillingService", "remote billing service crashed", e);
        GoogleBillingService.billingService = null;
    }

    protected Bundle createBundle(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", owner.context.getPackageName());
        return request;
    }

    protected void logResponse(String method, Bundle response) {
        Log.i("GoogleBillingService", method + " received " + response.getInt("RESPONSE_CODE"));
    }
}
