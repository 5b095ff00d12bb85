/*
 * Stores purchase flags as booleans in the private "purchases" preferences, keyed by the enum
 * name, such as "DISABLE_ADS".
 */
package com.android.vending.billing.kaddd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps what the user has bought in the app's shared preferences. isAdsDisabled reads the
 * preferences of the last savePurchase, and is false before any.
 */
public final class PreferencesHelper {

    public enum Purchase {
        DISABLE_ADS
    }

    private static final String PREFERENCES_NAME = "purchases";
    /**
     * Set only by savePurchase, so it stays null in a process that has never saved a purchase.
     */
    private static SharedPreferences preferences;

    public static void savePurchase(Context context, Purchase purchase, boolean purchased) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // commit writes before returning; after saving DISABLE_ADS as true, isAdsDisabled returns
        // true.
        preferences.edit().putBoolean(purchase.name(), purchased).commit();
    }

    public static boolean isAdsDisabled() {
        return preferences != null && preferences.getBoolean(Purchase.DISABLE_ADS.name(), false);
    }
}
