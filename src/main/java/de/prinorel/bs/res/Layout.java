/*
 * Holds public static int identifiers for named screen layouts, from the audio player and lesson
 * views to package lists and info screens. Values rise by one in alphabetical name order, and
 * nothing here reads them.
 */
package de.prinorel.bs.res;

public final class Layout {
	public static  int	audio_player = 2130903040;
public static  int	bundle_item = 2130903041;
public static  int	coupon = 2130903042;
public static  int	default_news_item = 2130903043;
public static  int	default_news_list = 2130903044;
public static  int	default_progress_view = 2130903045;
public static  int	default_video_player = 2130903046;
public static  int	info_item = 2130903047;
public static  int	language_banner = 2130903048;
public static  int	lesson = 2130903049;
public static  int	lesson_item = 2130903050;
public static  int	lessons_list = 2130903051;
public static  int	market_info = 2130903052;
public static  int	news_item = 2130903053;
public static  int	package_info = 2130903054;
public static  int	package_item = 2130903055;
public static  int	packages_list = 2130903056;
	}
