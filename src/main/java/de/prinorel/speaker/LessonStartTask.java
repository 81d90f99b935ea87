/*
 * Runnable that hides the lesson activity's image, the same action LessonStartClickListener
 * performs on a click.
 */
package de.prinorel.speaker;

class LessonStartTask implements Runnable {

	final LessonActivity activity;

	LessonStartTask(final LessonActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideImage();
	}

}
