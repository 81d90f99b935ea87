/*
 * A read-only view of one queued download entry, unpacked once from its map. queuePackage never
 * sets the coupon or billing keys, so they are null for the entries it builds.
 */
package de.prinorel.cdf.cache;

import java.io.File;
import java.util.Map;

public class DownloadRequest {
	private Map packageItem;
	private String couponCode;
	private String billingData;
	private String billingSignature;
	private File oldDir;
	private boolean restored;

	public DownloadRequest(Map extras) {
		packageItem = (Map) extras.get("PACKAGE_ITEM");
		oldDir = (File) extras.get("OLD_DIR");
		couponCode = (String) extras.get("COUPON_CODE");
		billingData = (String) extras.get("BILLING_DATA");
		billingSignature = (String) extras.get("BILLING_SIGNATURE");
		// Only Boolean.TRUE counts as restored; an absent or any other value gives false.
		restored = Boolean.TRUE.equals(extras.get("RESTORED_PACKAGE"));
	}

	public Map getPackageItem() {
		return packageItem;
	}

	public boolean isRestored() {
		return restored;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getBillingData() {
		return billingData;
	}

	public String getBillingSignature() {
		return billingSignature;
	}

	public File getOldDir() {
		return oldDir;
	}

	public String getProductId() {
		return (String) getPackageItem().get("product_id");
	}

}
