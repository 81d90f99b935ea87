package de.prinorel.android.billing;

import de.prinorel.cdf.cache.ApiClient;
import de.prinorel.cdf.cache.ServiceException;

import java.io.IOException;
import java.util.List;

class V3PurchaseCallback implements PurchaseListener {
	final GoogleBillingV3Service outer;
	final String sku;
	final String userId;
	
	@Override
	public List getPurchases(int page) throws ServiceException, IOException {
        return ApiClient.getInstance().listBundlePackagesByBilling(
        		page, sku, userId);
	}

	V3PurchaseCallback(GoogleBillingV3Service outer, String sku, String userId) {
		this.outer = outer;
		this.sku = sku;
		this.userId = userId;
	}

	@Override
	public void removePurchases(int page) throws ServiceException, IOException {
        ApiClient.getInstance().purchaseWithBilling(
        		page, sku, userId);        
	}

	@Override
	public void onPurchaseLoaded(Purchase order) {
		onPurchaseLoaded((Order)order);
	}
	public void onPurchaseLoaded(Order order) {
	}
}
