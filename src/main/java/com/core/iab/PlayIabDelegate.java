/*
 * Bridges Google Play in-app billing through IabHelper to native code. Each asynchronous billing
 * step reports its outcome through a matching JniHelper callback. The expected order is
 * setActivity, then initBilling, then queryInventory, pay or consume once setup is done. Activity
 * results go to iabHandleActivityResult, and disposeBilling ends the session. mSkuPurchase holds
 * the latest Purchase per SKU; it is filled by inventory queries and successful purchases and
 * emptied by consume, because consuming needs the Purchase object rather than the SKU. Signed
 * purchase JSON is Base64-encoded from its UTF-8 bytes before crossing to native code.
 */
package com.core.iab;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.core.iab.billing.Base64;
import com.core.iab.billing.IabHelper;
import com.core.iab.billing.IabResult;
import com.core.iab.billing.Inventory;
import com.core.iab.billing.Purchase;
import com.core.jni.JniHelper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayIabDelegate {

    private static final String TAG = PlayIabDelegate.class.getSimpleName();

    /**
     * One instance per process, created on the first getInstance call, so the helper, purchase map
     * and activity survive across screens.
     */
    private static PlayIabDelegate sInstance;
    public static PlayIabDelegate getInstance() {
        if (sInstance == null) {
            sInstance = new PlayIabDelegate();
        }
        return sInstance;
    }

    /**
     * The same code is given to launchPurchaseFlow, and IabHelper matches it when the result comes
     * back through iabHandleActivityResult.
     */
    public static final int RC_REQUEST = 100001;

    private final static String APP_PUBLIC_KEY = "YOUR_PLAY_LICENSE_PUBLIC_KEY";

    /**
     * Starts empty, so get() returns null and billing calls skip until setActivity is called.
     */
    private WeakReference<Activity> mWeakActivity = new WeakReference<>(null);
    private IabHelper mIabHelper;
    /**
     * A later purchase of the same SKU replaces the earlier entry.
     */
    private HashMap<String, Purchase> mSkuPurchase = new HashMap<>();

    public void setActivity(Activity activity) {
        mWeakActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Setup is asynchronous and its result arrives in iabSetupFinished. Each call replaces
     * mIabHelper with a new helper.
     */
    public void initBilling() {
        Log.d(TAG, "init billing");

        Activity activity = mWeakActivity.get();
        if (activity == null) {
            Log.w(TAG, "init billing, weak activity is null, skip");
            return;
        }

        mIabHelper = new IabHelper(activity, APP_PUBLIC_KEY);
        mIabHelper.enableDebugLogging(false);
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "onIabSetupFinished");
                iabSetupFinished(result);
            }
        });
    }

    /**
     * Native code is notified on failure as well as on success, so it must check isIabsSetupDone
     * itself.
     */
    private void iabSetupFinished(IabResult result) {
        if (!result.isSuccess()){
            Log.w(TAG, "Problem setting up in-app billing: " + result);
        } else {
            Log.d(TAG, "iab setup finished.");
        }
        JniHelper.onIabSetupFinished();
    }

    /**
     * Reports IabHelper's own setup flag, and false while no helper exists.
     */
    public boolean isIabsSetupDone() {
        return mIabHelper == null ? false : mIabHelper.isSetupDone();
    }

    /**
     * When the helper is missing or not set up, the call only logs, and native code gets no
     * callback.
     */
    public void queryInventory() {
        if (mIabHelper == null) {
            Log.w(TAG, "wired, iab helper is null, skip");
            return;
        }

        if (!mIabHelper.isSetupDone()) {
            Log.w(TAG, "iab is NOT setup, skip");
            return;
        }

        Log.d(TAG, "Setup successful. Querying inventory.");
        mIabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                queryInventoryFinished(result, inv);
            }
        });
    }

    private void queryInventoryFinished(IabResult result, Inventory inventory) {
        if (mIabHelper == null) {
            Log.w(TAG, "queryInventoryFinished, iab helper is null, skip");
            return;
        }

        // On failure all four arrays are null. On success they are non-null, possibly empty, equal
        // in length, and index i of each comes from the same purchase.
        if (result.isFailure()) {
            Log.w(TAG, "queryInventoryFinished, result is failure, skip");
            JniHelper.onQueryInventoryFinished(null, null, null, null);
            return;
        }

        Log.d(TAG, "queryInventoryFinished, success");

        ArrayList<String> arrayListSku = new ArrayList<String>();
        ArrayList<String> arrayListTransactionId = new ArrayList<String>();
        ArrayList<String> arrayListSignedData = new ArrayList<String>();
        ArrayList<String> arrayListSignature = new ArrayList<String>();

        List<Purchase> skuPurchases = inventory.getAllPurchases();
        for (Purchase purchase : skuPurchases) {
            String sku = purchase.getSku();
            String trans = purchase.getOrderId();

            Log.d(TAG, "appending paid item: sku=" + sku + ", transactionId=" + trans);

            String signedData = purchase.getOriginalJson();
            Log.d(TAG, "appending paid item: signed data=" + signedData);

            // The empty-string fallback is sent only if the UTF-8 encoding throws.
            String dataEncoded = "";
            try {
                dataEncoded = Base64.encode(signedData.getBytes("UTF-8"));
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "appending paid item: encoded signed data=" + dataEncoded);

            String signature = purchase.getSignature();
            Log.d(TAG, "appending paid item: signature=" + signature);

            arrayListSku.add(sku);
            arrayListTransactionId.add(trans);
            arrayListSignedData.add(dataEncoded);
            arrayListSignature.add(signature);


            // Cached so that a later consume call can find the Purchase by its SKU.
            mSkuPurchase.put(sku, purchase);
        }

        String[] arrStringSku = new String[arrayListSku.size()];
        String[] arrStringTrans = new String[arrayListTransactionId.size()];
        String[] arrStringSignedData = new String[arrayListSignedData.size()];
        String[] arrStringSignature = new String[arrayListSignature.size()];

        JniHelper.onQueryInventoryFinished(arrayListSku.toArray(arrStringSku),
                arrayListTransactionId.toArray(arrStringTrans),
                arrayListSignedData.toArray(arrStringSignedData),
                arrayListSignature.toArray(arrStringSignature));
    }

    /**
     * Returns true only when a helper exists and it handled the result, so the caller can process
     * other results itself.
     */
    public boolean iabHandleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean out = false;
        if (mIabHelper == null) {
            Log.d(TAG, "iabHandleActivityResult, iab helpser is null, skip");
        }

        else {
            out = mIabHelper.handleActivityResult(requestCode, resultCode, data);
        }

        return out;
    }

    public void pay(String purchaseName) {
        Log.d(TAG, "pay, sku=" + purchaseName);
        purchaseItem(purchaseName);
    }

    /**
     * Only SKUs cached by an inventory query or a successful purchase can be consumed; an unknown
     * SKU logs a warning and sends no native callback.
     */
    public void consume(String purchaseKey) {
        Log.d(TAG, "consume, sku=" + purchaseKey);
        if (mSkuPurchase.containsKey(purchaseKey)) {
            Purchase purchase = mSkuPurchase.get(purchaseKey);
            consumeItem(purchase);
        }
        else {
            Log.w(TAG, "cannot find purchase infor with current sku");
        }
    }


    /**
     * Requires both a live activity and a finished setup; otherwise it returns without any
     * callback. The outcome arrives in iabPurchaseFinished.
     */
    public void purchaseItem(String name) {
        Log.d(TAG, "purchase consumable items, name="  + name);
        Activity activity = mWeakActivity.get();
        if (activity == null) {
            Log.w(TAG, "purchase consumable item, activity is null, skip");
            return;
        }

        if (mIabHelper == null || !mIabHelper.isSetupDone()) {
            Log.w(TAG, "purchase gas, iab helper is null, or not setup");
            return;
        }

        Log.d(TAG, "start purchase flow");
        mIabHelper.launchPurchaseFlow(activity, name, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
               iabPurchaseFinished(result, info);
            }
        });
    }

    private void iabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d(TAG, "iabPurchaseFinished, result=" + result + ", purchase=" + purchase);

        if (mIabHelper == null) {
            Log.w(TAG, "iabPurchaseFinished, iab helper is null, skip");
            return;
        }

        // On failure the purchase may be null, so each field falls back to an empty string. The
        // native callback always gets non-null strings plus the response code.
        int responseCode = result.getResponse();
        String transactionId = purchase != null ? purchase.getOrderId() : "";
        String signedData = purchase != null ? purchase.getOriginalJson() : "";
        String signature = purchase != null ? purchase.getSignature() : "";
        String sku = purchase != null ? purchase.getSku() : "";

        if (result.isSuccess()) {
            Log.d(TAG, "iabPurchaseFinished, Purchase successful.");

            // An existing entry is overwritten by the new purchase.
            if (mSkuPurchase.containsKey(sku)) {
                Log.w(TAG, "sku purchase map already contain this purchase, wired case.");
            }

            mSkuPurchase.put(sku, purchase);
            

        }

        else {
            Log.w(TAG, "iabPurchaseFinished, result is failure");
        }

        String dataEncoded = "";
        try {
            dataEncoded = Base64.encode(signedData.getBytes("UTF-8"));
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Sent for success and failure alike; native code tells them apart by the response code.
        JniHelper.onPayFinished(sku, transactionId, dataEncoded, signature, responseCode);

    }

    private void consumeItem(Purchase purchase) {
        if (purchase == null) {
            Log.w(TAG, "consume item, purchase is empty, skip");
            return;
        }

        if (mIabHelper == null || !mIabHelper.isSetupDone()) {
            Log.w(TAG, "consume item iab helper is null, or not setup");
            return;
        }

        Log.d(TAG, "consume item, sku=" + purchase.getSku());
        // The map entry is removed as soon as the consume starts, before its result, so a failed
        // consume leaves nothing cached until the next inventory query.
        mIabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                iabConsumeFinished(purchase, result);
            }
        });

        String sku = purchase.getSku();
        if (mSkuPurchase.containsKey(sku)) {
            mSkuPurchase.remove(sku);
        }
        else {
            Log.w(TAG, "consume finished, but cannot find sku in sku purchase map");
        }
    }

    private void iabConsumeFinished(Purchase purchase, IabResult result) {
        Log.d(TAG, "iabConsumeFinished, result=" + result + ", purchase=" + purchase);

        if (mIabHelper == null) {
            Log.w(TAG, "iabConsumeFinished, iab helper is null, skip");
            return;
        }

        int responseCode = result.getResponse();
        String transactionId = purchase != null ? purchase.getOrderId() : "";
        String sku = purchase != null ? purchase.getSku() : "";

        if (result.isSuccess()) {
            Log.d(TAG, "iabConsumeFinished, result success");
            // do nothing
        } else {
            Log.d(TAG, "iabConsumeFinished, result fail");
            // do nothing
        }

        // Sent for both outcomes, with empty strings when the purchase is null.
        JniHelper.onConsumeFinished(sku, transactionId, responseCode);
    }

    /**
     * Later calls do nothing, and billing methods log and return until initBilling makes a new
     * helper. mSkuPurchase is not cleared.
     */
    public void disposeBilling() {
        Log.d(TAG, "dispose billing");
        if (mIabHelper != null) {
            mIabHelper.dispose();
            mIabHelper = null;
        }
    }
}
