/*
 * A thread that, once started, hands one order and its listener to BillingManager.processPurchase,
 * so that work runs off the starting thread.
 */
package de.prinorel.android.billing;

class GooglePurchaseThread extends Thread {
	final GoogleBillingV3Service owner;
	final Order purchase;
	final PurchaseListener callback;

	GooglePurchaseThread(final GoogleBillingV3Service owner, Order purchase,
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
