/*
 * Supplies NewsBaseActivity with its list view, taken from this app's news layout.
 */
package de.prinorel.speaker;

import android.widget.ListView;

import de.prinorel.android.cdf.NewsBaseActivity;

public class NewsActivity extends NewsBaseActivity {
  @Override
  protected ListView getListView() {
    // Setting the content view happens here as a side effect, so each call replaces the layout and
    // returns the list from the new one.
    setContentView(R.layout.default_news_list);
    return (ListView) findViewById(R.id.default_news_list);
  }
}
