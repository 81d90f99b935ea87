/*
 * Checks that the settings backup agent carries device state across a reinstall. Each test fills
 * the device tracker, runs onBackup into a Robolectric output, then clears the device preferences
 * so the install looks fresh. The captured entities are then fed back through onRestore, so
 * backupAndReinstall must run before restore. The first test follows the restored state to a
 * working download and checks that this download raises no new backup request. The other two cover
 * a backup with no old state and a restore onto an install that already has packages.
 */
package de.prinorel.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import de.prinorel.android.cdf.CdfSettingsBackupAgent;
import de.prinorel.android.cdf.DeviceTracker;
import de.prinorel.cdf.cache.AppConfig;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

/** The backup agent keeps device id, packages and licence-check flag across installs. */
public class BackupTest extends AppTestCase {

	private ParcelFileDescriptor state(String name) throws Exception {
		// The file lives under the JUnit temporary folder, so the agent gets a real read-write
		// descriptor; createNewFile just returns false if the name already exists.
		final File file = new File(temp.getRoot(), name);
		file.createNewFile();
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
	}

	/** takes a backup, then makes this install a fresh one as the application's start makes it */
	private List<BackupDataEntity> backupAndReinstall(CdfSettingsBackupAgent agent) throws Exception {
		final BackupDataOutput out = BackupDataOutputFactory.newInstance();
		// The agent reads its prior state from "old" and writes its new state to "new"; both files
		// are empty here.
		agent.onBackup(state("old"), out, state("new"));
		// Clearing cdf_device drops the stored device id and package list: in the third test only
		// the package added afterwards is left.
		app.getSharedPreferences("cdf_device", Context.MODE_PRIVATE).edit().clear().commit();
		// After the clear the tracker hands out a new uuid, so the first test can check that the
		// id changed before restoring.
		AppConfig.getInstance().setDeviceId(DeviceTracker.getInstance().getUuid());
		// The entities are read from the output only after the reinstall, but they were written
		// before it, so they hold the old state.
		return shadowOf(out).getEntities();
	}

	private void restore(CdfSettingsBackupAgent agent, List<BackupDataEntity> entities) throws Exception {
		final BackupDataInputBuilder in = BackupDataInputBuilder.newBuilder();
		for (BackupDataEntity e : entities) in.addEntity(e);
		// The restored state is written to its own file so it does not overwrite the backup's
		// "new" state.
		agent.onRestore(in.build(), 1, state("restored"));
	}

	@Test
	public void backupRestoredIntoAFreshInstallGivesBackItsDeviceIdAndPackagesThatDownloadAsRestored() throws Exception {
		final String did = deviceId();
		DeviceTracker.getInstance().addPackage(P2);
		// Marking the device inactive gives the restore a set flag that it must bring back.
		DeviceTracker.getInstance().markInactive();
		final CdfSettingsBackupAgent agent = Robolectric.setupBackupAgent(CdfSettingsBackupAgent.class);
		final List<BackupDataEntity> backup = backupAndReinstall(agent);
		// The ids must differ here; otherwise the equality after the restore would prove nothing.
		assertNotEquals(did, deviceId());

		restore(agent, backup);
		assertEquals(did, deviceId());
		assertEquals(Arrays.asList(P2), DeviceTracker.getInstance().getPackages());
		assertTrue(DeviceTracker.getInstance().isInactive());

		// The purchase is recorded under the old id, so the download only succeeds if the restored
		// id is the one sent.
		server.addPurchase(did, 2);
		Robolectric.buildActivity(MainActivity.class).setup(); // the package list loads and the restored package downloads
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		assertTrue(shadowOf(app).peekNextStartedService().getStringExtra("TOAST_MSG").startsWith("Download abgeschlossen"));
		Thread.sleep(100); // a backup request would follow the toast
		// A download of a restored package must not mark the backup data as changed, unlike a
		// coupon purchase.
		assertFalse(shadowOf(new BackupManager(app)).isDataChanged());
	}

	@Test
	public void firstBackupWithoutAPriorStateIsAFullOne() throws Exception {
		DeviceTracker.getInstance().addPackage(P2);
		final BackupDataOutput out = BackupDataOutputFactory.newInstance();
		// A null old state means no earlier backup exists, so the agent must still write entities.
		Robolectric.setupBackupAgent(CdfSettingsBackupAgent.class).onBackup(null, out, state("new"));
		assertFalse(shadowOf(out).getEntities().isEmpty());
	}

	@Test
	public void restoreLeavesAnInstallThatHasPackagesAsItIs() throws Exception {
		DeviceTracker.getInstance().addPackage(P2);
		final CdfSettingsBackupAgent agent = Robolectric.setupBackupAgent(CdfSettingsBackupAgent.class);
		final List<BackupDataEntity> backup = backupAndReinstall(agent);
		// Adding a package before the restore makes this a used install; the restore must then
		// keep both its id and its list.
		DeviceTracker.getInstance().addPackage("de.prinorel.ABetterSpeakerUS.p_3");
		final String own = deviceId();
		restore(agent, backup);
		assertEquals(own, deviceId());
		assertEquals(Arrays.asList("de.prinorel.ABetterSpeakerUS.p_3"), DeviceTracker.getInstance().getPackages());
	}
}
