// Stand-in for the MoPub SDK's native ad loader; its ad server answers with what the start or a test gave the unit.
package com.mopub.nativeads;

import android.content.Context;

import com.mopub.common.logging.MoPubLog;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoPubNative {
    // Ad unit id -> custom event class name and its server extras.
    private static final Map<String, Map.Entry<String, Map<String, String>>> sFills = new HashMap<>();

    private final Context mContext;
    private final String mAdUnitId;
    private final MoPubNativeNetworkListener mListener;
    private final boolean mIsCache;
    private final List<MoPubAdRenderer<BaseNativeAd>> mRenderers = new ArrayList<>();
    private Map<String, Object> mLocalExtras = new HashMap<>();

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);
        void onNativeFail(NativeErrorCode errorCode);
    }

    // A null class name takes the unit's fill away.
    public static void setFill(String adUnitId, String customEventClassName, Map<String, String> serverExtras) {
        if (customEventClassName == null) sFills.remove(adUnitId);
        else sFills.put(adUnitId, new AbstractMap.SimpleEntry<>(customEventClassName,
                serverExtras == null ? new HashMap<>() : new HashMap<>(serverExtras)));
    }

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener, boolean isCache) {
        mContext = context;
        mAdUnitId = adUnitId;
        mListener = listener;
        mIsCache = isCache;
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        mLocalExtras = new HashMap<>(localExtras);
    }

    @SuppressWarnings("unchecked")
    public void registerAdRenderer(MoPubAdRenderer<?> renderer) {
        mRenderers.add((MoPubAdRenderer<BaseNativeAd>) renderer);
    }

    /**
     * Answers at once on the calling thread, while the SDK answers later, after a network request.
     */
    public void makeRequest(RequestParameters requestParameters) {
        Map.Entry<String, Map<String, String>> fill = sFills.get(mAdUnitId);
        if (fill == null) {
            mListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            return;
        }
        CustomEventNative customEvent;
        try {
            customEvent = (CustomEventNative) Class.forName(fill.getKey()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            MoPubLog.w("Could not create custom event " + fill.getKey(), e);
            mListener.onNativeFail(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
            return;
        }
        customEvent.loadNativeAd(mContext, new CustomEventNative.CustomEventNativeListener() {
            @Override
            public void onNativeAdLoaded(BaseNativeAd nativeAd) {
                for (MoPubAdRenderer<BaseNativeAd> renderer : mRenderers) {
                    if (renderer.supports(nativeAd)) {
                        mListener.onNativeLoad(new NativeAd(nativeAd, renderer));
                        return;
                    }
                }
                mListener.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
            }

            @Override
            public void onNativeAdFailed(NativeErrorCode errorCode) {
                mListener.onNativeFail(errorCode);
            }

            @Override
            public void onNativeAdContentLoaded() {
                MoPubLog.d("Native ad content loaded");
            }
        }, new HashMap<>(mLocalExtras), new HashMap<>(fill.getValue()), mIsCache);
    }
}
