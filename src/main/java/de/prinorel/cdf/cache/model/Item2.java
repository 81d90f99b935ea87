package de.prinorel.cdf.cache.model;

import java.util.Map;

public class Item2 extends FileBacked
{
   private final Map data;
   
   public Item2(Map data)
   {
      this.data= data;
   }

}
