// Stand-in for the Amazon In-App Purchasing SDK v1 (com.amazon.inapp.purchasing):
// the observer the app extends to get the SDK's answers. Not the real SDK.
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class PurchasingObserver {

    public PurchasingObserver(Context context) {
    }

    public abstract void onSdkAvailable(boolean isTestMode);

    public abstract void onGetUserIdResponse(GetUserIdResponse response);

    public abstract void onItemDataResponse(ItemDataResponse response);

    public abstract void onPurchaseResponse(PurchaseResponse response);

    public abstract void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response);
}
