// Stand-in for the Facebook adapter's renderer: nothing here serves its ads, so it takes none.
package com.mopub.nativeads;

import com.mopub.mobileads.ViewBinder;

public class FacebookAdRenderer extends MoPubStaticNativeAdRenderer {
    public FacebookAdRenderer(ViewBinder viewBinder) {
        super(viewBinder);
    }
}
