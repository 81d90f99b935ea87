/*
 * Reads a product's map: its id, product id, price tier and an icon file that can be set or
 * cleared in place. A static helper gathers the ids of its purchase packages.
 */
package de.prinorel.cdf.cache.model;

import de.calnovan.Ints;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Product
{
   private final Map data;

   public Product(Map data)
   {
      this.data= data;
   }

   public static int idOf(Map data)
   {
      return ((Number)data.get("id")).intValue();
   }

   /**
    * Collects the "id" of each entry's nested "purchasepackage" map, skipping entries where that
    * map or id is absent. A missing "purchasepackages" list gives an empty list. For example,
    * [{purchasepackage:{id:5}}, {}] gives [5].
    */
   public static List purchasePackageIds(final Map data)
   {
      final List packages= (List)data.get("purchasepackages");
      final List ids;
      if(packages==null)
         ids= new ArrayList(1);
      else
      {
         ids= new ArrayList(packages.size());
         for(Object o: packages)
         {
            final Map pack= (Map)((Map)o).get("purchasepackage");
            if(pack!=null)
            {
               // Ids must be stored as Integer, because any other Number type fails this cast.
               final Integer id= (Integer)pack.get("id");
               if(id!=null)
                  ids.add(id);
            }
         }
      }
      return ids;
   }
   
   public Integer getPriceTier()
   {
      return Ints.parseIntegerOr((String)data.get("price_tier"), null); 
   }
   
   /**
    * A null file removes the key, so the map never holds a null icon.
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
   
   public int getId()
   {
      return idOf(data);
   }

   public Object getIcon()
   {
      return data.get("icon");
   }

}
