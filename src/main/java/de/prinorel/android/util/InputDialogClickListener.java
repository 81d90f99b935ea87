/*
 * Handles OK in a DialogUtils input dialog: reads the field's text, dismisses the dialog, and
 * passes the text through Strings.emptyToNull to the callback.
 */
package de.prinorel.android.util;

import android.content.DialogInterface;
import android.widget.EditText;

import de.calnovan.Strings;

final class InputDialogClickListener implements DialogInterface.OnClickListener {

    final EditText editText;
    final InputCallback callback;

    InputDialogClickListener(EditText editText, InputCallback callback) {
        this.editText = editText;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String input = editText.getText().toString();
        dialogInterface.dismiss();
        // The callback is invoked without a null check, so it must not be null.
        callback.onInput(Strings.emptyToNull(input));
    }
}
