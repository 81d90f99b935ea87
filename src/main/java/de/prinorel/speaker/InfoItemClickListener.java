/*
 * Opens the "link" of a clicked info item with an ACTION_VIEW intent; each adapter item must be a
 * Map, and an item without a link does nothing.
 */
package de.prinorel.speaker;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class InfoItemClickListener implements AdapterView.OnItemClickListener {
	final InfoActivity activity;

	InfoItemClickListener(InfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		final String link = (String) ((Map) parent.getAdapter().getItem(position)).get("link");
		if (link != null) activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
