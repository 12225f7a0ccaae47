/*
 * Handles the positive button of the custom image purchase dialog: whatever button index arrives,
 * it casts the stored context to MainActivity and starts the purchase flow.
 */
package com.app.kaleidoclock;

import android.content.Context;
import android.content.DialogInterface;

class CustomImageDialogListener implements DialogInterface.OnClickListener {
    final ClockSettingsFragment fragment;
    final Context context;

    CustomImageDialogListener(ClockSettingsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, int which) {
        ((MainActivity) context).launchPurchaseFlow();
    }
}
