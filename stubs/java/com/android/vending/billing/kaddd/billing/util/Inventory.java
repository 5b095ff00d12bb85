// Stand-in for the in-app billing helper library (Google Play billing can't be reached here): the
// items the user owns, by SKU.
package com.android.vending.billing.kaddd.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /**
     * Null when the item is not owned.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
