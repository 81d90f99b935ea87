package de.prinorel.android.cdf;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import de.prinorel.cdf.cache.NewsList;
import de.prinorel.cdf.cache.model.Story;

import java.io.IOException;
import java.util.List;

/**
 * <p>
 * Specifies the task that is run to display new
 * news as status bar notifications.</p>
 * <p>
 * Only the latest news item will be reported.</p>
 */
final class NewsNotifyTask extends AsyncTask<Void, Void, Integer> {

    /**
     * All of these fields must be set before the task is executed. None of them is checked for
     * null.
     */
    NewsList newsStore;

    Application application;

    int iconResId;

    int textResId;

    Class targetActivity;

    /**
     * <p>
     * Fetches the latest news and prepares a
     * notification on the status bar.</p>
     *
     * @param voids Ignored, as no parameters are required
     * @return Always null
     */
    protected Integer postLatestNotification(Void... voids) {
        try {
            // A notification is posted only when count is positive. The title shows the full
            // count, but only the newest story's text.
            int count = newsStore.getNewCount();
            if (count > 0) {
                List<Story> news = NewsAdapter.sortByDate(
                        newsStore.getNews());
                NewsAdapter.showNotification(application, news.get(0),
                        count, iconResId, textResId, targetActivity);
            }
        } catch (IOException ioe) {
            // The failure is only logged, and no notification is posted.
            Log.w("NewsAdapter", ioe);
        }
        return null;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // Runs on the AsyncTask background thread, so the store access stays off the UI thread.
        return postLatestNotification(voids);
    }
}
