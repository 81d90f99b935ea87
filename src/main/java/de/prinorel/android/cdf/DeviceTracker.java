/*
 * Stores per-installation data in the private "cdf_device" preferences: an identifier made on
 * first use, a list of product ids and a no_license_check flag. Each write uses commit(), so the
 * value is written before the call returns.
 */
package de.prinorel.android.cdf;

import android.content.Context;
import android.content.SharedPreferences;

import de.calnovan.Strings;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * <p>
 * Keeps the device identifier of this installation, the packages
 * downloaded to it and the license check flag.</p>
 */
public class DeviceTracker {

    static DeviceTracker instance;

    private final SharedPreferences settings;

    DeviceTracker(Context context) {
        settings = context.getSharedPreferences("cdf_device", Context.MODE_PRIVATE);
    }

    public static DeviceTracker getInstance() {
        return instance;
    }

    /**
     * <p>
     * Returns the device identifier, made once per installation.</p>
     */
    public String getUuid() {
        // A missing key means no identifier yet; one random UUID is made and stored, and later
        // calls return it. If that commit fails, the next call makes a different one.
        String uuid = settings.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            saveUuid(uuid);
        }
        return uuid;
    }

    public boolean saveUuid(String uuid) {
        return settings.edit().putString("uuid", uuid).commit();
    }

    /**
     * The packages are kept as one comma-joined string under "packages".
     */
    public List getPackages() {
        return Strings.split(settings.getString("packages", ""), ',');
    }

    public void addPackage(String productId) {
        List packages = getPackages();
        // Duplicates are skipped, so adding the same id twice writes only once.
        if (!packages.contains(productId)) {
            packages.add(productId);
            // Reads, extends and rewrites the whole string each time; addPackages repeats this
            // once per id.
            settings.edit().putString("packages", Strings.join(",", packages)).commit();
        }
    }

    public void addPackages(List packages) {
        for (Iterator i = packages.iterator(); i.hasNext();) {
            addPackage((String) i.next());
        }
    }

    /**
     * Sets no_license_check to true; nothing here clears it, and isInactive reads false until this
     * runs.
     */
    public void markInactive() {
        settings.edit().putBoolean("no_license_check", true).commit();
    }

    public boolean isInactive() {
        return settings.getBoolean("no_license_check", false);
    }
}
