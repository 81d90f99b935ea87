/*
 * Tests the lesson list and lesson playback using Robolectric's MediaPlayer shadow. Before each
 * test, every MediaPlayer reports a 10 000 ms duration and is recorded in players. So playing()
 * reads the newest player's source, and idling the main looper for ten seconds runs one lesson's
 * audio to its end. openPackage waits until the package is downloaded and no longer queued, then
 * opens its lessons list; openLesson opens a row and waits until playback has started. openLesson
 * keeps the activity controller so that @After can destroy it. Preferences are written before the
 * lesson opens, except in the standby test, which changes them between pause and resume.
 */
package de.prinorel.speaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.prinorel.android.cdf.DeviceTracker;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The lessons of an owned package, listed from the main list and played: text, pictures, audio. */
public class LessonPlayerTest extends AppTestCase {

	/**
	 * Players are kept in creation order, so the last one belongs to the current lesson.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/**
	 * This stays null until openLesson runs, and closeLesson then skips the teardown.
	 */
	private ActivityController<LessonActivity> lessonScreen;

	@Before
	public void tenSecondAudio() {
		// MediaInfo(10000, 0) gives every data source a 10 s duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// The listener adds each new player, including the ones created when play continues to the
		// next lesson.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@After
	public void closeLesson() {
		// The controller is driven through pause, stop and destroy in lifecycle order.
		if (lessonScreen != null) lessonScreen.pause().stop().destroy(); // ends its progress thread
	}

	/** opens the package in the given row of the main list once it is owned */
	private ListView openPackage(int row) throws Exception {
		final MainActivity main = mainList();
		final ListView packages = (ListView) main.findViewById(R.id.packages_list);
		final Map item = (Map) packages.getAdapter().getItem(row);
		// Both conditions are needed: a package can already count as downloaded while it is still
		// in the download queue.
		waitFor(() -> app.getStoreManager().isDownloaded((String) item.get("product_id")) && !app.getPackageDownloader().isQueued(item));
		shadowOf(packages).performItemClick(row);
		// The click on a package row starts LessonsListActivity, and its intent carries the chosen
		// package.
		final Intent intent = shadowOf(main).getNextStartedActivity();
		return (ListView) Robolectric.buildActivity(LessonsListActivity.class, intent).setup().get().findViewById(R.id.lessons_list);
	}

	private LessonActivity openLesson(ListView lessons, int row) throws Exception {
		shadowOf(lessons).performItemClick(row);
		// The lessons list's context is the LessonsListActivity, which is what starts the lesson
		// screen.
		final Intent intent = shadowOf((Activity) lessons.getContext()).getNextStartedActivity();
		lessonScreen = Robolectric.buildActivity(LessonActivity.class, intent).setup();
		final LessonActivity lesson = lessonScreen.get();
		// Waiting until playback runs means each test starts from a lesson whose audio is already
		// playing.
		waitFor(() -> lesson.controller.isPlaying());
		return lesson;
	}

	private static String text(Activity lesson) {
		// The lesson text is read back as the HTML most recently passed to loadDataWithBaseURL.
		return shadowOf((WebView) lesson.findViewById(R.id.lesson_text)).getLastLoadDataWithBaseURL().data;
	}

	private static String caption(Activity lesson, int id) {
		return ((TextView) lesson.findViewById(id)).getText().toString();
	}

	private DataSource playing() {
		// Valid only after a lesson has created a player; with none, get(-1) throws.
		return shadowOf(players.get(players.size() - 1)).getDataSource();
	}

	private static DataSource rawAudio(int id) {
		// Raw audio is compared as an android.resource URI built from the package name and
		// resource id.
		return DataSource.toDataSource("android.resource://de.prinorel.speaker/" + id);
	}

	private void setPreference(String key, Object value) {
		// Only Boolean and String values are handled; any other type fails the String cast.
		if (value instanceof Boolean) PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
		else PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
	}

	@Test
	public void builtInPackageListsItsElevenLessons() throws Exception {
		final ListView lessons = openPackage(0);
		// The eleven lessons take rows 0 to 10, and row 10 is titled "Übung 10".
		assertEquals(11, lessons.getAdapter().getCount());
		final View first = lessons.getAdapter().getView(0, null, lessons);
		assertEquals("Einleitung", ((TextView) first.findViewById(R.id.lesson_headline)).getText().toString());
		assertNotNull(((ImageView) first.findViewById(R.id.lesson_image)).getDrawable());
		final View last = lessons.getAdapter().getView(10, null, lessons);
		assertEquals("\u00dcbung 10", ((TextView) last.findViewById(R.id.lesson_headline)).getText().toString());
	}

	@Test
	public void lessonShowsItsTextAndPicturesAndPlaysItsAudio() throws Exception {
		// Row n plays raw audio p1_n: row 1 plays p1_1 here, and row 10 plays p1_10 in the
		// continuous-play test.
		final LessonActivity lesson = openLesson(openPackage(0), 1);
		assertTrue(text(lesson).startsWith("<p>Atmung:"));
		assertEquals("Ruhig einatmen", caption(lesson, R.id.lesson_preview_caption));
		assertEquals(rawAudio(R.raw.p1_1_audio), playing());

		final ViewFlipper flipper = (ViewFlipper) lesson.findViewById(R.id.flipper);
		final Gallery preview = (Gallery) lesson.findViewById(R.id.lesson_preview_gallery);
		// A click on preview picture 1 switches the flipper to the image page, showing that
		// picture's caption.
		shadowOf(preview).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("Langsam ausatmen", caption(lesson, R.id.lesson_image_caption));
		final Gallery images = (Gallery) lesson.findViewById(R.id.lesson_image_gallery);
		assertNotEquals(0, images.getAdapter().getView(1, null, images).getLayoutParams().height); // the picture's frame fills the page
		// A click on the full picture returns the flipper to the text page (child 0).
		shadowOf(images).performItemClick(1);
		assertEquals(0, flipper.getDisplayedChild());

		// The preview click reopens the image page so that Back can be checked from there.
		shadowOf(preview).performItemClick(0);
		lesson.onBackPressed(); // back from a picture returns to the text
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, flipper.getDisplayedChild());
		// Back from the picture page only flips to the text and leaves the activity open.
		assertFalse(lesson.isFinishing());
	}

	@Test
	public void playerLinkInTheTextSeeksAndPlays() throws Exception {
		final LessonActivity lesson = openLesson(openPackage(0), 0);
		// This click pauses playback, so the link below must be what restarts it.
		lesson.findViewById(R.id.audio_player_start).performClick();
		assertFalse(lesson.controller.isPlaying());
		final WebView web = (WebView) lesson.findViewById(R.id.lesson_text);
		assertTrue(text(lesson).contains("href=\"player://5\""));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "player://5"));
		shadowOf(Looper.getMainLooper()).idle();
		final int at = players.get(players.size() - 1).getCurrentPosition();
		assertTrue(at + " ms", at >= 5000 && at < 5500);
		assertTrue(lesson.controller.isPlaying());
	}

	@Test
	public void endOfTheAudioMovesOnToTheNextLessonWithContinuousPlay() throws Exception {
		setPreference("continuous_play", true);
		final LessonActivity lesson = openLesson(openPackage(0), 9);
		// Ten seconds end row 9's audio; with continuous play the lesson moves on to row 10.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor(() -> lesson.controller.isPlaying());
		assertTrue(text(lesson).startsWith("<p>Freie Rede:"));
		assertEquals("Vor Publikum", caption(lesson, R.id.lesson_preview_caption));
		assertEquals(rawAudio(R.raw.p1_10_audio), playing());

		// After row 10 ends there is no next lesson, so the text stays and playback stops.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the last lesson has none after it
		assertTrue(text(lesson).startsWith("<p>Freie Rede:"));
		assertFalse(lesson.controller.isPlaying());
	}

	@Test
	public void withoutContinuousPlayTheLessonStaysWhenItsAudioEnds() throws Exception {
		final LessonActivity lesson = openLesson(openPackage(0), 0);
		final int created = players.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(lesson.controller.isPlaying());
		assertTrue(text(lesson).startsWith("<p>Willkommen!"));
		// No new player was created, which shows the next lesson's audio never loaded.
		assertEquals(created, players.size());
	}

	@Test
	public void downloadedPackageLessonPlaysItsDecodedAudio() throws Exception {
		// The purchase on the server and the package in the tracker together make row 1 download.
		server.addPurchase(deviceId(), 2);
		DeviceTracker.getInstance().addPackage("de.prinorel.ABetterSpeakerUS.p_2");
		final ListView lessons = openPackage(1);
		// This package has two lessons; row 1's picture must load from the downloaded files.
		assertEquals(2, lessons.getAdapter().getCount());
		assertNotNull(((ImageView) lessons.getAdapter().getView(1, null, lessons).findViewById(R.id.lesson_image)).getDrawable());
		final LessonActivity lesson = openLesson(lessons, 1);
		assertEquals("Bild 1: Atempausen", caption(lesson, R.id.lesson_preview_caption));
		// The decoded temp file the player uses must equal the server's stored file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(data, "files/208-p2_l2_uebung.mp3").toPath()),
				Files.readAllBytes(BSApplication.getTempAudioFile().toPath()));
	}

	@Test
	public void portraitPictureGetsAFrameNarrowerThanItsHeightInTheGallery() throws Exception {
		// Overwriting server file 209 with a 12 × 16 JPEG before the download makes the preview
		// picture portrait.
		ImageIO.write(new BufferedImage(12, 16, BufferedImage.TYPE_INT_RGB), "jpg", new File(data, "files/209-p2_l2_bild1.jpg"));
		server.addPurchase(deviceId(), 2);
		DeviceTracker.getInstance().addPackage(P2);
		final Gallery preview = (Gallery) openLesson(openPackage(1), 1).findViewById(R.id.lesson_preview_gallery);
		final ViewGroup.LayoutParams frame = preview.getAdapter().getView(0, null, preview).getLayoutParams();
		assertTrue(frame.width + " x " + frame.height, frame.width < frame.height);
	}

	@Test
	public void textPreferencesStyleTheLessonText() throws Exception {
		// LARGER maps onto WebSettings.TextSize.LARGER, and the colour wraps the text in a styled
		// div.
		setPreference("text_size", "LARGER");
		setPreference("text_color", "#5b4636");
		final LessonActivity lesson = openLesson(openPackage(0), 0);
		assertTrue(text(lesson).startsWith("<div style=\"color:#5b4636\"><p>Willkommen!"));
		assertEquals(WebSettings.TextSize.LARGER, ((WebView) lesson.findViewById(R.id.lesson_text)).getSettings().getTextSize());
	}

	@Test
	public void leavingTheLessonPausesItsAudioUnlessPlayInStandby() throws Exception {
		setPreference("play_in_standby", true);
		final LessonActivity lesson = openLesson(openPackage(0), 0);
		// With play_in_standby on, pausing the activity keeps the audio running.
		lessonScreen.pause();
		assertTrue(lesson.controller.isPlaying());
		setPreference("play_in_standby", false);
		// The preference is read again at the next pause, so turning it off and then resuming and
		// pausing stops playback.
		lessonScreen.resume().pause();
		assertFalse(lesson.controller.isPlaying());
	}
}
