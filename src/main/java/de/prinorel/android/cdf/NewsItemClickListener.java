/*
 * Opens the web page of a clicked news row, using the row view's tag that NewsAdapter.bindNewsItem
 * sets to the story link, through an ACTION_VIEW intent started by the host activity.
 */
package de.prinorel.android.cdf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class NewsItemClickListener implements AdapterView.OnItemClickListener {

    final NewsBaseActivity activity;

    NewsItemClickListener(NewsBaseActivity host) {
        this.activity = host;
    }

    /** <p>
     * Launches an activity that opens the web reference
     * associated with the element clicked.</p>
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String url = (String) view.getTag();
        // A row whose story has no link carries a null tag, and the click does nothing.
        if (url != null) {
            Intent details = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(details);
        }
    }
}
