/*
 * Holds public static int identifiers for named sizes used by audio controls, progress bars,
 * caption text and margins, lesson items and package views. Each is a mutable field with no logic,
 * and nothing here reads them.
 */
package de.prinorel.bs.res;

public final class Dimen {
	/**
	 * Values are distinct, and names that share a prefix, such as the three preview caption sizes,
	 * sit on consecutive values.
	 */
	public static  int	audio_control_height = 2131361801;
public static  int	audio_play_size = 2131361803;
public static  int	audio_progress_height = 2131361802;
public static  int	download_progress_height = 2131361800;
public static  int	image_caption_height = 2131361809;
public static  int	image_caption_margin = 2131361810;
public static  int	image_caption_text_size = 2131361811;
public static  int	lesson_item_image = 2131361799;
public static  int	lesson_text_margin = 2131361808;
public static  int	pp_info_datasize_size = 2131361798;
public static  int	pp_info_image = 2131361795;
public static  int	pp_info_subtitle_size = 2131361796;
public static  int	pp_info_text_size = 2131361797;
public static  int	pp_item_headline_size = 2131361793;
public static  int	pp_item_image = 2131361792;
public static  int	pp_item_subtitle_size = 2131361794;
public static  int	preview_caption_height = 2131361805;
public static  int	preview_caption_margin = 2131361806;
public static  int	preview_caption_text_size = 2131361807;
public static  int	preview_gallery_height = 2131361804;
	}
