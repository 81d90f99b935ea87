/*
 * Tests coupon codes, from the code dialog in the preferences through CouponActivity to purchase
 * and download. enterCode drives the whole UI path and returns the Preferences activity, so
 * callers can read its toast or the activity it started. The other tests start CouponActivity
 * directly with a CouponCode extra. On the server FRUEHLING unlocks one package, P2, and WINTER is
 * unknown. Each click test waits for the adapter to hold that one row before clicking, because the
 * list fills asynchronously.
 */
package de.prinorel.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;

import de.prinorel.cdf.cache.model.ContentPackage;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A coupon code entered in the preferences lists the packages it unlocks; a click downloads one. */
public class CouponTest extends AppTestCase {

	/** main list → menu "config" → "enter_code" → the code typed into the input dialog and OK */
	private Preferences enterCode(String code) throws Exception {
		final MainActivity main = mainList();
		shadowOf(main).clickMenuItem(R.id.mi_config);
		// Preferences is built from the intent that the main screen started, so it gets the same
		// extras the app would pass.
		final Preferences prefs = Robolectric.buildActivity(Preferences.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Idling the main looper lets posted work finish before the preference list is read.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = prefs.getListView();
		// Every row whose key is enter_code gets clicked, since the loop has no break; with a
		// unique key that is one click.
		for (int i = 0; i < list.getCount(); i++) {
			if ("enter_code".equals(((Preference) list.getItemAtPosition(i)).getKey())) shadowOf(list).performItemClick(i);
		}
		// The latest dialog is the input dialog that the click just opened.
		final AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(input).getView()).setText(code);
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After OK, Preferences either shows a warning toast or starts CouponActivity; idling lets
		// that happen before the method returns.
		shadowOf(Looper.getMainLooper()).idle();
		return prefs;
	}

	private CouponActivity openCoupon(Intent intent) {
		return Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
	}

	@Test
	public void validCodeListsItsPackagesAndAClickGetsOneQueuedAndDownloaded() throws Exception {
		final Preferences prefs = enterCode("FRUEHLING");
		final Intent intent = shadowOf(prefs).getNextStartedActivity();
		assertEquals("FRUEHLING", intent.getStringExtra("CouponCode"));
		final CouponActivity coupon = openCoupon(intent);
		final ListView list = (ListView) coupon.findViewById(R.id.coupon_packages);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The adapter's row is a raw Map, which ContentPackage wraps to read product id and
		// headline.
		final ContentPackage p2 = new ContentPackage((Map) list.getAdapter().getItem(0));
		assertEquals(P2, p2.getProductId());

		// One click buys the package, queues it and finishes the screen; the waits below follow
		// that order.
		shadowOf(list).performItemClick(0);
		waitFor(() -> coupon.isFinishing());
		assertTrue(server.isPurchased(deviceId(), 2));
		// The toast is the download_start string, a newline, then the package headline.
		assertTrue(toasts().contains(coupon.getString(R.string.download_start) + "\n" + p2.getHeadline()));
		waitFor(() -> app.getStoreManager().isDownloaded(P2));
		// Unlike a restored package, a purchase made here must request a backup.
		waitFor(() -> shadowOf(new BackupManager(app)).isDataChanged()); // a download bought here asks for a backup
	}

	@Test
	public void purchaseTheServerDoesNotFindEndsInAnErrorMessage() throws Exception {
		final CouponActivity coupon = openCoupon(new Intent(app, CouponActivity.class).putExtra("CouponCode", "FRUEHLING"));
		final ListView list = (ListView) coupon.findViewById(R.id.coupon_packages);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The error is set only after the list has loaded, so listing still works and only the
		// later request fails; the toast names the request path, not a file.
		notFound("purchase_only=true");
		shadowOf(list).performItemClick(0);
		waitFor(() -> coupon.isFinishing());
		assertEquals(Arrays.asList("Download error:\n/CDFAction/getAppContent"), toasts());
		// A failed purchase must not leave the package queued.
		assertFalse(app.getPackageDownloader().isQueued((Map) list.getAdapter().getItem(0)));
	}

	@Test
	public void emptyCodeWarnsAndOpensNothing() throws Exception {
		final Preferences prefs = enterCode("");
		// An empty code stops in Preferences with a warning, and CouponActivity is never started.
		assertEquals(prefs.getString(R.string.coupon_code_warn_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(prefs).getNextStartedActivity());
	}

	@Test
	public void unknownCodeShowsServersMessageAndOkClosesTheScreen() throws Exception {
		final CouponActivity coupon = openCoupon(new Intent(app, CouponActivity.class).putExtra("CouponCode", "WINTER"));
		// The server's answer arrives asynchronously, so the test waits for the dialog to appear.
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
		final AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The message text comes from the server's reply, not from an app string.
		assertEquals("Unbekannter Gutscheincode", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's OK handler finish the activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(coupon.isFinishing());
	}

	@Test
	public void clickOnAPackageAlreadyLoadingOnlySaysSo() throws Exception {
		final CouponActivity coupon = openCoupon(new Intent(app, CouponActivity.class).putExtra("CouponCode", "FRUEHLING"));
		final ListView list = (ListView) coupon.findViewById(R.id.coupon_packages);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Queuing the package beforehand makes the click find it already loading.
		app.getPackageDownloader().enqueueSilently((Map) list.getAdapter().getItem(0), null, false);
		shadowOf(list).performItemClick(0);
		assertEquals(coupon.getString(R.string.msg_package_already_loading), ShadowToast.getTextOfLatestToast());
		// The screen stays open and nothing is bought; the click only shows the message.
		assertFalse(coupon.isFinishing());
		assertFalse(server.isPurchased(deviceId(), 2));
	}
}
