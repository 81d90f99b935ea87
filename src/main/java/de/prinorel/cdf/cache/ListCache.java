/*
 * Base class for caches that keep lists as serialized files under a StorageLocations: saveList
 * writes through ObjectFiles and loadList reads a list back. Errors are never thrown to callers;
 * they go to the empty hooks onError and onLoadError, which subclasses may override.
 */
package de.prinorel.cdf.cache;

import de.calnovan.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.List;

public class ListCache {

  protected StorageLocations paths;

  public ListCache(StorageLocations paths) {
    this.paths = paths;
  }

  protected void onError(String message, Throwable e) {
  }

  protected void onLoadError(Throwable e) {
  }

  protected void saveList(List list, File file, File tmpFile) {
    try {
      ObjectFiles.writeObject(list, file, tmpFile);
    }
    catch (IOException ioe) {
      onError(ioe.getMessage(), ioe);
    }
  }

  protected List loadList(File file) {
    // Locks this File instance only, so callers holding another File object for the same path are
    // not excluded. Gives null when the file is missing or can't be read as a list.
    synchronized (file)
    {
      if (file.exists()) {
      	InputStream is = null;
      	try {
          is = new FileInputStream(file);
          ObjectInputStream ois = new ObjectInputStream(is);
          return (List) ois.readObject();
        } catch (Throwable t) {
          onLoadError(t);
        }
        finally {
          StreamUtils.closeQuietly(is);
        }
      }
    }
    return null;
  }
}
