/*
 * Runs a given action when a dialog button is clicked, ignoring the dialog and the button index.
 */
package de.prinorel.android.util;

import android.content.DialogInterface;

final class RunnableClickListener implements DialogInterface.OnClickListener {

    final Runnable action;

    RunnableClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        action.run();
    }
}
