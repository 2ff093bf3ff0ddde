/*
 * Adapts a banner view into a native ad whose content loads only after a view is attached.
 * loadNativeAd checks for a placement id, creates the ad with swipe and delay extras, and reports
 * it loaded at once. Later, a renderer passes a MoPubView to updateMediaView, which sets that
 * view's unit id, registers the ad as its banner listener and loads it. Banner callbacks then
 * become native events: a load notifies the renderer's listener, reports content loaded, records
 * an impression and applies the swipe flag. A failure maps the banner error code to a native error
 * code.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.mopub.common.Preconditions;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads placement_id and mode from the server extras and delay from the local extras.
 */
public class VideoNative extends CustomEventNative {
    private static final String PLACEMENT_ID_KEY = "placement_id";
    private static final String ENABLED_DELAY_TO_SHOW = "delay";
    private static final String SWIPE_ENABLED_KEY = "mode";

    /**
     * Implemented by the renderer. It is called on each banner load, before any other load
     * handling.
     */
    public interface BannerAdListener {
        void onAdLoaded();
    }

    @Override
    protected void loadNativeAd(
            @NonNull final Context context,
            @NonNull final CustomEventNativeListener customEventNativeListener,
            @NonNull final Map<String, Object> localExtras,
            @NonNull final Map<String, String> serverExtras,
            boolean isPreCache) {

        // A missing or empty placement id fails at once with a configuration error, and no ad
        // object is created.
        if (extrasAreValid(serverExtras)) {
            final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
            // The delay object is copied only when present. VideoAdRenderer compares
            // String.valueOf(value) to "1", so either the string "1" or the Integer 1 keeps the
            // view from being made visible.
            final Object enable = localExtras.get(ENABLED_DELAY_TO_SHOW);
            // Only the exact string "1" enables swipes. A missing key, "true" or "0" gives false.
            // The flag is always stored, so onBannerLoaded can unbox it.
            final boolean enableSwipes = TextUtils.equals("1", serverExtras.get(SWIPE_ENABLED_KEY));
            VideoNativeAd videoNativeAd = new VideoNativeAd(placementId, customEventNativeListener);
            videoNativeAd.addExtra(SWIPE_ENABLED_KEY, enableSwipes);
            if (enable != null) {
                videoNativeAd.addExtra(ENABLED_DELAY_TO_SHOW, enable);
            }
            // Reports success before any banner is fetched; the real content arrives after
            // updateMediaView.
            videoNativeAd.loadAd();
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        }
    }

    /**
     * Example: a placement_id of "" or a missing key returns false.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {
        final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
        return (placementId != null && placementId.length() > 0);
    }

    /**
     * Acts as the native ad and as the banner listener of the view it is given. unitId is the
     * placement id from the server extras.
     */
    static class VideoNativeAd extends BaseNativeAd implements MoPubView.BannerAdListener {

        private final CustomEventNativeListener mCustomEventNativeListener;
        private final String unitId;
        private BannerAdListener mListener;
        /**
         * Held weakly; destroy() acts only while the view is still alive.
         */
        private WeakReference<MoPubView> mMediaView;

        @NonNull
        private final Map<String, Object> mExtras;

        VideoNativeAd(final String unitId, CustomEventNativeListener customEventNativeListener) {
            mCustomEventNativeListener = customEventNativeListener;
            this.unitId = unitId;
            mExtras = new HashMap<>();
        }

        /**
         * Reports loaded synchronously, with no network work.
         */
        void loadAd() {
            mCustomEventNativeListener.onNativeAdLoaded(this);
        }

        @Override
        public void prepare(@NonNull View view) {}

        @Override
        public void clear(@NonNull View view) {}

        @Override
        public void destroy() {
            if (mMediaView != null) {
                final MoPubView mediaView = mMediaView.get();
                if (mediaView != null) {
                    mediaView.destroy();
                }
            }
        }

        /**
         * A null view is ignored, and neither the reference nor the listener changes. Otherwise
         * the listener is set to this ad before loadAd runs, so every load callback reaches it.
         */
        public void updateMediaView(final MoPubView mediaView,
                                    @NonNull final BannerAdListener listener) {
            if (mediaView != null) {
                mMediaView = new WeakReference<>(mediaView);
                mListener = listener;
                mediaView.setAdUnitId(unitId);
                mediaView.setBannerAdListener(this);

                mediaView.loadAd();
            }
        }

        /**
         * Order matters: the renderer sees the load first, then content-loaded, then the
         * impression, then the swipe setting.
         */
        @Override
        public void onBannerLoaded(@NonNull final MoPubView banner) {
            if (mListener != null) {
                mListener.onAdLoaded();
            }
            if (mCustomEventNativeListener != null) {
                mCustomEventNativeListener.onNativeAdContentLoaded();
            }
            notifyAdImpressed();
            // The mode entry is stored as a Boolean in loadNativeAd, so the cast and unboxing
            // succeed for ads created there.
            setSwipe((Boolean) mExtras.get(SWIPE_ENABLED_KEY));
        }

        /**
         * Maps banner errors to native errors. For example, NO_FILL, NETWORK_NO_FILL and WARMUP
         * all become NETWORK_NO_FILL, and any unlisted code becomes UNSPECIFIED.
         */
        @Override
        public void onBannerFailed(@NonNull final MoPubView banner, @NonNull final MoPubErrorCode errorCode) {
            switch (errorCode) {
                case ADAPTER_CONFIGURATION_ERROR:
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
                    break;
                case NO_FILL:
                case NETWORK_NO_FILL:
                case WARMUP:
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                    break;
                case SERVER_ERROR:
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.SERVER_ERROR_RESPONSE_CODE);
                    break;
                case NETWORK_TIMEOUT:
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                    break;
                case NETWORK_INVALID_STATE:
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_STATE);
                    break;
                case NO_CONNECTION:
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.CONNECTION_ERROR);
                    break;
                default:
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
            }
        }

        /**
         * Banner clicks count as native ad clicks; expand and collapse events are ignored.
         */
        @Override
        public void onBannerClicked(@NonNull final MoPubView banner) {
            notifyAdClicked();
        }

        @Override
        public void onBannerExpanded(@NonNull final MoPubView banner) {

        }

        @Override
        public void onBannerCollapsed(@NonNull final MoPubView banner) {

        }

        // Used for passing optional extra parameters.
        public final void addExtra(@NonNull final String key, @Nullable final Object value) {
            // A failed key check skips the put silently. A null value is stored as given.
            if (!Preconditions.NoThrow.checkNotNull(key, "addExtra key is not allowed to be null")) {
                return;
            }

            mExtras.put(key, value);
        }

        // Returns the optional extra parameters, null if this key has not been added.
        @Nullable
        public final Object getExtra(@NonNull final String key) {
            if (!Preconditions.NoThrow.checkNotNull(key, "getExtra key is not allowed to be null")) {
                return null;
            }

            return mExtras.get(key);
        }
    }
}
