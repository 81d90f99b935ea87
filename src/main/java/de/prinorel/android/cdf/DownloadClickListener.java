/*
 * Handles the OK button of the pending-download dialog that CdfManager builds, passing the
 * size-estimated download runnable and the dialog's context to NetworkHelper.runWhenOnline.
 */
package de.prinorel.android.cdf;

import android.content.Context;
import android.content.DialogInterface;

import de.prinorel.android.util.NetworkHelper;
import de.prinorel.cdf.cache.SizedRunnable;

class DownloadClickListener implements DialogInterface.OnClickListener {

    final CdfManager owner;

    final Context context;

    final SizedRunnable item;

    DownloadClickListener(CdfManager owner, Context context, SizedRunnable item) {
        this.owner = owner;
        this.context = context;
        this.item = item;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index is not checked, since CdfManager attaches this listener only to the OK
        // button.
        NetworkHelper.runWhenOnline(context, item);
    }
}
