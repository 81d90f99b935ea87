package de.prinorel.cdf.cache.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Generic base class of a map based data block, which can refer to an associated file as well.
 * */
public class Entity extends FileBacked implements Serializable
{
   protected final Map data;
   
   /**
    * The map is kept by reference and shared with the caller.
    */
   public Entity(Map data)
   {
      this.data= data;
   }

   public static int idOf(Map data)
   {
      return ((Number)data.get("id")).intValue();
   }

   public Map getData() { return data; }

   public int getId()
   {
      return idOf(data);
   }
}
