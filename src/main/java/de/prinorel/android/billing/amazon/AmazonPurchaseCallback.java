/*
 * Supplies the server calls for an Amazon purchase: bundle listing and package purchase both send
 * the receipt's purchase token and the Amazon user id to ApiClient with the numeric id, while
 * onPurchaseLoaded does nothing.
 */
package de.prinorel.android.billing.amazon;

import de.prinorel.android.billing.Purchase;
import de.prinorel.android.billing.PurchaseListener;
import de.prinorel.cdf.cache.ApiClient;
import de.prinorel.cdf.cache.ServiceException;

import java.io.IOException;
import java.util.List;

class AmazonPurchaseCallback implements PurchaseListener {
	final AmazonBillingService owner;
	final String token;
	final String userId;

	AmazonPurchaseCallback(AmazonBillingService owner, String token, String userId) {
		this.owner = owner;
		this.token = token;
		this.userId = userId;
	}

	@Override
	public List purchaseBundle(int bundleId) throws ServiceException, IOException {
		return ApiClient.getInstance().listBundlePackagesWithUser(bundleId, token, userId);
	}

	@Override
	public void onPurchaseLoaded(Purchase purchase) {
	}
	
	@Override
	public void purchasePackage(int packageId) throws ServiceException, IOException {
	    ApiClient.getInstance().purchaseWithReceiptUser(packageId, token, userId);
		
	}
}
