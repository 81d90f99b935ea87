/*
 * Holds public static int identifiers for named colours (greys, row backgrounds, sepia tones,
 * subtitle text); they are mutable and nothing here reads them.
 */
package de.prinorel.bs.res;

public final class Color {
	public static  int	dark_grey = 2131165186;
public static  int	dark_grey_transparent = 2131165187;
public static  int	even_row_item = 2131165191;
public static  int	light_grey = 2131165184;
public static  int	medium_grey = 2131165185;
public static  int	odd_row_item = 2131165192;
public static  int	sepia_background = 2131165188;
public static  int	sepia_text = 2131165189;
public static  int	text_subtitle = 2131165190;
	}
