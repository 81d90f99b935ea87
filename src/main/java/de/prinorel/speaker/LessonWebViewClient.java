package de.prinorel.speaker;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LessonWebViewClient extends WebViewClient {

	final LessonActivity activity;

	LessonWebViewClient(LessonActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("player://")) {
			float timeS = Float.parseFloat(url.substring(9));
			activity.controller.seekToFraction(timeS);
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
