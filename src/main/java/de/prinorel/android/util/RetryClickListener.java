/*
 * Keeps the arguments of a NetworkHelper.runOrAlert call so that clicking the alert's OK button
 * repeats it. The task runs if the device is now online; otherwise a new alert appears.
 */
package de.prinorel.android.util;

import android.content.Context;
import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {

    final Context context;
    final Runnable action;
    final Runnable cancelAction;
    final int titleResId;
    final int messageResId;

    RetryClickListener(Context context, Runnable action, Runnable cancelAction, int titleResId, int messageResId) {
        this.context = context;
        this.action = action;
        this.cancelAction = cancelAction;
        this.titleResId = titleResId;
        this.messageResId = messageResId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        NetworkHelper.runOrAlert(context, action, cancelAction, titleResId, messageResId);
    }
}
