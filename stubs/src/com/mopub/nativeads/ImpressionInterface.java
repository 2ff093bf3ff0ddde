// Stand-in for the MoPub SDK's ImpressionInterface: what an ad tells an impression tracker.
package com.mopub.nativeads;

import android.view.View;

public interface ImpressionInterface {
    int getImpressionMinPercentageViewed();
    int getImpressionMinTimeViewed();
    void recordImpression(View view);
    boolean isImpressionRecorded();
    void setImpressionRecorded();
}
