/*
 * Reads values from the application's manifest meta-data bundle through the package manager and
 * converts them to strings or integers. It also checks one entry against a fixed MD5 digest. Each
 * call queries the package manager again, and lookup failures yield null.
 */
package de.prinorel.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import de.calnovan.HashUtil;
import de.calnovan.Strings;

public class MetaDataReader {

    private static final String tag = MetaDataReader.class.getName();

    public static String readMetaDataString(Context ctx, String key) {
        return Strings.toStringOrNull(readMetaData(ctx, key));
    }

    // true if the meta data value is missing or its hash does not match the expected one
    public static boolean isMetaDataHashMismatch(Context context) {
        String encodedKey = "dy.appz2go.xdf.dizably_lixynzy_xhyxkz";
        // The lookup key is derived from encodedKey by three character replacements and is not
        // used as written.
        String value = readMetaDataString(context, encodedKey.replace('x','c').replace('y', 'e').replace('z', 's'));
        // A missing value counts as a mismatch without being hashed.
        return value == null || !"711dd34e43f145af4fa7baf569e408af".equals(HashUtil.toHex(HashUtil.md5(value)));
    }

    public static Integer readMetaDataInt(Context ctx, String key) {
        Object value = readMetaData(ctx, key);
        // Numbers are truncated, e.g. a Float 3.7 gives 3. Null stays null, and other values are
        // parsed from toString, throwing NumberFormatException if the text is not an integer.
        return value instanceof Number ? Integer.valueOf(((Number)value).intValue()) : value == null ? null : Integer.valueOf(Integer.parseInt(value.toString()));
    }

    private static Object readMetaData(Context ctx, String key) {
        try {
            ApplicationInfo applicationInfo =
                    ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);

            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                return metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and then reported as null, just like an absent key.
            Log.e(tag, e.getMessage(), e);
        }
        return null;
    }
}
