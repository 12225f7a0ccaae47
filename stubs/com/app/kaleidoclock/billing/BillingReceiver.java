/*
 * Part of the stand-in for the app store's billing client (see BillingHelper): tells its listener
 * of each broadcast it receives, such as the store's PURCHASES_UPDATED.
 */
package com.app.kaleidoclock.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BillingReceiver extends BroadcastReceiver {

    public interface BroadcastListener {
        void onBroadcastReceived();
    }

    private final BroadcastListener listener;

    public BillingReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onBroadcastReceived();
    }
}
