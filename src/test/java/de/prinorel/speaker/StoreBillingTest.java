/*
 * Robolectric tests of buying single packages and bundles, where the store is chosen from the
 * installer package name set before billing starts. Each test opens the package info screen as a
 * user would, by clicking the product's row in the main list. The buying tests then click a buy
 * button, wait for the screen to finish and check the purchase on the test server and the
 * download. The Amazon PurchasingManager fails every purchase unless approveNextPurchase is called
 * first, so a test without that call exercises the unpaid path. Other tests cover the bundle price
 * rule, restoring purchases from the preferences and the screens shown without store billing.
 */
package de.prinorel.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;

import de.prinorel.android.billing.BillingController;
import de.prinorel.android.billing.BillingSettings;
import de.prinorel.android.billing.iab.v3.BillingProcessor;
import de.prinorel.android.cdf.DeviceTracker;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Package info screen, buying a package or a bundle through the store, restoring purchases. */
public class StoreBillingTest extends AppTestCase {

	/**
	 * The tests check package 3 on the server by its number 3 and on the device by this product
	 * id.
	 */
	static final String P3 = "de.prinorel.ABetterSpeakerUS.p_3";

	/** the store that installed the app, as on a device; the app chose its billing before the test could set it */
	private void installedBy(String installer) {
		// The installer is set before BillingController.start so the billing chosen there follows
		// it. A null installer stands for a device without a store.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
		BillingController.start(app, new BillingSettings(app));
	}

	/** the package info screen as a click on the package's row in the main list opens it */
	private PackageInfoActivity openInfo(MainActivity main, String productId) throws Exception {
		// Every media source reports a 3000 ms duration with no preparation delay, so the preview
		// player can prepare without a real file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0)); // the preview audio
		final ListView list = (ListView) main.findViewById(R.id.packages_list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the list lets one click through in 48 ms
		// Each row item is a Map, and only the row whose product_id matches is clicked. An id that
		// is not in the list clicks nothing, and the started-activity check below then fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (productId.equals(((Map) list.getAdapter().getItem(i)).get("product_id"))) shadowOf(list).performItemClick(i);
		}
		final Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PackageInfoActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the intent the main list sent, so the screen receives the product that the
		// row passed on.
		return Robolectric.buildActivity(PackageInfoActivity.class, intent).setup().get();
	}

	/** the preferences as the main menu opens them */
	private Preferences openPreferences(MainActivity main) {
		// Calls onOptionsItemSelected directly with a RoboMenuItem instead of clicking a real
		// menu, then builds Preferences from the intent this started.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.mi_config));
		return Robolectric.buildActivity(Preferences.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private View buyButton(PackageInfoActivity info) {
		// The buy button for the single package; the bundle has its own bundle_price_button.
		return info.findViewById(R.id.package_price_button);
	}

	@Test
	public void infoScreenShowsTierPriceCheaperBundleAndEnabledButtons() throws Exception {
		installedBy("com.android.vending");
		final PackageInfoActivity info = openInfo(mainList(), P2);
		assertEquals("Besser Sprechen / Paket 2: Atmung", info.getTitle().toString());
		assertEquals("1,79\u00a0€", ((TextView) info.findViewById(R.id.package_price)).getText().toString());
		assertEquals("Bündel 1: Atmung und Stimme", ((TextView) info.findViewById(R.id.bundle_title)).getText().toString());
		assertEquals("2,69\u00a0€", ((TextView) info.findViewById(R.id.bundle_price)).getText().toString());
		assertTrue(buyButton(info).isEnabled());
		assertTrue(info.findViewById(R.id.bundle_price_button).isEnabled());
		// With store billing, the preview player is visible and the order-by-email button is not
		// in the layout at all, so findViewById gives null.
		assertEquals(View.VISIBLE, info.findViewById(R.id.audio_player).getVisibility());
		assertNull(info.findViewById(R.id.market_email_button));
	}

	@Test
	public void bundleRowOnlyWhileCheaperThanThePackagesStillToBuy() throws Exception {
		installedBy("com.android.vending");
		// Package 3 counts as owned both on the server for this device and in the local
		// DeviceTracker.
		server.addPurchase(deviceId(), 3);
		DeviceTracker.getInstance().addPackage(P3); // bought before, restored from a backup
		final MainActivity main = mainList();
		// The bundle row is hidden unless the bundle costs less than the packages still to buy.
		// For package 4, 4,49 is not below 2 x 1,79 = 3,58.
		assertNull(openInfo(main, "de.prinorel.ABetterSpeakerUS.p_4").findViewById(R.id.bundle_title)); // 4,49 for 2 x 1,79
		// Waits until package 3 is downloaded. Bundle 1 (packages 2 and 3) then leaves only
		// package 2 to buy, so 2,69 is set against 1,79.
		waitFor(() -> app.getStoreManager().isDownloaded(P3));
		assertNull(openInfo(main, P2).findViewById(R.id.bundle_title)); // 2,69 for the 1,79 of package 2 alone
	}

	@Test
	public void unpaidPurchaseGivesTheButtonBackAndQueuesNothing() throws Exception {
		installedBy("com.android.vending");
		final PackageInfoActivity info = openInfo(mainList(), P2);
		// The click disables the button at once; the store's answer arrives later through the main
		// looper.
		buyButton(info).performClick();
		assertFalse(buyButton(info).isEnabled());
		shadowOf(Looper.getMainLooper()).idle();
		// After the looper runs, the refused purchase has been handled: the button is enabled
		// again and the screen stays open.
		assertTrue(buyButton(info).isEnabled());
		assertFalse(info.isFinishing());
		assertFalse(app.getPackageDownloader().isQueued(packageItem(P2)));
		assertFalse(server.isPurchased(deviceId(), 2));
	}

	@Test
	public void approvedGooglePurchaseIsRegisteredOnTheServerAndDownloaded() throws Exception {
		installedBy("com.android.vending");
		final PackageInfoActivity info = openInfo(mainList(), P2);
		// Set before the click, so the purchase request that the click makes is the one approved.
		BillingProcessor.approveNextPurchase();
		buyButton(info).performClick();
		// The info screen finishes itself after a successful purchase; the server check runs only
		// after that.
		waitFor(() -> info.isFinishing());
		assertTrue(server.isPurchased(deviceId(), 2));
		waitFor(() -> app.getStoreManager().isDownloaded(P2));
	}

	@Test
	public void approvedAmazonBundlePurchaseRegistersAndDownloadsItsPackages() throws Exception {
		// This installer name selects Amazon billing, and its PurchasingManager is approved just
		// below.
		installedBy("com.amazon.venezia");
		final PackageInfoActivity info = openInfo(mainList(), P2);
		PurchasingManager.approveNextPurchase();
		// Buying bundle 1 must register and download both of its packages, 2 and 3.
		info.findViewById(R.id.bundle_price_button).performClick();
		waitFor(() -> info.isFinishing());
		assertTrue(server.isPurchased(deviceId(), 2));
		assertTrue(server.isPurchased(deviceId(), 3));
		waitFor(() -> app.getStoreManager().isDownloaded(P2) && app.getStoreManager().isDownloaded(P3));
	}

	@Test
	public void restoreWithNothingOwnedQueuesNothing() throws Exception {
		installedBy("com.android.vending");
		final Preferences prefs = openPreferences(mainList());
		final Preference restore = prefs.findPreference("restore_data");
		assertTrue(restore.isEnabled());
		// Preference.performClick takes the screen the preference sits on; the click opens a
		// confirmation dialog, which is read back as the latest AlertDialog.
		restore.performClick(prefs.getPreferenceScreen());
		final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(prefs.getString(R.string.config_restore), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming starts the restore; this waits for the background work before the download
		// queue is checked.
		awaitBackground();
		// Nothing is owned, so no package known to the store manager may be queued for download.
		for (Object p : app.getStoreManager().getPackages()) assertFalse(app.getPackageDownloader().isQueued((Map) p));
	}

	@Test
	public void withoutStoreBillingTheInfoScreenOffersOrderByEmailAndRestoreIsOff() throws Exception {
		// A null installer means no store billing: buying and restoring are switched off and
		// ordering by email is offered.
		installedBy(null);
		final MainActivity main = mainList();
		assertFalse(openPreferences(main).findPreference("restore_data").isEnabled());
		final PackageInfoActivity info = openInfo(main, P2);
		assertFalse(buyButton(info).isEnabled());
		assertFalse(info.findViewById(R.id.bundle_price_button).isEnabled());
		info.findViewById(R.id.market_email_button).performClick();
		// The email button starts a chooser rather than a mail app directly.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(info).getNextStartedActivity().getAction());
	}
}
