package de.prinorel.android.cdf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

/**
 * <p>
 * Shows the cached news, refreshes them from the content server
 * and opens the link of a news item clicked.</p>
 */
public abstract class NewsBaseActivity extends Activity {

    /**
     * <p>
     * Sets up the content view and returns its news list.</p>
     */
    protected abstract ListView getListView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsAdapter adapter = new NewsAdapter(this, LayoutIds.default_news_item,
                CDFApplication.getInstance().getNewsList());
        ListView list = getListView();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new NewsItemClickListener(this));
        adapter.refresh();
        adapter.refreshInBackground();
        NewsAdapter.cancelNotification(getApplication());
    }
}
