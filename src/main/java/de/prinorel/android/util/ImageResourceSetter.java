/*
 * Sets a fixed image resource on a button when run; ViewUtils.setImageResourceDelayed posts it to
 * the button's handler.
 */
package de.prinorel.android.util;

import android.widget.ImageButton;

final class ImageResourceSetter implements Runnable {

    final ImageButton button;
    final int resId;

    ImageResourceSetter(ImageButton button, int resId) {
        this.button = button;
        this.resId = resId;
    }

    @Override
    public void run() {
        button.setImageResource(resId);
    }
}
