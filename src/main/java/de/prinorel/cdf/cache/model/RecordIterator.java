/*
 * Steps through the records of a RecordStream, deserializing one map per call and wrapping it as
 * an Item. It reads from the stream's shared ObjectInputStream. It stops once its position reaches
 * the record count read from the stream header.
 */
package de.prinorel.cdf.cache.model;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/* package */ class RecordIterator implements Iterator 
{
   final RecordStream reader;
   private int position;

   RecordIterator(RecordStream reader)
   {
      this.reader= reader;
      this.position= 0;
   }

   private Object readNext()
   {
      try
      {
         return reader.objectStream.readObject();
      }
      catch (ClassNotFoundException e)
      {
         // Checked exceptions are wrapped because Iterator.next cannot declare them.
         throw new RuntimeException(e.getMessage(), e);
      }
      catch(IOException e)
      {
         throw new RuntimeException(e.getMessage(), e);
      }
      finally
      {
         // Counted in finally, so a failed read still advances the position, and hasNext cannot
         // keep retrying the same broken record.
         position++;
      }
   }
   
   public Item nextRecord()
   {
      final Map data = (Map) readNext();
      return new Item(data);
   }
   
   public boolean hasNext()
   {
      return position<reader.count;
   }

   public Object next()
   {
      return nextRecord();
   }

   public void remove()
   {
      throw new UnsupportedOperationException();
   }
}
