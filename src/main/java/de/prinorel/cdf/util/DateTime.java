/*
 * Adds nothing to java.util.Date but a fixed serialVersionUID, giving a separate serializable
 * type.
 */
package de.prinorel.cdf.util;

import java.io.Serializable;

public class DateTime extends java.util.Date implements Serializable
{
   private static final long serialVersionUID = 1L;
}
