/*
 * Shows one content package with its price, purchase button, cheaper bundle offers and optional
 * audio preview. onCreate reads the package Map from the "PurchasePackageItem" intent extra, binds
 * it through PackageListAdapter.bindView, and asks the BillingController for live prices. It then
 * adds bundle rows and wires the purchase buttons to PurchaseClickListener and
 * BundlePurchaseClickListener. Those listeners disable the buttons on click, and
 * PackagePurchaseListener, registered between onStart and onStop, enables them again or finishes
 * the screen. All purchase buttons are toggled together through enablePurchase.
 */
package de.prinorel.speaker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.prinorel.android.billing.BillingController;
import de.prinorel.android.billing.BillingObserver;
import de.prinorel.android.billing.PriceTextCallback;
import de.prinorel.android.billing.PriceTiers;
import de.prinorel.android.cdf.ActivityViewProvider;
import de.prinorel.android.cdf.CDFApplication;
import de.prinorel.android.util.MessageService;
import de.prinorel.cdf.cache.AppConfig;
import de.prinorel.cdf.cache.model.ContentPackage;
import de.prinorel.cdf.cache.model.BinaryFile;
import de.prinorel.cdf.cache.model.Product;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackageInfoActivity extends BSMediaControlActivity {
	/**
	 * Read by PackagePurchaseListener and PurchaseClickListener to get the product id of the shown
	 * package.
	 */
	ContentPackage packageItem;
	/**
	 * Holds the bundle purchase buttons created by loadBundles. It must be set before
	 * setPurchaseEnabled runs, because that method iterates it.
	 */
	List bundleButtons;
	private BillingObserver purchaseListener;

	// lets the listener classes toggle the purchase buttons
	static View enablePurchase(PackageInfoActivity activity, boolean isEnabled) {
		return activity.setPurchaseEnabled(isEnabled);
	}

	/**
	 * Applies the state to the package price button and to every bundle button, then returns the
	 * package button so onCreate can attach its listener.
	 */
	private View setPurchaseEnabled(boolean isEnabled) {
		View packagePriceButton = findViewById(R.id.package_price_button);
		packagePriceButton.setEnabled(isEnabled);

		for (Button bundleButton : (List<Button>) bundleButtons)
			bundleButton.setEnabled(isEnabled);

		return packagePriceButton;
	}

	/**
	 * Returns one purchase button for each bundle that contains packId and costs no more than
	 * buying its missing packages one by one. It inflates a bundle row into the page for each such
	 * bundle.
	 */
	private List loadBundles(Handler handler, int packId) {
		List productList = CDFApplication.getInstance().getStoreManager()
				.getBundles();

		List result = new ArrayList(2);

		if (productList != null) {
			for (Object o : productList) {
				Map p = (Map) o;
				Product product = new Product(p);
				// Bundles without a price tier are skipped entirely.
				Integer priceTier = product.getPriceTier();

				if (priceTier != null) {
					List packageIds = Product.purchasePackageIds(p);

					// packId is boxed to Integer, so the match relies on the bundle's id list
					// holding Integer values.
					if (packageIds.contains(packId)) {
						float packagesTotalPrice = 0;

						for (Object o2 : CDFApplication.getInstance()
								.getStoreManager().getPackages()) {

							Map data2 = (Map) o2;

							ContentPackage contentPackage = new ContentPackage(data2);

							CDFApplication app = CDFApplication.getInstance();

							// A package counts toward the comparison price only if it is in this
							// bundle, not yet downloaded and not already queued for download.
							if (data2 != null
									&& !app.getStoreManager().isDownloaded(
											contentPackage.getProductId())
									&& packageIds.contains(contentPackage.getId())
									&& !app.getPackageDownloader()
											.isQueuedId(contentPackage.getId())) {

								// Tiers are converted to prices for the current locale, so bundle
								// and package prices are compared in the same currency.
								float packageTier = PriceTiers
										.priceOf(contentPackage.getPriceTier(),
												BSApplication.getLocale());
								packagesTotalPrice += packageTier;
							}
						}

						float bundlePrice = PriceTiers.priceOf(priceTier,
								BSApplication.getLocale());

						// For example, a bundle priced 9.99 whose two missing packages cost 4.99
						// each (9.98 in total) is skipped. With three missing packages (14.97) it
						// is shown. Equal prices keep the bundle.
						if (bundlePrice > packagesTotalPrice) {
							// bundle is not cheaper, so skip it
							continue;
						}

						ViewGroup layout = (ViewGroup) findViewById(R.id.package_info_root);

						View bundle = getLayoutInflater().inflate(
								R.layout.bundle_item, null);
						layout.addView(bundle);

						TextView headlineView = (TextView) bundle
								.findViewById(R.id.bundle_title);

						// The headline comes from the raw bundle Map, not from the Product
						// wrapper.
						CharSequence developerBundleText = (CharSequence) p.get("headline");
						headlineView.setText(developerBundleText);

						TextView priceView = (TextView) bundle
								.findViewById(R.id.bundle_price);
						priceView.setText(PriceTiers.formatPrice(priceTier,
								BSApplication.getLocale()));

						Button purchaseButton = (Button) bundle
								.findViewById(R.id.bundle_price_button);
						// Starts disabled. onCreate enables it through setPurchaseEnabled(true)
						// right after this method returns.
						purchaseButton.setEnabled(false);
						String productId = product.getProductId();

						BillingController billingController = BillingController
								.getInstance();

						// The tier-based price text is shown first. When billing can query prices,
						// PriceTextCallback later replaces it with the store price, posting
						// through the handler.
						if (billingController.isBillingSupported()
								&& billingController.canQueryPrices())
							billingController.requestPrice(this, productId,
									new PriceTextCallback(priceView, handler));

						BundlePurchaseClickListener clickListener = new BundlePurchaseClickListener(
								this, productId, billingController);

						purchaseButton.setOnClickListener(clickListener);

						result.add(purchaseButton);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Adds a notice row with an email button as a way to order packages when in-app billing is
	 * unavailable.
	 */
	private void addMarketInfo() {
		ViewGroup layout = (ViewGroup) findViewById(R.id.package_info_root);

		View marketInfo = getLayoutInflater().inflate(R.layout.market_info,
				null);
		layout.addView(marketInfo);

		marketInfo.findViewById(R.id.market_email_button)
				.setOnClickListener(new EmailClickListener(this));
	}

	@Override
	protected void playNext() {
		// Only one track, so do nothing
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		// The billing controller gets the first chance at the result. Only results it does not
		// handle go to the superclass.
		if (BillingController.getInstance().handleActivityResult(requestCode, resultCode, data))
			; // EMPTY
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created on the UI thread. The price callbacks get this handler to post their text
		// updates.
		final Handler handler = new Handler();

		this.purchaseListener = new PackagePurchaseListener(this);

		setContentView(R.layout.package_info);

		Bundle inState = getIntent().getExtras();
		// The extra is required. MainItemClickListener supplies it as a serializable Map.
		Map data = (Map) inState.getSerializable("PurchasePackageItem");
		this.packageItem = new ContentPackage(data);

		setTitle(getResources().getString(R.string.app_name) + " / "
				+ data.get("headline"));
		// False selects the plain icon loader, without the color filter used in list rows.
		PackageListAdapter.bindView(new ActivityViewProvider(this),
				packageItem, false);

		TextView priceView = (TextView) findViewById(R.id.package_price);

		// Set from the local price tier first, so a price shows even when billing cannot query
		// prices.
		String priceText = PriceTiers.formatPrice(packageItem.getPriceTier(), BSApplication.getLocale());
		priceView.setText(priceText);

		BillingController billingController = BillingController.getInstance();

		if (billingController.isBillingSupported() && billingController.canQueryPrices())
			billingController.requestPrice(this, packageItem.getProductId(), new PriceTextCallback(priceView,
					handler));

		// Must run before setPurchaseEnabled below, which iterates bundleButtons.
		bundleButtons = loadBundles(handler, packageItem.getId());

		// Enables the package and bundle buttons together, and also returns the package button for
		// the listener below.
		View purchaseButton = setPurchaseEnabled(true);
		PurchaseClickListener purchaseListener = new PurchaseClickListener(
				this, purchaseButton, billingController);
		purchaseButton.setOnClickListener(purchaseListener);

		// A missing device id only produces a toast and leaves the buttons enabled. The market
		// info and disabling happen only when a device id exists and billing is unsupported.
		if (AppConfig.getInstance().getDeviceId() == null)
			MessageService.showToastResource(
					R.string.toast_no_billing_device_id);

		else if (!billingController.isBillingSupported()) {
			addMarketInfo();
			setPurchaseEnabled(false);
		}

		BinaryFile audio = packageItem.getAudio();
		File audioFile = audio == null ? null : audio.getFile();

		PackageAudioSource audioSource;

		// A package without audio, or whose file is absent on disk, hides the player and passes a
		// null source to setupController.
		if (audioFile == null || !audioFile.exists()) {
			this.playing = false;
			((LinearLayout) findViewById(R.id.audio_player))
					.setVisibility(View.GONE);

			audioSource = null;
		} else {
			audioSource = new PackageAudioSource(this, audioFile, false);
			this.playing = true;
		}

		setupController(audioSource);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The observer is registered only while the activity is started, so billing callbacks that
		// arrive after onStop do not reach it.
		BillingController.addObserver(purchaseListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		BillingController.removeObserver(purchaseListener);
	}
}
