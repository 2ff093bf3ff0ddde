// Stand-in for the MoPub SDK's video renderer: nothing here serves its ads, so it takes none.
package com.mopub.nativeads;

import com.mopub.mobileads.MediaViewBinder;

public class MoPubVideoNativeAdRenderer extends MoPubStaticNativeAdRenderer {
    public MoPubVideoNativeAdRenderer(MediaViewBinder viewBinder) {
        super(viewBinder);
    }
}
