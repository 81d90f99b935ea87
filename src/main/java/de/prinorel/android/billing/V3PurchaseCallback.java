/*
 * Supplies the server calls for a Google purchase: bundle listing and package purchase both send
 * the purchase's raw billing JSON and its signature to ApiClient with the numeric id.
 */
package de.prinorel.android.billing;

import de.prinorel.cdf.cache.ApiClient;
import de.prinorel.cdf.cache.ServiceException;

import java.io.IOException;
import java.util.List;

class V3PurchaseCallback implements PurchaseListener {
	final GoogleBillingV3Service owner;
	final String billingData;
	final String billingSignature;
	
	@Override
	public List purchaseBundle(int bundleId) throws ServiceException, IOException {
        return ApiClient.getInstance().listBundlePackagesByBilling(
        		bundleId, billingData, billingSignature);
	}

	V3PurchaseCallback(GoogleBillingV3Service owner, String billingData, String billingSignature) {
		this.owner = owner;
		this.billingData = billingData;
		this.billingSignature = billingSignature;
	}

	@Override
	public void purchasePackage(int packageId) throws ServiceException, IOException {
        ApiClient.getInstance().purchaseWithBilling(
        		packageId, billingData, billingSignature);        
	}

	@Override
	public void onPurchaseLoaded(Purchase order) {
		// Casts to Order, so a Purchase of another type throws ClassCastException; the Order
		// overload does nothing.
		onPurchaseLoaded((Order)order);
	}
	public void onPurchaseLoaded(Order order) {
	}
}
