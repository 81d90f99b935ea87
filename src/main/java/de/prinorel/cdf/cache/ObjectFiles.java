/*
 * File helpers for cached content. getOrFetch reuses a downloaded content file or fetches it
 * through ApiClient, and readObject and writeObject keep one serialized Java object per file.
 * Locks are taken on the File objects passed in, so they only exclude callers sharing the same
 * instance.
 */
package de.prinorel.cdf.cache;

import de.prinorel.cdf.data.MapHolder;
import de.brisarex.util.io.ByteCounter;
import de.prinorel.cdf.cache.model.DownloadInfo;
import de.calnovan.FileUtils;
import de.calnovan.Log;
import de.calnovan.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class ObjectFiles {

	private final static Log log = Log.forClass(ObjectFiles.class);
  
  public static File getOrFetch(DownloadInfo downloadInfo, int purchasePackageId,
      final File destinationPath, ByteCounter counter, String mode) throws ServiceException, IOException {
    return getOrFetch(downloadInfo, purchasePackageId, destinationPath, counter, mode, null);
  }
  
  /**
   * The file is named after the content id inside destinationPath. It is downloaded again when
   * missing or when its length differs from downloadInfo.getSize(); a 1000-byte file for a
   * 1200-byte item is fetched anew. A matching length counts as complete, and the contents are not
   * checked.
   */
  public static File getOrFetch(DownloadInfo downloadInfo, int purchasePackageId,
      final File destinationPath, ByteCounter counter, String mode, MapHolder params)
      throws ServiceException, IOException {
    int contentId = downloadInfo.getId();
    File contentFile = new File(destinationPath, Integer.toString(contentId));
    if (!contentFile.exists() || contentFile.length() != downloadInfo.getSize()) {
    	ApiClient.getInstance().downloadPackage(
          contentFile, purchasePackageId, downloadInfo, counter, mode, params);
    }
    return contentFile;
  }
  
  public static Object readObject(File file) throws IOException, ClassNotFoundException {
    InputStream is = null;
    
    synchronized (file)
      {
        try
          {
            is = new FileInputStream(file);
            
            ObjectInputStream ois = new ObjectInputStream(is);
            
            return ois.readObject();
          }
        finally
          {
            StreamUtils.closeQuietly(is);
          }
      }
  }
  
  /**
   * Moves fromFile to toFile's path. An existing target is first renamed to a sibling named after
   * it plus .del, after any stale backup is cleared. If that rename fails the target is deleted,
   * and no rollback is possible. If moving fromFile fails, the backup is renamed back and an
   * IOException is thrown; after success finally removes the backup.
   */
  public static void replaceFile(File toFile, File fromFile) throws IOException {
    File recoverDir = null; // We rename the 'to' file there for a rollback
    
    try
      {
        synchronized (toFile)
          {
            if (toFile.exists())
              {
                recoverDir = new File(toFile.getParentFile(), toFile.getName() + ".del");
                if (recoverDir.exists() && !FileUtils.deleteRecursively(recoverDir))
                  {
                    log.warn("Could not delete tmp file " + recoverDir);
                  }
                if (!toFile.renameTo(recoverDir))
                  {
                    if (!FileUtils.deleteRecursively(toFile))
                      {
                        log.warn("Could not delete target file " + toFile);
                      }
                    recoverDir = null;
                  }
              }
            
            if (!fromFile.renameTo(toFile))
              {
                if (recoverDir != null)
                  {
                    if (!recoverDir.renameTo(toFile))
                      {
                        log.warn("Could not restore target file from tmp file " + recoverDir);
                      }
                    // Cleared so finally neither deletes the restored file nor removes a backup
                    // that could not be put back.
                    recoverDir = null;
                  }
                throw new IOException("Could not rename source file " + fromFile
                    + " to target file " + toFile);
              }
          }
      }
    finally
      {
        if (recoverDir != null)
          {
            FileUtils.deleteRecursively(recoverDir);
          }
      }
  }
  
  /**
   * Serializes object into tmpFile if given, else straight into file. The stream is closed before
   * replaceFile swaps the temporary file in. If writing throws, the swap is skipped and file is
   * left as it was.
   */
  public static void writeObject(Object object, File file, File tmpFile) throws IOException {
    OutputStream os = null;
    try {
      File saveFile = tmpFile!=null ? tmpFile : file;
      
      os = new FileOutputStream(saveFile);
      
      ObjectOutputStream oos = new ObjectOutputStream(os);
      oos.writeObject(object);
      oos.flush();
    }
    finally {
      StreamUtils.closeQuietly(os);
    }
    
    if(tmpFile!=null) {
      replaceFile(file, tmpFile);
    }
  }
  
}
