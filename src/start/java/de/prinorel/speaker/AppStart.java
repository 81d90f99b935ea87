package de.prinorel.speaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric hosts the app as Android would. It creates the application that
 * the manifest names, launches the manifest's MAIN/LAUNCHER activity, lets the main thread
 * run for a few seconds and prints what the screen shows, row by row.
 * Run with: mvn -B -q test -Dtest=AppStart (the content server stand-in up, see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		final Application application = RuntimeEnvironment.getApplication();
		final Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		final Class activityClass = Class.forName(launch.getComponent().getClassName());
		final Activity activity = (Activity) Robolectric.buildActivity(activityClass, launch).setup().get();
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof AdapterView) {
			final AdapterView list = (AdapterView) view;
			final Adapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				final StringBuilder row = new StringBuilder();
				texts(adapter.getView(i, null, list), row);
				System.out.println(row);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(((TextView) view).getText());
		}
	}

	private static void texts(View view, StringBuilder row) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), row);
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			row.append(row.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
	}
}
