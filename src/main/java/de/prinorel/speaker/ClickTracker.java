package de.prinorel.speaker;

import android.os.SystemClock;

/**
 * Lets a click through only when the given time has passed since the last one let through.
 */
class ClickTracker {

	private long lastClick = -1;

	boolean isReady(int minimumMillis) {
		final long now = SystemClock.uptimeMillis();
		if (lastClick >= 0 && now - lastClick < minimumMillis) return false;
		lastClick = now;
		return true;
	}

}
