/*
 * Stand-in for the Play in-app billing helper, which can't be had here. Setup always finishes,
 * and a purchase answers unpaid unless a test's own call to setPaid(true) says otherwise; then the
 * purchase is started for result with the caller's request code, so that its answer reaches the
 * activity's onActivityResult as on a device.
 */
package com.ralvilor.dearappviceandroidproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    private static final String ACTION_PURCHASE = "com.ralvilor.dearappviceandroidproject.PURCHASE";
    private static boolean paid = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    // for tests only: whether the next purchases go through
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Calls back at once with success. The sample IabHelper binds the billing service first
        // and can report the service as unavailable.
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        if (!paid) {
            listener.onIabPurchaseFinished(new IabResult(1, "Purchase not paid."), null);
            return;
        }
        Intent purchase = new Intent(ACTION_PURCHASE);
        purchase.putExtra("sku", sku);
        purchase.putExtra("developerPayload", extraData);
        act.startActivityForResult(purchase, requestCode);
    }

    public void dispose() {
    }
}
