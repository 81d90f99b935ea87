/*
 * Starts the in-app purchase of the package shown in PackageInfoActivity when its price button is
 * clicked.
 */
package de.prinorel.speaker;

import android.view.View;

import de.prinorel.android.billing.BillingController;
import de.prinorel.cdf.cache.AppConfig;

import java.util.HashMap;
import java.util.Map;

class PurchaseClickListener implements View.OnClickListener {
	final PackageInfoActivity activity;
	final View view;
	final BillingController billing;

	PurchaseClickListener(PackageInfoActivity parent, final View view,
			BillingController billing) {
		this.activity = parent;
		this.view = view;
		this.billing = billing;
	}

	@Override
	public void onClick(final View v) {
		// Disables the stored package price button rather than the clicked view.
		// PackagePurchaseListener enables it again on cancel or billing ready.
		view.setEnabled(false);

		final String productId;
		// Debug builds buy the fixed test product instead of the shown package's product id.
		if (BSApplication.isDebugBuild())
			productId = "android.test.purchased";
		else
			productId = activity.packageItem.getProductId();

		// Same payload as bundle purchases: the device id under "D_ID".
		Map developerPayloadMap = new HashMap();
		developerPayloadMap.put("D_ID", AppConfig.getInstance()
				.getDeviceId());

		billing.purchase(activity, productId, developerPayloadMap);
	}
}
