/*
 * Switches the lesson activity to a new Article. It starts a slide-in-from-left animation on the
 * lesson root view, stores the entry as the current lesson, then loads it. The duration is set to
 * 1000 ms, replacing the platform animation's own duration.
 */
package de.prinorel.speaker;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import de.prinorel.cdf.cache.model.Article;

class LessonSlideInTask implements Runnable {

	final LessonActivity activity;

	final Article entry;

	LessonSlideInTask(final LessonActivity activity, final Article entry) {
		super();
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	public void run() {
		Animation pushLeftIn = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
		pushLeftIn.setDuration(1000);
		View lessonView = activity.findViewById(R.id.lesson_root);
		lessonView.startAnimation(pushLeftIn);
		activity.lessonContent = entry;
		activity.loadLesson(activity.lessonContent);
	}

}
