/*
 * Tests NewsActivity and the app's news check against the server's news.properties in the data
 * folder. openNews builds the screen and waits until the list holds the expected count, which also
 * confirms how many items were served. The notification test runs three checks. Between the first
 * and second it appends a fourth item to that file, so the second check finds one item the first
 * lacked. The third check runs after the news screen has been opened.
 */
package de.prinorel.speaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import de.prinorel.cdf.cache.model.Story;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

/** The news screen shows the content server's news; news that the last fetch did not have is notified once. */
public class NewsTest extends AppTestCase {

	private NewsActivity openNews(int count) throws Exception {
		// The list fills asynchronously, so openNews waits on its count instead of reading it at
		// once.
		final NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.default_news_list);
		waitFor(() -> list.getAdapter().getCount() == count);
		return activity;
	}

	@Test
	public void listShowsServerNewsNewestFirstAndAClickOpensTheLink() throws Exception {
		final NewsActivity activity = openNews(3);
		final ListView list = (ListView) activity.findViewById(R.id.default_news_list);
		// The list is sorted newest first: the item at row 0 is the newest and the one at row 2 is
		// the oldest.
		assertEquals("Tipps für Ihre nächste Rede", ((Story) list.getAdapter().getItem(0)).getTitle());
		assertEquals("Neues Paket: Lampenfieber", ((Story) list.getAdapter().getItem(2)).getTitle());
		shadowOf(list).performItemClick(1);
		final Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// Clicking row 1 opens its link with ACTION_VIEW.
		assertEquals("http://www.content-host.example/news/2", open.getDataString());
	}

	@Test
	public void newNewsPostsOneNotificationAndNothingNewPostsNone() throws Exception {
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		app.checkNews(); // the first fetch has nothing to compare with
		// checkNews works in the background, so the count is read only after that work has ended.
		awaitBackground();
		assertEquals(0, notifications.size());

		// The leading newline starts the new keys on their own line, even if the file lacks a
		// trailing one.
		Files.writeString(new File(data, "news.properties").toPath(), "\nnews.4.title=Sommerkurs\nnews.4.link=http://x.example/4\n"
				+ "news.4.timestamp=1356998400000\n", StandardCharsets.UTF_8, StandardOpenOption.APPEND);
		app.checkNews();
		awaitBackground();
		assertEquals(1, notifications.size());
		final Notification n = notifications.getAllNotifications().get(0);
		// One new item uses the singular title string and shows the item's title as the text.
		assertEquals(app.getString(R.string.notify_news_title_one), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Sommerkurs", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification opens NewsActivity.
		assertEquals(NewsActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		openNews(4); // the notification's screen takes it away
		assertEquals(0, notifications.size());
		app.checkNews();
		awaitBackground();
		// The third check finds nothing new since the second, so no notification is posted again.
		assertEquals(0, notifications.size());
	}
}
