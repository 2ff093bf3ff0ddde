package com.mopub.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.Preconditions;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.ViewBinder;

import java.util.WeakHashMap;

/**
 * Renders VideoNative ads by loading a MoPub banner into the MoPubView found at the binder's main
 * image id. The root view is shown once that banner loads.
 */
public class VideoAdRenderer implements MoPubAdRenderer<VideoNative.VideoNativeAd> {
    public static final String TAG = "VideoAdRenderer";
    private static final String ENABLED_DELAY_TO_SHOW = "delay";
    /**
     * A weak HashMap is used as a temporary view holder storage. Once all references to the keyed
     * view are removed, the entire entry will be garbage collected.
     */
    @NonNull
    final WeakHashMap<View, VideoNativeViewHolder> mViewHolderMap;
    @NonNull
    private final ViewBinder mViewBinder;

    /**
     * Constructs an ad renderer based on an inflated view specified by the view binder.
     *
     * @param viewBinder The View Binder containing info on how to map view elements of your layout
     * to fields in the native ad.
     */
    public VideoAdRenderer(@NonNull final ViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap<>();
    }

    @Override
    @NonNull
    public View createAdView(@NonNull final Context context, final ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout params, and the caller adds the
        // view.
        return LayoutInflater.from(context).inflate(
                mViewBinder.layoutId,
                parent,
                false);
    }

    /**
     * Looks up the MoPubView once per inflated view and reuses the holder when the same view is
     * rendered again.
     */
    private VideoNativeViewHolder createViewHolder(@NonNull final View adView) {
        VideoNativeViewHolder viewHolder = mViewHolderMap.get(adView);
        if (viewHolder == null) {
            viewHolder = VideoNativeViewHolder.fromViewBinder(adView, mViewBinder);
            mViewHolderMap.put(adView, viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void renderAdView(@NonNull final View view, @NonNull final VideoNative.VideoNativeAd ad) {
        final VideoNativeViewHolder videoNativeViewHolder = createViewHolder(view);

        ad.updateMediaView(videoNativeViewHolder.getMediaView(),
                new VideoNative.BannerAdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Show the view right away unless the "delay" extra is "1".
                        final Object enable = ad.getExtra(ENABLED_DELAY_TO_SHOW);
                        boolean enableToShow = false;
                        if (enable != null) {
                            // String.valueOf makes both the String "1" and the Integer 1 delay
                            // showing, while "true" or 2 do not. When delayed, the root view keeps
                            // whatever visibility it already had.
                            enableToShow = TextUtils.equals("1", String.valueOf(enable));
                        }
                        if (!enableToShow) {
                            setViewVisibility(videoNativeViewHolder, View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        return nativeAd instanceof VideoNative.VideoNativeAd;
    }

    /**
     * Holds the root ad view and the {@link MoPubView} that shows the video banner.
     */
    static class VideoNativeViewHolder {

        @NonNull
        private final View mRootView;

        private final MoPubView mMediaView;

        private VideoNativeViewHolder(@NonNull final View view,
                                          final MoPubView mediaView) {
            mRootView = view;
            mMediaView = mediaView;
        }

        /**
         * Looks up the {@link MoPubView} by the main image id of the view binder.
         *
         * @param view          The inflated ad layout.
         * @param viewBinder    The view binder holding the layout ids.
         * @return VideoNativeViewHolder The resulting view holder.
         */
        @NonNull
        static VideoNativeViewHolder fromViewBinder(@NonNull final View view,
                                                        @NonNull final ViewBinder viewBinder) {
            // findViewById returns null when no view has this id, and updateMediaView then does
            // nothing, so the banner never loads. A view with this id of another type throws
            // ClassCastException here.
            MoPubView mediaView = (MoPubView) view.findViewById(viewBinder.mainImageId);
            return new VideoNativeViewHolder(view, mediaView);
        }

        @NonNull
        public View getMainView() {
            return mRootView;
        }

        public MoPubView getMediaView() {
            return mMediaView;
        }
    }

    /**
     * Acts on the root ad view, not on the MoPubView inside it.
     */
    private static void setViewVisibility(@NonNull final VideoNativeViewHolder viewHolder, final int visibility) {
        if (viewHolder.getMainView() != null) {
            viewHolder.getMainView().setVisibility(visibility);
        }

    }
}
