/*
 * Pairs a dialog button's label with its click listener; DialogUtils.createAlert reads both when
 * it adds buttons.
 */
package de.prinorel.android.util;

import android.content.Context;
import android.content.DialogInterface;

public class DialogButton {

    private final Integer textResId;
    private final String text;
    private final DialogInterface.OnClickListener listener;

    public DialogButton(int id, DialogInterface.OnClickListener l) {
        this.textResId = id;
        this.text = null;
        this.listener = l;
    }

    public DialogInterface.OnClickListener getListener() {
        return listener;
    }

    public String getText(Context context) {
        // The only constructor always sets textResId, so the label comes from resources; the text
        // branch applies only when textResId is null.
        return textResId != null ? context.getResources().getString(textResId) : text;
    }
}
