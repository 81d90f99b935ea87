/*
 * Wraps an article's data map, reading headline, subtitle and content-list length by key and
 * building Section objects from its "sections" list. The parsed list is kept in a field after the
 * first request, so later calls return that same list. Each Section keeps a reference back to this
 * article and its position in the list.
 */
package de.prinorel.cdf.cache.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Article extends Entity
{
   private List sections;
   private final int index;
   
   public Article(int index, Map data)
   {
      super(data);
      this.index= index;
   }

   public Article(Map data)
   {
      this(0, data);
   }
   
   public static String headlineOf(Map data)
   {
      return (String)data.get("headline");
   }

   public static String subtitleOf(Map data)
   {
      return (String)data.get("subtitle");
   }
   
   public int getIndex()
   {
      return index;
   }
   
   public String getHeadline()
   {
      return headlineOf(data);
   }
   
   public String getSubtitle()
   {
      return subtitleOf(data);
   }
   
   /**
    * Parses only on the first call. A missing "sections" key gives an empty list, which is cached
    * like any other list.
    */
   public List<Section> getSections()
   {
      if(sections==null)
         this.sections= parseSections();
      return sections;
   }
   
   public List parseSections()
   {
      final List sectionsList= (List)data.get("sections");
      // The list is sized to the source list, or to 0 when there is none.
      final List sections= new ArrayList(sectionsList==null ? 0 : sectionsList.size());
      
      if(sectionsList!=null)
         for(int i= 0; i<sectionsList.size(); i++)
         {
            final Map sectMap= (Map)sectionsList.get(i);
            sections.add(new Section(this, sectMap, i));
         }
      return sections;
   }
   
   public boolean hasContentList()
   {
      return data.get("content_list_length")!=null;
   }
   
   public int getContentListLength()
   {
      // Call hasContentList first: with no "content_list_length" entry, the unboxing throws a
      // NullPointerException.
      return ((Number)data.get("content_list_length")).intValue();
   }
   
}
