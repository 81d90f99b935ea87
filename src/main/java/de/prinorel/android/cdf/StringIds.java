/*
 * Lists string resource ids as public static ints that are not final, so any code can reassign
 * them and every reader sees the latest value; nothing here checks them against the app's
 * generated resources.
 */
package de.prinorel.android.cdf;

/**
 * String resource ids used by the cdf classes; the same numbers as in de.prinorel.bs.res.String.
 */
public final class StringIds {
	public static int	alert_download_queued_msg = 2131230730;
	public static int	alert_download_queued_title = 2131230729;
	public static int	error_not_enough_memory = 2131230734;
	public static int	message_backup_finished = 2131230726;
	public static int	message_backup_not_required = 2131230724;
	public static int	message_backup_up_to_date = 2131230725;
	public static int	network_helper_alert_no_connection_label = 2131230727;
	public static int	network_helper_alert_no_connection_msg = 2131230728;
	public static int	notify_news_title_more = 2131230722;
	public static int	notify_news_title_one = 2131230721;
}
