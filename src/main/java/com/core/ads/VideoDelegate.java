/*
 * Forwards MoPub rewarded video events to native code. Each requestVideoAds registers the
 * singleton as the SDK's listener and starts loading the ad unit, and every listener callback
 * calls the matching JniHelper static method. showVideoAds plays only a video the SDK reports as
 * ready for that unit.
 */
package com.core.ads;

import android.app.Activity;
import android.util.Log;

import com.core.jni.JniHelper;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * Loads and plays the MoPub rewarded video for the game; each video event reaches native code
 * through JniHelper.
 */
public class VideoDelegate implements MoPubRewardedVideoListener {

    private static final String TAG = VideoDelegate.class.getSimpleName();

    private static VideoDelegate sInstance;
    public static VideoDelegate getInstance() {
        if (sInstance == null) {
            sInstance = new VideoDelegate();
        }
        return sInstance;
    }

    public static final String AD_UNIT_ID = "YOUR_MOPUB_REWARDED_VIDEO_AD_UNIT_ID";

    private WeakReference<Activity> mWeakActivity = new WeakReference<>(null);

    public void setActivity(Activity activity) {
        mWeakActivity = new WeakReference<Activity>(activity);
    }

    public void requestVideoAds() {
        // The activity itself isn't used here; its absence only stops the request.
        if (mWeakActivity.get() == null) {
            Log.w(TAG, "requestVideoAds, weak activity is null, skip");
            return;
        }
        // The listener is set before the load starts, so the load result reaches this object.
        MoPubRewardedVideos.setRewardedVideoListener(this);
        MoPubRewardedVideos.loadRewardedVideo(AD_UNIT_ID);
    }

    public void showVideoAds() {
        // Asks the SDK whether the unit has a loaded video; if not, the call is dropped and native
        // code is told nothing.
        if (!MoPubRewardedVideos.hasRewardedVideo(AD_UNIT_ID)) {
            Log.w(TAG, "showVideoAds, no loaded video, skip");
            return;
        }
        MoPubRewardedVideos.showRewardedVideo(AD_UNIT_ID);
    }

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        // The adUnitId arguments of these callbacks are not checked, so an event for any unit
        // reaches native code the same way.
        JniHelper.onRewardedVideoLoadSuccess();
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        Log.w(TAG, "rewarded video failed to load, " + errorCode);
        JniHelper.onRewardedVideoLoadFailure();
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        JniHelper.onRewardedVideoStarted();
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
        Log.w(TAG, "rewarded video playback error, " + errorCode);
        JniHelper.onRewardedVideoPlaybackError();
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        JniHelper.onRewardedVideoClosed();
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        // Only the reward's success flag goes to native code; the rest of the reward and the unit
        // ids are not passed on.
        JniHelper.onRewardedVideoCompleted(reward.isSuccessful());
    }
}
