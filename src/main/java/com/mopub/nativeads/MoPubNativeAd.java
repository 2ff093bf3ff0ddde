/*
 * Configures and creates a native ad loader from a fluent builder that collects a context, an ad
 * unit id, a network listener, local extras, a cache flag and up to six view-binder builders. The
 * build methods check for a static binder, a context, a non-empty id and a listener, and return
 * null if any is missing. Otherwise they create the loader, hand it the extras, and register one
 * renderer for each configured binder, with the static renderer always registered last. The
 * no-argument build() only configures the loader. build(Context) also starts a request that asks
 * for a fixed set of assets.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mopub.mobileads.MediaViewBinder;
import com.mopub.mobileads.ViewBinder;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no members of its own and serves only as the container for Builder.
 */
public class MoPubNativeAd {
    /**
     * Each setter stores one value and returns the same builder, so calls chain. Nothing is
     * checked until build() or build(Context).
     */
    public static class Builder {

        /**
         * Held weakly, so the builder does not keep the context alive; build() returns null once
         * the referent has been collected.
         */
        WeakReference<Context> mContext;
        /**
         * Must be non-empty. TextUtils.isEmpty treats both null and "" as missing, and either
         * makes both build methods return null.
         */
        String adId;

        MoPubNative.MoPubNativeNetworkListener listener;

        /**
         * Required: both build methods return null when staticRenderer was never called. Every
         * other binder builder below is optional.
         */
        ViewBinder.Builder staticBuilder;
        /**
         * Each non-null optional builder adds one renderer in build(). googleBuilder is the
         * exception and adds two.
         */
        ViewBinder.Builder videoBannerBuilder;
        MediaViewBinder.Builder mediaBuilder;
        ViewBinder.Builder fanStaticBuilder;
        ViewBinder.Builder fanBuilder;
        ViewBinder.Builder googleBuilder;

        /**
         * Defaults to true. It is passed unchanged to the loader constructor by both build
         * methods.
         */
        boolean isCache = true;

        /**
         * Starts empty. It is only forwarded to the loader when at least one entry was added.
         */
        Map<String, Object> mLocalExtras = new HashMap<>();

        /**
         * These flags are copied into a binder when a *Renderer method runs, not when build()
         * runs. Set them before the renderer methods, because a later change does not reach
         * binders that already exist.
         */
        boolean mainImageClickable = true;
        boolean iconClickable = true;
        boolean titleClickable = true;
        boolean descClickable = true;
        public Builder() {

        }

        /**
         * Uses HashMap.put, so repeating a key keeps only the last value, and null values are
         * stored as given.
         */
        public Builder withExtra(@NonNull final String key, Object value) {
            mLocalExtras.put(key, value);
            return this;
        }

        /**
         * Only a weak reference is kept, so the caller must hold the context until build() is
         * called.
         */
        public Builder withActivity(@NonNull Context context) {
            mContext = new WeakReference<>(context);
            return this;
        }

        public Builder withAdId(@NonNull String id) {
            adId = id;
            return this;
        }

        /**
         * Overrides the default of true for the loader created by either build method.
         */
        public Builder withIsCache(@NonNull boolean isCache) {
            this.isCache = isCache;
            return this;
        }
        /**
         * Affects only renderers configured after this call. For example,
         * mainImageClickable(false) followed by staticRenderer(...) gives a non-clickable main
         * image, while the reverse order keeps it clickable.
         */
        public Builder mainImageClickable(@NonNull boolean clickable) {
            mainImageClickable = clickable;
            return this;
        }
        public Builder iconClickable(@NonNull boolean clickable) {
            iconClickable = clickable;
            return this;
        }
        public Builder titleClickable(@NonNull boolean clickable) {
            titleClickable = clickable;
            return this;
        }
        public Builder descClickable(@NonNull boolean clickable) {
            descClickable = clickable;
            return this;
        }
        /**
         * The listener is required: both build methods return null while it is unset.
         */
        public Builder networkListener(@NonNull MoPubNative.MoPubNativeNetworkListener listener) {
            this.listener = listener;
            return this;
        }
        /**
         * Records the layout and view ids for the required static binder. The call-to-action view
         * is always clickable, and the other four flags take their current values. Calling it
         * again replaces the earlier binder builder.
         */
        public Builder staticRenderer(@LayoutRes final int layoutId , @IdRes final int mainImageId, @IdRes final int iconImageId, @IdRes final int titleId,
                                    @IdRes final int textId, @IdRes final int callToActionId, @IdRes final int privacyInformationIconImageId) {
            staticBuilder = new ViewBinder.Builder(layoutId);
            staticBuilder.mainImageId(mainImageId);
            staticBuilder.iconImageId(iconImageId);
            staticBuilder.titleId(titleId);
            staticBuilder.textId(textId);
            staticBuilder.callToActionId(callToActionId);
            staticBuilder.privacyInformationIconImageId(privacyInformationIconImageId);
            staticBuilder.setCtaClickable(true);
            staticBuilder.setMainImageClickable(mainImageClickable);
            staticBuilder.setTitleClickable(titleClickable);
            staticBuilder.setTextClickable(descClickable);
            staticBuilder.setIconImageClickable(iconClickable);
            return this;
        }
        /**
         * Same wiring as staticRenderer, except that mediaId goes to mediaLayoutId and no main
         * image id is set. build() wraps the result in MoPubVideoNativeAdRenderer.
         */
        public Builder mediaRenderer(@LayoutRes final int layoutId , @IdRes final int mediaId, @IdRes final int iconImageId, @IdRes final int titleId,
                                          @IdRes final int textId, @IdRes final int callToActionId, @IdRes final int privacyInformationIconImageId) {
            mediaBuilder = new MediaViewBinder.Builder(layoutId);
            mediaBuilder.mediaLayoutId(mediaId);
            mediaBuilder.iconImageId(iconImageId);
            mediaBuilder.titleId(titleId);
            mediaBuilder.textId(textId);
            mediaBuilder.callToActionId(callToActionId);
            mediaBuilder.privacyInformationIconImageId(privacyInformationIconImageId);
            mediaBuilder.setCtaClickable(true);
            mediaBuilder.setMainImageClickable(mainImageClickable);
            mediaBuilder.setTitleClickable(titleClickable);
            mediaBuilder.setTextClickable(descClickable);
            mediaBuilder.setIconImageClickable(iconClickable);
            return this;
        }

        /**
         * Builds the same kind of binder as staticRenderer but stores it in fanStaticBuilder,
         * which build() wraps in FacebookStaticNativeAdRenderer.
         */
        public Builder fanStaticRenderer(@LayoutRes final int layoutId , @IdRes final int mainImageId, @IdRes final int iconImageId, @IdRes final int titleId,
                                    @IdRes final int textId, @IdRes final int callToActionId, @IdRes final int privacyInformationIconImageId) {
            fanStaticBuilder = new ViewBinder.Builder(layoutId);
            fanStaticBuilder.mainImageId(mainImageId);
            fanStaticBuilder.iconImageId(iconImageId);
            fanStaticBuilder.titleId(titleId);
            fanStaticBuilder.textId(textId);
            fanStaticBuilder.callToActionId(callToActionId);
            fanStaticBuilder.privacyInformationIconImageId(privacyInformationIconImageId);
            fanStaticBuilder.setCtaClickable(true);
            fanStaticBuilder.setMainImageClickable(mainImageClickable);
            fanStaticBuilder.setTitleClickable(titleClickable);
            fanStaticBuilder.setTextClickable(descClickable);
            fanStaticBuilder.setIconImageClickable(iconClickable);
            return this;
        }
        /**
         * Also builds a plain ViewBinder with a main image id, stored in fanBuilder. build() wraps
         * it in FacebookAdRenderer.
         */
        public Builder fanMediaRenderer(@LayoutRes final int layoutId , @IdRes final int mainImageId, @IdRes final int iconImageId, @IdRes final int titleId,
                                          @IdRes final int textId, @IdRes final int callToActionId, @IdRes final int privacyInformationIconImageId) {
            fanBuilder = new ViewBinder.Builder(layoutId);
            fanBuilder.mainImageId(mainImageId);
            fanBuilder.iconImageId(iconImageId);
            fanBuilder.titleId(titleId);
            fanBuilder.textId(textId);
            fanBuilder.callToActionId(callToActionId);
            fanBuilder.privacyInformationIconImageId(privacyInformationIconImageId);
            fanBuilder.setCtaClickable(true);
            fanBuilder.setMainImageClickable(mainImageClickable);
            fanBuilder.setTitleClickable(titleClickable);
            fanBuilder.setTextClickable(descClickable);
            fanBuilder.setIconImageClickable(iconClickable);
            return this;
        }

        /**
         * The app-install layout becomes the binder's own layout. The content layout, star-rating
         * id and social-context id travel only as extras keyed by GoogleAdRenderer constants. No
         * privacy icon id is set.
         */
        public Builder googleRenderer(@LayoutRes final int layoutIdAppInstall , @LayoutRes final int layoutIdContent, @IdRes final int mainImageId, @IdRes final int iconImageId, @IdRes final int titleId,
                                     @IdRes final int textId, @IdRes final int callToActionId, @IdRes final int starRatingId,
                                     @IdRes final int socialContextId) {
            googleBuilder = new ViewBinder.Builder(layoutIdAppInstall);
            googleBuilder.mainImageId(mainImageId);
            googleBuilder.iconImageId(iconImageId);
            googleBuilder.titleId(titleId);
            googleBuilder.textId(textId);
            googleBuilder.callToActionId(callToActionId);
            // The app-install layout id is stored twice: once as the binder layout and once here
            // as an extra.
            googleBuilder.addExtra(GoogleAdRenderer.ID_APP_INSTALL_LAYOUT, layoutIdAppInstall);
            googleBuilder.addExtra(GoogleAdRenderer.ID_CONTENT_LAYOUT, layoutIdContent);
            googleBuilder.addExtra(GoogleAdRenderer.ID_RATING, starRatingId);
            googleBuilder.addExtra(GoogleAdRenderer.ID_SOCIAL_CONTEXT, socialContextId);
            googleBuilder.setCtaClickable(true);
            googleBuilder.setMainImageClickable(mainImageClickable);
            googleBuilder.setTitleClickable(titleClickable);
            googleBuilder.setTextClickable(descClickable);
            googleBuilder.setIconImageClickable(iconClickable);
            return this;
        }

        /**
         * Sets only a layout and a main image id, with no clickable flags. VideoAdRenderer casts
         * the view found at mainImageId to MoPubView, so that id must name a MoPubView in the
         * layout.
         */
        public Builder videoBannerRenderer(@LayoutRes final int layoutId , @IdRes final int mainImageId) {
            videoBannerBuilder = new ViewBinder.Builder(layoutId);
            videoBannerBuilder.mainImageId(mainImageId);
            return this;
        }


        /**
         * Returns null unless the static binder, context, non-empty ad id and listener are all
         * present. It registers renderers but starts no request.
         */
        public MoPubNative build() {
            MoPubNative nativeAd = null;
            if (staticBuilder != null
                    && mContext != null
                    && !TextUtils.isEmpty(adId)
                    && listener != null) {
                Context context = mContext.get();
                // The weak reference was cleared after withActivity, so nothing is created.
                if (context == null) return null;
                nativeAd = new MoPubNative(context, adId, listener, isCache);

                // An empty map is skipped, so setLocalExtras is only called with at least one
                // entry.
                if (mLocalExtras != null && mLocalExtras.size() > 0) {
                    nativeAd.setLocalExtras(mLocalExtras);
                }

                // Optional renderers are registered in a fixed order: fanStatic, fan, both google
                // renderers, media, then video banner.
                if (fanStaticBuilder != null) {
                    FacebookStaticNativeAdRenderer fanRenderer = new FacebookStaticNativeAdRenderer(fanStaticBuilder.build());
                    nativeAd.registerAdRenderer(fanRenderer);
                }

                if (fanBuilder != null) {
                    FacebookAdRenderer fanRenderer = new FacebookAdRenderer(fanBuilder.build());
                    nativeAd.registerAdRenderer(fanRenderer);
                }
                // One binder builder yields two renderers. Each renderer receives the result of
                // its own build() call on the same builder.
                if (googleBuilder != null) {
                    GoogleAppInstallAdRenderer renderer = new GoogleAppInstallAdRenderer(googleBuilder.build());
                    nativeAd.registerAdRenderer(renderer);
                    GoogleContentAdRenderer contentAdRenderer = new GoogleContentAdRenderer(googleBuilder.build());
                    nativeAd.registerAdRenderer(contentAdRenderer);
                }

                if (mediaBuilder != null) {
                    MoPubVideoNativeAdRenderer renderer = new MoPubVideoNativeAdRenderer(mediaBuilder.build());
                    nativeAd.registerAdRenderer(renderer);
                }
                if (videoBannerBuilder != null) {
                    VideoAdRenderer renderer = new VideoAdRenderer(videoBannerBuilder.build());
                    nativeAd.registerAdRenderer(renderer);
                }

                // The required static renderer is always registered after all optional ones.
                MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(staticBuilder.build());
                nativeAd.registerAdRenderer(moPubStaticNativeAdRenderer);
            }
            return nativeAd;
        }

        /**
         * Uses the given context directly, with no weak reference, and requires the same four
         * inputs as build(). On success it also starts a request, so the listener can be called
         * before this method returns its result.
         */
        public MoPubNative build(Context context) {
            MoPubNative nativeAd = null;
            if (staticBuilder != null
                    && context != null
                    && !TextUtils.isEmpty(adId)
                    && listener != null) {

                // Requests six assets: call-to-action text, title, text, icon, main image and star
                // rating.
                EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.STAR_RATING);
                nativeAd = new MoPubNative(context, adId, listener, isCache);

                if (mLocalExtras != null && mLocalExtras.size() > 0) {
                    nativeAd.setLocalExtras(mLocalExtras);
                }

                if (fanStaticBuilder != null) {
                    FacebookStaticNativeAdRenderer fanRenderer = new FacebookStaticNativeAdRenderer(fanStaticBuilder.build());
                    nativeAd.registerAdRenderer(fanRenderer);
                }

                if (fanBuilder != null) {
                    FacebookAdRenderer fanRenderer = new FacebookAdRenderer(fanBuilder.build());
                    nativeAd.registerAdRenderer(fanRenderer);
                }
                if (googleBuilder != null) {
                    GoogleAppInstallAdRenderer renderer = new GoogleAppInstallAdRenderer(googleBuilder.build());
                    nativeAd.registerAdRenderer(renderer);
                    GoogleContentAdRenderer contentAdRenderer = new GoogleContentAdRenderer(googleBuilder.build());
                    nativeAd.registerAdRenderer(contentAdRenderer);
                }

                if (mediaBuilder != null) {
                    MoPubVideoNativeAdRenderer renderer = new MoPubVideoNativeAdRenderer(mediaBuilder.build());
                    nativeAd.registerAdRenderer(renderer);
                }
                if (videoBannerBuilder != null) {
                    VideoAdRenderer renderer = new VideoAdRenderer(videoBannerBuilder.build());
                    nativeAd.registerAdRenderer(renderer);
                }

                MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(staticBuilder.build());
                nativeAd.registerAdRenderer(moPubStaticNativeAdRenderer);

                RequestParameters requestParameters = new RequestParameters.Builder()
                        .desiredAssets(desiredAssets)
                        .build();
                // Called only after every renderer is registered, so the renderers are in place
                // before the request is made.
                nativeAd.makeRequest(requestParameters);
            }
            return nativeAd;
        }
    }
}
