package de.prinorel.speaker;

import java.io.File;

import de.prinorel.android.cdf.image.FilePlayerSource;

final class CacheDirectoryStore extends FilePlayerSource {
  CacheDirectoryStore(final File uploadFile) {
    super(uploadFile);
  }

  @Override
  protected File getTempFile() {
    return BSApplication.getTempAudioFile();
  }
}
