package de.prinorel.speaker;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Base activity that supplies the options menu. Its static helpers let other activities reuse the
 * same inflation and navigation without extending it.
 */
public abstract class MenuActivity extends Activity {
  /**
   * Always inflates R.menu.main_menu into the given menu and returns true, so the menu is shown.
   */
  public static boolean inflateMainMenu(final Menu menu, final Activity activity) {
    final MenuInflater menuInflater = activity.getMenuInflater();
    menuInflater.inflate(R.menu.main_menu, menu);
    return true;
  }

  /**
   * Maps the news, config and info items to their activities. Every other item id, including any
   * item added later, goes back to MainActivity.
   */
  public static boolean handleMenuSelection(final MenuItem item, final Activity activity) {
    final int id = item.getItemId();

    Intent nextActivityIntent;
    if (id == R.id.mi_news) {
      nextActivityIntent = new Intent(activity, NewsActivity.class);
    } else if (id == R.id.mi_config) {
      nextActivityIntent = new Intent(activity, Preferences.class);
    } else if (id == R.id.mi_info) {
      nextActivityIntent = new Intent(activity, InfoActivity.class);
    } else {
      nextActivityIntent = new Intent(activity, MainActivity.class);
      // CLEAR_TOP reuses a MainActivity already in the task and closes the activities above it,
      // instead of stacking a new main screen.
      nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
    activity.startActivity(nextActivityIntent);
    // Returns true for every id, so each selection counts as handled.
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    return inflateMainMenu(menu, this);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    return handleMenuSelection(item, this);
  }
}
