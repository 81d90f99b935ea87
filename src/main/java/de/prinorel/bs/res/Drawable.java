/*
 * Holds public static int identifiers for named images: backgrounds, cells, flags, tab icons with
 * colour variants, news row items, a play button and a progress bar. They are plain mutable fields
 * with no logic.
 */
package de.prinorel.bs.res;

public final class Drawable {
	/**
	 * Values rise by one in alphabetical name order, from background_audio_control to
	 * player_progress_bar, so no two names share an identifier.
	 */
	public static  int	background_audio_control = 2130837504;
public static  int	background_dark = 2130837505;
public static  int	background_image_gallery = 2130837506;
public static  int	background_with_border = 2130837507;
public static  int	button_media_play = 2130837508;
public static  int	cell_v1 = 2130837509;
public static  int	cell_v2 = 2130837510;
public static  int	flag_arrow = 2130837511;
public static  int	flag_german = 2130837512;
public static  int	flag_us = 2130837513;
public static  int	header = 2130837514;
public static  int	ic_play_button = 2130837515;
public static  int	ic_tab_config = 2130837516;
public static  int	ic_tab_config_black = 2130837517;
public static  int	ic_tab_info = 2130837518;
public static  int	ic_tab_info_black = 2130837519;
public static  int	ic_tab_news = 2130837520;
public static  int	ic_tab_news_black = 2130837521;
public static  int	ic_tab_recorder = 2130837522;
public static  int	ic_tab_recorder_white = 2130837523;
public static  int	icon = 2130837524;
public static  int	news_row_item_even = 2130837525;
public static  int	news_row_item_odd = 2130837526;
public static  int	player_progress_bar = 2130837527;
	}
