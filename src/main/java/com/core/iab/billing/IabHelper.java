/*
 * Wraps Play's In-app Billing v3 service. startSetup binds it and fills mService, which
 * queryInventoryAsync, launchPurchaseFlow and consumeAsync all call, so the service must have
 * connected first. A purchase spans two calls: launchPurchaseFlow stores the request code and
 * listener, and handleActivityResult matches them, parses the returned JSON into a Purchase and
 * checks its signature with verifyPurchase. Inventory queries page through getPurchases and verify
 * each item the same way. Results carry either the service's own codes (0 to 8) or this class's
 * negative codes, which getResponseDesc turns into text.
 */
package com.core.iab.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Client of Play's In-app Billing v3 service for managed (inapp) items. Calls are made on the main
 * thread and call their listeners there: query and consume before they return, setup when the
 * service connects, a purchase in handleActivityResult. Every purchase it reports is first checked
 * against the app's public key.
 */
public class IabHelper {

    private static final String TAG = IabHelper.class.getSimpleName();

    /**
     * Codes 0 and 3 are service response codes; -1001 to -1006 are this class's own, for failures
     * that happen on the app's side.
     */
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * SERVICE_DESC is indexed by service code, so its order must match codes 0 to 8; HELPER_DESC
     * is indexed by -1001 minus the code, so -1001 is entry 0 and -1006 is entry 5.
     */
    private static final String[] SERVICE_DESC = {"OK", "User canceled", "Service unavailable",
            "Billing unavailable", "Item unavailable", "Developer error", "Error", "Item already owned",
            "Item not owned"};
    private static final String[] HELPER_DESC = {"Remote exception", "Bad response received",
            "Purchase signature verification failed", "Send intent failed", "User cancelled",
            "Unknown purchase response"};

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Keys of the service's Bundles and result Intent; the inventory query reads the list forms by
     * adding "_LIST" to the last two.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /**
     * Holds the application context, so the helper keeps no activity alive.
     */
    Context mContext;
    String mSignatureBase64;
    boolean mDebugLog = false;
    /**
     * True only after the service connected and reported v3 inapp support; dispose clears it.
     */
    boolean mSetupDone = false;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * mRequestCode and mPurchaseListener describe the one purchase in flight; handleActivityResult
     * matches the first and clears the second.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * base64PublicKey is the app's X.509 RSA public key from the Play console, base64 encoded.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds Play's billing service and checks that it supports v3 inapp billing. A service that
     * can't be bound, or binds to nothing, ends in a failed result.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service reference is cleared; mSetupDone keeps its value.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Starts at "billing unavailable", so a binder that asInterface turns into null
                // still ends in a failed setup.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null) {
                        response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Any code but 0, including -1001 from a remote exception, leaves setup not done.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                logDebug("setup, response=" + response);
                listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing v3 not available."));
            }
        };
        // The explicit package means only the Play Store's service can answer this bind.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            // Cleared so that dispose won't unbind a connection that never bound; the listener is
            // then called before startSetup returns.
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public void dispose() {
        mSetupDone = false;
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
            mServiceConn = null;
        }
        mService = null;
        // Dropping the listener makes any later handleActivityResult return false.
        mPurchaseListener = null;
    }

    /**
     * Lists the owned items. If any of them fails the signature check, the whole query fails with
     * IABHELPER_VERIFICATION_FAILED and no inventory.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Filled by queryPurchases; it reaches the listener only when the whole query succeeded.
        Inventory inv = new Inventory();
        int response;
        try {
            response = queryPurchases(inv);
        } catch (RemoteException e) {
            response = IABHELPER_REMOTE_EXCEPTION;
        } catch (JSONException e) {
            response = IABHELPER_BAD_RESPONSE;
        }
        logDebug("query inventory, response=" + response);
        IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
        listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
    }

    private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
        boolean verificationFailed = false;
        String continueToken = null;
        // The first call passes a null token; the loop repeats while Play returns a non-empty
        // continuation token, so two pages mean two calls and inv holds the purchases of both.
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = owned.getInt(RESPONSE_CODE);
            // A non-OK page ends the loop at once and its code is returned as it stands.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> data = owned.getStringArrayList(PURCHASE_DATA + "_LIST");
            ArrayList<String> signatures = owned.getStringArrayList(DATA_SIGNATURE + "_LIST");
            if (data == null || signatures == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            // The two lists run in parallel: the JSON at index i is signed by the signature at
            // index i.
            for (int i = 0; i < data.size(); i++) {
                if (verifyPurchase(data.get(i), signatures.get(i))) {
                    inv.mPurchases.add(new Purchase(data.get(i), signatures.get(i)));
                } else {
                    // The failing item is left out but the loop goes on, so every page is still
                    // read before -1003 is returned.
                    verificationFailed = true;
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Starts Play's buy screen for sku; its answer comes back to the activity's onActivityResult,
     * which must pass it to handleActivityResult for the listener to be called.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        IabResult result;
        try {
            // The last argument is the developer payload, passed empty.
            Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buy.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Unable to buy item");
            } else {
                PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
                // Stored before the buy screen starts, because its answer arrives later through
                // onActivityResult and must find them.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                // Returns at once; on this path the listener is called only from
                // handleActivityResult.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (SendIntentException e) {
            mPurchaseListener = null;
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Reached only on the failure paths, always with a null purchase.
        listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Ends the purchase that launchPurchaseFlow started; returns false for any other request.
     * A purchase whose signature fails the check ends in IABHELPER_VERIFICATION_FAILED.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Also false for a second delivery of a result already handled, since the listener was
        // cleared.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so a repeated result for this request is ignored.
        mPurchaseListener = null;

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        IabResult result;
        Purchase purchase = null;
        // A missing RESPONSE_CODE reads as 0, which counts as OK, so resultCode alone then
        // decides.
        int response = data.getIntExtra(RESPONSE_CODE, 0);
        String purchaseData = data.getStringExtra(PURCHASE_DATA);
        String signature = data.getStringExtra(DATA_SIGNATURE);
        logDebug("purchase result, resultCode=" + resultCode + ", response=" + response);
        // Cases: RESULT_OK with response 0 is paid and goes on to parsing; RESULT_OK with, say, 7
        // ends in "Problem purchasing item." carrying 7; RESULT_CANCELED gives -1005 whatever the
        // response; any other resultCode gives -1006.
        boolean paid = resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK;
        if (paid && (purchaseData == null || signature == null)) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data or signature in IAB result");
        } else if (paid) {
            try {
                // The purchase is parsed before the check, so a failed signature still hands the
                // parsed purchase to the listener; a JSON error leaves it null.
                purchase = new Purchase(purchaseData, signature);
                result = verifyPurchase(purchaseData, signature)
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                        : new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        int response;
        try {
            // The service's return code becomes the result code unchanged.
            response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
        } catch (RemoteException e) {
            response = IABHELPER_REMOTE_EXCEPTION;
        }
        listener.onConsumeFinished(purchase, new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku()));
    }

    /**
     * True only when signature is a SHA1withRSA signature of purchaseData under the app's key; a
     * key or signature that can't be decoded or parsed fails the check.
     */
    private boolean verifyPurchase(String purchaseData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            // The public key is decoded and parsed again on every check.
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64))));
            // The signed bytes are the UTF-8 bytes of the exact JSON string, so purchaseData must
            // arrive unaltered.
            sig.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "purchase signature check failed: " + e);
            return false;
        }
    }

    /**
     * Examples: 7 gives "7:Item already owned"; -1003 gives index -1001 - (-1003) = 2, so
     * "-1003:Purchase signature verification failed"; 42 fits neither table, since -1001 - 42 =
     * -1043, and gives "42:Unknown".
     */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < SERVICE_DESC.length) {
            return code + ":" + SERVICE_DESC[code];
        }
        int helper = IABHELPER_REMOTE_EXCEPTION - code;
        if (helper >= 0 && helper < HELPER_DESC.length) {
            return code + ":" + HELPER_DESC[helper];
        }
        return code + ":Unknown";
    }

    /**
     * Debug lines appear only after enableDebugLogging(true).
     */
    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
