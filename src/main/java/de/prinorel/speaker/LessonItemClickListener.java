/*
 * Handles taps on the lesson list by passing the tapped item's data and list position to
 * LessonsListActivity.openLesson.
 */
package de.prinorel.speaker;

import android.view.View;
import android.widget.AdapterView;

import de.prinorel.cdf.cache.model.Article;

class LessonItemClickListener implements AdapterView.OnItemClickListener {
	final LessonsListActivity activity;

	LessonItemClickListener(LessonsListActivity parent) {
		activity = parent;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {

		// The cast assumes every adapter item of this list is an Article, and getData supplies
		// what openLesson needs.
		Article item = (Article) parent.getAdapter().getItem(position);
		activity.openLesson(item.getData(), position);
	}
}
