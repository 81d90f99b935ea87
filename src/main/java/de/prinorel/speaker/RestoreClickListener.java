/*
 * Preference click handler for restoring purchases. Once the device is online, RestoreDialogTask
 * asks for confirmation, using the clicked preference for its context. Returns true to mark the
 * click as handled.
 */
package de.prinorel.speaker;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import de.prinorel.android.util.NetworkHelper;

class RestoreClickListener
	implements OnPreferenceClickListener
{

	final Preferences preferences;

	RestoreClickListener(Preferences preferences) {
		super();
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		NetworkHelper.runWhenOnline(preferences, new RestoreDialogTask(this, preference));
		return true;
	}

}
