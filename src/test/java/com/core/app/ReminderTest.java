/*
 * Checks reminder alarm scheduling, version tracking and the alarm notification, with each test
 * driving them through the default shared preferences. Tests write install and open times there
 * before TestHost.start, and the alarms found scheduled after the start are what is checked.
 * alarmDays turns each scheduled alarm back into whole days after the stored install time.
 * Preferences persist between the two starts in remindersFollowTheInstallAndOpenWindows, so the
 * second start still sees the open time written for the first.
 */
package com.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.core.TestHost;
import com.core.utils.LocalNotificationManager;
import com.core.utils.VersionChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * The default preferences file VersionChecker's keys are written to, so edits here are what
     * the app reads on the next start.
     */
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

    private List<Long> alarmDays() {
        // Days count from the stored install time, not from now, so an alarm set at install + N
        // days maps back to N.
        long installTime = VersionChecker.getWeakInstallTime(mContext);
        List<Long> days = new ArrayList<>();
        ShadowAlarmManager alarms = shadowOf(mContext.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Long division truncates: an alarm at install + 5 days + 3 hours still counts as day
            // 5.
            days.add((alarm.getTriggerAtMs() - installTime) / AndroidConstant.ONE_DAY);
        }
        return days;
    }

    @Test
    public void remindersFollowTheInstallAndOpenWindows() {
        long now = System.currentTimeMillis();
        // Installed 2 days ago and opened 1.5 days after install: only day 5 is still due.
        mPrefs.edit().putLong(VersionChecker.PREF_LONG_INSTALL_TIME, now - 2 * AndroidConstant.ONE_DAY)
                .putLong(AndroidConstant.PREF_OPEN_TIME, now - AndroidConstant.ONE_DAY / 2).apply();
        TestHost.start();
        assertEquals(List.of(5L), alarmDays());

        // Installed six days ago: every reminder has passed and the one left is cancelled.
        mPrefs.edit().putLong(VersionChecker.PREF_LONG_INSTALL_TIME, now - 6 * AndroidConstant.ONE_DAY).apply();
        TestHost.start();
        assertEquals(List.of(), alarmDays());
    }

    @Test
    public void aClockBeforeTheInstallTimeLeavesAlarmsAlone() {
        // An install time one hour in the future makes now minus install negative; the start then
        // leaves no alarm scheduled.
        mPrefs.edit().putLong(VersionChecker.PREF_LONG_INSTALL_TIME, System.currentTimeMillis() + AndroidConstant.ONE_HOUR).apply();
        TestHost.start();
        assertEquals(List.of(), alarmDays());
    }

    @Test
    public void versionChangeKeepsThePreviousVersionAndRaisesWhatsNew() {
        // Stored version 0 differs from the running build's version, so the update records 0 as
        // the previous version; the install time is removed so the second call has it to fill in.
        mPrefs.edit().putInt("VersionChecker_current_version_code", 0)
                .remove(VersionChecker.PREF_LONG_INSTALL_TIME).apply();
        VersionChecker.updateVersionChecker(mContext);
        assertEquals(0, VersionChecker.getPrevInstallVersion(mContext));
        assertEquals(1, VersionChecker.getFirstInstallVersion(mContext));
        assertEquals(true, VersionChecker.isShowWhatsNew(mContext));

        // Same version again: only the missing install time is filled in.
        long before = System.currentTimeMillis();
        VersionChecker.updateVersionChecker(mContext);
        assertTrue(mPrefs.getLong(VersionChecker.PREF_LONG_INSTALL_TIME, -1) >= before);
        // The previous version stays 0 because the first call already stored the current version,
        // so nothing changed this time.
        assertEquals(0, VersionChecker.getPrevInstallVersion(mContext));
    }

    @Test
    public void titleNotificationOpensTheGameAndAnEmptyImageClearsIt() {
        LocalNotificationManager manager = LocalNotificationManager.getInstance(mContext);
        NotificationManager notifications = manager.getNotificationManager();
        // The title-and-text form posts under NOTIFICATION_ALARM_ID, the same id the int overload
        // below clears.
        manager.createAlarmNotification("Title", "Content");
        Notification notification = shadowOf(notifications).getNotification(LocalNotificationManager.NOTIFICATION_ALARM_ID);
        Bundle extras = notification.extras;
        assertEquals("Title", extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Content", extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the game's activity, checked by class name.
        assertEquals("org.cocos2dx.cpp.AppActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // An image of 0 removes the notification under that id, as the null lookup shows.
        manager.createAlarmNotification(0);
        assertNull(shadowOf(notifications).getNotification(LocalNotificationManager.NOTIFICATION_ALARM_ID));
    }
}
