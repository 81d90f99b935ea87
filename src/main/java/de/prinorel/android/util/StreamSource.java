/*
 * Opens an input stream on demand; BitmapUtils opens one for bounds and another for decoding, so
 * each call must start fresh.
 */
package de.prinorel.android.util;

import java.io.IOException;
import java.io.InputStream;

public interface StreamSource {

    InputStream openStream() throws IOException;
}
