// Stands in for Google Mobile Ads' InterstitialAd: it fills only the ad units that setFill gave.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class InterstitialAd {
    private static final Set<String> sFilled = new HashSet<>();

    /** The start or a test fills an ad unit, or empties it. */
    public static void setFill(String adUnitId, boolean filled) {
        if (filled) sFilled.add(adUnitId); else sFilled.remove(adUnitId);
    }

    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }

    public void setAdListener(AdListener listener) { mListener = listener; }

    public void loadAd(AdRequest request) {
        mLoaded = sFilled.contains(mAdUnitId);
        if (mLoaded) mListener.onAdLoaded(); else mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    public boolean isLoaded() { return mLoaded; }

    /** Shows the loaded ad once; here the user closes it at once. */
    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        mListener.onAdOpened();
        mListener.onAdClosed();
    }
}
