/*
 * Clicking an entry in the lesson preview list asks the activity to show the image at that index.
 */
package de.prinorel.speaker;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class LessonPreviewClickListener implements OnItemClickListener {

	final LessonActivity activity;
	
	LessonPreviewClickListener(LessonActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view,	final int index, long id) {
		activity.showImage(index);
	}
}
