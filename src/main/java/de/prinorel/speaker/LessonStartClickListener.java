/*
 * Clicking any item in the attached list hides the activity's image; the index is ignored.
 */
package de.prinorel.speaker;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class LessonStartClickListener implements OnItemClickListener {

	final LessonActivity activity;

	LessonStartClickListener(LessonActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view,	final int index, long id) {
		activity.hideImage();
	}
}
