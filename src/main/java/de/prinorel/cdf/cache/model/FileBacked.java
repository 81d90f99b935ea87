/*
 * Base for model objects that may be tied to a File on disk and that wrap nested maps as
 * BinaryFile objects whose paths resolve against that file.
 */
package de.prinorel.cdf.cache.model;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

abstract public class FileBacked implements Serializable
{
   /* package */ File file;
   
   public void setFile(File file)
   {
      this.file= file;
   }

   protected BinaryFile createBinary(Map data)
   {
      return data==null ? null : new BinaryFile(this, data);
   }
   
   public final File getFile() { return file; }
}
