// Stand-in for the Google Mobile Ads SDK's native ad: the assets that the start or a test sets on it.
package com.google.android.gms.ads.formats;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAd {
    public CharSequence headline, body, callToAction;
    public final List<Image> images = new ArrayList<>();
    public Bundle extras;
    // Set by the AdLoader that served the ad; told of clicks on its NativeAdView.
    public AdListener adListener;

    public CharSequence getHeadline() { return headline; }
    public CharSequence getBody() { return body; }
    public CharSequence getCallToAction() { return callToAction; }
    public List<Image> getImages() { return images; }
    public Bundle getExtras() { return extras; }

    public void destroy() {
        adListener = null;
    }

    public static class Image {
        private final Uri mUri;

        public Image(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
