package de.prinorel.android.cdf;

/**
 * View ids used by the cdf classes; the same numbers as in de.prinorel.bs.res.Id.
 */
public final class ViewIds {
	public static int	default_news_message = 2131558411;
	public static int	default_news_title = 2131558410;
	public static int	video_view = 2131558415;
}
