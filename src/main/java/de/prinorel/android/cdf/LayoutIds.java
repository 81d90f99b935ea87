package de.prinorel.android.cdf;

/**
 * Layout ids used by the cdf classes; the same numbers as in de.prinorel.bs.res.Layout.
 */
public final class LayoutIds {
	public static int	default_news_item = 2130903043;
	public static int	default_video_player = 2130903046;
}
