/*
 * Shows the restore confirmation alert using the preference's context. OK runs
 * RestoreConfirmListener, which calls the billing manager, and the shared cancel button from
 * DialogUtils is the other choice.
 */
package de.prinorel.speaker;

import android.preference.Preference;

import de.prinorel.android.util.DialogButton;
import de.prinorel.android.util.DialogUtils;

class RestoreDialogTask implements Runnable {

	final RestoreClickListener clickListener;

	final Preference preference;

	RestoreDialogTask(RestoreClickListener clickListener, Preference preference) {
		super();
		this.clickListener = clickListener;
		this.preference = preference;
	}

	@Override
	public void run() {
		DialogUtils.showAlert(
			preference.getContext(),
			R.string.config_restore,
			R.string.config_restore_sub,
			new DialogButton(android.R.string.ok, new RestoreConfirmListener(this)),
			DialogUtils.cancelButton
		);
	}

}
