package de.prinorel.speaker;

import android.webkit.WebSettings.TextSize;

class TextStyleHolder {

	TextSize textSize = null;

	String typeface = null;

	String primaryStyle;

	String secondaryStyle;

	/**
	 * @return boolean pageChanged
	 */
	public boolean applyStyle(TextSize textSize, String typeface) {
		final boolean result = (textSize != this.textSize) || !typeface.equals(this.typeface);
		this.textSize = textSize;
		this.typeface = typeface;
		return result;
	}

}
