/*
 * When the lesson's image gallery selection changes, shows the selected entry's key as the image
 * caption. The entry is read from the activity's previewAdapter at the same position, so the
 * gallery and that adapter must hold matching items.
 */
package de.prinorel.speaker;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

class LessonImageSelectionListener implements OnItemSelectedListener {

	final LessonActivity activity;
	
	LessonImageSelectionListener(LessonActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		KeyedValue entry = activity.previewAdapter.getEntry(position);
		final TextView label = (TextView) activity.findViewById(R.id.lesson_image_caption);
		label.setText(entry.getKey());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
