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
			float seconds = Float.parseFloat(url.substring(9));
			activity.controller.seekTo(seconds);
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
