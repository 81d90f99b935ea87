/*
 * Opens CouponActivity from the preferences screen and passes the coupon code as the CouponCode
 * extra. The screen is found three parent links up.
 */
package de.prinorel.speaker;

import android.content.Intent;

class CouponOpenTask implements Runnable {
	
	final CouponInputCallback parent;
	
	final String couponCode;
	
	CouponOpenTask(CouponInputCallback parent, String couponCode) {
		super();
		this.parent = parent;
		this.couponCode = couponCode;
	}

	@Override
	public void run() {
		Intent intent = new Intent(parent.parent.parent.preferences, CouponActivity.class);
		intent.putExtra("CouponCode", couponCode);
		parent.parent.parent.preferences.startActivity(intent);
	}
}
