/*
 * Holds the single public static int identifier for the main menu.
 */
package de.prinorel.bs.res;

public final class Menu {
	public static  int	main_menu = 2131492864;
	}
