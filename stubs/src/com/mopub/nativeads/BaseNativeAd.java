// Stand-in for the MoPub SDK's BaseNativeAd: a loaded ad; its clicks, impressions and swipe mode are logged.
package com.mopub.nativeads;

import android.view.View;

import com.mopub.common.logging.MoPubLog;

public abstract class BaseNativeAd {
    public abstract void prepare(View view);
    public abstract void clear(View view);
    public abstract void destroy();

    protected final void notifyAdClicked() {
        MoPubLog.d("Native ad clicked");
    }

    protected final void notifyAdImpressed() {
        MoPubLog.d("Native ad impressed");
    }

    protected final void setSwipe(boolean enabled) {
        MoPubLog.d("Native ad swipe " + (enabled ? "enabled" : "disabled"));
    }
}
