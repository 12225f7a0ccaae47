/*
 * Holds the MainActivity for a consume-finished callback and declares no methods of its own.
 */
package com.app.kaleidoclock;

import com.app.kaleidoclock.billing.BillingHelper;

class BillingStubListener implements BillingHelper.ConsumeFinishedListener {
    final MainActivity activity;
    BillingStubListener(MainActivity activity) {
        this.activity = activity;
    }
}
