package de.prinorel.android.cdf;

import de.prinorel.cdf.cache.AppConfig;

import java.util.List;

/**
 * <p>
 * Backup agent that reads and writes the settings kept by
 * the device tracker and the application configuration.</p>
 * 
 */
public class CdfSettingsBackupAgent extends CdfBackupAgent {

    @Override
    protected void onDeviceIdRestored(String id) {
        DeviceTracker tracker = DeviceTracker.getInstance();
        // Without a tracker the id goes straight to AppConfig. With a tracker, it does so only if
        // saveUuid returns true.
        if (tracker == null || tracker.saveUuid(id))
            AppConfig.getInstance().setDeviceId(id);
    }

    @Override
    protected void onPackagesRestored(List packages) {
        DeviceTracker tracker = DeviceTracker.getInstance();
        if (tracker != null)
            tracker.addPackages(packages);
        // This is an unchecked cast: each element must be a String, or a ClassCastException is
        // thrown here.
        for (String name : (List<String>) packages) {
            onPackageRestored(name);
        }
    }

    /**
     * <p>
     * Called for each restored package; does nothing by default.</p>
     *
     * @param name The name of the restored package
     */
    protected void onPackageRestored(String name) {
    }

    @Override
    protected void onLicenseCheckChanged(boolean noLicenseCheck) {
        DeviceTracker tracker = DeviceTracker.getInstance();
        // Only a true flag acts here. A false flag never reactivates the tracker.
        if (tracker != null && noLicenseCheck) {
            tracker.markInactive();
        }
    }

    @Override
    protected String getCdfDeviceId() {
        return AppConfig.getInstance().getDeviceId();
    }

    @Override
    protected List getPackages() {
        DeviceTracker tracker = DeviceTracker.getInstance();
        // Null without a tracker makes hasPackages false, so onBackup writes nothing and onRestore
        // goes ahead.
        return (tracker == null) ? null : tracker.getPackages();
    }

    @Override
    protected Boolean getNoLicenseCheck() {
        DeviceTracker tracker = DeviceTracker.getInstance();
        return (tracker == null) ? null : Boolean.valueOf(tracker.isInactive());
    }
}
