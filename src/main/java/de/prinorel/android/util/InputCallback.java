/*
 * Receives the text entered in a DialogUtils input dialog after OK is clicked.
 */
package de.prinorel.android.util;

public interface InputCallback {

    void onInput(String replyText);
}
