/*
 * Opens a stream of serialized records. The constructor reads a leading int count, and iterator()
 * then yields Items that read one object at a time. close() acts only once, guarded by a volatile
 * flag, and finalization also calls it.
 */
package de.prinorel.cdf.cache.model;

import de.calnovan.StreamUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Iterator;

public class RecordStream implements Closeable, Iterable
{
   private volatile boolean closed= false;
   private final InputStream stream;
   final ObjectInputStream objectStream;
   final int count;

   public RecordStream(InputStream stream) throws IOException
   {
      this.stream= stream;
      this.objectStream= new ObjectInputStream(stream);
      // Reads the header at once, so construction blocks on the input and can fail with its
      // IOException.
      this.count= objectStream.readInt();
   }

   public int getCount() { return count; }
   
   public void close()
   {
      if(!closed)
      {
         closed= true;
         StreamUtils.closeQuietly(stream);
      }
   }

   @Override
   protected void finalize() throws Throwable
   {
      close();
      super.finalize();
   }

   @Override
   public Iterator iterator()
   {
      return new RecordIterator(this);
   }
}
