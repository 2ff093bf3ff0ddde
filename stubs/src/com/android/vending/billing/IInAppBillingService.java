package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stands in for the In-app Billing v3 AIDL contract that Google Play publishes for apps, as plain
 * Java with only the calls com.core.iab.billing.IabHelper makes. Stub answers asInterface with the
 * local object only, so no Parcel proxy is needed.
 */
public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        public static IInAppBillingService asInterface(IBinder obj) {
            return obj instanceof Stub ? (Stub) obj : null;
        }

        @Override
        public IBinder asBinder() { return this; }
    }
}
