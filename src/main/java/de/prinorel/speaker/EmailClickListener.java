/*
 * Opens a chooser for sending a mail to a fixed address to order packages. The subject and body
 * are built from the app name and the device locale.
 */
package de.prinorel.speaker;

import android.content.Intent;
import android.view.View;

import java.util.Locale;

class EmailClickListener implements View.OnClickListener {
	final PackageInfoActivity activity;

	EmailClickListener(PackageInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "info@vendor.example" });
		String appName;
		// Of the two names, the first is chosen only when the running package name equals this
		// literal. Any other package gets the second name.
		if ("de.prinorel.bs.us".equals(activity.getPackageName()))
			appName = "A Better Speaker";
		else
			appName = "BesserSprechen";

		// Gives the default locale's name rendered in German, for example "Deutsch (Deutschland)"
		// for Locale.GERMANY, so the recipient sees which locale the request came from.
		String locale = Locale.getDefault().getDisplayName(Locale.GERMAN);
		intent.putExtra(Intent.EXTRA_SUBJECT, appName
				+ " Pakete kaufen (" + locale + ")");
		intent.putExtra(Intent.EXTRA_TEXT,
				"Ich möchte für " + appName + " folgende Pakete erwerben:\n\n");

		// The chooser lets the user pick which app sends the mail, rather than using a default
		// handler.
		activity.startActivity(Intent.createChooser(intent, "E-Mail senden..."));
	}
}
