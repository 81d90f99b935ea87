/*
 * Starts an in-app purchase of a bundle product when its button is clicked. It tags the purchase
 * with the device id, and the billing flow then runs against the owning PackageInfoActivity.
 */
package de.prinorel.speaker;

import android.view.View;

import de.prinorel.android.billing.BillingController;
import de.prinorel.cdf.cache.AppConfig;

import java.util.HashMap;
import java.util.Map;

class BundlePurchaseClickListener implements View.OnClickListener {
	final PackageInfoActivity activity;
	final String productId;
	final BillingController billing;

	BundlePurchaseClickListener(PackageInfoActivity parent,
			String productId, BillingController billing) {
		this.activity = parent;
		this.productId = productId;
		this.billing = billing;
	}

	@Override
	public void onClick(final View v) {
		// Disables the clicked button first, so repeated taps cannot start a second purchase. It
		// is enabled again through PackageInfoActivity.enablePurchase when PackagePurchaseListener
		// hears that billing is ready or the purchase was canceled.
		v.setEnabled(false);

		// The payload carries the device id under "D_ID". PackageInfoActivity warns the user when
		// that id is null.
		Map developerPayloadMap = new HashMap();
		developerPayloadMap.put("D_ID", AppConfig.getInstance()
				.getDeviceId());

		billing.purchase(activity, productId, developerPayloadMap);
	}
}
