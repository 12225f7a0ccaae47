/*
 * Runs once billing setup completes. On success, and unless the helper was disposed in the
 * meantime, it registers a receiver for purchase-update broadcasts and starts the first inventory
 * query. A setup failure is reported and stops here, before the disposal check.
 */
package com.app.kaleidoclock;

import android.content.IntentFilter;
import android.util.Log;

import com.app.kaleidoclock.billing.BillingHelper;
import com.app.kaleidoclock.billing.BillingReceiver;
import com.app.kaleidoclock.billing.BillingResult;

import java.util.Arrays;

class SetupListener implements BillingHelper.SetupFinishedListener {
    final MainActivity activity;
    SetupListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        Log.d(MainActivity.TAG, "Setup finished.");

        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            MainActivity.showError(activity, "Problem setting up in-app billing: " + result);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (MainActivity.billingHelper == null) return;

        // Register for broadcast messages about updated purchases.
        activity.billingReceiver = new BillingReceiver(activity);
        // The activity is passed to the receiver as its listener, and onDestroy unregisters the
        // receiver.
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        activity.registerReceiver(activity.billingReceiver, broadcastFilter);

        // Billing is set up; query the inventory of owned items.
        Log.d(MainActivity.TAG, "Setup successful. Querying inventory.");
        try {
            // Also asks for the details of skuList, so getPrice can show prices, and the result
            // goes to the inventory listener; a BillingException means another async operation is
            // already running.
            MainActivity.billingHelper.queryInventoryAsync(true, Arrays.asList(activity.skuList), null, activity.inventoryListener);
        } catch (BillingHelper.BillingException e) {
            MainActivity.showError(activity, "Error querying inventory. Another async operation in progress.");
        }
    }
}
