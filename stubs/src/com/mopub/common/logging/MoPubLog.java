// Stand-in for the MoPub SDK's logger: writes to logcat under the tag "MoPub".
package com.mopub.common.logging;

import android.util.Log;

public class MoPubLog {
    public static final String TAG = "MoPub";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void w(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }
}
