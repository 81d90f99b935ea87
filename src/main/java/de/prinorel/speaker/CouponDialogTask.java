/*
 * Shows the coupon code input dialog on the preferences screen and passes the entered code to
 * CouponInputCallback.
 */
package de.prinorel.speaker;

import de.prinorel.android.util.DialogUtils;

class CouponDialogTask implements Runnable {
	
	final CouponClickListener parent;
	
	CouponDialogTask(CouponClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		DialogUtils.showDialog(parent.preferences,
				R.string.coupon_code_insert,
				R.string.coupon_code_subtitle,
				null,
				true, new CouponInputCallback(this));
	}
}
