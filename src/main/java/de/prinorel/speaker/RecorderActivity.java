/*
 * Shows one TextView with fixed text as the whole screen.
 */
package de.prinorel.speaker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class RecorderActivity extends Activity {
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final TextView textview = new TextView(this);
    textview.setText("This is the Recorder tab");
    setContentView(textview);
  }
}
