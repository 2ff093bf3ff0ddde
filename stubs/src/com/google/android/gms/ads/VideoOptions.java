// Stand-in for the Google Mobile Ads SDK's VideoOptions (no video plays here, so they change nothing).
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) { return this; }
        public VideoOptions build() { return new VideoOptions(); }
    }
}
