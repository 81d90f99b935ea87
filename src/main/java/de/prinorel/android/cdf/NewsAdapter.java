package de.prinorel.android.cdf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import de.prinorel.android.adapter.BaseListAdapter;
import de.prinorel.android.util.MessageService;
import de.prinorel.android.util.ViewUtils;
import de.prinorel.cdf.cache.NewsList;
import de.prinorel.cdf.cache.model.Story;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * List adapter that shows stories newest first and binds each row to a story.
 */
public class NewsAdapter extends BaseListAdapter {

    /**
     * <p>
     * The comparator that is used to sort news.</p>
     */
    private static final DateComparator dateComparator = new DateComparator();

    /** <p>
     * The view resource this adapter uses when rendering
     * news titles.</p>
     */
    private int titleResId = ViewIds.default_news_title;

    /**
     * <p>
     * The view resource this adapter uses when rendering
     * news descriptions.</p>
     */
    private int messageResId = ViewIds.default_news_message;

    /**
     * <p>
     * The news store to fetch items from.</p>
     */
    private final NewsList newsStore;

    /**
     * <p>
     * Creates a news adapter containing the specified
     * news.</p>
     */
    public NewsAdapter(Context context, int resId, NewsList store) {
        super(context, resId);
        newsStore = store;
    }

    /**
     * <p>
     * Sorts the given list.</p>
     *
     * @param list The list to be sorted
     * @return The sorted list
     */
    @SuppressWarnings(value="unchecked")
    public static List sortByDate(List list) {
        // A null list is returned unchanged. Sorting happens in place, so the caller's list is
        // reordered.
        if (list != null) {
            Collections.sort(list, dateComparator);
        }
        return list;
    }

    /**
     * <p>
     * Removes the "new news available" status bar notification.</p>
     *
     * @param application The application context to use
     */
    public static void cancelNotification(Application application) {
        NotificationManager mgr = (NotificationManager) application.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // This uses the same ID as showNotification, so it removes exactly that notification.
        mgr.cancel(134217729);
    }

    /**
     * <p>
     * Creates a notification on the status bar to
     * visualize news to the user.</p>
     * <p>
     * Notifications can be removed by invoking
     * <blockquote><code>NewsAdapter.cancelNotification(application);</code></blockquote></p>
     *
     * @param application The application context to use
     * @param news The report to process
     * @param count The number of news items retrieved
     * @param iconResId The icon resource to use for notification
     * @param descResId The string resource shown as ticker text
     * @param resultClass The android page to navigate to
     */
    public static void showNotification(Application application, Story news, int count, 
            int iconResId, int descResId, Class<?> resultClass) {
        long time = news.getTimestamp();
        String message = application.getString(descResId);
        Notification notification = new Notification(iconResId, message, time);
        // With a count of 1 the singular title is used. Otherwise the count is passed as a format
        // argument, for example 3.
        String title = (count == 1)
            ? application.getString(StringIds.notify_news_title_one)
            : application.getString(StringIds.notify_news_title_more,
                    count);
        Intent targetIntent = new Intent(application, resultClass);
        // With the same request code, intent and flags, a later call yields an equivalent
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(application, 0, targetIntent, 0);
        notification.setLatestEventInfo(application, title, news.getTitle(), contentIntent);
        NotificationManager mgr = (NotificationManager) application.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // A fixed ID makes each new notification replace the previous one instead of adding
        // another.
        mgr.notify(134217729, notification);
    }

    /**
     * <p>
     * Loads news from the associated news store
     * and returns a corresponding, ordered list
     * of <code>Story</code> items.</p>
     *
     * @return A List with Story objects
     */
    @Override
    protected List loadItems() {
        // The store's list is sorted in place before being returned.
        return sortByDate(newsStore.getNews());
    }

    /**
     * <p>
     * Adjusts the background of the given view.</p>
     *
     * @param pos The position of the item in the list
     * @param v The view whose background should be set
     */
    protected void applyRowStyle(int pos, View v) {
        ViewUtils.setAlternatingBackground(pos, v,
                DrawableIds.news_row_item_even,
                DrawableIds.news_row_item_odd);
    }

    /**
     * <p>
     * Binds news to the specified view.</p>
     *
     * @param view The view to store the news into
     * @param news The news to bind
     */
    protected void bindNewsItem(int pos, View view, Story news) {
        // The background is set on every bind, so recycled views take the colour for their new
        // position.
        applyRowStyle(pos, view);

        // The row layout must contain both view IDs, or findViewById returns null and setText
        // throws.
        TextView title = (TextView) view.findViewById(titleResId);
        TextView text = (TextView) view.findViewById(messageResId);
        title.setText(news.getTitle());
        text.setText(news.getDescription());

        // The reference to the web page to fetch the news details from is stored here for
        // later use by the caller
        view.setTag(news.getLink());
    }

    /**
     * <p>
     * Binds the specified news item to the provided view.</p>
     *
     * @param view The view object
     * @param item The content of the view
     */
    @Override
    protected void bindView(int position, View view, Object item) {
        bindNewsItem(position, view, (Story) item);
    }

    /**
     * <p>
     * Fetches news from the associated news store
     * and sorts them by date.</p>
     *
     * @return A list of news, or null if fetching failed
     */
    @Override
    protected List fetchItems() {
        List list;
        try {
            // A null result passes through sortByDate unchanged.
            list = newsStore.fetchNewsIfAvailable();
            return sortByDate(list);
        } catch (IOException ioe) {
            // The error text is shown and null is returned, which callers can tell apart from an
            // empty list.
            MessageService.showToast(ioe.getMessage());
            return null;
        }
    }
}
