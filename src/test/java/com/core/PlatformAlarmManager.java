package com.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Robolectric's AlarmManager throws on a null PendingIntent whenever an alarm is scheduled; the
 * platform only logs it for apps that target below 24, as this one does.
 */
@Implements(AlarmManager.class)
public class PlatformAlarmManager extends ShadowAlarmManager {

    @Implementation
    @Override
    protected void cancel(PendingIntent operation) {
        if (operation == null) {
            Log.e("AlarmManager", "cancel() called with a null PendingIntent");
            return;
        }
        super.cancel(operation);
    }
}
