// Stand-in for the Google Mobile Ads SDK's native AdLoader: serves the ad the start or a test gave its ad unit.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.HashMap;
import java.util.Map;

public class AdLoader {
    private static final Map<String, NativeAd> sFills = new HashMap<>();
    private final Builder mBuilder;

    // A null ad takes the unit's fill away.
    public static void setFill(String adUnitId, NativeAd ad) {
        if (ad == null) sFills.remove(adUnitId);
        else sFills.put(adUnitId, ad);
    }

    private AdLoader(Builder builder) {
        mBuilder = builder;
    }

    // The ad goes to the listener of its format and reports its clicks to this loader's AdListener.
    public void loadAd(AdRequest request) {
        NativeAd ad = sFills.get(mBuilder.mAdUnitId);
        if (ad instanceof NativeAppInstallAd && mBuilder.mAppInstallListener != null) {
            ad.adListener = mBuilder.mAdListener;
            mBuilder.mAppInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
        } else if (ad instanceof NativeContentAd && mBuilder.mContentListener != null) {
            ad.adListener = mBuilder.mAdListener;
            mBuilder.mContentListener.onContentAdLoaded((NativeContentAd) ad);
        } else if (mBuilder.mAdListener != null) {
            mBuilder.mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public static class Builder {
        final String mAdUnitId;
        NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;
        NativeContentAd.OnContentAdLoadedListener mContentListener;
        AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mAppInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        // Nothing here plays video or picks images, so the options change nothing.
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
