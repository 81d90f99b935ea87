/*
 * OK button handler for the catalog error alert; pressing it finishes the coupon activity, reached
 * through the error task.
 */
package de.prinorel.speaker;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ErrorDismissListener implements OnClickListener {
	
	final CatalogErrorTask parent;
	
	ErrorDismissListener(CatalogErrorTask catalogErrorTask) {
		this.parent = catalogErrorTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.catalogTask.activity.finish();
	}

}
