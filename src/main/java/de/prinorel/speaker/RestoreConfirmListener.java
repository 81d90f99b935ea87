/*
 * OK handler of the restore dialog; it asks the billing manager to restore transactions and
 * ignores the dialog and button arguments.
 */
package de.prinorel.speaker;

import android.content.DialogInterface;

import de.prinorel.android.billing.BillingManager;

class RestoreConfirmListener implements DialogInterface.OnClickListener {

	final RestoreDialogTask parent;

	RestoreConfirmListener(RestoreDialogTask parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BillingManager.getInstance().restoreTransactions();
	}

}
