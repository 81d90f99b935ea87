// Stand-in for the old Google Play market billing (v2) service interface
// (com.android.vending.billing.IMarketBillingService, normally generated from AIDL).
// Only the call the app makes; nothing in the app binds to a real service.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Unlike AIDL-generated code, there is no IInterface base and no Stub class.
 */
public interface IMarketBillingService {

    Bundle sendBillingRequest(Bundle bundle) throws RemoteException;
}
