/*
 * Plays audio from a file through the FilePlayerSource base, using the application's shared
 * temporary audio file as the working file.
 */
package de.prinorel.speaker;

import java.io.File;

import de.prinorel.android.cdf.image.FilePlayerSource;

/**
 * Adds nothing to the base class except the choice of temporary file, so it behaves like any
 * FilePlayerSource built from a single file.
 */
final class BackgroundAudioSource extends FilePlayerSource {
  BackgroundAudioSource(final File file) {
    super(file);
  }

  @Override
  protected File getTempFile() {
    // Returns the same location that PackageAudioSource uses.
    return BSApplication.getTempAudioFile();
  }
}
