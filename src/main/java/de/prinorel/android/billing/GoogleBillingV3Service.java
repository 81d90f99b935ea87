/*
 * Connects the app to the Google in-app billing v3 library through a BillingProcessor whose events
 * arrive at V3Listener. V3Listener sets the shared static initialized flag and hands each purchase
 * back to onPurchaseRestored. There the raw response JSON is parsed into Order objects, and each
 * Order goes to its own GooglePurchaseThread with a V3PurchaseCallback that carries the raw JSON
 * and its signature. restoreOwnedItems walks the packages and bundles in the content cache and
 * sends each one the processor reports as purchased down the same path.
 */
package de.prinorel.android.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import de.prinorel.android.billing.iab.v3.BillingProcessor;
import de.prinorel.android.billing.iab.v3.TransactionDetails;
import de.prinorel.android.cdf.CDFApplication;
import de.prinorel.cdf.cache.ContentCache;
import de.prinorel.cdf.cache.model.ContentPackage;
import de.prinorel.cdf.cache.model.Product;
import de.calnovan.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBillingV3Service implements BillingProvider {

    /**
     * Static, so all instances share it; V3Listener sets it when the processor reports
     * initialization, and nothing here resets it.
     */
    static boolean initialized = false;
    BillingProcessor helper;
    private static GoogleBillingV3Service instance;

    public GoogleBillingV3Service(BillingSettings settings, Application application) {
        helper = buildHelper(settings.getPublicKey(), application);
    }

    /**
     * productId, packageName, purchaseState and purchaseTime must be present or a JSONException is
     * thrown; orderId falls back to an empty string and notificationId to null.
     */
    private static Order parsePurchase(JSONObject result)
            throws JSONException {
        final int purchaseState = result.getInt("purchaseState");
        final String productId = result.getString("productId");
        result.getString("packageName");
        final long purchaseTime = result.getLong("purchaseTime");
        final String orderId = result.optString("orderId", "");
        final String notificationId = result.has("notificationId")
                ? result.getString("notificationId") : null;
        final String developerPayload = result.optString("developerPayload", null);

        // userData stays null when Strings.isEmpty rejects the payload. A payload starting with
        // '{' is parsed as JSON and every key copied, so {"a":1} gives {a=1}; other text such as
        // abc is kept whole as {P_ID=abc}.
        Map userData = null;
        if (!Strings.isEmpty(developerPayload)) {
            userData = new HashMap();
            if (developerPayload.startsWith("{")) {
                final JSONObject dataJSON = new JSONObject(developerPayload);
                for (Iterator i = dataJSON.keys(); i.hasNext();) {
                    final String key = (String)i.next();
                    userData.put(key, dataJSON.get(key));
                }
            } else {
                userData.put("P_ID", developerPayload);
            }
        }

        return new Order(PurchaseState.fromValue(purchaseState), notificationId, productId, 
                orderId, purchaseTime, userData);
    }

    private BillingProcessor buildHelper(String key, Application application) {

        return new BillingProcessor(application, key,
                new V3Listener(this));        
    }

    /**
     * Accepts either a wrapper with an orders array, one Order per element, or a single purchase
     * object, giving a list of one. Returns null for null input and when any element fails to
     * parse, dropping orders already parsed.
     */
    public static List parseOrders(String json)  {
    	if (json == null) {
    		return null;
    	}
    	final List orders = new ArrayList();

    	try {
    		final JSONObject result = new JSONObject(json);
    		final JSONArray array = result.optJSONArray("orders");
    		if (array != null) {
    			int len = array.length();
    			for (int i = 0; i < len; i++) {
    				final JSONObject order = array.getJSONObject(i);
    				orders.add(parsePurchase(order));
    			}
    		} else {
    			orders.add(parsePurchase(result));
    		}
    	} catch (JSONException e) {
    		return null;
    	}
    	return orders;
    }

    void onPurchaseRestored(TransactionDetails purchase) {
        loadPurchases(purchase.purchaseInfo.responseData, purchase.purchaseInfo.signature);
    }

    static void setInstance(GoogleBillingV3Service instance) {
        GoogleBillingV3Service.instance = instance;
    }

    /**
     * A null result starts nothing. Each order gets a fresh callback, but all callbacks carry the
     * same full JSON and signature, and each order runs on its own thread.
     */
    private void loadPurchases(String json, String signature) {
        List orders = parseOrders(json);
        if (orders!= null) {
            for (Iterator i = orders.iterator(); i.hasNext(); ) {
                Order next = (Order)i.next();
                PurchaseListener callback = new V3PurchaseCallback(this, json, signature);
                new GooglePurchaseThread(this, next,callback).start();
            }
        }
    }

    public void fetchItemData(String sku, BillingCallback callback) {
    	new PurchaseLookupThread(this, sku, callback).start();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false without delegating when no processor exists.
        return helper != null && helper.handleActivityResult(requestCode, resultCode, data);
    }

    public boolean purchase(Activity activity, String itemIdentifier) {
        return helper.purchase(itemIdentifier, activity);
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns false, scanning nothing, when owned purchases cannot be loaded. SKUs are lowercased
     * before lookup; downloaded packages are skipped, while bundles are checked whatever their
     * download state.
     */
    boolean restoreOwnedItems() {
        if (!helper.loadOwnedPurchases()) {
            return false;
        }
        final ContentCache cache = CDFApplication.getInstance().getStoreManager();
        
        for (Iterator i = cache.getPackages().iterator(); i.hasNext(); ) {
        	final String sku = Strings.toLowerCase(ContentPackage.productIdOf((Map)i.next()));
        	if (!cache.isDownloaded(sku)) {
	            if (helper.isPurchased(sku)) {
	                onPurchaseRestored(helper.getPurchaseDetails(sku));
	            }
        	}
        }
        for (Iterator i = cache.getBundles().iterator(); i.hasNext(); ) {
        	final String sku = Strings.toLowerCase(new Product((Map)i.next()).getProductId());
            if (helper.isPurchased(sku)) {
                onPurchaseRestored(helper.getPurchaseDetails(sku));
            }
        }
        return true;
    }
}
