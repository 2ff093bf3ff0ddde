/*
 * Shows one MoPub native ad on a loading screen. onCreate inflates the layout, then builds a
 * native request with three renderers and a listener; on a load, nativeAdLoaded renders the ad
 * into mContainer in place of the loading view, and on a failure the activity finishes. The loaded
 * ad is kept in mNativeAd so onDestroy can destroy it.
 */
package com.core.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubNativeAd;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

import guess.emoji.quiz.answer.R;

/**
 * The gift box: a loading screen that requests one native ad, shows it in place of the loading
 * view, and finishes when none comes.
 */
public class ShuffleLoadingActivity extends Activity {

    private static final String TAG = ShuffleLoadingActivity.class.getSimpleName();

    public static final String NATIVE_AD_UNIT_ID = "YOUR_MOPUB_NATIVE_AD_UNIT_ID";

    /**
     * Parent for the ad view; until an ad arrives it holds whatever the layout put there.
     */
    private ViewGroup mContainer;
    /**
     * Null until an ad loads, and stays null if the request fails.
     */
    private NativeAd mNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuffle_loading);
        mContainer = (ViewGroup) findViewById(R.id.shuffle_container);

        // build(Context) makes the request itself.
        new MoPubNativeAd.Builder()
                .withActivity(this)
                .withAdId(NATIVE_AD_UNIT_ID)
                .networkListener(new MoPubNative.MoPubNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(NativeAd nativeAd) {
                        nativeAdLoaded(nativeAd);
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        Log.w(TAG, "native ad failed, " + errorCode + ", finish");
                        finish();
                    }
                })
                .staticRenderer(R.layout.native_ad_static, R.id.native_main_image, R.id.native_icon,
                        R.id.native_title, R.id.native_text, R.id.native_cta, R.id.native_privacy)
                .googleRenderer(R.layout.native_ad_google_install, R.layout.native_ad_google_content,
                        R.id.native_main_image, R.id.native_icon, R.id.native_title, R.id.native_text,
                        R.id.native_cta, R.id.native_rating, R.id.native_social)
                .videoBannerRenderer(R.layout.native_ad_video_banner, R.id.native_banner)
                .build(this);
    }

    private void nativeAdLoaded(NativeAd nativeAd) {
        mNativeAd = nativeAd;
        // createAdView inflates with mContainer as the parent, renderAdView fills the views, and
        // prepare is given that same view before it is attached.
        View v = nativeAd.createAdView(this, mContainer);
        nativeAd.renderAdView(v);
        nativeAd.prepare(v);
        // The ad takes the loading view's place.
        mContainer.removeAllViews();
        mContainer.addView(v);
    }

    @Override
    protected void onDestroy() {
        // Covers the activity closing before any ad has loaded.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        super.onDestroy();
    }
}
