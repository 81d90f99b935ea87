/*
 * Billing observer for PackageInfoActivity that enables the purchase buttons again or closes the
 * screen, depending on the billing event.
 */
package de.prinorel.speaker;

import de.prinorel.android.billing.BillingObserver;

class PackagePurchaseListener extends BillingObserver {
	final PackageInfoActivity activity;

	PackagePurchaseListener(PackageInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBillingReady() {
		// Billing becoming ready enables every purchase button on the screen.
		PackageInfoActivity.enablePurchase(activity, true);
	}

	@Override
	public void onPurchased(String productId) {
		// Closes the screen only when the purchased id matches the shown package, ignoring case. A
		// bundle purchase leaves the screen open and its buttons disabled.
		if (activity.packageItem.getProductId().equalsIgnoreCase(productId))
			activity.finish();
	}

	@Override
	public void onPurchaseCanceled(String packageProductId) {
		// A canceled purchase enables the buttons again, undoing the disable done by the click
		// listeners.
		PackageInfoActivity.enablePurchase(activity, true);
	}
}
