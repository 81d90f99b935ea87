/*
 * Asks the billing service to restore transactions, tagging the request with a fresh random nonce
 * that NonceManager records as known before the request is sent.
 */
package de.prinorel.android.billing;

import android.os.Bundle;
import android.os.RemoteException;

public class RestoreRequest extends BillingRequest {
    long nonce;

    final GoogleBillingService service;

    public RestoreRequest(GoogleBillingService service) {
        super(service, -1);
        this.service = service;
    }

    @Override
    protected long execute() throws RemoteException {
        nonce = NonceManager.generateNonce();
        final Bundle request = createBundle("RESTORE_TRANSACTIONS");
        request.putLong("NONCE", nonce);
        Bundle response = GoogleBillingService.billingService.sendBillingRequest(request);
        logResponse("restoreTransactions", response);
        return response.getLong("REQUEST_ID", GoogleBillingService.INVALID_REQUEST_ID);
    }


    @Override
    protected void onError(RemoteException e) {
        super.onError(e);
        // Drops the nonce when sending failed, so the known set keeps no nonce for a request that
        // did not go out.
        NonceManager.removeNonce(nonce);
    }

    @Override protected void onResult(ResponseCode responseCode) {
    }
}
