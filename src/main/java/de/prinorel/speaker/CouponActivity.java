/*
 * Shows the packages for the coupon code passed in the intent: the list starts empty and a
 * CatalogLoadThread fills its adapter, posting through a Handler made here on the UI thread.
 * Clicks go to a listener that also gets the code.
 */
package de.prinorel.speaker;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import java.util.ArrayList;

public class CouponActivity extends MenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon);
		final String couponCode = getIntent().getStringExtra("CouponCode");
		final PackageListAdapter adapter = new PackageListAdapter(this, new ArrayList());
		final ListView list = (ListView) findViewById(R.id.coupon_packages);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new PackageItemClickListener(this, couponCode));
		new CatalogLoadThread(this, couponCode, new Handler(), adapter).start();
	}

}
