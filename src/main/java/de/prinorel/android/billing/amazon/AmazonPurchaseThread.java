/*
 * Runs BillingManager.processPurchase for one Amazon purchase and its callback on a new thread, so
 * processing happens off the thread that handled the receipt.
 */
package de.prinorel.android.billing.amazon;

import de.prinorel.android.billing.BillingManager;
import de.prinorel.android.billing.Purchase;
import de.prinorel.android.billing.PurchaseListener;

class AmazonPurchaseThread extends Thread {
	final AmazonBillingService owner;
	final Purchase purchase;
	final PurchaseListener callback;
	
	AmazonPurchaseThread(final AmazonBillingService owner, Purchase purchase, 
			final PurchaseListener callback) {
		super();
		this.owner = owner;
		this.purchase = purchase;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		BillingManager.getInstance().processPurchase(purchase, callback);
	}
	
}
