/*
 * Describes a downloadable binary that belongs to a FileBacked owner and works out where its bytes
 * are on disk.
 */
package de.prinorel.cdf.cache.model;

import java.io.File;
import java.util.Map;

public class BinaryFile extends DownloadInfo
{
   final FileBacked owner;

   public BinaryFile(FileBacked owner, Map data)
   {
      super(data);
      this.owner= owner;
   }
   
   public File getFile()
   {
      final Object file= getData().get("loaded_binary_file");
      // A "loaded_binary_file" entry comes first. Otherwise the file is named by the id inside the
      // owner's file, so id 42 gives owner/42. The result is null when the owner has no file.
      return file!=null ? (File)file : owner.file==null ? null : new File(owner.file, Integer.toString(getId())); 
   }
   
}
