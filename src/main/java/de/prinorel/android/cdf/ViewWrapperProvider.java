/*
 * Adapts one View, such as a list row, to ViewProvider; lookups search only that view and its
 * children.
 */
package de.prinorel.android.cdf;

import android.content.res.Resources;
import android.view.View;

public class ViewWrapperProvider implements ViewProvider {

    final View view;

    public ViewWrapperProvider(View view) {
        this.view = view;
    }

    @Override
    public View findViewById(int id) {
        return view.findViewById(id);
    }

    @Override
    public Resources getResources() {
        return view.getResources();
    }
}
