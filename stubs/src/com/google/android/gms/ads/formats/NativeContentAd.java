// Stand-in for the Google Mobile Ads SDK's content ad.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {
    public CharSequence advertiser;
    public Image logo;

    public CharSequence getAdvertiser() { return advertiser; }
    public Image getLogo() { return logo; }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
