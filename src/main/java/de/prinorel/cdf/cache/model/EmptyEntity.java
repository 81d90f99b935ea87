/*
 * An Entity built with no data map, so getData returns null.
 */
package de.prinorel.cdf.cache.model;

public class EmptyEntity extends Entity
{
   public EmptyEntity()
   {
      super(null);
   }
}
