// Stand-in for the MoPub SDK's MediaViewBinder: a ViewBinder that also names the media layout.
package com.mopub.mobileads;

public class MediaViewBinder extends ViewBinder {
    public final int mediaLayoutId;

    MediaViewBinder(Builder b) {
        super(b);
        mediaLayoutId = b.mediaLayoutId;
    }

    public static class Builder extends ViewBinder.Builder {
        int mediaLayoutId;

        public Builder(int layoutId) { super(layoutId); }
        public Builder mediaLayoutId(int id) { mediaLayoutId = id; return this; }

        @Override
        public MediaViewBinder build() { return new MediaViewBinder(this); }
    }
}
