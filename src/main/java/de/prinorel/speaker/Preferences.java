/*
 * Loads the settings screen from XML and wires its restore and coupon-code entries to their click
 * listeners.
 */
package de.prinorel.speaker;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import de.prinorel.android.billing.BillingController;

public class Preferences extends PreferenceActivity {
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);

    // The "restore_data" and "enter_code" keys must exist in R.xml.preferences, because the
    // results are used without a null check.
    Preference restoreDataButton = findPreference("restore_data");

    BillingController billingController = BillingController.getInstance();
    // Restore stays visible but is disabled when the billing controller does not support it.
    // Coupon entry is always available.
    if (billingController.isRestoreSupported())
      restoreDataButton.setOnPreferenceClickListener(new RestoreClickListener(this));
    else
      restoreDataButton.setEnabled(false);

    Preference enterCodeButton = findPreference("enter_code");
    enterCodeButton.setOnPreferenceClickListener(new CouponClickListener(this));
  }
}
