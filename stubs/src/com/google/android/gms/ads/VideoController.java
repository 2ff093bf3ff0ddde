// Stand-in for the Google Mobile Ads SDK's VideoController: tells whether the ad has video.
package com.google.android.gms.ads;

public class VideoController {
    private final boolean mHasVideo;

    public VideoController(boolean hasVideo) {
        mHasVideo = hasVideo;
    }

    public boolean hasVideoContent() {
        return mHasVideo;
    }
}
