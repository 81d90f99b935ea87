/*
 * Receives Amazon purchasing responses for one AmazonBillingService and routes them by request id.
 * Item-data responses go to the price callback stored under that id, while purchase responses and
 * purchase-update pages hand their receipts to handleReceipt. The SDK-available event sets the
 * service's static flags, and request-map entries are removed as they are read.
 */
package de.prinorel.android.billing.amazon;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.PurchasingObserver;
import com.amazon.inapp.purchasing.Receipt;

import de.prinorel.android.billing.BillingManager;
import de.prinorel.android.billing.BillingMessages;
import de.prinorel.android.billing.Price;
import de.prinorel.android.billing.PriceCallback;
import de.prinorel.android.util.MessageService;

import java.util.Iterator;
import java.util.Map;

class AmazonObserver extends PurchasingObserver {
	final AmazonBillingService owner;

	public AmazonObserver(AmazonBillingService owner, Context context) {
		super(context);
		this.owner = owner;
	}
	
	@Override
	public void onGetUserIdResponse(GetUserIdResponse response) {
	}

	@Override
	public void onItemDataResponse(ItemDataResponse response) {
		Log.i(owner.TAG, "IAP response: " + response);
		String reqId = response.getRequestId();
		PriceCallback req = (PriceCallback)owner.itemRequests.remove(reqId);
		
		// make sure the request was really registered and try up to 4 times
        int tries = 3;
		while (req == null) {
			if (tries-- == 0) {
				Log.e(owner.TAG, "Received itemDataResponse for unknown requestId.");
				return;
			}
	        try {
	        	Thread.sleep(500);
	        } catch (InterruptedException ignore) {
	        	// try again
	        }
	        req = (PriceCallback)owner.itemRequests.remove(reqId);
		}
		final Map itemData = response.getItemData();
		ItemDataResponse.ItemDataRequestStatus status = response.getItemDataRequestStatus();
		// Each item in a successful response reports its parsed price to the same callback, one
		// call per SKU.
		if (status == ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL) {
			for (Iterator items = itemData.keySet().iterator(); items.hasNext(); ) {
				String sku = (String)items.next();
	            req.onPriceAvailable(Price.parse(((Item)itemData.get(sku)).getPrice()));
			}
		} else {
			Log.w(owner.TAG, "ItemDataResponse returned with status " + status + ".");
		}
	}
	
	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		String reqId = response.getRequestId();
		// The request entry is removed whatever the status, but the SKU is used only for FAILED.
		String sku = (String)owner.purchaseRequests.remove(reqId);
		PurchaseResponse.PurchaseRequestStatus status = response.getPurchaseRequestStatus();
		switch (status) {
		// The default branch covers SUCCESSFUL and any other status not listed below, handing the
		// receipt on for processing.
		default:
			Receipt receipt = response.getReceipt();
			String userId = response.getUserId();
			owner.handleReceipt(receipt, userId);
			break;
		case ALREADY_ENTITLED:
			break;
		case INVALID_SKU:
			MessageService.showFormattedToast(Toast.LENGTH_LONG, BillingMessages.amazon_error_invalid_sku);
			break;
		case FAILED:
			BillingManager.onPurchaseCanceled(sku);
			break;
		}
	}
	
	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus status = 
			response.getPurchaseUpdatesRequestStatus();
		if (status == PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL) {
			// The next page is requested before this page's receipts are handled; paging goes on
			// until a response reports no more.
			if (response.isMore()) {
				PurchasingManager.initiatePurchaseUpdatesRequest(response.getOffset());
			}
			for (Iterator i = response.getReceipts().iterator(); i.hasNext(); ) {
				Receipt receipt = (Receipt) i.next();
				owner.handleReceipt(receipt, response.getUserId());
			}
		} else {
			Log.w(owner.TAG, "PurchaseUpdatesResponse returned with status " + status + ".");
		}
	}

	@Override
	public void onSdkAvailable(boolean isTestMode) {
        // Writes the static fields through the owner reference, so every AmazonBillingService sees
        // the same values.
        owner.sdkAvailable = true;
	    owner.sandboxMode = isTestMode;
	}
}
