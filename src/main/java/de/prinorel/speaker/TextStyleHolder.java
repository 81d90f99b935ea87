/*
 * Holds the last page text size and color applied, plus two style strings.
 */
package de.prinorel.speaker;

import android.webkit.WebSettings.TextSize;

class TextStyleHolder {

	TextSize textSize = null;

	String textColor = null;

	String primaryStyle;

	String secondaryStyle;

	/**
	 * @return boolean pageChanged
	 */
	public boolean applyStyle(TextSize textSize, String textColor) {
		// The first call always reports a change because both fields start as null. A null
		// textColor argument throws a NullPointerException.
		final boolean result = (textSize != this.textSize) || !textColor.equals(this.textColor);
		this.textSize = textSize;
		this.textColor = textColor;
		return result;
	}

}
