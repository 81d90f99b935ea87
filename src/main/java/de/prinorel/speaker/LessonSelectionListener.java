/*
 * Sets the preview caption to the key of the selected entry, using the position directly as an
 * index into the activity's previewAdapter. onNothingSelected does nothing, so the previous
 * caption stays.
 */
package de.prinorel.speaker;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

class LessonSelectionListener implements OnItemSelectedListener {

	final LessonActivity activity;

	LessonSelectionListener(LessonActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		final TextView label = (TextView) activity.findViewById(R.id.lesson_preview_caption);
		label.setText(activity.previewAdapter.getEntry(position).getKey());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
