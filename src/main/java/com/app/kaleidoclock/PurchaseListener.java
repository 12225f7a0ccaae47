/*
 * Handles the end of a purchase flow. After the disposal and failure checks, a custom_image
 * purchase marks the upgrade as owned, saves the "custom_image" preference and opens the
 * fragment's image picker.
 */
package com.app.kaleidoclock;

import android.util.Log;

import com.app.kaleidoclock.billing.BillingHelper;
import com.app.kaleidoclock.billing.BillingResult;
import com.app.kaleidoclock.billing.Purchase;

class PurchaseListener implements BillingHelper.PurchaseFinishedListener {
    final MainActivity activity;
    PurchaseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        Log.d(MainActivity.TAG, "Purchase finished: " + result + ", purchase: " + purchase);

        // if we were disposed of in the meantime, quit.
        if (MainActivity.billingHelper == null) return;

        if (result.isFailure()) {
            MainActivity.showError(activity, "Error purchasing: " + result);
            return;
        }

        Log.d(MainActivity.TAG, "Purchase successful.");

        if (purchase.getSku().equals("custom_image")) {
            // bought the custom image upgrade
            Log.d(MainActivity.TAG, "Purchase is custom image upgrade. Congratulating user.");
            // The field and the preference are set together, so the upgrade holds both for this
            // session and after a restart.
            activity.customImageOwned = true;
            activity.preferencesEditor.putBoolean("custom_image", true).commit();
            ((ClockSettingsFragment)activity.contentFragment).openImagePicker();
        }

        // The static test SKU is only honoured when pendingSku is custom_image, and then only the
        // preference is set, not customImageOwned.
        if(purchase.getSku().equals("android.test.purchased")) {
            if(activity.pendingSku.equals("custom_image")) {
                activity.preferencesEditor.putBoolean("custom_image", true).commit();
                ((ClockSettingsFragment)activity.contentFragment).openImagePicker();
            }
        }
    }
}
