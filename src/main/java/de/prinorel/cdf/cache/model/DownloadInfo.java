/*
 * Reads the id, size, name and raw query string of a download entry from its map, and splits that
 * query into key/value pairs on request.
 */
package de.prinorel.cdf.cache.model;

import de.calnovan.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadInfo
{
   private final Map data;

   public DownloadInfo(Map data)
   {
      this.data= data;
   }

   public static int idOf(Map data)
   {
      return ((Number)data.get("id")).intValue();
   }
   
   /**
    * Each '&'-separated piece is cut on '=' by Strings.splitFirst into a key and a value. Since
    * HashMap.put replaces, a repeated key keeps its last value.
    */
   private static Map parseQuery(String s)
   {
      final List list= Strings.split(s, '&');
      final Map map= new HashMap(4);
      for(Object e: list)
      {
         final String[] parts= Strings.splitFirst((String)e, '=');
         map.put(parts[0], parts[1]);
      }
      return map;
   }

   public static long sizeOf(Map data)
   {
      // With no "size" entry, the unboxing throws a NullPointerException.
      return ((Number)data.get("size")).longValue();
   }

   public Map getData() { return data; }
   
   public int getId()
   {
      return idOf(data);
   }
   
   public long getSize()
   {
      return sizeOf(data);
   }
   
   public String getName()
   {
      return (String)data.get("name");
   }
   
   public String getQuery()
   {
      return (String)data.get("query");
   }
   
   public Map getQueryParams()
   {
      // Parses again on each call, so every caller gets a new map of its own.
      return parseQuery(getQuery());
   }
   
}
