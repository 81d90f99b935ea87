package de.prinorel.android.billing;

import android.content.Context;

import de.prinorel.android.util.MetaDataReader;

/**
 * The app's billing settings, as the meta data of its manifest holds them.
 */
public class BillingSettings {

    final Context context;

    public BillingSettings(Context context) {
        this.context = context;
    }

    /** the app's public key of the store, to verify purchases with */
    public String getPublicKey() {
        return MetaDataReader.readMetaDataString(context, "de.prinorel.billing.public_key");
    }
}
