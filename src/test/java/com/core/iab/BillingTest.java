/*
 * Runs in-app billing end to end through JniHelper. TestHost.bindPlayStore installs a
 * BillingServiceStandIn as the billing service, then the app starts and sets up billing; query,
 * pay and consume results reach the native side as strings that TestHost.nativeCalls records.
 * Robolectric does not run the store's buy screen, so payAndAnswer reads the request code the app
 * used and feeds the store's prepared answer back through onActivityResult. Without bindPlayStore,
 * setup still calls back but reports not finished.
 */
package com.core.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.core.TestHost;
import com.core.jni.JniHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The exact log text PlayIabDelegate writes when consume finds no stored purchase for the sku;
     * logged() compares whole messages, so it must match character for character.
     */
    private static final String NO_PURCHASE = "cannot find purchase infor with current sku";

    @Before
    public void setUp() {
        ShadowLog.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastCall(String name) {
        // Keeps the latest call with this prefix, or null if none, so each assertion sees the
        // outcome of the step just run.
        String last = null;
        for (String call : TestHost.nativeCalls()) {
            if (call.startsWith(name)) last = call;
        }
        return last;
    }

    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayIabDelegate")) {
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }

    /** pay as the game does, then play the store's buy screen: its answer goes back through onActivityResult. */
    private static void payAndAnswer(Activity activity, BillingServiceStandIn store) {
        JniHelper.pay("coins_100");
        idle();
        // The buy screen was started for a result, and its request code is reused so the delegate
        // matches the answer to the pending purchase.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        ActivityResult answer = store.buyResult();
        shadowOf(activity).callOnActivityResult(requestCode, answer.getResultCode(), answer.getResultData());
        idle();
    }

    @Test
    public void defaultStoreSetsUpOwnsNothingAndLeavesPayUnpaid() {
        BillingServiceStandIn store = TestHost.bindPlayStore();
        Activity activity = TestHost.start();
        idle();
        // The setup callback carries no arguments, so its string is only the name; whether setup
        // worked is read from isIabSetupFinished.
        assertEquals("onIabSetupFinished", lastCall("onIabSetupFinished"));
        assertTrue(JniHelper.isIabSetupFinished());

        JniHelper.queryInventory();
        idle();
        // An empty inventory prints as [ ] lists; a failed query prints null for all four, as in
        // the verification test.
        assertEquals("onQueryInventoryFinished skus=[ ] prices=[ ] ownSkus=[ ] ownPurchaseDatas=[ ]",
                lastCall("onQueryInventoryFinished"));

        payAndAnswer(activity, store);
        // The store answered RESULT_CANCELED with response code 1, and the app reports that as
        // -1005 with every field empty.
        assertEquals("onPayFinished sku= consumeToken= consumeOrderId= purchaseData= result=-1005",
                lastCall("onPayFinished"));
        // The purchase is over: a repeated or foreign result is not billing's.
        assertFalse(PlayIabDelegate.getInstance().iabHandleActivityResult(PlayIabDelegate.RC_REQUEST, 0, null));

        JniHelper.consume("coins_100");
        idle();
        assertTrue(logged(NO_PURCHASE));
    }

    @Test
    public void purchasesSignedWithAnotherKeyFailVerification() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A key pair made here, not the one the app verifies with, so no signature made from it
        // verifies.
        generator.initialize(1024);
        KeyPair otherKey = generator.generateKeyPair();
        String owned = "{\"orderId\":\"GPA.1\",\"productId\":\"coins_100\",\"purchaseToken\":\"t1\"}";
        String bought = "{\"orderId\":\"GPA.2\",\"productId\":\"coins_100\",\"purchaseToken\":\"t2\"}";
        BillingServiceStandIn store = TestHost.bindPlayStore();
        // One owned item with an unverifiable signature makes the whole inventory query fail, so
        // all four lists print as null.
        store.own(owned, sign(otherKey, owned));
        String boughtSignature = sign(otherKey, bought);
        store.allowNextPurchase(bought, boughtSignature);
        Activity activity = TestHost.start();
        idle();

        JniHelper.queryInventory();
        idle();
        assertEquals("onQueryInventoryFinished skus=null prices=null ownSkus=null ownPurchaseDatas=null",
                lastCall("onQueryInventoryFinished"));

        payAndAnswer(activity, store);
        String data = Base64.getEncoder().encodeToString(bought.getBytes(StandardCharsets.UTF_8));
        // The failed purchase still reports its fields: sku, the order id, the purchase JSON in
        // Base64 and the signature, with result -1003.
        assertEquals("onPayFinished sku=coins_100 consumeToken=GPA.2 consumeOrderId=" + data
                + " purchaseData=" + boughtSignature + " result=-1003", lastCall("onPayFinished"));

        JniHelper.consume("coins_100");
        idle();
        // The unverified purchase was not kept, so consume finds nothing.
        assertTrue(logged(NO_PURCHASE));
    }

    @Test
    public void setupFailsWithoutPlayStore() {
        // No bindPlayStore here, so no billing service is bound.
        TestHost.start();
        idle();
        assertEquals("onIabSetupFinished", lastCall("onIabSetupFinished"));
        assertFalse(JniHelper.isIabSetupFinished());
    }

    private static String sign(KeyPair key, String data) throws Exception {
        // Signs the exact UTF-8 bytes handed to the store, so the key is the only thing that makes
        // verification fail.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }
}
