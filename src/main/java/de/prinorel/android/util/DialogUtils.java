package de.prinorel.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class DialogUtils {

    /**
     * Shared instances with no listener; clicking them only dismisses the dialog.
     */
    public static final DialogButton cancelButton = new DialogButton(android.R.string.cancel, null);

    public static final DialogButton okButton = new DialogButton(android.R.string.ok, null);

    /**
     * Shows a simple dialog with an editable text field.
     *
     * @param context      The view context.
     * @param titleResId   The dialog title resource ID.
     * @param messageResId The dialog message resource ID. Can be {@code null} to suppress the message.
     * @param text         The initial value of the edit text.
     * @param showKeyboard If {@code true} the soft keyboard is shown when the text field gets the focus.
     * @param callback     Called with the user input if OK is clicked.
     * @return The dialog.
     */
    public static AlertDialog showDialog(Context context, Integer titleResId, Integer messageResId, String text, boolean showKeyboard, final InputCallback callback) {
        return buildDialog(context, titleResId, messageResId, text, true, showKeyboard, callback, null);
    }

    /**
     * Shows a simple dialog with an editable text field.
     *
     * @param context        The view context.
     * @param titleResId     The dialog title resource ID.
     * @param messageResId   The dialog message resource ID. Can be {@code null} to suppress the message.
     * @param text           The initial value of the edit text.
     * @param showKeyboard   If {@code true} the soft keyboard is shown when the text field gets the focus.
     * @param callback       Called with the user input if OK is clicked.
     * @param cancelListener Called if cancel is clicked.
     * @return The dialog.
     */
    public static AlertDialog showDialog(Context context, Integer titleResId, Integer messageResId, String text, boolean showKeyboard,
                                         final InputCallback callback, final DialogInterface.OnClickListener cancelListener) {
        return buildDialog(context, titleResId, messageResId, text, true, showKeyboard, callback, cancelListener);
    }

    /**
     * Shared builder behind the public input dialogs. A null title or message is omitted, and
     * inputType 0 keeps the EditText default.
     */
    private static AlertDialog buildDialog(Context context, Integer titleResId, Integer messageResId,
                                           String text, boolean singleLine, boolean showKeyboard, int inputType,
                                           final InputCallback callback, final DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (titleResId != null) {
            builder.setTitle(titleResId);
        }
        if (messageResId != null) {
            builder.setMessage(messageResId);
        }

        final EditText input = new EditText(context);
        input.setSingleLine(singleLine);
        input.setText(text);

        if (inputType > 0) {
            input.setInputType(inputType);
        }

        builder.setView(input);

        // OK passes the field's text to the callback, which must not be null.
        builder.setPositiveButton(android.R.string.ok, new InputDialogClickListener(input, callback));

        // A null cancelListener still shows Cancel, and clicking it just dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, cancelListener);

        // show() creates the dialog window, which SoftInputFocusListener uses when the field gains
        // focus.
        AlertDialog dialog = builder.show();
        if (showKeyboard) {
            input.setOnFocusChangeListener(new SoftInputFocusListener(dialog));
        }

        return dialog;
    }

    private static AlertDialog buildDialog(Context context, Integer titleResId, Integer messageResId,
                                           String text, boolean singleLine, boolean showKeyboard,
                                           final InputCallback callback, final DialogInterface.OnClickListener cancelListener) {
        // Both public variants pass singleLine true and no input type.
        return buildDialog(context, titleResId, messageResId, text, singleLine, showKeyboard, 0, callback, cancelListener);
    }

    /**
     * Shows a simple alert dialog with the given buttons.
     *
     * @param context The view context.
     * @param title   The dialog title.
     * @param message The dialog message.
     * @param buttons The dialog buttons; if none are given, a plain OK button is shown.
     * @return The alert dialog.
     */
    public static AlertDialog showAlert(Context context, String title, String message, DialogButton... buttons) {
        AlertDialog alertDialog = createAlert(context, title, message, buttons);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Shows a simple alert dialog.
     *
     * @param context    The view context.
     * @param titleRes   The resource ID of the dialog title.
     * @param messageRes The resource ID of the dialog message.
     */
    public static void showAlert(Context context, int titleRes, int messageRes, DialogButton... buttons) {
        showAlert(context, context.getResources().getString(titleRes), context.getResources().getString(messageRes), buttons);
    }

    /**
     * Builds the dialog without showing it.
     */
    public static AlertDialog createAlert(Context context, String title, String message, DialogButton... buttons) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // Null entries are skipped without taking a slot, and any button past the third is
        // ignored. Example: (null, ok, cancel) makes ok the first button and cancel the second.
        if (buttons.length > 0) {
            for (int i = 0, buttonIndex = 0; i < buttons.length; i++) {
                DialogButton button = buttons[i];
                if (button != null) {
                    String text = button.getText(context);
                    switch (buttonIndex) {
                        case 0:
                            // setButton, setButton2 and setButton3 fill the positive, negative and
                            // neutral positions.
                            alertDialog.setButton(text, button.getListener());
                            break;
                        case 1:
                            alertDialog.setButton2(text, button.getListener());
                            break;
                        case 2:
                            alertDialog.setButton3(text, button.getListener());
                            break;
                    }
                    buttonIndex++;
                }
            }
        } else {
            // With no buttons given, a plain OK button only dismisses the dialog.
            alertDialog.setButton(context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
        }
        return alertDialog;
    }
}
