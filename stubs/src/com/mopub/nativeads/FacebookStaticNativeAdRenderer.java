// Stand-in for the Facebook adapter's static renderer: nothing here serves its ads, so it takes none.
package com.mopub.nativeads;

import com.mopub.mobileads.ViewBinder;

public class FacebookStaticNativeAdRenderer extends MoPubStaticNativeAdRenderer {
    public FacebookStaticNativeAdRenderer(ViewBinder viewBinder) {
        super(viewBinder);
    }
}
