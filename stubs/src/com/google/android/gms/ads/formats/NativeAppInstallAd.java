// Stand-in for the Google Mobile Ads SDK's app-install ad.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

/**
 * Unlike the SDK's abstract class, this one is built and filled directly.
 */
public class NativeAppInstallAd extends NativeAd {
    public CharSequence store, price;
    public Double starRating;
    public Image icon;
    public boolean video;

    public CharSequence getStore() { return store; }
    public CharSequence getPrice() { return price; }
    public Double getStarRating() { return starRating; }
    public Image getIcon() { return icon; }
    public VideoController getVideoController() { return new VideoController(video); }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
