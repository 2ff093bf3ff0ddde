// Stand-in for the Google Mobile Ads SDK's NativeAdView: a click on a registered asset view opens its ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private NativeAd mNativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        mNativeAd = ad;
    }

    public void destroy() {
        mNativeAd = null;
    }

    public void setHeadlineView(View view) { register(view); }
    public void setBodyView(View view) { register(view); }
    public void setCallToActionView(View view) { register(view); }
    public void setImageView(View view) { register(view); }

    void register(View view) {
        if (view == null) return;
        view.setOnClickListener(v -> {
            // A click here only calls the AdListener's onAdOpened, while the SDK also opens the
            // ad's destination.
            if (mNativeAd != null && mNativeAd.adListener != null) mNativeAd.adListener.onAdOpened();
        });
    }
}
