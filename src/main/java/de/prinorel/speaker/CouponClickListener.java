/*
 * Preference click handler that starts the coupon flow by running CouponDialogTask once the device
 * is online. Returning true marks the click as handled.
 */
package de.prinorel.speaker;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import de.prinorel.android.util.NetworkHelper;

class CouponClickListener implements OnPreferenceClickListener
{
	final Preferences preferences;
	
	CouponClickListener(Preferences preferences) {
		super();
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		NetworkHelper.runWhenOnline(preferences, new CouponDialogTask(this));
		return true;
	}

}
