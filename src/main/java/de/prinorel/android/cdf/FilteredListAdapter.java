package de.prinorel.android.cdf;

import android.content.Context;
import android.view.View;

import de.prinorel.android.adapter.BaseListAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>
 * Shows the items of the package list that its filter lets
 * through, in the order of its comparator if it has one.</p>
 */
public class FilteredListAdapter extends BaseListAdapter {

    private final ListFilter filter;

    private final Comparator order;

    public FilteredListAdapter(Context context, int resId, List items,
            ListFilter filter, Comparator order) {
        super(context, resId);
        this.filter = filter;
        this.order = order;
        if (items != null) {
            replaceItems(items);
        }
    }

    @Override
    public void replaceItems(List items) {
        List shown = filter == null ? items : filter.filter(items);
        if (order != null) {
            Collections.sort(shown, order);
        }
        super.replaceItems(shown);
    }

    /**
     * <p>
     * Reloads the package list in the background and shows it
     * on the UI thread.</p>
     */
    public void reload() {
        refreshInBackground();
    }

    @Override
    protected List fetchItems() {
        return CDFApplication.getInstance().getStoreManager().getPackages();
    }

    @Override
    protected void bindView(int position, View view, Object item) {
        view.setTag(item);
    }
}
