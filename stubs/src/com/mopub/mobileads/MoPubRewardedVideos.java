// Stands in for MoPub's rewarded videos: it fills only the ad units that setFill gave a reward.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class MoPubRewardedVideos {
    private static final Map<String, MoPubReward> sFills = new HashMap<>();
    private static final Set<String> sLoaded = new HashSet<>();
    private static MoPubRewardedVideoListener sListener;

    /** The start or a test fills an ad unit with a video paying this reward; null empties it. */
    public static void setFill(String adUnitId, MoPubReward reward) {
        if (reward == null) sFills.remove(adUnitId); else sFills.put(adUnitId, reward);
        sLoaded.remove(adUnitId);
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) { sListener = listener; }

    public static void loadRewardedVideo(String adUnitId) {
        if (sFills.containsKey(adUnitId)) {
            sLoaded.add(adUnitId);
            sListener.onRewardedVideoLoadSuccess(adUnitId);
        } else {
            sListener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
        }
    }

    public static boolean hasRewardedVideo(String adUnitId) { return sLoaded.contains(adUnitId); }

    /** Plays a loaded video once, to its end. */
    public static void showRewardedVideo(String adUnitId) {
        if (!sLoaded.remove(adUnitId)) return;
        sListener.onRewardedVideoStarted(adUnitId);
        sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), sFills.get(adUnitId));
        sListener.onRewardedVideoClosed(adUnitId);
    }
}
