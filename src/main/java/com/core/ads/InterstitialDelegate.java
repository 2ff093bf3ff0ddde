/*
 * Drives one Google interstitial at a time. requestInterstitialAds builds a new InterstitialAd for
 * the current activity, attaches a listener that forwards each ad event to the matching JniHelper
 * static method, and starts loading; showInterstitialAds shows it once it reports loaded. Native
 * code learns of loading, failure, opening, closing and leaving the app only through these
 * callbacks, so its onInterstitialAdLoaded call is the signal that a show will go through.
 */
package com.core.ads;

import android.app.Activity;
import android.util.Log;

import com.core.jni.JniHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;

/**
 * Loads and shows the Google interstitial for the game; each ad event reaches native code through
 * JniHelper.
 */
public class InterstitialDelegate {

    private static final String TAG = InterstitialDelegate.class.getSimpleName();

    private static InterstitialDelegate sInstance;
    public static InterstitialDelegate getInstance() {
        if (sInstance == null) {
            sInstance = new InterstitialDelegate();
        }
        return sInstance;
    }

    public static final String AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

    private WeakReference<Activity> mWeakActivity = new WeakReference<>(null);
    /**
     * Replaced by every request and null until the first one.
     */
    private InterstitialAd mInterstitialAd;

    public void setActivity(Activity activity) {
        mWeakActivity = new WeakReference<Activity>(activity);
    }

    public void requestInterstitialAds() {
        Activity activity = mWeakActivity.get();
        if (activity == null) {
            Log.w(TAG, "requestInterstitialAds, weak activity is null, skip");
            return;
        }

        // An interstitial shows once, so every request starts a new one.
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(AD_UNIT_ID);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                JniHelper.onInterstitialAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is only logged; native code is told of the failure without it.
                Log.w(TAG, "interstitial failed to load, errorCode=" + errorCode);
                JniHelper.onInterstitialAdFailedToLoad();
            }

            @Override
            public void onAdOpened() {
                JniHelper.onInterstitialAdOpened();
            }

            @Override
            public void onAdClosed() {
                JniHelper.onInterstitialAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                JniHelper.onInterstitialAdLeftApplication();
            }
        });
        // Loading runs asynchronously: this returns at once, and onAdLoaded or onAdFailedToLoad
        // follows later.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitialAds() {
        // A show before the first request, or before loading has finished, is dropped with a
        // warning, and native code gets no callback for it.
        if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
            Log.w(TAG, "showInterstitialAds, no loaded ad, skip");
            return;
        }
        mInterstitialAd.show();
    }
}
