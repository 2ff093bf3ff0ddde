/*
 * MoPub renderer for Google app-install native ads. createAdView inflates the layout named in the
 * binder extras and inserts a MediaView right after the main image view. renderAdView gets or
 * builds the cached holder, fills in texts, images and rating, and registers the asset views on
 * the NativeAppInstallAdView. Depending on whether the ad has video, it shows either the MediaView
 * or the image. An optional LoadAdImageListener is told whether the main image loaded.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.mopub.common.Preconditions;
import com.mopub.mobileads.ViewBinder;

/**
 * Default MoPubAdRenderer for Google App Install Ad
 * <p>
 * The renderer assumes that NativeAppInstallAd can provide the assets listed. If a given asset is null or
 * doesn't match the layout provided to this class via a ViewBinder, the adapter will still attempt
 * to put (null) data in that view.
 */
public class GoogleAppInstallAdRenderer extends GoogleAdRenderer
        implements MoPubAdRenderer<GoogleNative.GoogleAppInstallNativeAd> {

    /**
     * Null by default; it hears about the main image only, not the icon.
     */
    LoadAdImageListener mOnLoadAdImageListener = null;

    /**
     * Constructor for the renderer.
     *
     * @param viewBinder for the default ad view
     */
    public GoogleAppInstallAdRenderer(final ViewBinder viewBinder) {
        super(viewBinder);
    }

    /**
     * 如要图片加载的监听,需要开发者自己去挂在事件
     */
    public void setOnLoadAdImageListener(LoadAdImageListener l){
        mOnLoadAdImageListener = l;
    }

    @NonNull
    @Override
    public View createAdView(@NonNull final Context context, final ViewGroup parent) {
        // extras must hold ID_APP_INSTALL_LAYOUT, or unboxing the missing Integer throws
        // NullPointerException; with attachToRoot false, parent is used only to resolve layout
        // params.
        View v = LayoutInflater.from(context).inflate(
                mViewBinder.extras.get(ID_APP_INSTALL_LAYOUT), parent, false);

        //Google里需要专程的控件；来管理和维护视频播放;原有的布局里只有一个图片控件；这里额外再加一个；因为有些广告位没有视频，当没有视频时就显示图片控件，反之显示视频控件
        View image = v.findViewById(mViewBinder.mainImageId);
        if (image != null) {
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            // Copies the image's width, height and margins, so the MediaView takes the same space
            // the image does.
            FrameLayout.LayoutParams lp =new FrameLayout.LayoutParams(layoutParams.width,layoutParams.height);
            if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) layoutParams;
                lp.setMargins(marginLayoutParams.leftMargin,marginLayoutParams.topMargin,
                        marginLayoutParams.rightMargin,marginLayoutParams.bottomMargin);
            }

            MediaView mediaView = new MediaView(context);
            mediaView.setLayoutParams(lp);
            ViewGroup parent2 = (ViewGroup) image.getParent();
            int index = parent2.indexOfChild(image);
            // Inserting at index + 1 makes it the image's next sibling, which
            // GoogleNativeViewHolder.fromViewBinder relies on to find it.
            parent2.addView(mediaView, index + 1);
        }
        return v;
    }

    @Override
    public void renderAdView(@NonNull final View view,
                             @NonNull final GoogleNative.GoogleAppInstallNativeAd googleNativeAd) {
        // Reuses the holder built the first time this view was rendered, avoiding repeated lookups
        // when views are recycled.
        GoogleAdRenderer.GoogleNativeViewHolder googleNativeViewHolder = mViewHolderMap.get(view);
        if (googleNativeViewHolder == null) {
            googleNativeViewHolder = GoogleAdRenderer.GoogleNativeViewHolder.fromViewBinder(view, mViewBinder);
            mViewHolderMap.put(view, googleNativeViewHolder);
        }
        update(googleNativeViewHolder, googleNativeAd);

        NativeRendererHelper.updateExtras(
                googleNativeViewHolder.getMainView(), mViewBinder.extras, googleNativeAd.getExtras());

        // The inflated layout's root must be a NativeAppInstallAdView, or this cast throws
        // ClassCastException.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) view;

        // Each asset is registered with the ad view only when its binder flag is set.
        if(mViewBinder.isTitleClickable)
            adView.setHeadlineView(googleNativeViewHolder.getTitleView());

        if(mViewBinder.isMainImageClickable)
            adView.setImageView(googleNativeViewHolder.getMainImageView());

        if(mViewBinder.isTextClickable)
        adView.setBodyView(googleNativeViewHolder.getTextView());

        // Prefers the separate action view from extras and falls back to the standard
        // call-to-action view.
        if(mViewBinder.isCtaClickable) {
            TextView textView = googleNativeViewHolder.getActionView();
            if (textView != null) {
                adView.setCallToActionView(textView);
            } else {
                adView.setCallToActionView(googleNativeViewHolder.getCallToActionView());
            }
        }

        if(mViewBinder.isIconImageClickable)
        adView.setIconView(googleNativeViewHolder.getIconImageView());

        // Rating and store views are registered without a flag check and may be null.
        adView.setStarRatingView(googleNativeViewHolder.getRatingBar());
        adView.setStoreView(googleNativeViewHolder.getSocialContext());

        final ImageView image = googleNativeViewHolder.getMainImageView();
        final MediaView mediaView = googleNativeViewHolder.getMediaView();
        // Visibility is switched only when both views exist; for example, with video the MediaView
        // is made VISIBLE and the image GONE, and without video the reverse.
        if(image != null && mediaView !=null) {
            boolean hasVideo = googleNativeAd.isHasVideo();
            if (hasVideo) {
                adView.setMediaView(mediaView);
                mediaView.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
            } else {
                mediaView.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
            }
        }

        // Only the main view's visibility is set here; the individual asset views are left as they
        // are.
        setViewVisibility(googleNativeViewHolder, View.VISIBLE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean supports(@NonNull final BaseNativeAd nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        return nativeAd instanceof GoogleNative.GoogleAppInstallNativeAd;
    }

    //用于对图片以及文字的填充
    private void update(final GoogleAdRenderer.GoogleNativeViewHolder googleNativeViewHolder,
                        final GoogleNative.GoogleAppInstallNativeAd nativeAd) {
        // Fills in texts first, then starts the image loads, then sets the optional privacy icon
        // and rating.
        final ImageView mainImageView = googleNativeViewHolder.getMainImageView();
        //add text
        NativeRendererHelper.addTextView(googleNativeViewHolder.getTitleView(), nativeAd.getTitle());
        NativeRendererHelper.addTextView(googleNativeViewHolder.getTextView(), nativeAd.getText());
        NativeRendererHelper.addTextView(googleNativeViewHolder.getCallToActionView(), nativeAd.getCallToAction());

        // load images
        NativeImageHelper.loadImageView(nativeAd.getMainImageUrl(), mainImageView, new NativeImageHelper.LoadImageListener() {
            @Override
            public void onImageLoaded() {
                // The listener is read when the callback fires, so a listener set after loading
                // began is still notified.
                if(mOnLoadAdImageListener != null){
                    mOnLoadAdImageListener.onAdImageLoaded();
                }
            }

            @Override
            public void onImageFailedToLoad() {
                if(mOnLoadAdImageListener != null){
                    mOnLoadAdImageListener.onAdImageFailedToLoad();
                }
            }
        });

        NativeImageHelper.loadImageView(nativeAd.getIconImageUrl(),
                googleNativeViewHolder.getIconImageView());

        // When the icon view exists but the icon URL is empty, the main image is loaded into the
        // icon view as well, for example for an ad that has no icon.
        if(googleNativeViewHolder.getIconImageView() != null && TextUtils.isEmpty(nativeAd.getIconImageUrl())){
            //icon控件存在；但是没有icon图片的url，显示主图片
            NativeImageHelper.loadImageView(nativeAd.getMainImageUrl(),
                    googleNativeViewHolder.getIconImageView());
        }

        // privacy information  and optional elements
        NativeRendererHelper.addPrivacyInformationIcon(
                googleNativeViewHolder.getPrivacyInformationIconImageView(),
                nativeAd.getPrivacyInformationIconImageUrl(),
                nativeAd.getPrivacyInformationIconClickThroughUrl());
        final RatingBar ratingBar = googleNativeViewHolder.getRatingBar();
        if (ratingBar != null) {
            if (nativeAd.getStarRating() != null) {
                ratingBar.setRating(nativeAd.getStarRating().floatValue());
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the rating bar's space in the layout, unlike GONE.
                ratingBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    private static void setViewVisibility(final GoogleAdRenderer.GoogleNativeViewHolder googleNativeViewHolder, final int visibility) {
        if (googleNativeViewHolder.getMainView() != null) {
            googleNativeViewHolder.getMainView().setVisibility(visibility);
        }
    }

    /**
     * Receives the outcome of each main image load started by update.
     */
    public interface LoadAdImageListener{
        void onAdImageLoaded();
        void onAdImageFailedToLoad();
    }
}
