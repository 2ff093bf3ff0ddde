// Stand-in for the MoPub SDK's NativeAd: a loaded ad with the renderer that draws it.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    private final BaseNativeAd mBaseNativeAd;
    private final MoPubAdRenderer<BaseNativeAd> mRenderer;

    NativeAd(BaseNativeAd baseNativeAd, MoPubAdRenderer<BaseNativeAd> renderer) {
        mBaseNativeAd = baseNativeAd;
        mRenderer = renderer;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return mRenderer.createAdView(context, parent);
    }

    public void renderAdView(View view) {
        mRenderer.renderAdView(view, mBaseNativeAd);
    }

    public void prepare(View view) {
        mBaseNativeAd.prepare(view);
    }

    public void destroy() {
        mBaseNativeAd.destroy();
    }
}
