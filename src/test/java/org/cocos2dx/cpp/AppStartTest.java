/*
 * Runs one full first start, then fires the day-1 reminder alarm by hand. The start is checked
 * through what it leaves behind: version and time preferences, three alarms on whole days after
 * install, and billing setup through the bound store. Sending the alarm's PendingIntent and idling
 * the main looper then posts the image notification and logs its event.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.core.TestHost;
import com.core.app.AndroidConstant;
import com.core.jni.JniHelper;
import com.core.utils.JavaUtils;
import com.core.utils.LocalNotificationManager;
import com.core.utils.VersionChecker;

import guess.emoji.quiz.answer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The app's start, as the README runs it: the host binds the Play Store, launches AppActivity
 * through the manifest's QuizApplication and prints the app's log; then the first reminder goes off.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startSchedulesRemindersAndBillingThenAReminderPostsTheImageNotification() throws Exception {
        // Sends Robolectric's log output to standard out, so the run prints the app's log.
        ShadowLog.stream = System.out;
        TestHost.bindPlayStore();
        AppActivity activity = TestHost.start();

        long installTime = VersionChecker.getWeakInstallTime(activity);
        long now = System.currentTimeMillis();
        assertEquals(1, VersionChecker.getFirstInstallVersion(activity));
        assertEquals(1, VersionChecker.getPrevInstallVersion(activity));
        long openTime = JavaUtils.getOpenTime(activity);
        // The open time is written during this start, so it lies after the stored install time and
        // no later than now.
        assertTrue(installTime < openTime && openTime <= now);

        List<ScheduledAlarm> alarms = shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(3, alarms.size());
        ScheduledAlarm firstDay = null;
        for (ScheduledAlarm alarm : alarms) {
            long days = (alarm.getTriggerAtMs() - installTime) / AndroidConstant.ONE_DAY;
            // Each trigger falls exactly on a whole day after install, with no leftover hours.
            assertEquals(installTime + days * AndroidConstant.ONE_DAY, alarm.getTriggerAtMs());
            // Three alarms, each on day 1, 3 or 5 after install.
            assertTrue(days == 1 || days == 3 || days == 5);
            if (days == 1) {
                firstDay = alarm;
            }
        }

        assertTrue(TestHost.nativeCalls().contains("onIabSetupFinished"));
        assertTrue(JniHelper.isIabSetupFinished());

        // Fires the alarm as the system would; the looper is idled next so the work it posts runs
        // before the notification is read.
        firstDay.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(LocalNotificationManager.getInstance(activity).getNotificationManager())
                .getNotification(LocalNotificationManager.NOTIFICATION_ALARM_ID);
        // The notification the reminder posts uses the custom noti_alarm_layout view, not only a
        // title and text.
        assertEquals(R.layout.noti_alarm_layout, notification.contentView.getLayoutId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        // The first EventLogger line is the push-shown event, so no other event is logged there
        // before it.
        assertEquals("event=Default_Push_Show", ShadowLog.getLogsForTag("EventLogger").get(0).msg);
    }
}
