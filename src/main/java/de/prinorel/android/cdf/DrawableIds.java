package de.prinorel.android.cdf;

/**
 * Drawable ids used by the cdf classes; the same numbers as in de.prinorel.bs.res.Drawable.
 */
public final class DrawableIds {
	/**
	 * Must keep the same values as the matching fields of Drawable.
	 */
	public static int	news_row_item_even = 2130837525;
	public static int	news_row_item_odd = 2130837526;
}
