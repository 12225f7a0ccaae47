/*
 * Part of the stand-in for the app store's billing client (see BillingHelper): a purchase of one
 * SKU with the developer payload that its flow carried.
 */
package com.app.kaleidoclock.billing;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
