/*
 * Wraps one entry of an article's "sections" list. It gives the entry's text and turns its "image"
 * and "audio" maps into BinaryFile objects resolved against the owning article's file.
 */
package de.prinorel.cdf.cache.model;

import java.util.Map;

public class Section
{
   final Article article;
   private int index= -1;
   private final Map data;

   public Section(Article article, Map data, int index)
   {
      this.article= article;
      this.data= data;
      this.index= index;
   }

   public String getText()
   {
      return (String)data.get("text");
   }
   
   public BinaryFile getImage()
   {
      final Map map= (Map)data.get("image");
      return article.createBinary(map);
   }
   
   public BinaryFile getAudio()
   {
      final Map map= (Map)data.get("audio");
      return article.createBinary(map);
   }
}
