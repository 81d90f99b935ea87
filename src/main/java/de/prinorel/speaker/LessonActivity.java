/*
 * Plays one lesson of a package and moves between its lessons. The package map and the start index
 * come from the intent, and the lesson list comes from BundledContentManager; loadLesson then
 * fills both galleries, the HTML text and the audio controller and starts playback. A ViewFlipper
 * shows the text in child 0 and the full image gallery in child 1.
 */
package de.prinorel.speaker;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ViewFlipper;

import de.prinorel.android.cdf.CDFApplication;
import de.prinorel.android.util.ViewUtils;
import de.prinorel.cdf.cache.model.Article;

import java.util.List;
import java.util.Map;

public class LessonActivity extends BSMediaControlActivity {

	ContentGalleryAdapter previewAdapter;

	Article lessonContent;

	private List lessons;

	private int lessonIndex;

	private final TextStyleHolder textStyle = new TextStyleHolder();

	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here on the UI thread, so the tasks that playNext and onBackPressed post run
		// there.
		handler = new Handler();
		setContentView(R.layout.lesson);
		final Map packageItem = (Map) getIntent().getSerializableExtra("PurchasePackageItem");
		lessons = ((BundledContentManager) CDFApplication.getInstance().getStoreManager()).buildContentList(packageItem);
		lessonIndex = getIntent().getIntExtra("LessonIndex", 0);
		((WebView) findViewById(R.id.lesson_text)).setWebViewClient(new LessonWebViewClient(this));
		final Gallery preview = (Gallery) findViewById(R.id.lesson_preview_gallery);
		preview.setOnItemSelectedListener(new LessonSelectionListener(this));
		preview.setOnItemClickListener(new LessonPreviewClickListener(this));
		final Gallery images = (Gallery) findViewById(R.id.lesson_image_gallery);
		images.setOnItemSelectedListener(new LessonImageSelectionListener(this));
		images.setOnItemClickListener(new LessonStartClickListener(this));
		// LessonIndex, 0 when absent, must lie within the lesson list, or get throws.
		lessonContent = (Article) lessons.get(lessonIndex);
		loadLesson(lessonContent);
	}

	void loadLesson(Article lesson) {
		// One adapter feeds both galleries, so a position in the preview is the same item in the
		// image gallery that showImage selects.
		previewAdapter = new ContentGalleryAdapter(this, lesson.getData());
		((Gallery) findViewById(R.id.lesson_preview_gallery)).setAdapter(previewAdapter);
		((Gallery) findViewById(R.id.lesson_image_gallery)).setAdapter(previewAdapter);
		showText(lesson);
		setupController(CdfMediaLoader.getAudioMedia(lesson));
		startAutoPlay();
	}

	private void showText(Article lesson) {
		final WebView textView = (WebView) findViewById(R.id.lesson_text);
		String html = (String) lesson.getData().get("text");
		// Without a text size the HTML is loaded unchanged; with one, the size is set and the text
		// is wrapped in a div of the chosen colour.
		if (textStyle.textSize != null) {
			textView.getSettings().setTextSize(textStyle.textSize);
			html = "<div style=\"color:" + textStyle.textColor + "\">" + html + "</div>";
		}
		ViewUtils.loadHtml(textView, html, null);
	}

	// text size and colour as the preferences hold them
	private boolean applyTextStyle() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// True only when at least one of the two keys is stored and applyStyle returns true; a
		// missing key falls back to NORMAL or #000000, and a stored size that names no TextSize
		// makes valueOf throw.
		return (prefs.contains("text_size") || prefs.contains("text_color"))
				&& textStyle.applyStyle(TextSize.valueOf(prefs.getString("text_size", "NORMAL")), prefs.getString("text_color", "#000000"));
	}

	void showImage(int index) {
		((ViewFlipper) findViewById(R.id.flipper)).setDisplayedChild(1);
		((Gallery) findViewById(R.id.lesson_image_gallery)).setSelection(index);
	}

	void hideImage() {
		((ViewFlipper) findViewById(R.id.flipper)).setDisplayedChild(0);
	}

	@Override
	protected void playNext() {
		// Nothing happens after the last lesson or with continuous play off. The reset task is
		// posted before the slide-in, and the handler runs them in that order.
		if (lessonIndex + 1 < lessons.size() && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("continuous_play", false)) {
			lessonIndex++;
			playing = true;
			handler.post(new LessonPlayerResetTask(this));
			handler.post(new LessonSlideInTask(this, (Article) lessons.get(lessonIndex)));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The text is redrawn only when a stored style was applied.
		if (applyTextStyle()) showText(lessonContent);
	}

	@Override
	public void onBackPressed() {
		// Child 1 is the image view, so Back first returns to the lesson and leaves the activity
		// only from the text view.
		if (((ViewFlipper) findViewById(R.id.flipper)).getDisplayedChild() == 1) handler.post(new LessonStartTask(this));
		else super.onBackPressed();
	}

}
