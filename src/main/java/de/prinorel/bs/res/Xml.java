/*
 * Holds the single public static int identifier for the preferences.
 */
package de.prinorel.bs.res;

public final class Xml {
	public static  int	preferences = 2131034112;
	}
