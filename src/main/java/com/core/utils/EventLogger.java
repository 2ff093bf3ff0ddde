package com.core.utils;

import android.content.Context;
import android.util.Log;

/**
 * Records the app's events. No analytics service is bundled, so each event name goes to the log.
 */
public class EventLogger {
    private static final String TAG = EventLogger.class.getSimpleName();

    public static void logEvent(Context context, String event) {
        Log.i(TAG, "event=" + event);
    }
}
