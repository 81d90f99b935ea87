package de.prinorel.cdf.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a private copy of a map.
 */
public class MapHolder 
{
   private Map map;
   
   public MapHolder()
   {
      this.map= new HashMap(4);
   }
   
   public MapHolder(Map map)
   {
      // Shallow copies on the way in and out, so edits don't cross.
      this.map= new HashMap(map);
   }

   public Map getMapCopy() { return new HashMap(map); }

}
