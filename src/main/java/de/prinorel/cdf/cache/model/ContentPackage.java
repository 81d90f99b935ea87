/*
 * Exposes a content package's data map through typed getters keyed by fixed names, and lets an
 * icon File be stored in that map. As a FileBacked, it turns the nested "audio" map into a
 * BinaryFile bound to its own file. The constructor keeps the given map itself, so setIcon changes
 * what every holder of that map sees.
 */
package de.prinorel.cdf.cache.model;

import de.calnovan.Ints;

import java.io.File;
import java.util.Date;
import java.util.Map;

public class ContentPackage extends FileBacked
{
   private final Map data;

   public ContentPackage(Map data)
   {
      this.data= data;
   }

   public static int idOf(Map data)
   {
      return ((Number)data.get("id")).intValue();
   }

   public static String productIdOf(Map data)
   {
      return (String)data.get("product_id");
   }

   public Map getData()
   {
      return data;
   }
   
   public int getId()
   {
      // With no "id" entry, the unboxing throws a NullPointerException.
      return ((Number)data.get("id")).intValue();
   }
   
   /**
    * A null file removes the "icon" key rather than storing null, so getIcon then returns null
    * either way.
    */
   public void setIcon(File file)
   {
      if(file!=null)
         data.put("icon", file);
      else
         data.remove("icon");
   }
   
   public String getProductId()
   {
      return (String)data.get("product_id");
   }
   
   public String getHeadline()
   {
      return (String)data.get("headline");
   }
   
   public String getSubtitle()
   {
      return (String)data.get("subtitle");
   }
   
   public String getText()
   {
      return (String)data.get("text");
   }
   
   public BinaryFile getAudio()
   {
      // Returns null when there is no "audio" entry, because createBinary passes null through.
      return createBinary((Map)data.get("audio"));
   }
   
   public Number getDataSize()
   {
      return (Number)data.get("data_size");
   }
   
   public Integer getPriceTier()
   {
      // The tier is stored as text, and the value is cast to String before parsing.
      return Ints.parseIntegerOr((String)data.get("price_tier"), null); 
   }
   
   public Date getUpdateTime()
   {
      return (Date)data.get("update_time");
   }

   public Object getIcon()
   {
      return data.get("icon");
   }

   public Map getAudioMap()
   {
      return (Map)data.get("audio");
   }

}
