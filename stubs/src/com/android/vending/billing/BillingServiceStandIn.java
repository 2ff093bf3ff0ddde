package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stands in for the Play Store's in-app billing service: billing is supported, nothing is owned and
 * a purchase ends unpaid (cancelled). Only a test's own call stocks an owned item or lets the next
 * purchase go through with its data and signature.
 */
public class BillingServiceStandIn extends IInAppBillingService.Stub {

    private final Context mContext;
    private final ArrayList<String> mOwnedData = new ArrayList<>();
    private final ArrayList<String> mOwnedSignatures = new ArrayList<>();
    private String mNextData;
    private String mNextSignature;

    /** context: the Play Store's own, that its buy screen's PendingIntent is made from. */
    public BillingServiceStandIn(Context context) {
        mContext = context;
    }

    /** Stocks an owned item: its purchase JSON (sku, orderId, purchaseToken) and signature. */
    public void own(String purchaseData, String signature) {
        mOwnedData.add(purchaseData);
        mOwnedSignatures.add(signature);
    }

    /** Lets the next purchase go through with this purchase JSON and signature. */
    public void allowNextPurchase(String purchaseData, String signature) {
        mNextData = purchaseData;
        mNextSignature = signature;
    }

    /**
     * What the store's buy screen returns to the app for the buy it was started with: cancelled,
     * unless a purchase was allowed, which is then owned.
     */
    public ActivityResult buyResult() {
        Intent data = new Intent().putExtra("RESPONSE_CODE", mNextData == null ? 1 : 0);
        if (mNextData == null) {
            return new ActivityResult(Activity.RESULT_CANCELED, data);
        }
        data.putExtra("INAPP_PURCHASE_DATA", mNextData).putExtra("INAPP_DATA_SIGNATURE", mNextSignature);
        own(mNextData, mNextSignature);
        mNextData = null;
        return new ActivityResult(Activity.RESULT_OK, data);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku);
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", 0);
        out.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(mContext, 0, screen, 0));
        return out;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", 0);
        out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(mOwnedData));
        out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(mOwnedSignatures));
        return out;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        try {
            for (int i = 0; i < mOwnedData.size(); i++) {
                if (purchaseToken.equals(new JSONObject(mOwnedData.get(i)).optString("purchaseToken"))) {
                    mOwnedData.remove(i);
                    mOwnedSignatures.remove(i);
                    return 0;
                }
            }
        } catch (JSONException e) {
            // data a test stocked unreadable: nothing to consume
        }
        // ITEM_NOT_OWNED
        return 8;
    }
}
