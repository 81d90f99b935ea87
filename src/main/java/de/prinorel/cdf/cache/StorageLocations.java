/*
 * Supplies the root, index and packages directories for cached files.
 */
package de.prinorel.cdf.cache;

import java.io.File;

public interface StorageLocations {

  File getRootDirectory();

  File getIndexDir();
  
  File getPackagesDir();

}
