/*
 * Robolectric tests that drive real activities through their shadows. A click is judged by the
 * next started activity that the shadow recorded. That intent is often passed to
 * Robolectric.buildActivity, so the next screen starts as the app would launch it. The tests are
 * independent and share only the clickMenu helper.
 */
package de.prinorel.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import de.prinorel.android.activity.VideoPlayerActivity;
import de.prinorel.android.cdf.ViewIds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The options menu's screens: news, preferences, info and back to the main list; the video player screen. */
public class ScreensTest extends AppTestCase {

	/**
	 * Clicks the item through the activity's shadow and asserts by class name that the started
	 * intent targets screen. The intent is returned so a caller can build that screen from it. If
	 * nothing was started, intent is null and the call fails before the assertion.
	 */
	private Intent clickMenu(Activity activity, int itemId, Class screen) {
		shadowOf(activity).clickMenuItem(itemId);
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void menuItemsOpenTheirScreensAndHomeGoesBackToTheMainList() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		clickMenu(main, R.id.mi_news, NewsActivity.class);
		// The preferences screen is built from the intent the menu produced, so any extras that
		// intent carries reach onCreate.
		final Preferences prefs = Robolectric.buildActivity(Preferences.class, clickMenu(main, R.id.mi_config, Preferences.class)).setup().get();
		// Each listed key must be enabled; the key is passed as the failure message, so a failure
		// names the preference.
		for (String key : new String[] {"enter_code", "continuous_play", "play_in_standby", "text_size", "text_color"}) {
			assertTrue(key, prefs.findPreference(key).isEnabled());
		}
		assertFalse(prefs.findPreference("restore_data").isEnabled()); // no store billing on this device
		final InfoActivity info = Robolectric.buildActivity(InfoActivity.class, clickMenu(main, R.id.mi_info, InfoActivity.class)).setup().get();
		// The action bar's home button is clicked like a menu item through android.R.id.home and
		// must lead back to MainActivity.
		final Intent home = clickMenu(info, android.R.id.home, MainActivity.class);
		// Masking isolates this one flag, so other flags on the intent don't affect the result;
		// the assertion holds only when FLAG_ACTIVITY_CLEAR_TOP is set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void infoRowsShowTitleAndDescriptionAndAClickOpensTheirLink() throws Exception {
		final InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		// Runs the work posted to the main looper, so the list is filled before its rows are
		// counted and read.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) shadowOf(info).getContentView();
		// Eight rows, indexed 0 to 7; row 7, the last, is the one clicked below as having no link.
		assertEquals(8, list.getCount());
		final View row = list.getChildAt(0);
		assertEquals("Besser Sprechen", ((TextView) row.findViewById(R.id.info_title)).getText().toString());
		assertEquals("©2011 Sample Software GmbH", ((TextView) row.findViewById(R.id.info_description)).getText().toString());
		shadowOf(list).performItemClick(2);
		final Intent open = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://de.m.wikipedia.org/wiki/Thomas_Lindner", open.getDataString());
		shadowOf(list).performItemClick(7); // a row without a link
		// The intent from row 2 was already taken off the queue, so null here means the click on
		// row 7 started nothing.
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void videoPlayerScreenOpensWithItsVideoView() {
		final ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class).setup();
		assertNotNull((VideoView) player.get().findViewById(ViewIds.video_view));
		// Drives the activity through pause, stop and destroy, so its teardown also runs inside
		// the test.
		player.pause().stop().destroy();
	}
}
