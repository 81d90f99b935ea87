/*
 * Opens a file as a byte stream for image decoding. When encrypted is set, the stream is wrapped
 * in an XorInputStream keyed by the device id and seeded with the file's length. Each openStream
 * call returns a new stream that the caller must close.
 */
package de.prinorel.android.cdf.image;

import de.prinorel.android.util.StreamSource;
import de.prinorel.cdf.cache.AppConfig;
import de.prinorel.cdf.util.XorInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

final class FileInputSource implements StreamSource {

  final File file;
  final boolean encrypted;

  FileInputSource( File file, boolean encrypted ) {
    this.file = file;
    this.encrypted = encrypted;
  }

  @Override
  public InputStream openStream() throws FileNotFoundException {
    int len = ( int )file.length();
    InputStream is = new FileInputStream( file );
    return encrypted
      ? new XorInputStream( is, AppConfig.getInstance().getDeviceId() ).withSeed( len )
      : is;
  }
}
