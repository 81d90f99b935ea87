/*
 * Supplies the shared options menu resource and handles selected items for any activity.
 */
package de.prinorel.android.activity;

import android.app.Activity;
import android.view.MenuItem;

public interface MenuHandler
{
    int getMenuResId();
    boolean handleItemSelected(MenuItem item, Activity activity);
}
