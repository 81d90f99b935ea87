package de.prinorel.android.cdf;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import de.prinorel.android.util.MessageService;
import de.calnovan.StreamUtils;
import de.calnovan.Strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Backs up and restores the device identifier, the list of
 * packages and the license check flag.</p>
 * 
 */
public abstract class CdfBackupAgent extends BackupAgent {

    /**
     * Every onBackup resets this to false in its finally block, so a true value lasts for one
     * backup pass at most.
     */
    private static boolean showMessages = false;

    /**
     * <p>
     * Reads a list containing comma separated values from the
     * specified data stream.</p>
     *
     * @param in The data stream to read the list data from
     */
    protected static List readList(DataInputStream in) throws IOException {
        // The text must have been written by writeUTF, as writeString does. A value that itself
        // contains a comma comes back as several items.
        return Strings.split(in.readUTF(), ',');
    }

    /**
     * <p>
     * Writes the specified string to the given backup data
     * output.</p>
     *
     * @param out The backup data output to write the string to
     * @param key The identifying key the string should be stored under
     * @param data The string contents to store
     */
    protected static void writeString(BackupDataOutput out, String key, String data)
            throws IOException {
        // A null value writes no entity at all. On restore the key is then absent and its callback
        // is not called.
        if (data != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream bufOut = new DataOutputStream(buffer);
            // writeUTF stores a two-byte length first, so text longer than 65535 encoded bytes
            // throws UTFDataFormatException.
            bufOut.writeUTF(data);
            // Flush before toByteArray so every byte written reaches the buffer.
            bufOut.flush();
            writeEntity(out, key, buffer.toByteArray());
        }
    }

    /**
     * <p>
     * Writes a list containing comma separated values to the given
     * backup data output.</p>
     *
     * @param out The backup data output to write the list to
     * @param key The identifying key the list should be stored under
     * @param data The list data to store
     */
    protected static void writeList(BackupDataOutput out, String key, List data)
            throws IOException {
        // The list is stored as one comma separated string that readList can split again; for
        // example the items a and b are stored as "a,b".
        writeString(out, key, Strings.join(",", data));
    }

    /**
     * <p>
     * Writes the specified byte array contents to the given
     * output under the provided key.</p>
     */
    private static void writeEntity(BackupDataOutput out, String key, byte[] contents)
            throws IOException {
        // The header size must equal the bytes written next, because onRestore allocates exactly
        // getDataSize() bytes per entity.
        int size = contents.length;
        out.writeEntityHeader(key, size);
        out.writeEntityData(contents, size);
    }

    /**
     * <p>
     * Schedules backup actions to be performed.</p>
     *
     * @param context The current application context
     */
    public static void notifyDataChanged(Context context) {
        // A null context is ignored, and no backup is requested.
        if (context != null) {
            // This only requests a backup. onBackup runs later, when the backup framework decides.
            new BackupManager(context).dataChanged();
        }
    }

    /**
     * <p>
     * Writes the specified data to the backup state
     * file.</p>
     *
     * @param newState A file descriptor pointing towards the backup state file to write
     * @param states The data to be written to the backup state file
     */
    private static void writeDescriptor(ParcelFileDescriptor newState, byte[] states) {
        FileOutputStream stream = new FileOutputStream(newState.getFileDescriptor());
        StreamUtils.copyOrThrow(new ByteArrayInputStream(states), stream);
    }

    /**
     * <p>
     * Writes the specified value to the data stream.</p>
     *
     * @param out The data stream to write the value to
     * @param value The string value to be written (may be null)
     */
    private static void writeOptionalString(DataOutputStream out, String value)
        throws IOException {
        // A null value writes nothing, not even a length prefix.
        if (value != null) {
            out.writeUTF(value);
        }
    }

    /** <p>
     * Writes configuration settings to the specified
     * data stream.</p>
     *
     * @param out The data stream to write the settings to
     * @param deviceId The device ID to be stored
     * @param packages The installed packages to be stored
     * @param noLicenseCheck The deactivation flag to be stored
     */
    private static void writeSettings(DataOutputStream out,
            String deviceId, String packages, String noLicenseCheck)
        throws IOException {
        // The field order is device id, packages, flag. States are compared byte for byte, so
        // changing the order makes every stored state differ once.
        writeOptionalString(out, deviceId);
        writeOptionalString(out, packages);
        writeOptionalString(out, noLicenseCheck);
    }

    /**
     * <p>
     * Applies the license check flag in the given value.</p>
     *
     * @param value The license check flag value read from a stream
     */
     private void applyLicenseFlag(String value) {
        // A null value means the entry was absent, and then no callback is made. Any text other
        // than "true" (case ignored) becomes false.
        if (value != null) {
            onLicenseCheckChanged(Boolean.valueOf(value).booleanValue());
        }
    }

    /**
     * <p>
     * Serializes among other this installation's device
     * identifier and the list of packages installed.</p>
     *
     * @return Serialized data
     */
    private byte[] serialize() throws IOException {
        // These state bytes are compared with the old state file to decide whether a backup is
        // needed.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        writeState(out);
        out.flush();
        return buffer.toByteArray();
    }

    /**
     * <p>
     * Returns the license check flag as a string,
     * <code>"false"</code> if it is unknown.</p>
     *
     * @return The license check flag
     */
    private String licenseCheckValue() {
        Boolean noCheck = getNoLicenseCheck();
        // An unknown flag is stored as "false", so restoring that entry calls
        // onLicenseCheckChanged(false) instead of skipping it.
        return noCheck == null ? "false" : noCheck.toString();
    }

    /** <p>
     * Displays a message indicating that backup is not
     * required.</p>
     */
    protected void showNotRequiredMessage() {
        if (showMessages) {
            MessageService.showFormattedToast(Toast.LENGTH_SHORT,
                    StringIds.message_backup_not_required);
        }
    }

    /**
     * <p>
     * Writes settings to the backup data output.</p>
     *
     * @param out Receives the values of the settings
     */
    protected void writeBackupData(BackupDataOutput out) throws IOException {
        // These keys must match the ones in readEntryFromStream and writeFromMap, or restored
        // entries are silently skipped.
        writeString(out, "cdf_device_id", getCdfDeviceId());
        writeList(out, "cdf_packages", getPackages());
        writeString(out, "cdf_no_license_check", licenseCheckValue());
    }

    /**
     * <p>
     * Writes settings to the specified data stream as state data.</p>
     *
     * @param out Receives the values of the settings
     */
    protected void writeState(DataOutputStream out) throws IOException {
        // The packages are joined the same way writeList does, so the state and the backup entity
        // hold the same text.
        String packageList = Strings.join(",", getPackages());
        writeSettings(out, getCdfDeviceId(), packageList, licenseCheckValue());
    }

    /**
     * <p>
     * Writes the values of the given map to the data
     * stream specified.</p>
     *
     * @param out The data stream to write the settings to
     * @param values The map holding all values
     */
    protected void writeFromMap(DataOutputStream out, Map values)
        throws IOException {
        // This uses the same layout as writeState, so state written after a restore can compare
        // equal to the next backup's state.
        writeSettings(out,
                (String) values.get("cdf_device_id"),
                (String) values.get("cdf_packages"),
                (String) values.get("cdf_no_license_check"));
    }

    /**
     * <p>
     * Reports the given device identifier.</p>
     *
     * @param id The device identifier to process
     */
    protected abstract void onDeviceIdRestored(String id);

    /**
     * <p>
     * Reads the given configuration values from the data 
     * stream.</p>
     *
     * @param key The key to be read
     * @param in The data stream to read the values from
     * @param out The map to store the values into
     */
    protected void readEntryFromStream(String key, DataInputStream in, Map out)
            throws IOException {
        // Unknown keys are skipped without reading. Each entity has its own stream, so the
        // following entries stay aligned.
        if ("cdf_device_id".equals(key)) {
            String deviceId = in.readUTF();
            out.put("cdf_device_id", deviceId);
            onDeviceIdRestored(deviceId);
        } else if ("cdf_packages".equals(key)) {
            List packageList = readList(in);
            // The list is joined again so the map holds the same text that writeState would
            // produce.
            out.put("cdf_packages", Strings.join(",", packageList));
            onPackagesRestored(packageList);
        } else if ("cdf_no_license_check".equals(key)) {
            String licenseCheck = in.readUTF();
            out.put("cdf_no_license_check", licenseCheck);
            applyLicenseFlag(licenseCheck);
        }
    }

    /**
     * <p>
     * Reads configuration values from the given entity data.</p>
     *
     * @param key The key to be read
     * @param entityData The entity data to read the values from 
     * @param out The map to store the values into
     */
    protected void readEntry(String key, byte[] entityData, Map out)
            throws IOException {
        // A separate stream per entity means a short or long read cannot run into the next entity.
        ByteArrayInputStream buffer = new ByteArrayInputStream(entityData);
        DataInputStream data = new DataInputStream(buffer);
        readEntryFromStream(key, data, out);
    }

    /**
     * <p>
     * Reports the given list of packages.</p>
     *
     * @param packages The list of packages to process
     */
    protected abstract void onPackagesRestored(List packages);

    /**
     * <p>
     * Reports the given license check flag.</p>
     *
     * @param noLicenseCheck The license check flag to process
     */
    protected abstract void onLicenseCheckChanged(boolean noLicenseCheck);

    /**
     * <p>
     * Displays a message indicating that the backup data is
     * up to date.</p>
     */
    protected void showUpToDateMessage() {
        if (showMessages) {
            MessageService.showFormattedToast(Toast.LENGTH_SHORT,
                    StringIds.message_backup_up_to_date);
        }
    }

    /**
     * <p>
     * Displays a message indicating that the backup operation
     * has finished.</p>
     */
    protected void showFinishedMessage() {
        if (showMessages) {
            MessageService.showFormattedToast(Toast.LENGTH_LONG,
                    StringIds.message_backup_finished);
        }
    }

    /**
     * <p>
     * Returns <code>true</code> if packages exist with
     * which a backup should be performed.</p>
     *
     * @return TRUE if packages are present
     */
    protected boolean hasPackages() {
        List packages = getPackages();
        // This is the exact complement of hasNoPackages: null and empty both count as no packages.
        return packages != null && packages.size() > 0;
    }

    /**
     * <p>
     * Returns <code>true</code> if no packages exist with
     * which a backup should be performed.</p>
     *
     * @return TRUE if no packages are present
     */
    protected boolean hasNoPackages() {
        List packages = getPackages();
        return packages == null || packages.size() == 0;
    }

    /**
     * <p>
     * Returns the device identifier to store as file content.</p>
     *
     * @return The device identifier
     */
    protected abstract String getCdfDeviceId();

    /**
     * <p>
     * Returns the list of packages to store as file content.</p>
     *
     * @return The list of packages
     */
    protected abstract List getPackages();

    /**
     * <p>
     * Returns the license check flag.</p>
     *
     * @return The license check flag
     */
    protected abstract Boolean getNoLicenseCheck();

    /**
     * <p>
     * Writes file contents to the backup as key-value pair
     * entities.</p>
     * <p>
     * Fails silently when there's no data to backup or when
     * the data is up to date and does not need to be backed
     * up.</p>
     *
     * @param oldStateFd A file descriptor pointing towards a state file
     * @param out The backup data output to write the list to
     * @param newStateFd A file descriptor pointing towards the new state file
     * @throws IOException Upon failure to write to the backup data output
     */
    @Override
    public final void onBackup(ParcelFileDescriptor oldStateFd, BackupDataOutput out,
            ParcelFileDescriptor newStateFd) throws IOException {
        try {
            // Without packages this returns before writing any entity or the new state file.
            if (!hasPackages()) {
                showNotRequiredMessage();
                return;
            }

            // no prior state (null) on the first backup: a full backup follows
            FileInputStream oldStream = oldStateFd == null ? null : new FileInputStream(oldStateFd.getFileDescriptor());
            byte[] oldStates = StreamUtils.toByteArray(oldStream);
            byte[] states = serialize();
            // The new state is written before the comparison, so it reaches the framework whether
            // or not a backup follows.
            writeDescriptor(newStateFd, states);
            // Any change in device id, packages or flag makes the bytes differ.
            if (Arrays.equals(states, oldStates)) {
                // The backup data is already up to date
                showUpToDateMessage();
                return;
            }
            // All three entities are written again, not only the one that changed.
            writeBackupData(out);
            showFinishedMessage();
        } finally {
            if (showMessages) {
                showMessages = false;
            }
        }
    }

    /**
     * <p>
     * Restores application settings from the backup data.</p>
     * <p>
     * Does nothing when local packages already exist.</p>
     */
    @Override
    public final void onRestore(BackupDataInput in, int appVersionCode,
            ParcelFileDescriptor newState) throws IOException {
        // Restore only applies when no packages exist locally. Otherwise no entity is read and the
        // new state file is not written.
        if (hasNoPackages()) {
            Map values = new HashMap();
            while (in.readNextHeader()) {
                String key = in.getKey();
                int size = in.getDataSize();
                // The buffer is sized exactly from the header, and readEntityData fills it.
                byte[] entityData = new byte[size];
                in.readEntityData(entityData, 0, size);
                readEntry(key, entityData, values);
            }
            FileOutputStream outFd = new FileOutputStream(newState.getFileDescriptor());
            DataOutputStream out = new DataOutputStream(outFd);
            writeFromMap(out, values);
            // close flushes the data stream before the method returns.
            out.close();
        }
    }
}
