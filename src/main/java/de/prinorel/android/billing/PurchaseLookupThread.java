package de.prinorel.android.billing;

import de.prinorel.android.billing.iab.v3.SkuDetails;

class PurchaseLookupThread extends Thread {
	final GoogleBillingV3Service outer;
	final BillingCallback callback;
	final String sku;
	
	PurchaseLookupThread(GoogleBillingV3Service outer, String sku,
			BillingCallback callback) {
		this.outer = outer;
		this.sku = sku;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		final SkuDetails item = outer.helper.getItemDetails(sku);
		if (item != null) {
			callback.onItemData(item.price);
		}
	}
}
