/*
 * Looks up a SKU's details through the owner's BillingProcessor on a separate thread and passes
 * only the price to the callback; when no details come back, the callback is never called.
 */
package de.prinorel.android.billing;

import de.prinorel.android.billing.iab.v3.SkuDetails;

class PurchaseLookupThread extends Thread {
	final GoogleBillingV3Service owner;
	final BillingCallback callback;
	final String sku;
	
	PurchaseLookupThread(GoogleBillingV3Service owner, String sku,
			BillingCallback callback) {
		this.owner = owner;
		this.sku = sku;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		final SkuDetails item = owner.helper.getItemDetails(sku);
		if (item != null) {
			callback.onItemData(item.price);
		}
	}
}
