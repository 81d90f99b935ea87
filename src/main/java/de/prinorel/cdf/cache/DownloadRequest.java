package de.prinorel.cdf.cache;

import java.io.File;
import java.util.Map;

public class DownloadRequest {
	private Map packageItem;
	private String couponCode;
	private String billingData;
	private String billingSignature;
	private File oldDir;

	public DownloadRequest(Map extras) {
		packageItem = (Map) extras.get("PACKAGE_ITEM");
		oldDir = (File) extras.get("OLD_DIR");
		couponCode = (String) extras.get("COUPON_CODE");
		billingData = (String) extras.get("BILLING_DATA");
		billingSignature = (String) extras.get("BILLING_SIGNATURE");
	}

	public Map getPackageItem() {
		return packageItem;
	}

	public boolean isRestored() {
		return Boolean.TRUE.equals(packageItem.get("RESTORED_PACKAGE"));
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
