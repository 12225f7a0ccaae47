/*
 * Receives the result of an inventory query, stores the inventory on MainActivity and records
 * whether custom_image is owned, both in the activity field and in the "custom_image" preference.
 */
package com.app.kaleidoclock;

import android.util.Log;

import com.app.kaleidoclock.billing.BillingHelper;
import com.app.kaleidoclock.billing.BillingResult;
import com.app.kaleidoclock.billing.Inventory;
import com.app.kaleidoclock.billing.Purchase;

class InventoryListener implements BillingHelper.QueryInventoryFinishedListener {
    final MainActivity activity;
    InventoryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInventoryQueried(BillingResult result, Inventory inventory) {
        Log.d(MainActivity.TAG, "Query inventory finished.");

        // Have we been disposed of in the meantime? If so, quit.
        if (MainActivity.billingHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            MainActivity.showError(activity, "Failed to query inventory: " + result);
            return;
        }

        // The inventory is stored before the ownership check, so getPrice can read SKU prices from
        // it.
        activity.inventory = inventory;

        // Do we have the custom image upgrade? The developer payload of the purchase is checked too.
        Purchase customImagePurchase = inventory.getPurchase("custom_image");

        // Ownership needs both a purchase record and a payload that verifyPurchase accepts; a null
        // purchase stops the check before verifyPurchase runs.
        activity.customImageOwned = (customImagePurchase != null && activity.verifyPurchase(customImagePurchase));

        Log.d(MainActivity.TAG, "User is " + (activity.customImageOwned ? "custom images" : "cant use custom images"));

        if(inventory.getSkuDetails("custom_image") != null) {
            Log.d(MainActivity.TAG, "item price custom image" + inventory.getSkuDetails("custom_image").getPrice());
        }

        // Both branches write the flag, so a query that no longer finds the purchase clears an
        // earlier true; commit writes synchronously.
        if(activity.customImageOwned) {
            activity.preferencesEditor.putBoolean("custom_image", true).commit();
        } else {
            activity.preferencesEditor.putBoolean("custom_image", false).commit();
        }
    }
}
