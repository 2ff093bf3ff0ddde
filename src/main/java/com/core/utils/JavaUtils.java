/*
 * Static helpers that schedule and cancel a wake-up broadcast through AlarmManager, and store or
 * read the time the app was last opened in the default shared preferences. doTask and cancelTask
 * build their PendingIntent the same way. A cancel therefore matches an earlier alarm when it
 * passes the same request code and an Intent that matches the scheduled one.
 */
package com.core.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.core.app.AndroidConstant;

@SuppressWarnings("unused")
public class JavaUtils {

    public static void doTask(Context context, long time, int requestCode, Intent handleIntent, int flags) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, handleIntent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads time as wall-clock milliseconds since the epoch and wakes the device;
        // set replaces any alarm already held for an equal PendingIntent.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    public static void cancelTask(Context context, int requestCode, Intent handleIntent, int flags) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, handleIntent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    @SuppressWarnings ("unused")
    public boolean isTaskInSchedual(Context context, long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Before API 21 getNextAlarmClock does not exist, so the method answers true without
        // checking.
        if (Build.VERSION.SDK_INT < 21 || alarmManager == null) {
            return true;
        } else {
            AlarmManager.AlarmClockInfo alarmClockInfo = alarmManager.getNextAlarmClock();
            // True when the next alarm clock fires at exactly the given millisecond.
            return alarmClockInfo != null && alarmClockInfo.getTriggerTime() == time;
        }
    }

    public static void recordOpenTime(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(AndroidConstant.PREF_OPEN_TIME, System.currentTimeMillis()).apply();
    }

    public static long getOpenTime(Context context) {
        // -1 means recordOpenTime has not run since app data was created.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(AndroidConstant.PREF_OPEN_TIME, -1);
    }
}
