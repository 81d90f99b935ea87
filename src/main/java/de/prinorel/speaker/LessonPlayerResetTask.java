/*
 * Runnable that resets the lesson activity's player controller when it runs.
 */
package de.prinorel.speaker;

class LessonPlayerResetTask implements Runnable {

	final LessonActivity activity;

	LessonPlayerResetTask(LessonActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.controller.reset();
	}
}
