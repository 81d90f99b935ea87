/*
 * Shows the InfoAdapter's items in a list view built in code, with InfoItemClickListener opening a
 * clicked item's link.
 */
package de.prinorel.speaker;

import android.os.Bundle;
import android.widget.ListView;

import de.prinorel.bs.adapter.InfoAdapter;

public class InfoActivity extends MenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView list = new ListView(this);
		list.setAdapter(new InfoAdapter(this));
		list.setOnItemClickListener(new InfoItemClickListener(this));
		setContentView(list);
	}

}
