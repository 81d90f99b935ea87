/*
 * Filters directory entries by name to pick image files. Any name not ending in ".png" passes,
 * preview PNGs are rejected, and the remaining PNGs pass only when they end in "2x.png".
 */
package de.prinorel.speaker;

import java.io.File;
import java.io.FilenameFilter;

class ImageFileFilter implements FilenameFilter {
  final BSApplication app;

  ImageFileFilter(BSApplication app) {
    this.app = app;
  }

  @Override
  public boolean accept(File dir, String filename) {
    if (!filename.endsWith(".png"))
      return true;

    if (filename.contains("preview"))
      return false;

    return filename.endsWith("2x.png");
  }
}
