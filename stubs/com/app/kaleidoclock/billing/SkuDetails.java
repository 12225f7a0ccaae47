/*
 * Part of the stand-in for the app store's billing client (see BillingHelper): a SKU's listing.
 * The stand-in store lists none.
 */
package com.app.kaleidoclock.billing;

public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
