/*
 * Sells a single in-app item that turns off ads, and keeps the saved purchase flag and the ads
 * controller in step with billing results. billingInit must run first, because it creates mHelper.
 * After setup succeeds it queries the inventory, and that listener saves whether the item is owned
 * and then shows or hides ads. buy starts the purchase flow with a recorded payload. The activity
 * must pass its results to handleActivityResult so the purchase listener fires. The lifecycle
 * methods forward to the ads controller, and onDestroy also disposes the helper.
 */
package com.android.vending.billing.kaddd;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.android.vending.billing.kaddd.addcontroller.AdsControllerBase;
import com.android.vending.billing.kaddd.billing.util.IabHelper;
import com.android.vending.billing.kaddd.billing.util.IabResult;
import com.android.vending.billing.kaddd.billing.util.Inventory;
import com.android.vending.billing.kaddd.billing.util.Purchase;
import com.android.vending.billing.kaddd.util.LOG;
import com.android.vending.billing.kaddd.util.PreferencesHelper;

import java.util.Random;

import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

public class BillingHelper {
    /**
     * Null until billingInit runs and again after onDestroy, so buy and handleActivityResult rely
     * on billingInit having been called first.
     */
    IabHelper mHelper;
    private Activity context;
    public static final String TAG = "purchasefordisablingadvertising";
    static final String SKU_ADS_DISABLE = "ads.disable";
    AdsControllerBase ads;
    /**
     * Request code given to launchPurchaseFlow; handleActivityResult passes the activity's request
     * code through so the helper can match it.
     */
    static final int RC_REQUEST = 10001;
    public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    /**
     * Set only by generatePayload and compared against a purchase's payload; in a session with no
     * buy call it stays null during the inventory check.
     */
    private String lastPayload;

    public BillingHelper(Activity context, AdsControllerBase adsController) {
        this.context = context;
        this.ads = adsController;
    }

    /**
     * Does nothing when the preferences already mark ads as disabled; any exception from starting
     * the flow is handed to ExceptionsUtils instead of propagating.
     */
    public void buy() {
        if (!PreferencesHelper.isAdsDisabled()) {
            String payload = generatePayload();
            try {
                mHelper.launchPurchaseFlow(context, SKU_ADS_DISABLE, RC_REQUEST, mPurchaseFinishedListener, payload);
            } catch (Exception e) {
                ExceptionsUtils.handleException(e);
            }
        }
    }

    /**
     * Stores the value as well as returning it, so verifyDeveloperPayload can later compare the
     * purchase's payload against it.
     */
    private String generatePayload() {
        // Fixed seed keeps the payload the same across sessions
        Random rand = new Random(10000L);
        int generated = rand.nextInt();
        lastPayload = String.valueOf(generated);
        return lastPayload;
    }

    /**
     * Only logs an event and never affects the outcome; two nulls count as equal, while start "5"
     * with end null gives "5".equals(null), which is false, so it logs "not the same".
     */
    private void comparePayloads(String start, String end) {
        if ((start == null && end == null) || (start != null && start.equals(end))) {
            ExceptionsUtils.handleEvent("billing", "payload", "payloads are the same = " + start);
        } else {
            ExceptionsUtils.handleEvent("billing", "payload", "payloads are not the same, payload = " + start + ", expected payload = " + end);
        }
    }

    /**
     * Returns the helper's verdict on whether it handled the result, and needs mHelper to exist.
     */
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * If setup fails, nothing is queried, so the saved flag and the ads stay unchanged.
     */
    public void billingInit() {
        mHelper = new IabHelper(context, BASE64_PUBLIC_KEY);
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    try {
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        // An async operation already running skips this inventory query, and only
                        // a stack trace is printed.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        private static final String TAG = "QueryInventoryFinishedListener";

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            LOG.d(TAG, "Query inventory finished.");
            // A failed query leaves the previously saved flag in place.
            if (result.isFailure()) {
                LOG.d(TAG, "Failed to query inventory: " + result);
                return;
            } else {
                LOG.d(TAG, "Query inventory was successful.");

                Purchase purchase = inventory.getPurchase(SKU_ADS_DISABLE);
                // Because verifyDeveloperPayload always returns true, whether a purchase is
                // present alone decides the flag; short-circuiting skips verification when
                // purchase is null.
                boolean purchased = (purchase != null && verifyDeveloperPayload(purchase));
                PreferencesHelper.savePurchase(context, PreferencesHelper.Purchase.DISABLE_ADS, purchased);
                // The flag is read back from preferences, so the save above must come first.
                showAds(!PreferencesHelper.isAdsDisabled());
            }
        }
    };
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LOG.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }

            LOG.d(TAG, "Purchase successful.");

            // Purchases of any other SKU are accepted without changing the flag or the ads.
            if (purchase.getSku().equals(SKU_ADS_DISABLE)) {
                LOG.d(TAG, "Purchase for disabling ads done. Congratulating user.");
                Toast.makeText(context, "Purchase for disabling ads done.", Toast.LENGTH_SHORT).show();
                PreferencesHelper.savePurchase(context, PreferencesHelper.Purchase.DISABLE_ADS, true);

                showAds(!PreferencesHelper.isAdsDisabled());
            }
        }
    };

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        // The purchase's payload is passed as start and lastPayload as the expected end, which
        // sets the order of the logged message.
        comparePayloads(payload, lastPayload);
        // A mismatch is only reported, the purchase is always accepted
        return true;
    }

    public void onDestroy() {
        if (ads != null) {
            ads.onDestroy();
        }
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        // Cleared even when dispose threw, so a later billingInit builds a fresh helper.
        mHelper = null;

    }

    public void onResume() {
        if (ads != null) {
            ads.onResume();
        }
    }

    public void onStart() {
        if (ads != null) {
            ads.onStart();
        }

    }

    public void onStop() {
        if (ads != null) {
            ads.onStop();
        }
    }

    /**
     * Passing true shows ads and false hides them; callers pass the negation of isAdsDisabled.
     */
    public void showAds(boolean b) {
        ads.show(b);
    }

}
