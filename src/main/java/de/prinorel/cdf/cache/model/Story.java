/*
 * Reads a story's title, description, link and timestamp from its map.
 */
package de.prinorel.cdf.cache.model;

import java.util.Map;

public class Story
{
   private final Map data;

   public Story(Map data)
   {
      this.data= data;
   }
   
   public String getTitle()
   {
      return (String)data.get("title");
   }

   public String getDescription()
   {
      return (String)data.get("description");
   }

   public String getLink()
   {
      return (String)data.get("link");
   }

   public Long getTimestamp()
   {
      final Object o= data.get("timestamp");
      // Keeps a Long as it is, narrows any other Number to long, returns null for null, and parses
      // anything else from its text. For example, "1700" gives 1700, while non-numeric text throws
      // a NumberFormatException.
      return o instanceof Long ? (Long)o : o instanceof Number ? Long.valueOf(((Number)o).longValue()) : o==null ? null : Long.valueOf(o.toString());
   }
}
