/*
 * Stand-in for the client of the app store's billing service, which this build cannot reach.
 * Setup succeeds and the store answers unpaid: no purchases, no SKU details, and every purchase
 * flow fails. Only a test's own call to setPaying(true) makes flows succeed.
 */
package com.app.kaleidoclock.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class BillingHelper {

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onInventoryQueried(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
    }

    /** Thrown when an asynchronous operation starts while another is unfinished. */
    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    private static final String TAG = "BillingHelper";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Inventory inventory = new Inventory();
    private boolean debugLogging;
    private boolean paying;
    private String asyncOperation;

    public BillingHelper(Context context, String publicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /** For tests only: whether the store answers purchase flows as paid. */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public void startSetup(final SetupFinishedListener listener) {
        deliver(null, () -> listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful.")));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws BillingException {
        startAsync("refresh inventory");
        deliver("refresh inventory", () -> listener.onInventoryQueried(
                new BillingResult(BillingResult.OK, "Inventory refresh successful."), inventory));
    }

    /**
     * activity and requestCode go unused and no purchase screen opens, unlike a real purchase
     * flow, whose store screen reports back through the activity under requestCode.
     */
    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final PurchaseFinishedListener listener, final String payload) throws BillingException {
        startAsync("launchPurchaseFlow");
        final boolean paid = paying;
        deliver("launchPurchaseFlow", () -> {
            if (paid) {
                Purchase purchase = new Purchase(sku, payload);
                inventory.addPurchase(purchase);
                listener.onPurchaseFinished(new BillingResult(BillingResult.OK, "Success"), purchase);
            } else {
                listener.onPurchaseFinished(new BillingResult(BillingResult.ITEM_UNAVAILABLE,
                        "The store answered unpaid"), null);
            }
        });
    }

    /** The stand-in shows no purchase screen, so no activity result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        // Drops every pending result: nothing reaches a listener after this.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void startAsync(String operation) throws BillingException {
        if (asyncOperation != null) {
            throw new BillingException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        log("Starting async operation: " + operation);
    }

    /** Hands the result to the main thread; the operation ends just before its listener runs. */
    private void deliver(final String operation, final Runnable result) {
        mainHandler.post(() -> {
            if (operation != null) {
                asyncOperation = null;
                log("Ending async operation: " + operation);
            }
            result.run();
        });
    }

    private void log(String message) {
        if (debugLogging) Log.d(TAG, message);
    }
}
