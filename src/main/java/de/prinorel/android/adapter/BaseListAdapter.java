/*
 * ArrayAdapter base for lists that use a single row layout. New rows are inflated once and passed
 * to initView, and every row is filled by bindView. Items are replaced as a whole, either
 * synchronously through refresh and loadItems, or through refreshInBackground, where ListLoadTask
 * runs fetchItems off the UI thread. Auto-notify stays off, so replaceItems clears and adds
 * silently and then notifies once.
 */
package de.prinorel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends ArrayAdapter
{
    /**
     * Row layout used both by the superclass and for inflating rows in getView.
     */
    private final int layoutResId;

    /**
     * Mirror of the notify flag, restored after each notifyDataSetChanged.
     */
    private boolean notifyOnChange;
    
    public BaseListAdapter(Context context, int resId)
    {
        // Passes 0 as the text view id. getView is overridden, so ArrayAdapter's own text binding
        // is not used.
        super(context, resId, 0, new ArrayList());
        this.layoutResId = resId;
        // Turns off per-change notification so replaceItems notifies once after all its adds.
        setNotifyOnChange(false);
    }

    /**
     * Synchronous item source for refresh. Null, the default, leaves the items unchanged.
     */
    protected List loadItems()
    {
        return null;
    }

    protected abstract void bindView(int position, View view, Object item);

    
    protected void initView(View view) {
                
    }

    /**
     * Called on a background thread by ListLoadTask, so it must not touch views.
     */
    protected abstract List fetchItems();
    
    /**
     * newItems must not be null.
     */
    public void replaceItems(List newItems)
    {
        clear();
        for (Object it : newItems)
            add(it);
        
        notifyDataSetChanged();
    }

    public void refresh()
    {
        List newItems = loadItems();
        if(newItems != null)
            replaceItems(newItems);
    }


    /**
     * Fetches the items in a background task and replaces the current ones with them.
     */
    public void refreshInBackground()
    {
        new ListLoadTask(this).execute((Void) null);        
    }


    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        Object item = getItem(position);
        
        // A recycled view is reused as it is. initView runs only for newly inflated rows, while
        // bindView runs on every call.
        if(view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated with a null parent, so the root layout params of the row layout are not
            // applied.
            view = inflater.inflate(layoutResId, null);
            initView(view);
        }
        bindView(position, view, item);
        
        return view;
    }
    
    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        // ArrayAdapter's notifyDataSetChanged turns auto-notify back on, so the mirrored value is
        // restored here.
        super.setNotifyOnChange(notifyOnChange);
    }
    
    @Override
    public void setNotifyOnChange(boolean notify)
    {
        super.setNotifyOnChange(notify);
        notifyOnChange = notify;
    }
}
