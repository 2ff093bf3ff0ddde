// Stand-in for the MoPub SDK's CustomEventNative: an ad network adapter that MoPubNative creates by class name.
package com.mopub.nativeads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventNative {
    protected abstract void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras, boolean isPreCache);

    public interface CustomEventNativeListener {
        void onNativeAdLoaded(BaseNativeAd nativeAd);
        void onNativeAdFailed(NativeErrorCode errorCode);
        void onNativeAdContentLoaded();
    }
}
