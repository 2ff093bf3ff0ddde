// Stands in for MoPub's rewarded video reward.
package com.mopub.common;

public final class MoPubReward {
    private final boolean mSuccessful;

    private MoPubReward(boolean successful) { mSuccessful = successful; }

    /**
     * Drops the label and amount, which the SDK's reward keeps.
     */
    public static MoPubReward success(String label, int amount) { return new MoPubReward(true); }

    public static MoPubReward failure() { return new MoPubReward(false); }

    public boolean isSuccessful() { return mSuccessful; }
}
