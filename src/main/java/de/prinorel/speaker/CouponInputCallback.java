/*
 * Checks the entered coupon code. An empty code only shows a short warning toast; otherwise
 * CouponOpenTask runs once the device is online. The preferences screen is reached through the
 * chain of parent links.
 */
package de.prinorel.speaker;

import android.widget.Toast;

import de.prinorel.android.util.InputCallback;
import de.prinorel.android.util.NetworkHelper;
import de.calnovan.Strings;

class CouponInputCallback implements InputCallback {
	
	final CouponDialogTask parent;
	
	CouponInputCallback(CouponDialogTask parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onInput(final String couponCode) {
		if (Strings.isEmpty(couponCode)) {
			Toast.makeText(parent.parent.preferences,
					R.string.coupon_code_warn_empty,
					Toast.LENGTH_SHORT).show();
		} else NetworkHelper.runWhenOnline(parent.parent.preferences, new CouponOpenTask(this, couponCode));
	}
}
