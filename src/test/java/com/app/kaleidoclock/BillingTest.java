/*
 * Robolectric tests of MainActivity's billing flow. They cover the PURCHASES_UPDATED receiver
 * registered at start, the purchase dialog behind the fourth tool, ownership stored as
 * custom_image in KALEIDOSCOPE_PREFS, and errors shown as alert dialogs.
 * MainActivity.billingHelper is static, and setPaying(true) makes purchases succeed here. Every
 * step is followed by idling the main looper, so posted work, including broadcast delivery, has
 * run before anything is asserted.
 */
package com.app.kaleidoclock;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.app.kaleidoclock.billing.BillingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    static final String UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("KALEIDOSCOPE_PREFS", Context.MODE_PRIVATE);

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainActivity start() {
        MainActivity a = Device.launch();
        idle();
        return a;
    }

    static String alert() {
        // Returns the message of the newest dialog; tests compare prefixes because the rest of the
        // message carries the error detail.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Taps the image tool and then the purchase dialog's "BUY". */
    static AlertDialog buy(MainActivity a) {
        ((RecyclerView) a.findViewById(R.id.tools_recyclerview)).getChildAt(3).performClick();
        // Taken right after the click, so this is the purchase dialog that the tap opened.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return d;
    }

    @Test
    public void startRegistersReceiverAndStoresNotOwned() {
        MainActivity a = start();
        assertEquals(Collections.singletonList(a.billingReceiver),
                shadowOf(app).getReceiversForIntent(new Intent(UPDATED)));
        assertNotNull(a.inventory);
        // The default is true, so passing means false was actually written, not merely missing.
        assertFalse(prefs.getBoolean("custom_image", true));
    }

    @Test
    public void imageToolUnpaidFailsPurchase() {
        MainActivity a = start();
        AlertDialog d = buy(a);
        assertEquals("Choose Custom Image", shadowOf(d).getTitle());
        assertEquals("BUY", d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Nevermind", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        // Unpaid, BUY ends in a purchase error, and custom_image stays written as false.
        assertTrue(alert().startsWith("Error: Error purchasing: "));
        assertFalse(prefs.getBoolean("custom_image", true));
    }

    @Test
    public void paidPurchaseOpensPickerAndStaysOwned() {
        MainActivity a = start();
        MainActivity.billingHelper.setPaying(true);
        buy(a);
        // The default is false, so true here was written by the successful purchase.
        assertTrue(prefs.getBoolean("custom_image", false));
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Clearing the inventory shows that the broadcast alone makes the activity query it again.
        a.inventory = null;
        app.sendBroadcast(new Intent(UPDATED));
        idle();
        assertNotNull(a.inventory);
        assertTrue(prefs.getBoolean("custom_image", false));
    }

    @Test
    public void inventoryRules() throws Exception {
        MainActivity a = start();
        BillingHelper h = MainActivity.billingHelper;
        // The stand-in gives no failed query: the unpaid flow's failure result is fed to the listener.
        h.launchPurchaseFlow(a, "custom_image", 0, (r, p) -> a.inventoryListener.onInventoryQueried(r, null), "");
        idle();
        assertTrue(alert().startsWith("Error: Failed to query inventory: "));

        h.setPaying(true);
        h.launchPurchaseFlow(a, "custom_image", 0, (r, p) -> { }, "OtherToken");
        idle();
        a.onBroadcastReceived();
        // Sent back to back without idling: the second query starts while the first is still
        // running, and it is refused.
        a.onBroadcastReceived();
        assertEquals("Error: Error querying inventory. Another async operation in progress.", alert());
        idle();
        // After idling, the first query has finished and lists the OtherToken purchase, yet
        // custom_image is expected to remain false.
        assertNotNull(a.inventory.getPurchase("custom_image"));
        assertFalse(prefs.getBoolean("custom_image", true));
    }
}
