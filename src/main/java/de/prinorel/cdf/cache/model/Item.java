/*
 * A FileBacked wrapper around one record map, as RecordIterator produces.
 */
package de.prinorel.cdf.cache.model;

import java.util.Map;

public class Item extends FileBacked
{
   private final Map data;
   
   public Item(Map data)
   {
      this.data= data;
   }

}
