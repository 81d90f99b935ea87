/*
 * Decodes an image file into a BitmapDrawable limited to a maximum height, optionally reading it
 * through the device-keyed XOR stream. It returns null and logs the file name when BitmapUtils
 * cannot decode the data.
 */
package de.prinorel.android.cdf.image;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import de.prinorel.android.util.BitmapUtils;
import de.prinorel.android.util.StreamSource;

import java.io.File;

public class ImageLoader {

  private static final String tag = ImageLoader.class.getName();

  public static BitmapDrawable load( File file, int maxHeight, boolean encrypted ) {
    // No Resources object is available here, so BitmapUtils receives null for it.
    return decode( file, maxHeight, encrypted, null );
  }

  private static BitmapDrawable decode( File file, int maxHeight, boolean encrypted, Resources res ) {
    StreamSource source = new FileInputSource( file, encrypted );
    BitmapDrawable drawable = BitmapUtils.loadDrawable( source, maxHeight, res );
    if( drawable == null ) {
      Log.e( tag, "Could not decode image data from file " + file );
    }
    return drawable;
  }
}
