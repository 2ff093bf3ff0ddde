/*
 * Keeps one MoPub banner on the current activity's game frame. setActivity swaps the activity and
 * destroys any banner built for the last one; showAdView builds and loads a banner on its first
 * call after that and makes it visible; hideAdView only hides it.
 */
package com.core.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;

import guess.emoji.quiz.answer.R;

/**
 * Keeps the MoPub banner at the bottom of the game's screen.
 */
public class BannerDelegate {

    private static final String TAG = BannerDelegate.class.getSimpleName();

    private static BannerDelegate sInstance;
    public static BannerDelegate getInstance() {
        if (sInstance == null) {
            sInstance = new BannerDelegate();
        }
        return sInstance;
    }

    public static final String AD_UNIT_ID = "YOUR_MOPUB_BANNER_AD_UNIT_ID";

    /**
     * Starts empty, so a showAdView before any setActivity sees a null activity and returns.
     */
    private WeakReference<Activity> mWeakActivity = new WeakReference<>(null);
    private MoPubView mAdView;

    /**
     * A new activity gets a new banner; the old one went with its screen.
     */
    public void setActivity(Activity activity) {
        mWeakActivity = new WeakReference<Activity>(activity);
        if (mAdView != null) {
            // The old banner is destroyed before its reference is dropped; the next showAdView
            // then builds a new banner inside the new activity.
            mAdView.destroy();
            mAdView = null;
        }
    }

    public void showAdView() {
        Activity activity = mWeakActivity.get();
        if (activity == null) {
            Log.w(TAG, "showAdView, weak activity is null, skip");
            return;
        }

        // Added and loaded the first time only; later calls show the same banner again.
        if (mAdView == null) {
            mAdView = new MoPubView(activity);
            mAdView.setAdUnitId(AD_UNIT_ID);
            // The view R.id.game_frame in the activity's layout must be a FrameLayout for this
            // cast to hold.
            FrameLayout frame = (FrameLayout) activity.findViewById(R.id.game_frame);
            frame.addView(mAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mAdView.loadAd();
        }
        // Set on every call, so it also undoes an earlier hideAdView.
        mAdView.setVisibility(View.VISIBLE);
    }

    public void hideAdView() {
        if (mAdView == null) {
            Log.w(TAG, "hideAdView, no banner, skip");
            return;
        }
        // GONE rather than INVISIBLE, so the hidden banner takes no space in the frame.
        mAdView.setVisibility(View.GONE);
    }
}
