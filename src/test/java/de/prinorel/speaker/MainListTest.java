/*
 * Tests MainActivity's package list and the background download of a package recorded as bought.
 * openMainList can add a product id to the device tracker before opening the list, and that
 * package then downloads. The server lets the download through only after addPurchase for the
 * current device id. Because downloads run on another thread, the tests poll, then check progress
 * views, stored files, toasts and whether the package is still queued. Further cases cover a file
 * left short, a file the server does not find, a refused download, a failed file retried from a
 * prompt, and the prompt while offline.
 */
package de.prinorel.speaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.prinorel.android.cdf.DeviceTracker;
import de.prinorel.cdf.cache.model.Article;
import de.prinorel.cdf.cache.model.ContentPackage;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main list shows the content server's packages; packages bought on this device (here: restored
 * from a backup) download from it.
 */
public class MainListTest extends AppTestCase {

	private MainActivity openMainList(String restoredProductId) throws Exception {
		// A null id opens the list without a restored package.
		if (restoredProductId != null) DeviceTracker.getInstance().addPackage(restoredProductId);
		return mainList();
	}

	@Test
	public void mainListShowsServerPackagesAfterBuiltInOne() throws Exception {
		final ListView list = (ListView) mainList().findViewById(R.id.packages_list);
		// Row 0 is the built-in package p_1, and row 5 holds p_11 from the server.
		assertEquals("de.prinorel.ABetterSpeakerUS.p_1", ContentPackage.productIdOf((Map) list.getAdapter().getItem(0)));
		assertEquals("de.prinorel.ABetterSpeakerUS.p_11", ContentPackage.productIdOf((Map) list.getAdapter().getItem(5)));
	}

	@Test
	public void boughtPackageDownloadsWithProgressInItsRowAndDecodesItsMedia() throws Exception {
		server.addPurchase(deviceId(), 2);
		final MainActivity activity = openMainList(P2);
		// the download thread posts its progress to the main thread, which runs it here task by task
		for (int i = 0; i < 200 && !app.getStoreManager().isDownloaded(P2); i++) Thread.sleep(50);
		Thread.sleep(300);
		final View row = MainActivity.findPackageView(activity, P2);
		final TextView current = (TextView) row.findViewById(R.id.package_progress_text);
		// Main-thread tasks run one at a time, up to 100, until the row shows p2_l2_bild2.jpg,
		// which replays a moment mid-download.
		for (int i = 0; i < 100 && !"p2_l2_bild2.jpg".equals(current.getText().toString()); i++) shadowOf(Looper.getMainLooper()).runOneTask();
		final ProgressBar progress = (ProgressBar) row.findViewById(R.id.package_progressbar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(View.VISIBLE, current.getVisibility());
		// The progress bar's maximum is the package's data size, not a file count.
		assertEquals(new ContentPackage(packageItem(P2)).getDataSize().intValue(), progress.getMax());
		// The bar is hidden once the download completes.
		waitFor(() -> MainActivity.findPackageView(activity, P2).findViewById(R.id.package_progressbar).getVisibility() == View.GONE);

		assertFirstPreviewIsTheServers();
		assertTrue(toasts().get(0).startsWith("Download abgeschlossen"));
		// Row 1 is P2; now that it is downloaded, a click opens its lessons instead of a prompt.
		shadowOf((ListView) activity.findViewById(R.id.packages_list)).performItemClick(1);
		assertEquals(LessonsListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private void assertFirstPreviewIsTheServers() throws Exception {
		// The package's first content item is an Article; its media, opened through
		// CdfMediaLoader, must equal server file 203.
		final Article lesson = (Article) app.getStoreManager().buildContentList(packageItem(P2)).get(0);
		try (InputStream in = CdfMediaLoader.openResourceStream(lesson)) {
			assertArrayEquals(Files.readAllBytes(new File(data, "files/203-p2_l1_vorschau@2x.png").toPath()), in.readAllBytes());
		}
	}

	@Test
	public void fileLeftShortByAnInterruptedDownloadIsLoadedAgain() throws Exception {
		server.addPurchase(deviceId(), 2);
		// A three-byte file at downloads/<product id>/203 stands for a partly downloaded file 203.
		final File part = new File(app.getDir("downloads", Context.MODE_PRIVATE), P2 + "/203");
		assertTrue(part.getParentFile().mkdirs());
		Files.write(part.toPath(), new byte[] {1, 2, 3});
		openMainList(P2);
		waitFor(() -> app.getStoreManager().isDownloaded(P2));
		// Equal bytes prove that the short file was fetched again in full, not kept.
		assertFirstPreviewIsTheServers();
	}

	@Test
	public void fileTheServerDoesNotFindIsNamedInTheErrorAndThePackageStaysQueued() throws Exception {
		server.addPurchase(deviceId(), 2);
		// The error names the file by its name without the numeric prefix: server file
		// 204-p2_l1_uebung.mp3 appears as p2_l1_uebung.mp3.
		notFound("file=204");
		openMainList(P2);
		final List<String> shown = new ArrayList<String>();
		// The loop sleeps in its update step and collects toasts until the first one appears, for
		// at most 10 s.
		for (int i = 0; i < 200 && shown.isEmpty(); i++, Thread.sleep(50)) shown.addAll(toasts());
		assertEquals(Arrays.asList("Download error:\np2_l1_uebung.mp3"), shown);
		// After a failed file the package stays queued so that it can be loaded again.
		assertTrue(app.getPackageDownloader().isQueued(packageItem(P2)));
	}

	@Test
	public void serverRefusalReachesUserAsItsMessage() throws Exception {
		openMainList(P2); // not bought on the server's record
		// A refusal removes the package from the queue, unlike a missing file.
		waitFor(() -> !app.getPackageDownloader().isQueued(packageItem(P2)));
		Thread.sleep(200);
		// The toast shows the server's own refusal text under the "download forbidden" heading.
		assertEquals("download forbidden:\nDieses Paket wurde auf diesem Gerät nicht gekauft.", toasts().get(0));
		assertFalse(app.getStoreManager().isDownloaded(P2));
	}

	@Test
	public void failedFileLeavesPackageQueuedAndAClickOffersItsDownloadAgain() throws Exception {
		server.addPurchase(deviceId(), 2);
		final File audio = new File(data, "files/204-p2_l1_uebung.mp3");
		final File aside = new File(temp.getRoot(), "aside.mp3");
		// Moving the server's file aside makes one file fail; moving it back lets the retry
		// succeed.
		assertTrue(audio.renameTo(aside));
		final MainActivity activity = openMainList(P2);
		for (int i = 0; i < 200 && toasts().isEmpty(); i++) Thread.sleep(50);
		assertTrue(app.getPackageDownloader().isQueued(packageItem(P2)));
		assertFalse(app.getStoreManager().isDownloaded(P2));

		assertTrue(aside.renameTo(audio));
		final ListView list = (ListView) activity.findViewById(R.id.packages_list);
		// A click on a package that is still queued shows the download prompt instead of opening
		// lessons.
		shadowOf(list).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.alert_download_queued_title), shadowOf(prompt).getTitle().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> app.getStoreManager().isDownloaded(P2));
	}

	@Test
	public void offlineTheDownloadPromptShowsTheNoConnectionAlert() throws Exception {
		final MainActivity activity = openMainList(null);
		// The package is queued without a download starting, and only then is the network removed.
		app.getPackageDownloader().enqueueSilently(packageItem(P2), null, false);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf((ListView) activity.findViewById(R.id.packages_list)).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.network_helper_alert_no_connection_label),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
		// The no-connection alert leaves the package queued.
		assertTrue(app.getPackageDownloader().isQueued(packageItem(P2)));
	}
}
