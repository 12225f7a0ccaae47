/*
 * Main screen that lists the clock frames in a horizontal RecyclerView, shows a
 * ClockSettingsFragment for the saved selection, and runs in-app billing for the custom image
 * upgrade. Billing goes through a static BillingHelper and listener objects: setup finishes, then
 * an inventory query follows, and purchases or purchase broadcasts update customImageOwned and the
 * "custom_image" preference. Activity results arrive under two request codes, 1 for the image
 * picker and 10341 for the purchase flow. The file path of a picked image is handed to the
 * fragment.
 */
package com.app.kaleidoclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.app.kaleidoclock.billing.BillingHelper;
import com.app.kaleidoclock.billing.BillingReceiver;
import com.app.kaleidoclock.billing.Inventory;
import com.app.kaleidoclock.billing.Purchase;
import com.app.kaleidoclock.billing.SkuDetails;

import java.io.File;
import java.util.HashMap;

public class MainActivity extends Activity implements BillingReceiver.BroadcastListener {

    /**
     * Static so the listener classes can reach it; they treat null as disposed, which is what
     * onDestroy causes when it clears the field.
     */
    public static BillingHelper billingHelper;
    public static final String TAG = MainActivity.class.getSimpleName();
    ClockFrame[] items;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    OptionCallback itemListener;
    OnToggleChangedListener selectionListener;
    Fragment contentFragment;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    BillingReceiver billingReceiver;
    BillingHelper.QueryInventoryFinishedListener inventoryListener;
    BillingHelper.ConsumeFinishedListener consumeFinishedListener;
    BillingHelper.PurchaseFinishedListener purchaseListener;
    Inventory inventory;
    /**
     * Expected developer payload per SKU, filled by initTokens and read by verifyPurchase.
     */
    private HashMap<String, String> tokenBySku;
    boolean customImageOwned = false;

    /**
     * SKUs whose details, including prices, are requested when setup finishes.
     */
    String[] skuList = { "custom_image" };

    /**
     * PurchaseListener reads this when the test SKU comes back; it starts empty.
     */
    String pendingSku = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        preferences = getSharedPreferences("KALEIDOSCOPE_PREFS", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        items = ClockFrame.values();

        itemListener = new ItemSelectionListener(this);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        boolean lightBg = preferences.getBoolean("light bg", true);

        ClockThumbnailAdapter adapter = new ClockThumbnailAdapter(this, items, itemListener, lightBg);

        recyclerView.setAdapter(adapter);

        selectionListener = new ClockSelectionListener(this, adapter);

        // The tokens are filled before billing starts, so the map is ready when the inventory
        // callback calls verifyPurchase.
        initTokens();

        boolean customClockOwned = preferences.getBoolean("custom_image", false);

        if(customClockOwned) {
        }

        initBilling();

        // Maps the saved frame id to a list position: if items[2].frameId equals the saved id,
        // selectedIndex becomes 2, and an id that matches no frame leaves it at 0.
        int selectionId = preferences.getInt("selection id", 0);
        int selectedIndex = 0;
        for(int i = 0; i < items.length; i++) {
            if(selectionId == items[i].frameId) {
                selectedIndex = i;
                break;
            }
        }

        recyclerView.scrollToPosition(selectedIndex);

        contentFragment = ClockSettingsFragment.newInstance(
                items[selectedIndex].label,
                items[selectedIndex].ringResId,
                items[selectedIndex].faceResId,
                items[selectedIndex].numeralsResId,
                this
        );

        ((ClockSettingsFragment) contentFragment).setOptionListener(selectionListener);

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_layout, contentFragment)
                .commit();
    }

    /**
     * Returns "BUY" until an inventory has been stored and holds details for the item; after that,
     * it returns that SKU's price string.
     */
    public String getPrice(String itemName) {
        String price = "BUY";
        Log.d(TAG, "is inventory null for get price " + (inventory == null));
        if(inventory != null) {
            SkuDetails skuDetails = inventory.getSkuDetails(itemName);

            if(skuDetails != null) {
                price = skuDetails.getPrice();
                Log.d(TAG, "sku price " + price);
            }

        }

        return price;
    }

    private void initBilling() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

         billingHelper = new BillingHelper(MainActivity.this, base64EncodedPublicKey);

        billingHelper.enableDebugLogging(true);

        Log.d(TAG, "Starting setup.");
        // All three listeners exist before startSetup, because SetupListener passes
        // inventoryListener to the query it starts.
        consumeFinishedListener = new BillingStubListener(this);
        inventoryListener = new InventoryListener(this);
        purchaseListener = new PurchaseListener(this);

        billingHelper.startSetup(new SetupListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is only created after a successful setup, hence the null check.
        if (billingReceiver != null) {
            unregisterReceiver(billingReceiver);
        }

        Log.d(TAG, "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.dispose();
            // Clearing the static makes any callback still in flight return early.
            billingHelper = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String fullPath = "";
            String[] arr = null;
            String path = data.getData().getPath();

            // A path containing a colon is split there: the first piece picks the storage root and
            // the second is appended to it, using the external storage directory when the first
            // piece contains "primary" and AppUtils.getPrimaryStorageDir otherwise.
            if(path.contains(":")) {
                arr = path.split(":");
            }

            if(path.contains(":")) {

                // arr[0] is the type of storage, either internal or external storage; arr[1] is the path
                if(arr[0].contains("primary")) {
                    fullPath = Environment.getExternalStorageDirectory().toString() + File.separator + arr[1];
                } else {
                    fullPath = AppUtils.getPrimaryStorageDir(this) + File.separator + arr[1];
                }

                ((ClockSettingsFragment) contentFragment).setImagePath(fullPath);

            } else if (path.contains("/external/images/media/")) {
                // Media store paths are resolved to a file path through the content resolver; any
                // other path is passed on as it is.
                fullPath = getPathFromUri(data.getData());

                ((ClockSettingsFragment) contentFragment).setImagePath(fullPath);
            } else {
                ((ClockSettingsFragment) contentFragment).setImagePath(path);
            }

        } else if(resultCode == Activity.RESULT_OK && requestCode == 10341) {
            // The result goes to super only when the helper reports that it did not handle it;
            // purchase results other than RESULT_OK never reach the helper.
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the billing helper
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void initTokens() {
        tokenBySku = new HashMap<>();

        tokenBySku.put("custom_image", "CustomImagePurchaseToken");
    }

    /**
     * Compares the purchase's developer payload with the expected token for its SKU; a SKU missing
     * from tokenBySku yields null, so equals returns false.
     */
    boolean verifyPurchase(Purchase p) {
        String receivedToken = p.getDeveloperPayload();

        Log.d(TAG, "server returned payload: " + receivedToken);

        return receivedToken.equals(tokenBySku.get(p.getSku()));
    }

    @Override
    public void onBroadcastReceived() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            // A broadcast means purchases changed, so the inventory is queried again; the helper
            // throws BillingException if another async operation is running.
            billingHelper.queryInventoryAsync(true, null, null, inventoryListener);
        } catch (BillingHelper.BillingException e) {
            MainActivity.showError(this, "Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Shows an alert message with the given message.
     */
    public static void showAlert(Context ctx, String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Shows an error message.
     */
    public static void showError(Context ctx, String errorMessage) {
        Log.e(TAG, "**** TrivialDrive Error: " + errorMessage);
        showAlert(ctx, "Error: " + errorMessage);
    }

    public void launchPurchaseFlow() {
        // This is the same value tokenBySku holds for custom_image, so verifyPurchase accepts the
        // resulting purchase; 10341 is the request code that onActivityResult passes to the
        // helper.
        String payload = "CustomImagePurchaseToken";

        try {
            billingHelper.launchPurchaseFlow(this, "custom_image", 10341,
                    purchaseListener, payload);
        } catch (BillingHelper.BillingException e) {
            MainActivity.showError(this, "Error launching purchase flow. Another async operation in progress.");
        }
    }

    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Request code 1 routes the picked image back to onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case ClockSettingsFragment.REQUEST_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only a granted first permission opens the picker; a denial leaves the screen
                    // as it was.
                    pickImage();
                }
                return;
            }
        }
    }

    /**
     * Reads the DATA column of the first row; if the resolver returns no cursor, the URI's own
     * path is used instead.
     */
    private String getPathFromUri(Uri uri){
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null){
            return uri.getPath();
        }
        else{
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String s=cursor.getString(idx);
            cursor.close();
            return s;
        }
    }
}
