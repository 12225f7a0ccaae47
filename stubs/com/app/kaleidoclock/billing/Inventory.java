/*
 * Part of the stand-in for the app store's billing client (see BillingHelper): what the store says
 * is owned. It lists no SKU details.
 */
package com.app.kaleidoclock.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }
}
