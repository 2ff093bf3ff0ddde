// Stand-in for the MoPub SDK's ClickInterface: an ad that handles a click on its view.
package com.mopub.nativeads;

import android.view.View;

public interface ClickInterface {
    void handleClick(View view);
}
