/*
 * Drives Amazon in-app purchasing: the constructor registers an AmazonObserver, and item-data and
 * purchase requests are started through PurchasingManager. Their request ids are stored in
 * synchronized maps that the observer later reads, and each entitled receipt, from a purchase or a
 * restore, is processed on its own AmazonPurchaseThread.
 */
package de.prinorel.android.billing.amazon;

import android.content.Context;
import android.util.Log;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import de.prinorel.android.billing.BillingCallback;
import de.prinorel.android.billing.BillingProvider;
import de.prinorel.android.billing.Purchase;
import de.prinorel.android.billing.PurchaseListener;
import de.prinorel.android.billing.PurchaseState;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonBillingService implements BillingProvider {

	static final String TAG = AmazonBillingService.class.getName();

	/**
	 * Static flags set by the observer's onSdkAvailable; they start false and nothing here resets
	 * them.
	 */
	static boolean sandboxMode; 

	Map purchaseRequests = Collections.synchronizedMap(new HashMap());

	Map itemRequests = Collections.synchronizedMap(new HashMap());

	private static AmazonObserver observer;

	static boolean sdkAvailable;

	public AmazonBillingService(Context context) {
		observer = new AmazonObserver(this, context);
		PurchasingManager.registerObserver(observer);		
	}
	
	void handleReceipt(Receipt receipt, String userId) {
	    Item.ItemType type = receipt.getItemType();
	    // Only ENTITLED receipts are processed; other item types are ignored.
	    switch (type) {
	    case ENTITLED: 
	    	grantEntitlement(receipt, userId);
	    }
	}
	
	private void grantEntitlement(Receipt receipt, String userId) {
		final String sku = receipt.getSku();
		final Purchase purchase = new Purchase(PurchaseState.PURCHASED, sku, null);
		final String purchaseToken = receipt.getPurchaseToken();
		final PurchaseListener callback = new AmazonPurchaseCallback(this, purchaseToken, userId);
		new AmazonPurchaseThread(this, purchase, callback).start();
	}
	
	public void requestItemData(String sku, BillingCallback callback) {
		Set skus = new HashSet(2);
		skus.add(sku);
		String reqId = PurchasingManager.initiateItemDataRequest(skus);
		Log.i(TAG, "IAP request: " + sku);
		// The callback is stored only after the request has started, which is why the observer
		// retries its lookup when a response finds no entry.
		itemRequests.put(reqId, callback);
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	public boolean purchase(String sku) {
		String reqId = PurchasingManager.initiatePurchaseRequest(sku);
		purchaseRequests.put(reqId, sku);
		// The request starts even when the SDK has not reported availability; the return value
		// only mirrors that flag.
		return sdkAvailable;
	}

	@Override
	public boolean isInitialized() {
		return sdkAvailable;
	}

	public void restorePurchases() {
		// Starting from the beginning asks for the whole purchase history; the observer follows
		// any further pages itself.
		PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);		
	}

}
