// Stand-in for the in-app billing helper library (Google Play billing can't be reached here): one
// bought item and the payload its purchase was made with.
package com.android.vending.billing.kaddd.billing.util;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    /**
     * Takes the SKU and payload directly, whereas the library parses them from the purchase JSON.
     */
    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase of " + sku;
    }
}
