// Stand-in for the Google Mobile Ads SDK's NativeAdOptions (the stand-in loader serves ads as they were given).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) { return this; }
        public Builder setImageOrientation(int orientation) { return this; }
        public Builder setAdChoicesPlacement(int placement) { return this; }
        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}
