/*
 * Activity base that builds its options menu and routes item selection. If a subclass supplies a
 * menu resource id, that menu is inflated directly. Otherwise the menu of the shared static
 * MenuHandler is inflated. Selections always go to that handler, so setMenuHandler must be called
 * before any menu is created or used.
 */
package de.prinorel.android.activity;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public abstract class MenuActivity extends Activity {

    /**
     * One handler for the whole process, shared by every MenuActivity and by callers of the static
     * helpers.
     */
    private static  MenuHandler handler;
    
    /**
     * Subclasses return a menu resource to use instead of the handler's. Null selects the
     * handler's menu.
     */
    protected Integer getMenuResId() {
        return null;
    }
    
    public static void setMenuHandler(MenuHandler menuHandler) {
        handler = menuHandler;
    }
    
    /**
     * Inflates the handler's menu and disables each item whose id equals disabledMenuId; null
     * disables nothing. It returns true, which tells Android to show the menu.
     */
    public static boolean inflateMenu(Menu menu, MenuInflater inflater, Integer disabledMenuId) {
        boolean result;
        
        inflater.inflate(handler.getMenuResId(), menu);
        if(disabledMenuId != null) {
            int i = menu.size();
            // Items are only disabled, never removed, so walking from the last index down visits
            // each item once.
            while(i-- > 0) {
                MenuItem item = menu.getItem(i);
                if(disabledMenuId.intValue() == item.getItemId()) {
                    item.setEnabled(false);
                }
            }
        }
        result = true;
        
        return result;
    }
    
    private static boolean populateMenu(Menu menu, MenuActivity activity) {
        Integer menuResId = activity.getMenuResId();
        if(menuResId == null)
            return inflateMenu(menu, activity.getMenuInflater(), null);
        
        // The subclass menu skips the disable step. Its selections still go to the shared handler.
        activity.getMenuInflater().inflate(menuResId.intValue(), menu);
        return true;
    }
    
    
    /**
     * The handler's result tells Android whether the selection was consumed.
     */
    public static boolean handleItemSelected(MenuItem item, Activity activity) {
        return handler.handleItemSelected(item, activity);
    }

    /**
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return populateMenu(menu, this);
    }

    /**
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return handleItemSelected(item, this);
    }

}
