/*
 * Makes the soft keyboard always visible for the dialog's window once its input field gains focus;
 * losing focus changes nothing.
 */
package de.prinorel.android.util;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

final class SoftInputFocusListener implements View.OnFocusChangeListener {

    final AlertDialog dialog;

    SoftInputFocusListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            Window window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
