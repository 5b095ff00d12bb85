// Stand-in for the in-app billing helper library (Google Play billing can't be reached here). It
// answers unpaid: setup succeeds, the inventory holds no purchase, and every purchase flow ends
// with the purchase not made. Only a test's own call to holdPurchase puts a purchase in the
// inventory; nothing in the app calls it.
package com.android.vending.billing.kaddd.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static Purchase heldPurchase;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Both arguments are ignored here, whereas the library keeps the public key to check purchase
     * signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: from now on the inventory holds this purchase; null holds none again.
     */
    public static synchronized void holdPurchase(Purchase purchase) {
        heldPurchase = purchase;
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Calls the listener before returning, whereas the library binds to the billing service and
     * reports once it connects.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            if (heldPurchase != null) {
                inventory.addPurchase(heldPurchase);
            }
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not made: " + sku), null);
    }

    /**
     * No flow waits for an activity result here, so none is handled.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
    }
}
