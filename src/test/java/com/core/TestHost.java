package com.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.BillingServiceStandIn;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a start: what the device and the Play Store do around the app.
 */
public final class TestHost {
    public static final String NATIVE_TAG = "NativeGame";
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.android.vending";

    /** Binds the billing stand-in to Play's billing intent, as the Play Store answers it on a device. */
    public static BillingServiceStandIn bindPlayStore() {
        Application app = RuntimeEnvironment.getApplication();
        BillingServiceStandIn store = new BillingServiceStandIn(app);
        Intent intent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
        ComponentName component = new ComponentName(STORE_PACKAGE, STORE_PACKAGE + ".billing.InAppBillingService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, store);
        return store;
    }

    /** Launches the launcher activity through the manifest's application. */
    public static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** What the native game stand-in was told, a line a call. */
    public static List<String> nativeCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(NATIVE_TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }
}
